/*
 * Shows a bare screen whose title bar displays the app name and has a back button that closes the
 * activity. onCreate sets the layout, binds the bar in findView, and then configures it in init,
 * so findView has to run first. The right button callback does nothing.
 */
package com.ixrerex.ahealth.t4.activity;

import android.os.Bundle;

import com.ixrerex.ahealth.t4.R;
import com.ixrerex.publicactivity.activity.BaseActivity;

import org.sample.widget.view.NavigationBar;

public class TemplateActivity extends BaseActivity {
    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        findView();
        init();
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
    }

    private void init() {
        navigationBar.setTitle(R.string.app_name);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {

            @Override
            public void onNavLeftBnClicked() {
                TemplateActivity.this.finish();
            }

            @Override
            public void onNavRightBnClicked() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
