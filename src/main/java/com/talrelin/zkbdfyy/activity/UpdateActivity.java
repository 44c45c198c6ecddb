/*
 * Lets the user enter a new nickname and sends it to APIUtils.USER_INFO together with the mobile
 * and token stored in SharePreferenceUtil. onCreate finds the views, sets context and sp, and then
 * wires the ok button, whose click runs the input check and the request.
 */
package com.talrelin.zkbdfyy.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrelin.zkbdfyy.R;
import com.talrelin.zkbdfyy.http.APIUtils;
import com.talrelin.zkbdfyy.http.OkHttpUtils;
import com.talrelin.zkbdfyy.utils.Myutils;
import com.talrelin.zkbdfyy.utils.SharePreferenceUtil;
import com.talrelin.zkbdfyy.utils.T;

import java.util.LinkedHashMap;

public class UpdateActivity extends BaseActivity {
    private Context context;
    private SharePreferenceUtil sp;
    private EditText edit_user_name;
    private TextView ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // initView must come before initListener, which calls setOnClickListener on ok. initData
        // must run before any click, because the request uses context and sp.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initNetData();
            }
        });
    }

    private void initNetData() {
        // Only an empty field is rejected. A name made only of spaces passes this length check and
        // is sent exactly as typed.
        if (edit_user_name.getText().toString().length()<1){
            T.showLong(context,"请输入用户名");
        }else{
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("type", "1");
            map.put("mobile",sp.getMember());
            map.put("token",sp.getUser() );
            map.put("nickname", edit_user_name.getText().toString());
            // On success a toast is shown and the screen closes. Failure and error only show a
            // toast, so the user stays here with the text kept and can retry. The response is
            // received as a String and never read.
            OkHttpUtils.post(APIUtils.USER_INFO, new OkHttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    T.showLong(context,"修改成功");
                    finish();
                }

                @Override
                public void onFailure(Exception e) {
                    T.showLong(context, "请求出错了！！！");
                }

                @Override
                public void OnError(String error) {
                    T.showLong(context, error);
                }
            }, map);
        }
    }

    private void initData() {
        context = this;
        sp=new SharePreferenceUtil(context);
    }

    private void initView() {
        ok=(TextView)findViewById(R.id.ok);
        edit_user_name=(EditText)findViewById(R.id.edit_user_name);
    }

    /*
    * 在线咨询
    * */
    public void askOnLine(View v) {
        // Same handler as in SortActivity: the view is ignored and APIUtils.ASK_ON_LINE goes to
        // Myutils.jumpChrom.
        Myutils.jumpChrom(this, APIUtils.ASK_ON_LINE);
    }
}
