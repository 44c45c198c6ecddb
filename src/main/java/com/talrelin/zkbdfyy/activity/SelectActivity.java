/*
 * Search screen that posts the typed keyword to the SELECT endpoint, shows the returned article
 * rows through a FindAdapter, and opens NewActivity with the row that is tapped. listData is the
 * one list shared with the adapter: select() empties and refills it in place and then notifies the
 * adapter, so the adapter must keep that same list instance. The empty view is only attached after
 * the first successful search, so the no-data layout stays hidden until a search has returned.
 */
package com.talrelin.zkbdfyy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talrelin.zkbdfyy.R;
import com.talrelin.zkbdfyy.adapter.FindAdapter;
import com.talrelin.zkbdfyy.bean.FindBean;
import com.talrelin.zkbdfyy.http.APIUtils;
import com.talrelin.zkbdfyy.http.OkHttpUtils;
import com.talrelin.zkbdfyy.utils.Myutils;
import com.talrelin.zkbdfyy.utils.T;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 搜索页面：按关键字查文章，点击打开文章
 */
public class SelectActivity extends BaseActivity {
    private Context context;
    private RelativeLayout viewBack;
    private EditText editKeyword;
    private Button btnSelect;
    private ListView listView;
    private LinearLayout viewNoData;
    private FindAdapter findAdapter;
    /**
     * Owned here but read directly by findAdapter; it is cleared and refilled, never replaced, so
     * the adapter always sees the current rows.
     */
    private List<FindBean.InfoBean.RowsBean> listData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        context = this;
        viewBack = (RelativeLayout) findViewById(R.id.view_back);
        editKeyword = (EditText) findViewById(R.id.edit_keyword);
        btnSelect = (Button) findViewById(R.id.btn_select);
        listView = (ListView) findViewById(R.id.list_view);
        viewNoData = (LinearLayout) findViewById(R.id.layout_no_data);
        findAdapter = new FindAdapter(context, listData);
        listView.setAdapter(findAdapter);
        initListener();
    }

    private void initListener() {
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关键字为空不发请求
                if (TextUtils.isEmpty(editKeyword.getText().toString())) {
                    T.showLong(context, "请输入关键字");
                } else {
                    select(editKeyword.getText().toString());
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(context, NewActivity.class);
                // The whole row travels in the extra; RowsBean and the beans beneath it implement
                // Serializable, which this cast depends on. position indexes listData directly
                // because no header views are added to the list.
                intent.putExtra("data", (Serializable) listData.get(position));
                startActivity(intent);
            }
        });
    }

    private void select(String keyword) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("keyword", keyword);
        OkHttpUtils.post(APIUtils.SELECT, new OkHttpUtils.ResultCallback<FindBean>() {
            @Override
            public void onSuccess(FindBean response) {
                // Results replace the old ones rather than being appended, so each search shows
                // only its own rows.
                listData.clear();
                listData.addAll(response.getInfo().getRows());
                findAdapter.notifyDataSetChanged();
                // Set here rather than in onCreate so the no-data layout does not appear before
                // any search; later searches just set the same view again.
                listView.setEmptyView(viewNoData);
            }

            @Override
            public void onFailure(Exception e) {
                // Covers network errors, non-2xx codes and unparsable replies from OkHttpUtils;
                // the previous results stay on screen.
                T.showLong(context, "请求失败！");
            }

            @Override
            public void OnError(String error) {
                // The server replied with status "error"; its info text is shown as it came.
                T.showLong(context, error);
            }
        }, map);
    }

    /**
     * 在线咨询
     */
    public void askOnLine(View v) {
        // The public signature with a View parameter is the shape android:onClick in a layout
        // requires.
        Myutils.jumpChrom(this, APIUtils.ASK_ON_LINE);
    }
}
