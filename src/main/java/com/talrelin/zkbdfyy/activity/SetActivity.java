/*
 * Settings screen whose only action is logging out: it blanks the stored user and member values
 * through SharePreferenceUtil, opens LoginActivity and finishes itself.
 */
package com.talrelin.zkbdfyy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrelin.zkbdfyy.R;
import com.talrelin.zkbdfyy.http.APIUtils;
import com.talrelin.zkbdfyy.utils.Myutils;
import com.talrelin.zkbdfyy.utils.SharePreferenceUtil;

/**
 * 设置页面：退出登录
 */
public class SetActivity extends BaseActivity {
    private SharePreferenceUtil sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        sp = new SharePreferenceUtil(this);
        RelativeLayout viewBack = (RelativeLayout) findViewById(R.id.view_back);
        TextView logout = (TextView) findViewById(R.id.logout);
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除token和手机号，回到登录页
                sp.setUser("");
                // Both values are overwritten with empty strings rather than removed, so code that
                // reads them afterwards sees "" for a logged-out user.
                sp.setMember("");
                Intent intent = new Intent();
                intent.setClass(SetActivity.this, LoginActivity.class);
                startActivity(intent);
                // Only this activity is finished; the intent sets no flags, so activities below it
                // in the back stack remain.
                finish();
            }
        });
    }

    /**
     * 在线咨询
     */
    public void askOnLine(View v) {
        Myutils.jumpChrom(this, APIUtils.ASK_ON_LINE);
    }
}
