/*
 * Shows one blood-pressure reading passed in through the "info" intent extra, and finishes at once
 * if the extra is missing. The reading's two values, time and summary text fill the labels, and
 * the reading is also drawn as one point on a SectionView. initView must run before the reading is
 * added, because it sets the axis ranges and the four coloured sections. The underlined details
 * label opens the reading's report URL in a web screen. showData is called during onCreate but
 * does nothing.
 */
package com.ixrerex.ahealth.t4.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.statisticsview.SectionView;
import com.example.statisticsview.pojo.SectionDataInfo;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.util.MyAppActivityUtil;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.data.db.table.BloPrsInfoTable;

import java.util.ArrayList;
import java.util.List;

import org.sample.widget.util.TimeUtil;
import org.sample.widget.view.NavigationBar;

public class BloPrsInfoActivity extends BaseActivity implements View.OnClickListener {
    private NavigationBar navigationBar ;
    private SectionView sectionView;
    private TextView tvDiastolic;
    private TextView tvSystolic;
    private TextView tvDate;
    private TextView tvDetails;
    private TextView tvReminderContent;
    private BloPrsInfoTable bloPrsInfoTable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure);

        findView();
        init();
        showData();
        tvDetails.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_details:
                // Opens the analysis report address carried by the reading.
                MyAppActivityUtil.startWebActivity(this, bloPrsInfoTable.getAysRptUrl());
                break;
        }
    }

    private void findView() {

        navigationBar = ((NavigationBar) this.findViewById(R.id.title_bar));
        sectionView = (SectionView) findViewById(R.id.section_view);
        tvDiastolic = (TextView) findViewById(R.id.tv_diastolic);
        tvSystolic = (TextView) findViewById(R.id.tv_systolic);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvDetails = (TextView) findViewById(R.id.tv_details);
        tvReminderContent = (TextView) findViewById(R.id.tv_reminder_content);

    }

    private void init() {
        tvDetails.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // Status bar and title bar take the blood-pressure colour.
        setStatusBar(R.color.main_color_blood_pressure);
        navigationBar.setBackgroundColor(getResources().getColor(R.color.main_color_blood_pressure));
        navigationBar.setTitle(R.string.blood_pressure);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {

            @Override
            public void onNavLeftBnClicked() {
                finish();
            }

            @Override
            public void onNavRightBnClicked() {

            }
        });
        initView();
        // Reads the reading, which the caller must put under the key "info" as a Serializable.
        bloPrsInfoTable = (BloPrsInfoTable) getIntent().getSerializableExtra("info");
        if (bloPrsInfoTable != null) {
            // Adding to "" turns the value into a String. If an int value were passed to setText,
            // it would be looked up as a resource id instead.
            tvDiastolic.setText("" + bloPrsInfoTable.getDiastolicVal());
            tvSystolic.setText("" + bloPrsInfoTable.getSystolicVal());
            tvDate.setText(TimeUtil.showYMDHMS(bloPrsInfoTable.getTimeStamp()));
            tvReminderContent.setText(bloPrsInfoTable.getAysRptResume());
            List<SectionDataInfo> datas = new ArrayList<>();
            SectionDataInfo sectionDataInfo = new SectionDataInfo();
            // Diastolic goes on Y (40–120) and systolic on X (50–180). A reading of 130/85, for
            // example, is plotted at x=130, y=85.
            sectionDataInfo.setYData(bloPrsInfoTable.getDiastolicVal());
            sectionDataInfo.setXData(bloPrsInfoTable.getSystolicVal());
            sectionDataInfo.setColor(getResources().getColor(R.color.white));
            datas.add(sectionDataInfo);
            sectionView.setDatas(datas);
        }else{
            // Without a reading there is nothing to show, so the screen closes.
            finish();
        }

    }

    private void initView() {
        // Axis bounds: systolic 50–180 on X, diastolic 40–120 on Y.
        sectionView.setXMax(180);
        sectionView.setXMin(50);
        sectionView.setYMax(120);
        sectionView.setYMin(40);
        // Each section is an X/Y pair with a colour. The pairs go down from 180/120, which equals
        // the axis maxima, through 150/100 and 120/80 to 90/60.
        List<SectionDataInfo> sections = new ArrayList<>();
        SectionDataInfo sectionDataInfo1 = new SectionDataInfo();
        sectionDataInfo1.setColor(getResources().getColor(R.color.red));
        sectionDataInfo1.setXData(180);
        sectionDataInfo1.setYData(120);
        sections.add(sectionDataInfo1);
        SectionDataInfo sectionDataInfo2 = new SectionDataInfo();
        sectionDataInfo2.setColor(getResources().getColor(R.color.orange_darken_10));
        sectionDataInfo2.setXData(150);
        sectionDataInfo2.setYData(100);
        sections.add(sectionDataInfo2);
        SectionDataInfo sectionDataInfo3 = new SectionDataInfo();
        sectionDataInfo3.setColor(getResources().getColor(R.color.green));
        sectionDataInfo3.setXData(120);
        sectionDataInfo3.setYData(80);
        sections.add(sectionDataInfo3);
        SectionDataInfo sectionDataInfo4 = new SectionDataInfo();
        sectionDataInfo4.setColor(getResources().getColor(R.color.main_color_fatigue_degree));
        sectionDataInfo4.setXData(90);
        sectionDataInfo4.setYData(60);
        sections.add(sectionDataInfo4);
        sectionView.setSections(sections);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Empty; all displayed values are set in init instead.
     */
    public void showData() {

    }

}
