/*
 * A full-screen start screen that registers the stored account as the JPush alias, starts the
 * cloud data fetch, marks the application as syncing, and initializes the application and JPush.
 * Two seconds after creation it opens the main activity and finishes itself, so it never stays on
 * the back stack.
 */
package com.ixrerex.ahealth.t4.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.ixrerex.ahealth.t4.MyApplication;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.util.MyAppActivityUtil;
import com.ixrerex.publicactivity.data.cloud.All;
import com.ixrerex.publicactivity.util.SPUtils;

/**
 * The class Init data activity.
 */
public class InitDataActivity extends Activity {

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_init_data);

        setAlias();
        All.getInstance(getApplicationContext()).getDataForCloud();
        MyApplication application = ((MyApplication) getApplication());
        application.setSyn(true);
        // The delayed start runs on this activity's main-thread handler, so the application init
        // and JPush init below run before it fires.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyAppActivityUtil.startMainActivity(InitDataActivity.this);
                finish();
            }
        }, 2000);
        application.init();
        JPushInterface.init(getApplicationContext());          // 初始化 JPush
    }

    private void setAlias() {
        // When no account has been saved, the stored default is passed to JPush as the alias.
        String alias = (String) SPUtils.get(getApplicationContext(), "account", "");
        JPushInterface.setAliasAndTags(getApplicationContext(), alias, null, null);
        JPushInterface.resumePush(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
