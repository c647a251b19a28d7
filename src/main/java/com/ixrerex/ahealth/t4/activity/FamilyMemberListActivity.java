/*
 * Lists the family members bound to the device whose IMEI comes from myAppCache, and lets an admin
 * remove a member or hand over admin rights. getDatas fetches the list over HTTP, parses
 * "userList" with Gson into datas and posts the server's result code to myHandler, which redraws
 * the RecyclerView. The unbind and transfer requests post 10009 and 10010 on success; the handler
 * then reloads the list or closes the screen after 1.5 s. A row tap stores the member in
 * tempFamilyMember, which the chain of dialog listeners reads: the three-button dialog opens a
 * confirmation dialog, whose positive button sends the request. The list is fetched in both
 * onCreate and onResume.
 */
package com.ixrerex.ahealth.t4.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrerex.ahealth.t4.R;
import com.ixrerex.ahealth.t4.activity.util.MyAppActivityUtil;
import com.ixrerex.ahealth.t4.interfaces.MyOnItemClickListener;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.data.db.control.SystemMsgInfoControl;
import com.ixrerex.publicactivity.http.pojo.result.FamilyMember;
import com.ixrerex.publicactivity.http.request.HttpRequestDevice;
import com.ixrerex.publicactivity.util.ImageLoad;
import com.ixrerex.publicactivity.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.sample.widget.view.NavigationBar;

public class FamilyMemberListActivity extends BaseActivity implements MyOnItemClickListener {
    private NavigationBar navigationBar;
    private RecyclerView recyclerView;
    private MyRvAdapter myRvAdapter;
    /**
     * Query filter for SystemMsgInfoControl. It is keyed by the column c_device_imei and filled in
     * init with the current device IMEI.
     */
    private Map<String, Object> properties = new HashMap<>();

    /**
     * Read from the "isAdmin" extra, defaulting to false. It decides whether the Add button
     * appears and whether row taps open the management dialog.
     */
    private boolean isAdmin;

    /**
     * Codes 1 and 2 both redraw the list. 10009 comes from unbindFamily and triggers a fresh
     * fetch. 10010 comes from transferAdmin and closes the screen. Any other code, including
     * -10005 and -10006 from network failures, shows a failure toast and redraws the list with the
     * data already held.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 2:
                    dismissOneStyleLoading();
                    showDatas();
                    break;
                case 10009:
                    dismissOneStyleLoading();
                    getDatas();
                    break;
                case 10010:
                    dismissOneStyleLoading();
                    ToastUtil.makeTextShow(FamilyMemberListActivity.this, R.string.operation_success);
                    // The handler posts to itself, so finish() runs 1500 ms after the success
                    // toast appears.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);
                    break;
                default:
                    toastShowFailInfo(msg.what);
                    showDatas();
                    break;
            }
        }
    };
    /**
     * The member from the latest admin row tap. onItemClick sets it before any dialog is shown,
     * and the three listeners below dereference it, so it must be non-null by the time they run.
     */
    private FamilyMember tempFamilyMember;

    /**
     * Handles the three-button dialog. BUTTON_NEUTRAL opens the unbind confirmation and
     * BUTTON_POSITIVE opens the admin-transfer confirmation, both naming the member by family
     * name. Any other button falls through and does nothing more.
     */
    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEUTRAL:
                    showDoubleBtnDialog(R.string.delete, getString(R.string.confirm_unbind_family, tempFamilyMember.getFamily_name()), R.string.cancel, R.string.confirm,
                            R.drawable.button_gray_rounded, R.drawable.button_green_rounded, unbindDialogListener);
                    break;

