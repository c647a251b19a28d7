/*
 * Callback for a tap on a list item, passing the view and position.
 */
package com.ixrerex.f2blemodule.interfaces;

import android.view.View;

public interface MyOnItemClickListener {
    public void onItemClick(View view, int position);
}
