/*
 * Shows a paged list of rows fetched from one of two endpoints, chosen by the "type" intent extra:
 * category rows for type 0 and a user's rows for any other value, both keyed by the "fid" extra.
 * Each request carries a page index. Its callback sets page, replaces or extends listData,
 * refreshes the adapter and, through can_refresh, decides whether footer pulls may load more.
 * Header pulls reload page 1 and footer pulls ask for page + 1, through the same two loaders used
 * at start. Tapping a row opens NewActivity with that row, and the back view finishes the
 * activity.
 */
package com.talrelin.zkbdfyy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talrelin.zkbdfyy.R;
import com.talrelin.zkbdfyy.adapter.FindAdapter;
import com.talrelin.zkbdfyy.bean.FindBean;
import com.talrelin.zkbdfyy.http.APIUtils;
import com.talrelin.zkbdfyy.http.OkHttpUtils;
import com.talrelin.zkbdfyy.utils.Myutils;
import com.talrelin.zkbdfyy.utils.SharePreferenceUtil;
import com.talrelin.zkbdfyy.utils.T;
import com.talrelin.zkbdfyy.view.PullToRefreshView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SortActivity extends BaseActivity {
    private Context context;
    private SharePreferenceUtil sp;
    // 页码，默认为1
    private int page = 1;
    //是否可以刷新
    private boolean can_refresh = true;
    /**
     * Handed to FindAdapter and only changed in place with clear and addAll, never reassigned; the
     * loaders call notifyDataSetChanged after each change.
     */
    private List<FindBean.InfoBean.RowsBean> listData = new ArrayList<>();
    private FindAdapter findAdapter;
    private LinearLayout viewNoData;
    // 屏幕显示listView
    private ListView listView;
    private PullToRefreshView refreshView;
    private RelativeLayout view_back;
    /**
     * Read from the "fid" intent extra. Sort requests send it under the key "fid" and user
     * requests under the key "UserId".
     */
    private String fid;
    /**
     * Taken from the "type" intent extra, 0 when absent. 0 picks initSelectData and any other
     * value picks initUserData, both at start and on every pull.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort);
        // initView must run first because initData attaches the adapter to listView. initData must
        // come before the first load because the loaders read the fid, type and findAdapter it
        // sets.
        initView();
        initData();
        if (type == 0) {
            initSelectData("1");
        } else {
            initUserData("1");
        }
        initListener();
    }


    /*
  * 初始化数据
  */
    private void initData() {
        context = this;
        sp = new SharePreferenceUtil(context);
        findAdapter = new FindAdapter(context, listData);

        fid = getIntent().getStringExtra("fid");
        type = getIntent().getIntExtra("type", 0);
        listView.setAdapter(findAdapter);
        findAdapter.notifyDataSetChanged();
    }

    /*
   * 初始化组件
   */
    private void initView() {
        viewNoData = (LinearLayout) findViewById(R.id.layout_no_data);
        listView = (ListView) findViewById(R.id.list_view);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
        view_back = (RelativeLayout) findViewById(R.id.view_back);
    }

    /**
     * Every request outcome ends here, so both header and footer spinners stop no matter which
     * pull started the request. The empty view is attached only while no rows are loaded; after
     * that, ListView shows it by itself whenever the adapter is empty.
     */
    private void refreshView() {
        refreshView.onFooterRefreshComplete();
        refreshView.onHeaderRefreshComplete();
        if (listData.size() == 0) {
            findAdapter.notifyDataSetChanged();
            listView.setEmptyView(viewNoData);
        }
    }

    /*
    * 设置刷新、条目点击和返回等事件
      */
    private void initListener() {
        //设置下拉刷新和上拉加载更多的监听
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Page 1 is asked for, so onSuccess clears the old rows instead of appending to
                // them.
                page = 1;
                if (type == 0) {
                    initSelectData("1");
                } else {
                    initUserData("1");
                }
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // can_refresh is false after a short page. A footer pull then just stops the
                // spinner and sends no request.
                // page is the last one loaded; only a successful answer moves it, so a failed
                // pull asks for the same page again.
                if (can_refresh) {
                    if (type == 0) {
                        initSelectData(String.valueOf(page + 1));
                    } else {
                        initUserData(String.valueOf(page + 1));
                    }
                } else {
                    refreshView.onFooterRefreshComplete();
                }
            }
        });
        //单击条目事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.setClass(SortActivity.this, NewActivity.class);
                // position indexes listData directly. The row is cast to Serializable so it can
                // travel as the "data" extra.
                intent.putExtra("data", (Serializable) listData.get(position));
                startActivity(intent);
            }
        });
        //返回事件
        view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*
     * type 如果type等于0为分类请求，type等于1 为个人用户
     */
    private void initUserData(final String pages) {
        // Posts to APIUtils.FIND with type "1". pagesize is fixed at 10, and onSuccess uses the
        // same number to decide that no more data remains.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("type", "1");
        map.put("UserId",fid );
        map.put("pagesize", "10");
        map.put("pageindex", pages);
        OkHttpUtils.post(APIUtils.FIND, new OkHttpUtils.ResultCallback<FindBean>() {
            @Override
            public void onSuccess(FindBean response) {
                // Page 1 replaces the list and later pages append to it.
                page = Integer.parseInt(pages);
                if (page == 1) {
                    listData.clear();
                }
                List<FindBean.InfoBean.RowsBean> dataResponse = response.getInfo().getRows();
                listData.addAll(dataResponse);
                findAdapter.notifyDataSetChanged();
                // A page shorter than pagesize is taken as the last one. For example, page 2
                // returning 7 rows appends them, sets both labels to the no-more text and clears
                // can_refresh, so the next footer pull sends nothing. A full page of 10 rows
                // restores the normal labels and lets the footer ask for page 3.
                if (dataResponse.size() < 10 && refreshView != null) {
                    refreshView.setPull_on_load(context.getString(R.string.pull_no_more));
                    refreshView.setPull_on_refresh(context.getString(R.string.pull_no_more));
                    can_refresh = false;
                } else {
                    refreshView.setPull_on_load(context.getString(R.string.pull_to_refresh_footer_pull_label));
                    refreshView.setPull_on_refresh(context.getString(R.string.pull_to_refresh_footer_release_label));
                    can_refresh = true;
                }
                refreshView();
            }

            @Override
            public void onFailure(Exception e) {
                // On failure or error, page, listData and can_refresh keep their values; only a
                // message is shown and the spinners stop.
                T.showLong(context, "请求失败！");
                refreshView();
            }

            @Override
            public void OnError(String error) {
                T.showLong(context, error);
                refreshView();
            }
        }, map);
    }

    /*
   * type 如果type等于0为分类请求，type等于1 为个人用户
   */
    private void initSelectData(final String pages) {
        // Follows the same flow as initUserData but posts to APIUtils.SORT with type "2". The two
        // onSuccess bodies are identical, so any change to paging, clearing or labels has to be
        // made in both.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("type", "2");
        map.put("fid",fid );
        map.put("pagesize", "10");
        map.put("pageindex", pages);
        OkHttpUtils.post(APIUtils.SORT, new OkHttpUtils.ResultCallback<FindBean>() {
            @Override
            public void onSuccess(FindBean response) {
                page = Integer.parseInt(pages);
                if (page == 1) {
                    listData.clear();
                }
                List<FindBean.InfoBean.RowsBean> dataResponse = response.getInfo().getRows();
                listData.addAll(dataResponse);
                findAdapter.notifyDataSetChanged();
                if (dataResponse.size() < 10 && refreshView != null) {
                    refreshView.setPull_on_load(context.getString(R.string.pull_no_more));
                    refreshView.setPull_on_refresh(context.getString(R.string.pull_no_more));
                    can_refresh = false;
                } else {
                    refreshView.setPull_on_load(context.getString(R.string.pull_to_refresh_footer_pull_label));
                    refreshView.setPull_on_refresh(context.getString(R.string.pull_to_refresh_footer_release_label));
                    can_refresh = true;
                }
                refreshView();
            }

            @Override
            public void onFailure(Exception e) {
                T.showLong(context, "请求失败！");
                refreshView();
            }

            @Override
            public void OnError(String error) {
                T.showLong(context, error);
                refreshView();
            }
        }, map);
    }

    /*
    * 在线咨询
    * */
    public void askOnLine(View v) {
        // The View parameter gives this the signature of a click handler; the view itself is not
        // used. APIUtils.ASK_ON_LINE is passed to Myutils.jumpChrom with this activity.
        Myutils.jumpChrom(this, APIUtils.ASK_ON_LINE);
    }
}
