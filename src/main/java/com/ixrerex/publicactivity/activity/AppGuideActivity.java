/*
 * Shows a full-screen, three-page guide in a ViewPager and keeps one page indicator disabled to
 * mark the visible page. onCreate runs findView and then init, and init builds the page list and
 * sets the pager up. onPageSelected swaps the disabled indicator as the user pages. The back key
 * sends the user to the home screen, and the experience button opens the login screen with empty
 * credentials and closes the guide.
 */
package com.ixrerex.publicactivity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixrerex.publicactivity.R;
import com.ixrerex.publicactivity.activity.util.MyActivityUtil;
import com.ixrerex.publicactivity.adapter.ViewPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppGuideActivity extends Activity implements View.OnClickListener,
        ViewPager.OnPageChangeListener{

    private ViewPager mPager;

    private ViewPageAdapter adapter;
    private List<View> listViews;

    private ImageView mPageGuide1;
    private ImageView mPageGuide2;
    /**
     * This indicator goes with the third page (position 2), not with a fourth page.
     */
    private ImageView mPageGuide4;

    private LayoutInflater mInflater;

    /**
     * Holds the indicator that is disabled now; onPageSelected enables it again before disabling
     * the new one, so only one indicator is disabled at a time.
     */
    private ImageView mCurPageGuide;



    @SuppressWarnings("unused")
    private ImageView mPageGuide3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//定义全屏参数
        setContentView(R.layout.activity_app_guide);
        // findView must run before init, because init uses mPager and mPageGuide1.
        findView();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findView() {
        mPager = (ViewPager)findViewById(R.id.viewpager);
        mPageGuide1 = (ImageView)findViewById(R.id.guide1);
        mPageGuide2 = (ImageView)findViewById(R.id.guide2);
        mPageGuide4 = (ImageView)findViewById(R.id.guide4);

    }

    private void init() {
        mInflater = getLayoutInflater();

        listViews = new ArrayList<>();

        View mView1 = mInflater.inflate(R.layout.viewpage_start_layout1, null);
        View mView4 = mInflater.inflate(R.layout.viewpage_start_layout2, null);
        View mView5= mInflater.inflate(R.layout.viewpage_start_layout4, null);
        listViews.add(mView1);
        listViews.add(mView4);
        listViews.add(mView5);

        adapter = new ViewPageAdapter(listViews);
        mPager.setAdapter(adapter);
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(this);

        // Marks page 0 as current in the same way onPageSelected does, so the first later switch
        // has an indicator to enable again.
        mPageGuide1.setEnabled(false);
        mCurPageGuide = mPageGuide1;

    }

    @Override
    public void onBackPressed() {
        // Starts the launcher home intent instead of calling super, so the guide is not finished
        // when the back key is pressed.
        Intent home = new Intent();
        home.setAction(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Positions above 2 match no case and leave the indicators as they are; with three pages
        // no such position comes up.
        switch (arg0) {
            case 0:
                mCurPageGuide.setEnabled(true);
                mCurPageGuide = mPageGuide1;
                mCurPageGuide.setEnabled(false);
                break;
            case 1:
                mCurPageGuide.setEnabled(true);
                mCurPageGuide = mPageGuide2;
                mCurPageGuide.setEnabled(false);
                break;
            case 2:
                mCurPageGuide.setEnabled(true);
                mCurPageGuide = mPageGuide4;
                mCurPageGuide.setEnabled(false);
                break;
        }

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_immediate_experience) {
            // The login screen gets an empty account, an empty password and firLaunch false.
            String account="";
            String passWord="";
            boolean firLaunch=false;
            MyActivityUtil.startLoginActivity(this, account, passWord, firLaunch);
            finish();
        }
    }


    public void myOnClick(View v){
        onClick(v);
    }
}
