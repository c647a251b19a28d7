/*
 * Settings screen where the user turns notification reminders on as a whole and per installed app,
 * storing each choice through SPUtils under a key that ends with the current user id. A worker
 * thread loads the installed apps and builds AppList entries with pinyin names. It splits them
 * into open, top and closed groups and merges them into mAllAppList; the adapter shows a copy of
 * that list or of a search result. A per-row switch moves its entry between groups, saves the
 * choice and re-runs the search from the text box to refresh the rows. The master switch saves the
 * "allow_remind" state and slides the list in or out; when it is turned on while this package has
 * no notification listener access, a dialog leads to the system listener settings.
 */
package com.ixrerex.f2blemodule;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.switchbutton.SwitchButton;
import com.ixrerex.f2blemodule.utils.PinyinComparator;
import com.ixrerex.publicactivity.activity.BaseActivity;
import com.ixrerex.publicactivity.util.CharacterParser;
import com.ixrerex.publicactivity.util.SPUtils;
import com.ixrerex.publicactivity.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.sample.widget.edittext.ClearEditText;
import org.sample.widget.view.Loading_Dialog;
import org.sample.widget.view.NavigationBar;

/**
 * The activity implements the listener interfaces itself, so the master switch, the dialog
 * buttons, the search box and the long press on the master row all call back into this class.
 */
public class NotificationActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DialogInterface.OnClickListener, TextWatcher, View.OnLongClickListener {
    private static final String TAG = "NotificationActivity";
    /**
     * Settings.Secure key whose value is a colon-separated list of flattened component names;
     * isEnabled scans it for this package.
     */
    private final static String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    private NavigationBar navigationBar;
    private ListView mNotificationListView;
    private MyAdapter mAdapter;
    /**
     * Enabled apps, in load order and then in the order they were switched on; this group is never
     * sorted.
     */
    private List<AppList> mOpenAppList = new ArrayList<AppList>();
    /**
     * Search hits, cleared and refilled by each SearchListTask off the UI thread.
     */
    private List<AppList> filterList = new ArrayList<AppList>();
    /**
     * Disabled apps outside the isTopApp set, sorted with pinyinComparator each time mAllAppList
     * is rebuilt.
     */
    private List<AppList> mCloseAppList = new ArrayList<AppList>();
    /**
     * Disabled apps matched by isTopApp, placed unsorted between the open and closed groups.
     */
    private List<AppList> mTopAppList = new ArrayList<AppList>();
    /**
     * Open, then top, then sorted closed entries; the full list that the adapter and the search
     * start from.
     */
    private List<AppList> mAllAppList = new ArrayList<AppList>();
    private SwitchButton allNotificationSwitchButton;
    private Dialog myDialog;
    private LinearLayout titleSearchBar;//搜索栏
    private LinearLayout allNotifyLayout;//所有通知栏
    private ClearEditText searchTextView;//搜索框
    private String searchString;
    private Object searchLock = new Object();
    boolean inSearchMode = false;
    /**
     * Latest search, cancelled when the text changes again before it finishes.
     */
    private SearchListTask curSearchTask = null;
    private PinyinComparator pinyinComparator = new PinyinComparator();//姓名拼音比较器
    private CharacterParser characterParser = CharacterParser.getInstance();//姓名拼音转换器
    private View layoutAllNotificationSwitchButton;

    /**
     * Package names matching the entries that isTopApp accepts, apart from one extra entry in
     * isTopApp.
     */
    String[] appPackages = {"com.tencent.mm",//微信
            "com.tencent.mobileqq",//QQ
            "com.twitter.android",//Twitter
            "com.facebook.katana",//facebook
            "com.immomo.momo",//陌陌
            "com.alibaba.android.rimet",//钉钉
            "com.eg.android.alipaygphone",//支付宝
            "com.sina.weibo",//微博
            "com.taobao.taobao",//淘宝
            "com.whatsapp",//whatsapp
            "com.android.email",//android email
            "com.tencent.androidqqmail",//TencentMail
            "com.linkedin.android",//Linkedin
            "com.instagram.android",//Instagram
            "com.kakao.talk",//Kakao Talk
            "com.ideashower.readitlater.pro"//Pocket
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        // Order matters: init sets the master switch state before bindingListener attaches
        // onCheckedChanged, so the initial setChecked neither re-saves the value nor runs the
        // animation.
        this.findView();
        this.init();
        this.bindingListener();
        // Stays open until MyRunnable has filled the adapter and dismisses it on the UI thread.
        myDialog = Loading_Dialog.loadingDialogWithText(this, null);
        myDialog.show();
        // The preference is read with false as the default; if reminders were left on but listener
        // access has since been lost, the user is prompted again.
        boolean allNotification = (boolean) SPUtils.get(this, "allow_remind" + myAppCache.getUserId(), false);
        if (allNotification) {
            if (!isEnabled()) showNotificationPermissionDialog();
        }
    }