                case DialogInterface.BUTTON_POSITIVE:
                    showDoubleBtnDialog(R.string.permission_transfer, getString(R.string.confirm_permission_transfer, tempFamilyMember.getFamily_name()), R.string.cancel, R.string.confirm,
                            R.drawable.button_gray_rounded, R.drawable.button_green_rounded, setAdminDialogListener);
                    break;
            }
        }
    };
    /**
     * Only the positive button acts. An admin member is refused with a toast, repeating the check
     * onItemClick already made, and anyone else is passed to transferAdmin by phone number.
     */
    DialogInterface.OnClickListener setAdminDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (tempFamilyMember.isAdmin())
                        ToastUtil.makeTextShow(FamilyMemberListActivity.this, R.string.cur_is_admin);
                    else
                        transferAdmin(tempFamilyMember.getUser_phone());
                    break;
            }
        }
    };
    /**
     * Same guard as the transfer listener, but a non-admin member's phone number goes to
     * unbindFamily.
     */
    DialogInterface.OnClickListener unbindDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (tempFamilyMember.isAdmin())
                        ToastUtil.makeTextShow(FamilyMemberListActivity.this, R.string.cur_is_admin);
                    else
                        unbindFamily(tempFamilyMember.getUser_phone());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member);

        findView();
        init();
        getDatas();
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    /**
     * The IMEI from getTempDeviceImei is the device that every request on this screen targets,
     * together with the cached user phone and token.
     */
    private void init() {
        isAdmin = getIntent().getBooleanExtra("isAdmin", false);

        properties.put("c_device_imei", myAppCache.getTempDeviceImei(getApplicationContext()));
        SystemMsgInfoControl.getInstance(getApplicationContext()).queryForFieldValues(properties);

        navigationBar.setTitle(R.string.family_member);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        // Only admins get an Add button, which opens the add-member screen.
        if (isAdmin)
            navigationBar.setRightBnContent(NavigationBar.textBn(getApplicationContext(), R.string.add));

        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                finish();
            }

            @Override
            public void onNavRightBnClicked() {
                MyAppActivityUtil.startAddFamilyMemberActivity(FamilyMemberListActivity.this);
            }
        });

        // setHasFixedSize tells RecyclerView that changes in the adapter's contents do not change
        // the list's own size.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        myRvAdapter = new MyRvAdapter();
        recyclerView.setAdapter(myRvAdapter);
        // The activity itself receives row taps through onItemClick.
        myRvAdapter.setOnItemClickListener(this);
    }

    /**
     * Refetching here keeps the list current after returning from the add-member screen. On first
     * launch, onCreate and onResume each call getDatas.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDatas();
    }

    /**
     * The position comes from the tag set in onBindViewHolder. Taps by a non-admin user do
     * nothing, and tapping an admin's row only shows a toast.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (isAdmin) {
            tempFamilyMember = datas.get(position);
            if (tempFamilyMember.isAdmin())
                ToastUtil.makeTextShow(this, R.string.cur_is_admin);
            else
                showThreeBtnDialog(tempFamilyMember.getFamily_name(), "", R.string.cancel, R.string.delete,
                        R.string.permission_transfer, R.drawable.button_gray_rounded, R.drawable.button_red_rounded,
                        R.drawable.button_green_rounded, R.layout.dialog_three_button, dialogListener);
        }
    }

    /**
     * Reads the activity's datas list directly. One adapter instance acts as the click listener
     * for every row view and forwards taps to mOnItemClickListener.
     */
    class MyRvAdapter extends RecyclerView.Adapter<MyRvAdapter.MyViewHolder> implements View.OnClickListener {
        private MyOnItemClickListener mOnItemClickListener = null;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            CircleImageView imageViewLogo;
            TextView tvDeviceOwnerNickname;
            TextView tvDeviceNumber;
            ImageView ivDevice;

            public MyViewHolder(View view) {
                super(view);

                imageViewLogo = (CircleImageView) view.findViewById(R.id.image_view_logo);
                tvDeviceOwnerNickname = (TextView) view.findViewById(R.id.tv_device_owner_nickname);
                tvDeviceNumber = (TextView) view.findViewById(R.id.tv_device_number);
                ivDevice = (ImageView) view.findViewById(R.id.iv_device);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_item_device, viewGroup, false);

            MyViewHolder vh = new MyViewHolder(view);

            view.setOnClickListener(this);

            return vh;
        }

        public void setOnItemClickListener(MyOnItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            FamilyMember info = datas.get(position);
            // A member with a real name shows as "realName(familyName)", for example "X(Y)" for
            // real name X and family name Y. Otherwise only the family name is shown.
            holder.tvDeviceOwnerNickname.setText(TextUtils.isEmpty(info.getRealName()) ? info.getFamily_name() : info.getRealName() + "(" + info.getFamily_name() + ")");
            holder.tvDeviceNumber.setText(info.getUser_phone());
            // The tag is rewritten on every bind, so a recycled row always maps back to its
            // current index in datas.
            holder.itemView.setTag(position);
            // The default head is reset first, so a recycled holder does not keep a previous
            // member's avatar when this member has no head image.
            holder.imageViewLogo.setImageResource(R.drawable.icon_default_head);

            if (!TextUtils.isEmpty(info.getHead()))
                ImageLoad.showImageIntoView(getApplicationContext(), info.getHead(), holder.imageViewLogo);

            // The ivDevice icon marks the admin's row.
            if (info.isAdmin())
                holder.ivDevice.setVisibility(View.VISIBLE);
            else
                holder.ivDevice.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }


        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The Integer tag is unboxed to the row position.
                mOnItemClickListener.onItemClick(v, (int) v.getTag());
            }
        }
    }

    /**
     * Backing list shared with the adapter. getDatas updates it in place with clear and addAll, so
     * the adapter's reference stays valid.
     */
    private List<FamilyMember> datas = new ArrayList<>();

    /**
     * Scrolls to the top and redraws every row, because the list may have been replaced entirely.
     */
    public void showDatas() {
        recyclerView.smoothScrollToPosition(0);
        myRvAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a non-cancellable loading indicator, then requests the device's family list for the
     * cached user, IMEI and token.
     */
    private void getDatas() {
        loadingOneStyle(false, -1);
        HttpRequestDevice.getInstance().getFamilyList(getApplicationContext(), myAppCache.getUserPhone(),
                myAppCache.getTempDeviceImei(getApplicationContext()), myAppCache.getToken(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // optInt gives 0 when "result" is missing, and 0 falls to the handler's
                        // failure branch. Only code 1 replaces the data; any other code keeps the
                        // previous list.
                        int code = response.optInt("result");
                        if (code == 1) {
                            // The list is cleared before parsing. If "userList" is missing,
                            // optString returns "" and Gson returns null for it, so the list ends
                            // up empty rather than stale.
                            datas.clear();

                            Gson gson = new Gson();
                            List<FamilyMember> tempDatas = gson.fromJson(response.optString("userList"), new TypeToken<List<FamilyMember>>() {
                            }.getType());
                            if (tempDatas != null) {
                                datas.addAll(tempDatas);
                            }
                        }
                        // The raw code goes to the handler, where 1 means a successful list
                        // refresh.
                        myHandler.sendEmptyMessage(code);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // A status other than 200, including 0 when there was no response, maps to
                        // -10006. A 200 that still reaches onFailure maps to -10005.
                        if (statusCode != 200)
                            myHandler.sendEmptyMessage(-10006);
                        else
                            myHandler.sendEmptyMessage(-10005);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // A failure with a plain-text body is routed into the JSON variant with a
                        // null body, so both paths post the same codes.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });

    }

    /**
     * Hands admin rights to toUser. Success code 1 is remapped to 10010 because the handler treats
     * 1 as a list refresh, while a transfer must close the screen instead.
     */
    private void transferAdmin(String toUser) {
        loadingOneStyle(false, -1);
        HttpRequestDevice.getInstance().transferAdmin(getApplicationContext(), myAppCache.getUserPhone(),
                myAppCache.getTempDeviceImei(getApplicationContext()), toUser, myAppCache.getToken(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        int code = response.optInt("result");
                        if (code == 1) {
                            code = 10010;
                        }
                        myHandler.sendEmptyMessage(code);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        if (statusCode != 200)
                            myHandler.sendEmptyMessage(-10006);
                        else
                            myHandler.sendEmptyMessage(-10005);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });

    }

    /**
     * Unbinds toUser from the device. Success code 1 is remapped to 10009 so the handler fetches
     * the list again and the removed member drops out.
     */
    private void unbindFamily(String toUser) {
        loadingOneStyle(false, -1);
        HttpRequestDevice.getInstance().unbindFamily(getApplicationContext(), myAppCache.getUserPhone(),
                myAppCache.getTempDeviceImei(getApplicationContext()), toUser, myAppCache.getToken(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        int code = response.optInt("result");
                        if (code == 1) {
                            code = 10009;
                        }
                        myHandler.sendEmptyMessage(code);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        if (statusCode != 200)
                            myHandler.sendEmptyMessage(-10006);
                        else
                            myHandler.sendEmptyMessage(-10005);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });

    }
}
