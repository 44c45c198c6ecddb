/*
 * Hosts three bottom tabs (find, sort, me), each showing a fragment in realtabcontent, and a
 * toolbar query button that opens SelectActivity. initView fills the tab list and sets up the
 * FragmentTabHost, then initHostTab inflates one indicator per entry. onStart switches to the
 * third tab whenever the stored page is 2, the value LoginActivity saves after a login.
 */
package com.talrelin.zkbdfyy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.talrelin.zkbdfyy.R;
import com.talrelin.zkbdfyy.bean.HostTab;
import com.talrelin.zkbdfyy.fragment.FindFragment;
import com.talrelin.zkbdfyy.fragment.MeFragment;
import com.talrelin.zkbdfyy.fragment.SortFragment;
import com.talrelin.zkbdfyy.http.APIUtils;
import com.talrelin.zkbdfyy.utils.Myutils;
import com.talrelin.zkbdfyy.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity {
    private TextView select;//查询按钮
    private FragmentTabHost tabhost;//底部
    private LayoutInflater inflater;//填充布局
    private SharePreferenceUtil sp;
    /**
     * The order of adding sets the tab index, so the "me" tab ends up at index 2, the index
     * onStart selects.
     */
    private List<HostTab> list = new ArrayList<>(3);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        inflater = LayoutInflater.from(this);
        // Runs while the list is still empty, so nothing is added here; the tabs come from the
        // call at the end of initView.
        initHostTab();
        initView();
        // sp is created here, and onStart runs only after onCreate returns, so sp is always set
        // before getPage is called.
        initData();
        initListener();
    }
    /**
     * 监听事件
     */
    private void initListener(){
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  =   new Intent();//跳转页面
                intent.setClass(MainActivity.this, SelectActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData(){
        sp  = new SharePreferenceUtil(this);
    }

    /**
     * 绑定控件并初始化底部Tab
     */
    private void initView(){
        tabhost     =   (FragmentTabHost) findViewById(android.R.id.tabhost);
        Toolbar toolbar =   (Toolbar)findViewById(R.id.toolbar);
        TextView title  =   (TextView) findViewById(R.id.title);
        select      =   (TextView)findViewById(R.id.select);
        assert toolbar != null;
        toolbar.setTitle("");
        assert title != null;
        title.setText("发现");
        setSupportActionBar(toolbar);//决定了使用哪个Toolbar
        HostTab hostTab1    =   new HostTab(FindFragment.class,R.drawable.select_find,getString(R.string.find));//发现
        HostTab hostTab2    =   new HostTab(SortFragment.class,R.drawable.select_sort,getString(R.string.sort));//分类
        HostTab hostTab3    =   new HostTab(MeFragment.class,R.drawable.select_me,getString(R.string.me));//我的
        list.add(hostTab1);
        list.add(hostTab2);
        list.add(hostTab3);
        // setup must run before any addTab call; realtabcontent is the container that holds the
        // fragment of the selected tab.
        tabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        initHostTab();
    }

    /**
     * 创建底部Tab
     */
    @SuppressLint("inflateParams")
    private void initHostTab(){
        for (HostTab tab : list) {
            // Each tab inflates its own indicator view, because one view cannot serve as the
            // indicator for two tabs.
            View  view    =   inflater.inflate(R.layout.tab, null);
            TextView title  =  (TextView) view.findViewById(R.id.tabTitle);//tab上的text
            ImageView tabImg=(ImageView)view.findViewById(R.id.tabImg);//tab上的图标
            title.setText(tab.getTitle());
            tabImg.setImageResource(tab.getTitleImg());
            // The tab title also serves as the tab's tag.
            TabHost.TabSpec tabSpec =   tabhost.newTabSpec(tab.getTitle()).setIndicator(view);
            tabhost.addTab(tabSpec, tab.getFragment(), null);
        }
    }

    /**
     * 可见
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Only page 2 has an effect, and the value is not reset here, so every start while it
        // stays 2 selects the third tab again.
        if(sp.getPage()==2){
            tabhost.setCurrentTab(2);
        }
    }

    /**
     * 在线咨询
     */
    public void askOnLine(View v){
        Myutils.jumpChrom(this, APIUtils.ASK_ON_LINE);
    }
}
