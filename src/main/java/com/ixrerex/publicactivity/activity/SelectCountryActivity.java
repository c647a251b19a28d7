/*
 * Shows a list of countries and lets the user filter it by typing, then returns the chosen
 * country's name and number to the calling activity. The full list is built once from a
 * string-array resource and handed to MyAdapter, which sorts any list it receives in place. Each
 * edit of the search box cancels any unfinished SearchListTask and starts a new one, which scans
 * the full list in the background. On the main thread, onPostExecute swaps the adapter to either
 * the matches or the full list. A row click reads from whichever list the adapter currently holds,
 * so positions always match the visible rows.
 */
package com.ixrerex.publicactivity.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrerex.publicactivity.R;
import com.ixrerex.publicactivity.model.CountryItem;
import com.ixrerex.publicactivity.util.ContactItemComparator;
import com.ixrerex.publicactivity.util.ContactItemInterface;
import com.ixrerex.publicactivity.util.PinYin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.sample.widget.edittext.ClearEditText;
import org.sample.widget.view.NavigationBar;

public class SelectCountryActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        AdapterView.OnItemClickListener {

    private static final String TAG = SelectCountryActivity.class.getSimpleName();
    private NavigationBar navigationBar;
    private ClearEditText searchBox;

    private ListView mListView;

    private MyAdapter mAdapter;

    /**
     * Full country list, built once in init and sorted in place by the adapter; shown again
     * whenever the search box is empty.
     */
    private List<CountryItem> contactList;

    /**
     * Starts empty and is replaced by the matches of each search task that completes, including
     * the empty list produced for an empty query.
     */
    private List<CountryItem> filterList;

    // 聚焦搜索锁
    private Object searchLock = new Object();

    /**
     * Latest query, trimmed and upper-cased, passed to the search task as its keyword.
     */
    private String searchString;