    private void findView() {
        navigationBar = (NavigationBar) this.findViewById(R.id.oh_sdk_navigation);
        mNotificationListView = ((ListView) findViewById(R.id.app_notification_listview));
        allNotificationSwitchButton = (SwitchButton) this.findViewById(R.id.all_notification_switch_button);
        titleSearchBar = (LinearLayout) this.findViewById(R.id.title_search_bar);
        allNotifyLayout = (LinearLayout) this.findViewById(R.id.all_notify_layout);
        searchTextView = (ClearEditText) this.findViewById(R.id.selected_app_edittext);
        layoutAllNotificationSwitchButton = this.findViewById(R.id.select_group_layout);
    }

    private void init() {
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                NotificationActivity.this.finish();
            }

            @Override
            public void onNavRightBnClicked() {
                // The right navigation button swaps the title bar and the master row for the
                // search bar.
                titleSearchBar.setVisibility(View.VISIBLE);
                allNotifyLayout.setVisibility(View.GONE);
                navigationBar.setVisibility(View.GONE);
            }
        });
        navigationBar.setLeftBnContent(NavigationBar.backBn(this));// 默认情况，添加一个返回按钮
        navigationBar.setTitle(R.string.settings_notify);// 默认情况，设置标题

        // The app list is shown only while reminders are switched on; onCheckedChanged toggles it
        // afterwards.
        if ((boolean) SPUtils.get(this, "allow_remind" + myAppCache.getUserId(), false)) {
            mNotificationListView.setVisibility(View.VISIBLE);
        } else {
            mNotificationListView.setVisibility(View.GONE);
        }
        allNotificationSwitchButton.setChecked((boolean) SPUtils.get(this, "allow_remind" + myAppCache.getUserId(), false));
        mAdapter = new MyAdapter();
        mNotificationListView.setAdapter(mAdapter);
        // Loading icons and labels for every installed package is slow, so it runs on a worker
        // thread and posts the result back with runOnUiThread.
        new Thread(new MyRunnable()).start();
        searchTextView.addTextChangedListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            // A long press on the master row opens the listener settings directly; returning false
            // leaves the event unconsumed.
            case R.id.select_group_layout:
                startNotifaciontListenerSettings();
                break;
        }
        return false;
    }

    private void bindingListener() {
        allNotificationSwitchButton.setOnCheckedChangeListener(this);
        layoutAllNotificationSwitchButton.setOnLongClickListener(this);
    }

    class ViewHolderItem {
        SwitchButton editBtn;
        TextView nameText;
        ImageView appIconImageView;

        /**
         * The holder stores itself as the row's tag, so getView can read it back with getTag for
         * new and recycled rows alike.
         */
        public ViewHolderItem(View convertView) {
            editBtn = (SwitchButton) convertView.findViewById(R.id.app_notification_switch_button);
            nameText = (TextView) convertView.findViewById(R.id.alarm_clock_time_textview_one);
            appIconImageView = (ImageView) convertView.findViewById(R.id.alarm_clock_icon_one);
            convertView.setTag(this);
        }
    }

    class MyAdapter extends BaseAdapter {
        LayoutInflater inflater;
        int titlePosition;
        List<AppList> appList = new ArrayList<AppList>();
        /**
         * These markers are reset on each notifyDataSetChanged; getView sets firstCloseItemIndex
         * to the position of the last closed row it drew.
         */
        private int firstOpenItemIndex = 0;
        private int firstCloseItemIndex = 0;
        private boolean firstCloseItem = true;

        public MyAdapter() {
        }

        public List<AppList> getAppList() {
            return appList;
        }

        /**
         * The references are copied into the adapter's own list, so later clear/addAll calls on
         * mAllAppList or filterList do not change the rows until this is called again. A null or
         * empty argument leaves the adapter empty.
         */
        public void setAppList(List<AppList> appList) {
            this.appList.clear();
            if (appList != null && appList.size() > 0) {
                this.appList.addAll(appList);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            firstOpenItemIndex = 0;
            firstCloseItemIndex = 0;
            firstCloseItem = true;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return appList.size();
        }

        @Override
        public AppList getItem(int position) {
            return appList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderItem viewHolderItem;
            // A new row is inflated only when there is no recycled view; its ViewHolderItem
            // constructor attaches the tag that the next line reads.
            if (convertView == null) {
                inflater = LayoutInflater.from(NotificationActivity.this);
                convertView = inflater.inflate(R.layout.listview_notifcation_item, parent, false);
                viewHolderItem = new ViewHolderItem(convertView);
            }
            viewHolderItem = (ViewHolderItem) convertView.getTag();
            AppList item = getItem(position);
            ApplicationInfo app = item.getApplicationInfo();
            viewHolderItem.appIconImageView.setImageDrawable(app.loadIcon(getPackageManager()));
            viewHolderItem.nameText.setText(app.loadLabel(getPackageManager()));
            viewHolderItem.editBtn.setTag(app.packageName);
            // The new listener is attached before setChecked. Because MyOnClickListener acts only
            // when the checked value differs from item.isNotification(), the setChecked below just
            // syncs the recycled switch without changing any list.
            viewHolderItem.editBtn.setOnCheckedChangeListener(new MyOnClickListener(item));
            if (item.isNotification()) {
                viewHolderItem.editBtn.setChecked(true);
            } else {
                firstCloseItem = false;
                firstCloseItemIndex = position;
                viewHolderItem.editBtn.setChecked(false);
            }
            return convertView;
        }
    }

    private class SearchListTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            filterList.clear();
            String keyword = params[0];
            // An empty keyword leaves filterList empty and makes onPostExecute show the whole
            // list.
            inSearchMode = keyword.length() > 0;
            if (inSearchMode) {
                for (AppList contact : mAllAppList) {
                    // The keyword is already upper case, so the pinyin name is upper-cased before
                    // matching, while the label is searched unchanged. Example: typing "wx"
                    // becomes "WX", which matches a pinyin "weixin" → "WEIXIN" only if those
                    // letters are adjacent, so it matches "ANDROIDWX" but not "WEIXIN".
                    boolean nameFullMatch = contact.getFullName().toUpperCase().indexOf(keyword) > -1;
                    boolean nameMatch = contact.getAppName().indexOf(keyword) > -1;
                    if (nameFullMatch || nameMatch) {
                        filterList.add(contact);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // This runs on the UI thread and only if the task was not cancelled, since cancel
            // makes AsyncTask call onCancelled instead; searchLock is held while the adapter list
            // is swapped.
            synchronized (searchLock) {
                if (inSearchMode) {
                    mAdapter.setAppList(filterList);
                } else {
                    mAdapter.setAppList(mAllAppList);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void myOnClick(View v) {
        onClick(v);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The argument is ignored and the text is read from the box, which lets MyOnClickListener
        // call this with null to refresh the list under the current search.
        searchString = searchTextView.getText().toString().trim().toUpperCase();
        // Cancelling the unfinished task keeps a stale result from replacing a newer one;
        // cancel(true) may also interrupt its thread.
        if (curSearchTask != null && curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
            try {
                curSearchTask.cancel(true);
            } catch (Exception e) {
                Log.i(TAG, "Fail to cancel running search task");
            }

        }
        curSearchTask = new SearchListTask();
        curSearchTask.execute(searchString);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private void showNotificationPermissionDialog() {
        showDoubleBtnDialog(R.string.prompt, this.getString(R.string.set_notification_content), R.string.cancel, R.string.setting, R.drawable.button_gray_rounded, R.drawable.button_green_rounded, this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The choice is saved even when the permission dialog is shown; pressing Cancel there
        // unchecks the switch, which calls this again with false.
        if (isChecked && !isEnabled()) showNotificationPermissionDialog();
        SPUtils.put(this, "allow_remind" + myAppCache.getUserId(), isChecked);
        Animation animation = null;
        if (isChecked) {
            // The animation starts before the visibility change, so the list slides in as it
            // appears and plays its exit animation as it is hidden.
            animation = AnimationUtils.loadAnimation(this, R.anim.head_in);
            mNotificationListView.startAnimation(animation);
            mNotificationListView.setVisibility(View.VISIBLE);
        } else {
            animation = AnimationUtils.loadAnimation(this, R.anim.head_out);
            mNotificationListView.startAnimation(animation);
            mNotificationListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Setting leads to the listener settings screen; Cancel turns reminders back off
            // through the switch listener.
            case DialogInterface.BUTTON_POSITIVE:
                startNotifaciontListenerSettings();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                allNotificationSwitchButton.setChecked(false);
                break;
        }
    }

    private void startNotifaciontListenerSettings() {
        try {
            // Tries the platform action first, then a second action string, and shows a "no
            // function" toast if neither resolves to an activity or starting one throws.
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                intent = new Intent("android.settings.NOTIFICATION_LISTENER_SETTINGS");
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    ToastUtil.makeTextShow(this, R.string.no_function);
                }
            }
        } catch (Exception e) {
            ToastUtil.makeTextShow(this, R.string.no_function);
        }
    }

    /**
     * One listener per bound row, holding the AppList it was created for, so a recycled switch
     * always acts on the item currently shown.
     */
    class MyOnClickListener implements CompoundButton.OnCheckedChangeListener {
        AppList item;

        public MyOnClickListener(AppList item) {
            this.item = item;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String packageName = item.getApplicationInfo().packageName;
            // Does nothing when the switch already matches the item, which is the case for the
            // programmatic setChecked in getView.
            if (isChecked != item.isNotification()) {
                // Example: an open item switched off is removed from mOpenAppList, flagged false
                // and moved to mTopAppList or mCloseAppList, and false is stored under its package
                // name plus user id; switching it on reverses each step and appends it to the end
                // of the open group.
                if (item.isNotification()) {
                    mOpenAppList.remove(item);
                    item.setNotification(false);
                    if (isTopApp(packageName)) {
                        mTopAppList.add(item);
                    } else {
                        mCloseAppList.add(item);
                    }
                    SPUtils.put(NotificationActivity.this, packageName + myAppCache.getUserId(), false);
                } else {
                    if (isTopApp(packageName)) {
                        mTopAppList.remove(item);
                    } else {
                        mCloseAppList.remove(item);
                    }
                    item.setNotification(true);
                    mOpenAppList.add(item);
                    SPUtils.put(NotificationActivity.this, packageName + myAppCache.getUserId(), true);
                }
                // Rebuilds the combined list in the same open, top, sorted-closed order that
                // MyRunnable uses, so a disabled app falls back to its alphabetical place.
                mAllAppList.clear();
                mAllAppList.addAll(mOpenAppList);
                mAllAppList.addAll(mTopAppList);
                Collections.sort(mCloseAppList, pinyinComparator);
                mAllAppList.addAll(mCloseAppList);
                // Re-runs the current search so the adapter picks up the new order whether or not
                // a filter is active.
                afterTextChanged(null);
            }
        }
    }

    class MyRunnable implements Runnable {

        @Override
        public void run() {
            try {
                // The open and closed groups are cleared before reloading; each app's saved state
                // is read per package with false as default.
                mOpenAppList.clear();
                mCloseAppList.clear();
                List<ApplicationInfo> mApplicationInfoList = getPackageManager().getInstalledApplications(0);
                for (int i = 0; i < mApplicationInfoList.size(); i++) {
                    ApplicationInfo mApplicationInfo = mApplicationInfoList.get(i);
                    // The display label is kept as the app name and then converted to pinyin for
                    // the full name that is used for sorting and searching.
                    String pinyin = String.valueOf(mApplicationInfo.loadLabel(getPackageManager()));
                    String packageName = mApplicationInfo.packageName;
                    AppList mAppListInfo = new AppList(mApplicationInfo, (Boolean) SPUtils.get(NotificationActivity.this, mApplicationInfo.packageName + myAppCache.getUserId(), false));
                    mAppListInfo.setAppName(pinyin);
                    //汉字转换成拼音
                    pinyin = characterParser.getSelling(pinyin);
                    mAppListInfo.setFullName(pinyin);
                    // The sort letter is the first pinyin character upper-cased, or "#" when the
                    // pinyin is empty or does not start with a letter. Example: "weixin" gives
                    // "W", while "360" gives "3", which fails [A-Z] and becomes "#".
                    String sortString = "#";
                    if (!TextUtils.isEmpty(pinyin) && pinyin.length() > 0) {
                        sortString = pinyin.substring(0, 1).toUpperCase();
                    }
                    if (sortString.matches("[A-Z]")) {
                        mAppListInfo.setSortLetters(sortString.toUpperCase());
                    } else {
                        mAppListInfo.setSortLetters("#");
                    }
                    // Enabled apps always go to the open group; only disabled ones are split by
                    // isTopApp.
                    if (mAppListInfo.isNotification()) {
                        mOpenAppList.add(mAppListInfo);
                    } else {
                        if (isTopApp(packageName)) {
                            mTopAppList.add(mAppListInfo);
                        } else {
                            mCloseAppList.add(mAppListInfo);
                        }
                    }
                }
                mAllAppList.clear();
                mAllAppList.addAll(mOpenAppList);
                mAllAppList.addAll(mTopAppList);
                Collections.sort(mCloseAppList, pinyinComparator);
                mAllAppList.addAll(mCloseAppList);
                // Adapter updates must happen on the UI thread; the loading dialog is dismissed
                // there once the rows are set.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setAppList(mAllAppList);
                        mAdapter.notifyDataSetChanged();
                        myDialog.dismiss();
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "------------------NotificationActivity Exception:" + e.getMessage() + "--------------------------------");
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns true when any enabled notification listener component belongs to this package; a
     * null or empty setting gives false.
     */
    private boolean isEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            // Example: "a.b/a.b.Listener:c.d/c.d.Svc" splits into two names; with pkgName "c.d"
            // the second one matches.
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that cannot be parsed yield null and are skipped instead of aborting the
                // scan.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Case-insensitive match against a fixed set of package names; a null name gives false.
     * Disabled matches are shown as their own group above the other disabled apps.
     */
    private boolean isTopApp(String packageName) {
        return packageName != null && (packageName.equalsIgnoreCase("com.belbedor.fiiwatch") ||
                packageName.equalsIgnoreCase("com.tencent.mobileqq") ||//QQ
                packageName.equalsIgnoreCase("com.taobao.taobao") ||//淘宝
                packageName.equalsIgnoreCase("com.sina.weibo") ||//微博
                packageName.equalsIgnoreCase("com.tencent.mm") ||//微信
                packageName.equalsIgnoreCase("com.eg.android.alipaygphone") ||//支付宝
                packageName.equalsIgnoreCase("com.alibaba.android.rimet") ||//钉钉
                packageName.equalsIgnoreCase("com.immomo.momo") ||//陌陌
                packageName.equalsIgnoreCase("com.facebook.katana") ||//facebook
                packageName.equalsIgnoreCase("com.twitter.android") ||//Twitter
                packageName.equalsIgnoreCase("com.android.email") ||//android email
                packageName.equalsIgnoreCase("com.linkedin.android") ||//Linkedin
                packageName.equalsIgnoreCase("com.instagram.android") ||//Instagram
                packageName.equalsIgnoreCase("com.kakao.talk") ||//Kakao Talk
                packageName.equalsIgnoreCase("com.ideashower.readitlater.pro") ||//Pocket
                packageName.equalsIgnoreCase("com.whatsapp") ||//whatsapp app
                packageName.equalsIgnoreCase("com.tencent.androidqqmail") //TencentMail
        );
    }
}
