/*
 * Shows the category list. onCreateView binds a SortAdapter to sortList, posts a SORT request with
 * type 1 and sets the listeners. A success with status "success" replaces the whole list. Header
 * and footer pulls send the same request again, with no page index. Tapping a row opens
 * SortActivity with that row's type id as fid and type 0. onResume writes 1 through sp, sets the
 * activity's title and shows the select view.
 */
package com.talrelin.zkbdfyy.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrelin.zkbdfyy.R;
import com.talrelin.zkbdfyy.activity.MainActivity;
import com.talrelin.zkbdfyy.activity.SortActivity;
import com.talrelin.zkbdfyy.adapter.SortAdapter;
import com.talrelin.zkbdfyy.app.MyApplication;
import com.talrelin.zkbdfyy.bean.SortBean;
import com.talrelin.zkbdfyy.http.APIUtils;
import com.talrelin.zkbdfyy.http.OkHttpUtils;
import com.talrelin.zkbdfyy.utils.SharePreferenceUtil;
import com.talrelin.zkbdfyy.utils.T;
import com.talrelin.zkbdfyy.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SortFragment extends Fragment {
    private MainActivity activity;
    private ListView listView;
    private PullToRefreshView refreshView;
    private LinearLayout viewNoData;
    private SharePreferenceUtil sp;
    private TextView title, select;
    private SortAdapter sortAdapter;
    /**
     * Starts true and is only ever set to true, so every footer pull reloads the list.
     */
    private boolean can_refresh = true;
    /**
     * Changed only by clear and addAll, so the adapter keeps seeing the same list object.
     */
    List<SortBean.InfoBean.RowsBean> sortList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                initNetData();
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                if (can_refresh) {
                    // The footer sends the same request as the header, so its answer replaces the
                    // list rather than adding to it.
                    initNetData();
                } else {
                    refreshView.onFooterRefreshComplete();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(activity, SortActivity.class);
                // position indexes sortList directly, and fid is that row's type id.
                intent.putExtra("fid", sortList.get(position).getTypeid());
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        title = (TextView) activity.findViewById(R.id.title);
        select = (TextView) activity.findViewById(R.id.select);
        // Inflated with a null root, so the container's layout parameters are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_page, null);
        listView = (ListView) view.findViewById(R.id.list_view);
        viewNoData = (LinearLayout) view.findViewById(R.id.layout_no_data);
        refreshView = (PullToRefreshView) view.findViewById(R.id.refresh_view);
        // initData must run before the request, because it creates sortAdapter, which the
        // callbacks and refreshView() use.
        initData();
        initNetData();
        initListener();
        return view;
    }

    private void initNetData() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("type", "1");
        OkHttpUtils.post(APIUtils.SORT, new OkHttpUtils.ResultCallback<SortBean>() {
            @Override
            public void onSuccess(SortBean response) {
                // Only a "success" status replaces the rows. Any other status keeps the old list
                // but still closes the indicators below.
                if (response.getStatus().equals("success")) {
                    sortList.clear();
                    sortList.addAll(response.getInfo().getRows());
                    sortAdapter.notifyDataSetChanged();
                    refreshView.setPull_on_load(activity.getString(R.string.pull_to_refresh_footer_pull_label));
                    refreshView.setPull_on_refresh(activity.getString(R.string.pull_to_refresh_footer_release_label));
                    can_refresh = true;
                }
                refreshView();
            }

            @Override
            public void onFailure(Exception e) {
                // A failed request shows no message here; only OnError does.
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
        // Closes both indicators, since either pull may have started the request.
        refreshView.onFooterRefreshComplete();
        refreshView.onHeaderRefreshComplete();
        // The no-data view is attached only when the list is still empty after an answer.
        if (sortList.size() == 0) {
            sortAdapter.notifyDataSetChanged();
            listView.setEmptyView(viewNoData);
        }
    }

    private void initData() {
        // sp is taken here because onResume reads it, and onCreateView runs before onResume.
        sp = MyApplication.getInstance().getSpUtil();
        sortAdapter = new SortAdapter(activity, sortList);
        listView.setAdapter(sortAdapter);
        sortAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // FindFragment writes 0 and MeFragment 2, so the last tab resumed leaves its number.
        sp.setPage(1);
        title.setText(activity.getString(R.string.sort));
        select.setVisibility(View.VISIBLE);
    }
}