    /**
     * Written by each search task from whether its keyword is non-empty; onPostExecute reads it to
     * choose between the matches and the full list.
     */
    boolean inSearchMode = false;
    /**
     * Most recently started search, kept so the next edit can cancel it if it has not finished.
     */
    private SearchListTask curSearchTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_country);
        // findView must run first, because init registers listeners on the views it looks up.
        findView();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findView() {
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        mListView = (ListView) findViewById(R.id.city_listview);
        searchBox = (ClearEditText) findViewById(R.id.selected_city_edittext);
    }

    private void init() {
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                finish();
            }

            @Override
            public void onNavRightBnClicked() {

            }
        });
        navigationBar.setTitle(R.string.smssdk_country);
        navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
        filterList = new ArrayList<CountryItem>();
        // Built before the adapter exists; the adapter's constructor then sorts this same list
        // object, so contactList stays in sorted order from here on.
        contactList = getSampleContactList();
        mAdapter = new MyAdapter(contactList);
        mListView.setAdapter(mAdapter);
        searchBox.addTextChangedListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the left title button is handled; myOnClick forwards here as well.
        int i = v.getId();
        if (i == R.id.title_btn_left) {
            finish();
        }
    }

    /**
     * Forwards the click to onClick
     * @param v
     */
    public void myOnClick(View v) {
        onClick(v);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    // ///////////////////////////////////////以下为检索功能//////////////////////////////////////
    @Override
    public void afterTextChanged(Editable s) {
        // For example, typing " chi " yields the keyword "CHI", which the task compares against
        // upper-cased full names.
        searchString = searchBox.getText().toString().trim().toUpperCase();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a superseded search
        // never replaces the adapter's list.
        if (null != curSearchTask && curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
            try {
                curSearchTask.cancel(true);
            } catch (Exception e) {
            }

        }
        // An AsyncTask can execute only once, so every edit needs a fresh instance.
        curSearchTask = new SearchListTask();
        curSearchTask.execute(searchString);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Position indexes the adapter's current list, which during a search is the filtered one,
        // so the clicked row and the returned data agree.
        String country = mAdapter.getCountryList().get(position).getCountryName();
        String countryNum = mAdapter.getCountryList().get(position).getCountryNum();
        // The launching intent is reused as the result data; callers open this screen with
        // startActivityForResult and read the "country" and "countryNum" extras on RESULT_OK.
        Intent intent = getIntent();
        intent.putExtra("country", country);
        intent.putExtra("countryNum", countryNum);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Each resource entry is split on commas, with the first field as the name and the second as
     * the number: "A,1" gives name "A" and number "1". An entry without a comma makes the index 1
     * access throw ArrayIndexOutOfBoundsException. The pinyin form of the name is stored for
     * searching.
     */
    public List<CountryItem> getSampleContactList() {
        List<CountryItem> list = new ArrayList<>();

        String[] countrys = getResources().getStringArray(R.array.smssdk_country_group);
        for (int i = 0; i < countrys.length; i++) {
            String[] countryData = countrys[i].split(",");
            list.add(new CountryItem(countryData[0], PinYin.getPinYin(countryData[0]), countryData[1]));
        }
        return list;
    }

    class MyAdapter extends BaseAdapter {
        List<CountryItem> countryList;

        public MyAdapter(List<CountryItem> countryList) {
            setCountryList(countryList);
        }

        public List<CountryItem> getCountryList() {
            return countryList;
        }

        /**
         * Collections.sort reorders the caller's list itself rather than a copy, so both
         * contactList and filterList end up sorted once they are passed here.
         */
        public void setCountryList(List<CountryItem> countryList) {
            Collections.sort(countryList, new ContactItemComparator());
            this.countryList = countryList;
        }

        @Override
        public int getCount() {
            return countryList.size();
        }

        @Override
        public CountryItem getItem(int position) {
            return countryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change whenever the list is filtered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; the ViewHolder constructor stores itself as the view's tag, so
            // getTag below works for new and reused rows alike.
            if (convertView == null) {
                convertView = View.inflate(SelectCountryActivity.this.getApplicationContext(), R.layout.listview_country_item, null);
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Row text comes from getDisplayInfo, read through the ContactItemInterface view of
            // the item.
            ContactItemInterface item = getItem(position);
            holder.tv_name.setText(item.getDisplayInfo());
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;

            public ViewHolder(View view) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(this);
            }
        }
    }

    /**
     * Filters contactList by the upper-cased keyword against each item's full name and country
     * name, and publishes the matches on the main thread.
     */
    private class SearchListTask extends AsyncTask<String, Void, String> {

        // Matches collected by this task only; handed to filterList on the main thread.
        private final List<CountryItem> found = new ArrayList<CountryItem>();

        @Override
        protected String doInBackground(String... params) {
            // Each task fills its own list, so the list the adapter shows is never changed here.
            String keyword = params[0];
            // An empty keyword skips the scan, leaving found empty, and tells onPostExecute to
            // restore the full list.
            inSearchMode = (keyword.length() > 0);

            if (inSearchMode) {
                CountryItem contact;
                for (int i = 0, n = contactList.size(); i < n; i++) {
                    contact = contactList.get(i);
                    // The full name is upper-cased to match the upper-cased keyword, while the
                    // country name is compared as stored. Keyword "AB" matches a full name "xaby"
                    // through "XABY".
                    Boolean isPinyin = contact.getFullName().toUpperCase().indexOf(keyword) > -1;
                    Boolean isName = contact.getCountryName().indexOf(keyword) > -1;
                    if (isPinyin || isName) {
                        found.add(contactList.get(i));
                    }
                }
            }

            // The result value is unused; matches travel through the found field.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The lock is only taken here, on the main thread; filterList is replaced here too.
            synchronized (searchLock) {
                filterList = found;
                if (inSearchMode) {
                    // The adapter sorts filterList in place before showing it.
                    mAdapter.setCountryList(filterList);
                } else {
                    mAdapter.setCountryList(contactList);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

}
