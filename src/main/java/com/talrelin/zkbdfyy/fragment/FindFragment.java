/*
 * Builds the find tab. The first onCreateView inflates its layout, adds three titled tabs and
 * fills a ViewPager with one FragmentPage per title, then keeps that view. Later onCreateView
 * calls detach the kept view from its old parent and return it, so the pages and adapter are built
 * once. onResume writes 0 through the shared preference helper, sets the activity's title and
 * shows its select view. It relies on sp, which onActivityCreated sets before onResume runs.
 */
package com.talrelin.zkbdfyy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrelin.zkbdfyy.R;
import com.talrelin.zkbdfyy.activity.MainActivity;
import com.talrelin.zkbdfyy.adapter.FragmentAdapter;
import com.talrelin.zkbdfyy.app.MyApplication;
import com.talrelin.zkbdfyy.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends Fragment {
    /**
     * Kept when the view is recreated; a non-null value means the tabs and pages already exist.
     */
    private View view;
    private MainActivity activity;
    private TabLayout tabLayout;
    private ViewPager viewpager;
    private TextView title, select;
    private SharePreferenceUtil sp;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sp = MyApplication.getInstance().getSpUtil();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        select = (TextView) activity.findViewById(R.id.select);
        if (view != null) {
            // A view can have only one parent, so the kept view is removed from its old container
            // before it is returned again.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.find_fragment, null);
            title = (TextView) activity.findViewById(R.id.title);
            tabLayout = (TabLayout) view.findViewById(R.id.tabs);
            viewpager = (ViewPager) view.findViewById(R.id.viewpager);
            initViewPager();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        sp.setPage(0);
        title.setText(activity.getString(R.string.find));
        select.setVisibility(View.VISIBLE);
    }

    private void initViewPager() {
        // Each title serves as a tab label, a FragmentPage type and an adapter title, in the same
        // order, so tab i shows page i.
        List<String> titles = new ArrayList<>();
        titles.add("推荐");
        titles.add("热门");
        titles.add("最近更新");
        //为TabLayout添加tab名称
        for (int i = 0; i < titles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles.get(i)));
        }
        List<Fragment> fragments = new ArrayList<>();

        FragmentPage tabFragment;
        // ViewPager的数据加载：创建Fragment
        for (String title : titles) {
            tabFragment = new FragmentPage();
            tabFragment.setType(title);
            fragments.add(tabFragment);
        }
        // The fragment and title lists must stay the same length, since both are built from the
        // same titles.
        FragmentAdapter fragmentAdapter = new FragmentAdapter(activity.getSupportFragmentManager(), fragments, titles);
        //viewpager加载adapter
        viewpager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(viewpager);
        tabLayout.setTabsFromPagerAdapter(fragmentAdapter);
    }
}
