/*
 * Shows one tab's paged list. onCreateView reads the type, binds a FindAdapter to listData and
 * loads page 1. initSelectData turns the type into a code, and initNetData posts it with page size
 * 10 and a page index. On success, page 1 replaces the rows, later pages append, and a short page
 * turns footer loading off. Every answer goes through refreshView(), and header pulls restart at
 * page 1.
 */
package com.talrelin.zkbdfyy.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talrelin.zkbdfyy.R;
import com.talrelin.zkbdfyy.activity.MainActivity;
import com.talrelin.zkbdfyy.activity.NewActivity;
import com.talrelin.zkbdfyy.adapter.FindAdapter;
import com.talrelin.zkbdfyy.app.MyApplication;
import com.talrelin.zkbdfyy.bean.FindBean;
import com.talrelin.zkbdfyy.http.APIUtils;
import com.talrelin.zkbdfyy.http.OkHttpUtils;
import com.talrelin.zkbdfyy.utils.L;
import com.talrelin.zkbdfyy.utils.SharePreferenceUtil;
import com.talrelin.zkbdfyy.utils.T;
import com.talrelin.zkbdfyy.view.PullToRefreshView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One paged list for a tab. The type is also kept in the arguments, so a page recreated by the
 * framework keeps its title.
 */
@SuppressLint("ValidFragment")
public class FragmentPage extends Fragment {
    private String type = "推荐";

    private MainActivity activity;
    private FindAdapter findAdapter;
    private ListView listView;
    private PullToRefreshView refreshView;
    private SharePreferenceUtil sp;
    private LinearLayout viewNoData;
    /**
     * Last page loaded. Pull-down resets it to 1, a footer load asks for the one after it, and
     * only a successful answer moves it.
     */
    private int page = 1;
    /**
     * False after a page of fewer than 10 rows, and a footer pull then only closes the footer. The
     * next success with 10 rows sets it back, and a failure leaves it as it was.
     */
    private boolean can_refresh = true;
    /**
     * A field, so the rows outlive the view; each onCreateView wraps this same list in a new
     * adapter.
     */
    private List<FindBean.InfoBean.RowsBean> listData = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
        // Each call makes a new Bundle that replaces any earlier arguments. FindFragment calls
        // this just after constructing the page.
        Bundle args = new Bundle();
        args.putString("type", type);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.e("onCreateView");
        if (getArguments() != null) {
            // The argument wins over the field. If the key is missing this can be null, which
            // initSelectData turns back into the default.
            type = getArguments().getString("type");
        }
        sp = MyApplication.getInstance().getSpUtil();
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        viewNoData = (LinearLayout) view.findViewById(R.id.layout_no_data);
        listView = (ListView) view.findViewById(R.id.list_view);
        refreshView = (PullToRefreshView) view.findViewById(R.id.refresh_view);
        sp = MyApplication.getInstance().getSpUtil();
        // The adapter reads listData directly, so each change to the list is followed by
        // notifyDataSetChanged.
        findAdapter = new FindAdapter(activity, listData);
        listView.setAdapter(findAdapter);
        findAdapter.notifyDataSetChanged();
        initListener();
        // The first load is page 1, which on success also clears rows kept from an earlier view.
        initSelectData("1");
        return view;
    }

    private void initNetData(String type, final String page) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The fixed "type" value is 3. Mold is the code from initSelectData, and Pagesize 10
        // matches the 10-row check below.
        map.put("type", "3");
        map.put("Mold", type);
        map.put("Pagesize", "10");
        map.put("Pageindex", page);
        OkHttpUtils.post(APIUtils.FIND, new OkHttpUtils.ResultCallback<FindBean>() {
            @Override
            public void onSuccess(FindBean response) {
                // Only page 1 replaces the rows; any other page appends to them.
                if (page.equals("1")) {
                    listData.clear();
                }
                FragmentPage.this.page = Integer.parseInt(page);
                List<FindBean.InfoBean.RowsBean> dataResponse = response.getInfo().getRows();
                listData.addAll(dataResponse);
                findAdapter.notifyDataSetChanged();
                // A short page ends footer loading. With Pagesize 10, a page of 4 rows sets both
                // labels to the no-more text and can_refresh to false. A full page of 10 restores
                // the normal labels and keeps can_refresh true.
                if (dataResponse.size() < 10 && refreshView != null) {
                    refreshView.setPull_on_load(activity.getString(R.string.pull_no_more));
                    refreshView.setPull_on_refresh(activity.getString(R.string.pull_no_more));
                    can_refresh = false;
                } else {
                    refreshView.setPull_on_load(activity.getString(R.string.pull_to_refresh_footer_pull_label));
                    refreshView.setPull_on_refresh(activity.getString(R.string.pull_to_refresh_footer_release_label));
                    can_refresh = true;
                }
                // Success and both failure paths all end here, so the pull indicators are closed
                // however the request went.
                refreshView();
            }

            @Override
            public void onFailure(Exception e) {
                // page, listData and can_refresh are left as they were.
                T.showLong(activity, "请求失败！");
                refreshView();
            }

            @Override
            public void OnError(String error) {
                T.showLong(activity, error);
                refreshView();
            }
        }, map);
    }

    private void refreshView() {
        // Both indicators are closed, since either a header pull or a footer pull may have started
        // the request.
        refreshView.onFooterRefreshComplete();
        refreshView.onHeaderRefreshComplete();
        if (listData.size() == 0) {
            findAdapter.notifyDataSetChanged();
            listView.setEmptyView(viewNoData);
        }
    }

    private void initListener() {
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Reset before the request is sent; the page-1 success then clears the list.
                page = 1;
                initSelectData("1");
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                if (can_refresh) {
                    // The page after the last one loaded, so after the first load the next footer
                    // pull asks for page 2, and a failed pull asks for the same page again.
                    initSelectData(String.valueOf(page + 1));
                } else {
                    refreshView.onFooterRefreshComplete();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(activity, NewActivity.class);
                // position indexes listData directly, and the row goes to NewActivity as the
                // "data" extra.
                intent.putExtra("data", (Serializable) listData.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Maps the tab title to the Mold code: "推荐" gives 1, "热门" 2, "最近更新" 3, and any other title 1.
     * An empty or null type is first reset to "推荐".
     */
    private void initSelectData(String pages) {
        L.e("TYPE" + type);
        if (TextUtils.isEmpty(type))
            type = "推荐";
        switch (type) {
            case "推荐":
                initNetData("1", pages);
                break;
            case "热门":
                initNetData("2", pages);
                break;
            case "最近更新":
                initNetData("3", pages);
                break;
            default:
                initNetData("1", pages);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        L.e("onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
