/*
 * Lists pending applications for the current device and lets the user agree to or refuse one.
 * getDatas loads the list from the server into datas and posts a result code to myHandler, which
 * refreshes MyAdapter on success. Tapping a row stores it in tempInfo and shows a two-button
 * dialog. The chosen button calls auditing with an operation type, and a successful audit becomes
 * code 10010, which makes the handler reload the list. The network callbacks shown report through
 * myHandler rather than touching the views directly.
 */
package com.ixrerex.ahealth.t4.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.http.pojo.result.ApplyInfo;
import com.ixrerex.publicactivity.http.request.HttpRequestDevice;
import com.ixrerex.publicactivity.util.ImageLoad;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.sample.widget.util.DateUtil;
import org.sample.widget.util.TimeUtil;
import org.sample.widget.view.NavigationBar;

/**
 * 申请列表
 *
 */
public class ApplyListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private NavigationBar navigationBar;
    private ListView listView;

    /**
     * Backing list of MyAdapter; getDatas refills it in place on codes 1 and 2.
     */
    private List<ApplyInfo> datas = new ArrayList<ApplyInfo>();
    private MyAdapter myAdapter;
    /**
     * Entry picked by the last row tap. auditing reads its apply id and applicant phone, and the
     * dialog audits only while it is set.
     */
    private ApplyInfo tempInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_list);
        findView();
        init();
        getDatas();
        listView.setOnItemClickListener(this);
    }

    private void findView()
    {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        listView = (ListView) findViewById(R.id.datas);
    }

    private void init() {
        navigationBar.setTitle(R.string.apply_list);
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
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
    }

    /**
     * Handles codes from getDatas and auditing. Code 1 redraws the list, -2 and -3 show their own
     * audit messages, and 10010 (a successful audit) reloads. Any other code goes to
     * toastShowFailInfo without dismissing the loading indicator.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismissOneStyleLoading();
                    myAdapter.notifyDataSetChanged();
                    break;
                case -2:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(ApplyListActivity.this,R.string.auditing_result_code_2);
                    break;
                case -3:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(ApplyListActivity.this,R.string.auditing_result_code_3);
                    break;
                // Reached only from auditing's success path; the reload's own code 1 then
                // dismisses the loading indicator.
                case 10010:
                    getDatas();
                    break;
                default:
                    toastShowFailInfo(msg.what);
                    break;
            }
        }
    };

    private void getDatas() {
        loadingOneStyle(false, -1);
        HttpRequestDevice.getInstance().getApplyList(getApplicationContext(), myAppCache.getUserPhone(), myAppCache.getTempDeviceImei(getApplicationContext()), myAppCache.getToken(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                int code = response.optInt("result");
                // The list is cleared only for codes 1 and 2, so a failure code keeps the current
                // list on screen.
                if (1 == code || 2 == code) {
                    datas.clear();
                }
                if (1 == code) {
                    Gson gson = new Gson();
                    // This local datas shadows the field, hence the qualified
                    // ApplyListActivity.this.datas on the next line.
                    List<ApplyInfo> datas = gson.fromJson(response.optString("applyList"),
                            new TypeToken<List<ApplyInfo>>() {
                            }.getType());
                    ApplyListActivity.this.datas.addAll(datas);
                } else if (2 == code) {
                    // An empty list is reported as code 1, so the handler dismisses loading and
                    // redraws the now-empty list.
                    code = 1;
                }
                myHandler.sendEmptyMessage(code);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                // A non-200 status posts -10006, and a failure that still has status 200 posts
                // -10005; both end in toastShowFailInfo.
                if (statusCode != HttpStatus.SC_OK) {
                    myHandler.sendEmptyMessage(-10006);
                } else {
                    myHandler.sendEmptyMessage(-10005);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Text-body failures reuse the JSON overload with a null body, so both report the
                // same codes.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * Sends the decision for tempInfo: operType 1 comes from the agree button and 2 from the
     * refuse button. It must only be called with tempInfo set, which dialogListener checks.
     */
    private void auditing(int operType) {
        loadingOneStyle(false, -1);
        HttpRequestDevice.getInstance().auditingApply(getApplicationContext(), myAppCache.getUserPhone(), myAppCache.getTempDeviceImei(getApplicationContext()),
                tempInfo.getApply_id(),tempInfo.getUser_phone(),operType,  myAppCache.getToken(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        int code = response.optInt("result");
                        if (1 == code) {
                            // 审核成功后重新加载列表
                            code = 10010;
                        }
                        // Codes other than 1 are posted unchanged, so -2 and -3 reach their own
                        // toasts.
                        myHandler.sendEmptyMessage(code);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                        if (statusCode != HttpStatus.SC_OK) {
                            myHandler.sendEmptyMessage(-10006);
                        } else {
                            myHandler.sendEmptyMessage(-10005);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Maps dialog buttons to audit types: the negative button carries the refuse label and sends
     * 2, and the positive button carries agree and sends 1, as arranged in onItemClick.
     */
    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        /**
         * @param which 点击了哪个按钮
         */
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    if (tempInfo!=null) {
                        auditing(2);
                    }
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    if (tempInfo!=null)
                        auditing(1);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped entry is stored before the dialog opens, because the dialog listener receives
        // no position.
        tempInfo = datas.get(position);
        showDoubleBtnDialog(R.string.prompt, getString(R.string.apply_content), R.string.refuse, R.string.agree, R.drawable.button_red_rounded, R.drawable.button_green_rounded, dialogListener);

    }

    /**
     * Holds a row's views. The constructor stores the holder as the view's tag, and getView reads
     * it back.
     */
    class ViewHolder {
        ImageView imageViewLogo;
        TextView tvFamilyName;
        TextView tvUserPhone;
        TextView tvEmail;
        TextView tvTime;
        public ViewHolder(View view) {
            imageViewLogo = (ImageView) view.findViewById(R.id.image_view_logo);
            tvFamilyName = (TextView) view.findViewById(R.id.tv_family_name);
            tvUserPhone = (TextView) view.findViewById(R.id.tv_user_phone);
            tvEmail = (TextView) view.findViewById(R.id.tv_email);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(this);
        }
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {

            return datas.size();
        }

        @Override
        public ApplyInfo getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.list_item_apply, null);
                // Built only for its effect of tagging convertView with the new holder.
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            ApplyInfo info = getItem(position);
            // Shows the real name with the family name in parentheses, or only the family name
            // when the real name is empty; real name "Amy" and family name "Mother" give
            // "Amy(Mother)".
            holder.tvFamilyName.setText(TextUtils.isEmpty(info.getRealName())?info.getFamily_name():(info.getRealName() + "(" + info.getFamily_name() + ")"));
            holder.tvEmail.setText(info.getMail());
            // The server time is parsed with DateUtil.default_pattern, turned into epoch seconds,
            // shifted by TimeUtil.getZoneOffset() and then formatted by TimeUtil.showYMDHMS.
            Calendar calendar = DateUtil.stringToCalendar(info.getTime(), DateUtil.default_pattern);
            int timeStamp = (int) (calendar.getTimeInMillis() / 1000) + TimeUtil.getZoneOffset();
            holder.tvTime.setText(TimeUtil.showYMDHMS(timeStamp, getApplicationContext()));
            holder.tvUserPhone.setText(info.getUser_phone());
            // An avatar is loaded only for a non-blank value that is not the literal "null".
            // Otherwise the default avatar is shown.
            if (info.getUser_head() != null && !TextUtils.isEmpty(info.getUser_head().trim()) && !info.getUser_head().equalsIgnoreCase("null")) {
                ImageLoad.showImageIntoView(getApplicationContext(), info.getUser_head(), R.drawable.default_logo, holder.imageViewLogo);
            } else {
                holder.imageViewLogo.setImageResource(R.drawable.default_logo);
            }
            return convertView;
        }

    }
}
