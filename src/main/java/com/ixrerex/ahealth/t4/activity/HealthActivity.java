/*
 * Health centre screen: a navigation bar in the blood-pressure colour, with a back button that
 * finishes the activity and a title, plus a click handler that opens the blood sugar activity.
 */
package com.ixrerex.ahealth.t4.activity;

import android.os.Bundle;
import android.view.View;

import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.util.MyAppActivityUtil;
import com.ixrerex.publicactivity.activity.BaseActivity;

import org.sample.widget.view.NavigationBar;

/**
 * 健康中心
 */
public class HealthActivity extends BaseActivity {
    //顶部导航栏
    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health);
        findView();
        init();
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
    }

    private void init() {
        // The status bar and navigation bar use the same colour resource so the top of the screen
        // reads as one band.
        setStatusBar(R.color.main_color_blood_pressure);
        navigationBar.setBackgroundColor(getResources().getColor(R.color.main_color_blood_pressure));
        navigationBar.setTitle(R.string.menu_health);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                HealthActivity.this.finish();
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

    /**
     * Only the blood sugar layout id starts another activity; clicks from any other view do
     * nothing.
     */
    public void myOnClick(View view) {
        switch (view.getId()) {
            case R.id.layout_blood_sugar:
              MyAppActivityUtil.startBloodSugarActivity(this);
                break;
        }
    }
}
