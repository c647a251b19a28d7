/*
 * Shows a static disclaimer page whose only control is a back button that finishes the activity;
 * nothing is loaded from the network or storage.
 */
package com.ixrerex.ahealth.t4.activity;

import android.os.Bundle;

import com.ixrerex.ahealth.t4.R;
import com.ixrerex.publicactivity.activity.BaseActivity;

import org.sample.widget.view.NavigationBar;

public class DisclaimerActivity extends BaseActivity {
    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        findView();
        init();
    }

    /**
     * 获取控件
     */
    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);

    }

    /**
     * 初始化
     */
    private void init() {
        navigationBar.setTitle(R.string.disclaimer);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        // No right button content is set, so the right-button callback is left empty.
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {

            @Override
            public void onNavRightBnClicked() {

            }

            @Override
            public void onNavLeftBnClicked() {
                finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
