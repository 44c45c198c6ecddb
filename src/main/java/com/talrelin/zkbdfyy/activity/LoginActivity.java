/*
 * Logs a user in with an account and password, or opens registration or password recovery. The
 * login button checks the input lengths locally and then posts the account and password. On
 * success the returned info is saved as the user and the typed account as the member, page 2 is
 * recorded, and MainActivity starts. MainActivity's onStart then reads that page and opens its
 * third tab. The back view records page 0 and opens MainActivity without finishing this screen.
 */
package com.talrelin.zkbdfyy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrelin.zkbdfyy.R;
import com.talrelin.zkbdfyy.bean.LoginBean;
import com.talrelin.zkbdfyy.http.APIUtils;
import com.talrelin.zkbdfyy.http.OkHttpUtils;
import com.talrelin.zkbdfyy.utils.Myutils;
import com.talrelin.zkbdfyy.utils.SharePreferenceUtil;
import com.talrelin.zkbdfyy.utils.T;

import java.util.LinkedHashMap;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
    private RelativeLayout viewBack;//返回按钮的View
    private EditText editUser;//输入用户账号手机号
    private EditText editPass;//输入用户密码
    private Button login;//登录按钮
    private TextView registeredUsers;//立即注册按钮
    private TextView forgetPassword;//忘记密码按钮
    /**
     * Stores user, member and page, which FeedbackActivity and MainActivity read back.
     */
    private SharePreferenceUtil sp;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initData();
        initListener();
    }

    /**
     * 绑定控件监听
     */
    private void initListener(){
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 keeps MainActivity's onStart from switching to the third tab.
                sp.setPage(0);
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this,MainActivity.class);
                startActivity(intent);
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An account shorter than 11 characters, or a password shorter than the 6 that
                // registration asks for, is rejected before any request is sent.
                if(editUser.getText().toString().length()<11){
                    T.showLong(context,"请检查账号重新输入");
                }else if(editPass.getText().toString().length()<6){
                    T.showLong(context,"密码输入有误");
                }else {
                    loginUser();
                }
            }
        });

        registeredUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRegister(0);
            }
        });

        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRegister(1);
            }
        });
    }

    /**
     * 登录信息
     */
    private void loginUser(){
        LinkedHashMap<String,String> map=new LinkedHashMap<>();
        map.put("account",editUser.getText().toString());
        map.put("password",editPass.getText().toString());
        OkHttpUtils.post(APIUtils.LOGIN, new OkHttpUtils.ResultCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean response) {
                T.showLong(context,"登录成功");
                // The saved info is what FeedbackActivity later sends as "token", and the member
                // is sent as "mobile"; the account is read from the field when the response
                // arrives.
                sp.setUser(response.getInfo());
                sp.setMember(editUser.getText().toString());
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this,MainActivity.class);
                // Saved before startActivity so that MainActivity's onStart, which runs
                // afterwards, sees page 2.
                sp.setPage(2);
                startActivity(intent);
                // Finishing removes the login screen, so pressing back from MainActivity does not
                // return to it.
                finish();
            }

            @Override
            public void onFailure(Exception e) {
                // A transport failure shows a short fixed message, while a server error shows its
                // own text in a long toast.
                T.showShort(context,"登录失败");
            }

            @Override
            public void OnError(String error) {
                    T.showLong(context,error);
            }
        },map);
    }

    /**
     * The two callers pass 0 for the register link and 1 for forgotten password, carried in the
     * "type" extra.
     */
    private void gotoRegister(int type){
        Intent intent = new Intent();
        intent.setClass(this,RegisterActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }
    /**
     * 初始化数据
     */
    private void initData(){
        // Both fields must be set before any listener runs, since the click handlers and callbacks
        // use them.
        sp = new SharePreferenceUtil(this);
        context =   this;
    }

    /**
     * 绑定控件
     */
    private void initView(){
        viewBack = (RelativeLayout) findViewById(R.id.view_back);
        editUser = (EditText) findViewById(R.id.edit_user);
        editPass = (EditText) findViewById(R.id.edit_pass);
        login = (Button) findViewById(R.id.login);
        registeredUsers = (TextView) findViewById(R.id.registered_users);
        forgetPassword = (TextView) findViewById(R.id.forget_password);
    }

    /**
     * 在线咨询
     */
    public void askOnLine(View v){
        Myutils.jumpChrom(this, APIUtils.ASK_ON_LINE);
    }

}
