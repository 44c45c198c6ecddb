/*
 * Serves two flows on one screen, chosen by the intent's "type" extra: 0, the default, registers
 * an account, and any other value resets the password. Clicking the button runs validation, which
 * checks the fields in a fixed order and toasts the first problem it finds. Only if every check
 * passes does register post the phone number, password and code, to Registered or to
 * REGISTERED_PASSWORD depending on type. A "success" status finishes the activity. getCode
 * separately requests a verification code for the typed number by GET.
 */
package com.talrelin.zkbdfyy.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrelin.zkbdfyy.R;
import com.talrelin.zkbdfyy.bean.CodeBean;
import com.talrelin.zkbdfyy.bean.RegisterBean;
import com.talrelin.zkbdfyy.http.APIUtils;
import com.talrelin.zkbdfyy.http.OkHttpUtils;
import com.talrelin.zkbdfyy.utils.L;
import com.talrelin.zkbdfyy.utils.Myutils;
import com.talrelin.zkbdfyy.utils.T;

import java.util.LinkedHashMap;

public class RegisterActivity extends BaseActivity {

    private RelativeLayout back;
    private TextView get_security_code, title, text_back;
    private EditText edit_mobile, edit_pass, edit_pass_again, edit_security_code;
    private Button btn_register;
    private Context context;
    /**
     * 0 means registration; any other value means the password-reset flow. It selects the title,
     * the request key, the endpoint and the success message.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_activety);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validation())
                    register();
            }
        });
        get_security_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCode();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns true only when every check passes. The checks are: a phone number present and
     * accepted by Myutils.isMobile; a password of at least 6 characters that is not all letters,
     * not all digits and not all listed symbols; a confirmation equal to the password; and a
     * non-empty code. For example, "abcdef" and "123456" are rejected, while "abc123" passes.
     */
    private boolean validation() {
        boolean bol = false;
        if (TextUtils.isEmpty(edit_mobile.getText().toString())) {
            T.showShort(context, "请输入手机号");
        } else {
            if (!Myutils.isMobile(edit_mobile.getText().toString())) {
                T.showShort(context, "请输入正确的手机号");
            } else {
                // EditText.length() is the length of the typed text, so "abc12" with 5 characters
                // fails here.
                if (edit_pass.length() < 6) {
                    T.showShort(context, "您的密码不能少于6位");
                } else if (edit_pass.getText().toString().matches("^[a-zA-Z]+$")) {
                    T.showShort(context, "您输入的密码不符合要求，请重新输入！");
                } else if (edit_pass.getText().toString().matches("^[0-9]+$")) {
                    T.showShort(context, "您输入的密码不符合要求，请重新输入！");
                } else if (edit_pass.getText().toString().matches("^[~!@#$%^&*()_+\\-=\\[\\]|\\\\{};:'\"<>?,./` ]+$")) {
                    T.showShort(context, "您输入的密码不符合要求，请重新输入！");
                } else {
                    if (!edit_pass_again.getText().toString().equals(edit_pass.getText().toString())) {
                        T.showShort(context, "您两次的输入的密码不一致，请确认后重新输入！");
                    } else {
                        if (TextUtils.isEmpty(edit_security_code.getText())) {
                            T.showShort(context, "验证码不能为空");
                        } else {
                            bol = true;
                        }
                    }
                }
            }
        }
        return bol;
    }

    private void register() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The same phone number is sent under "account" when registering and under "mobile" when
        // resetting the password.
        map.put(type == 0 ? "account" : "mobile", edit_mobile.getText().toString());
        map.put("password", edit_pass.getText().toString());
        map.put("yzm", edit_security_code.getText().toString());
        OkHttpUtils.post(type == 0 ? APIUtils.Registered : APIUtils.REGISTERED_PASSWORD, new OkHttpUtils.ResultCallback<RegisterBean>() {
            @Override
            public void onSuccess(RegisterBean response) {
                // Comparing from the constant means a null status falls to the failure toast
                // rather than throwing. That toast shows the registration message in both modes.
                if ("success".equals(response.getStatus())) {
                    if (type == 0) {
                        T.showLong(context, "注册成功");
                    } else {
                        T.showLong(context, "密码修改成功");
                    }
                    finish();
                } else {
                    T.showShort(context, "注册失败");
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A transport failure is only logged, so the user sees no message for it.
                L.e("注册失败");
            }

            public void OnError(String error) {
                T.showLong(context, error);
            }
        }, map);
    }

    private void initData() {
        context = this;
        // A missing extra yields 0, so the screen defaults to registration.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            title.setText(getString(R.string.register));
        } else {
            title.setText(getString(R.string.find_pass));
        }
        // The back label reads as login in both modes, since finish returns to the previous
        // screen.
        text_back.setText(getString(R.string.login));
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        text_back = (TextView) findViewById(R.id.text_back);
        edit_mobile = (EditText) findViewById(R.id.edit_mobile);
        edit_pass = (EditText) findViewById(R.id.edit_pass);
        edit_pass_again = (EditText) findViewById(R.id.edit_pass_again);
        edit_security_code = (EditText) findViewById(R.id.edit_security_code);
        get_security_code = (TextView) findViewById(R.id.get_security_code);
        btn_register = (Button) findViewById(R.id.btn_register);
        back = (RelativeLayout) findViewById(R.id.view_back);
    }

    public void getCode() {
        // The number is sent as typed, without the validation checks, appended directly as the
        // mobile query parameter.
        OkHttpUtils.get(APIUtils.GET_CODE + "?mobile=" + edit_mobile.getText().toString(), new OkHttpUtils.ResultCallback<CodeBean>() {
            @Override
            public void onSuccess(CodeBean response) {
                T.showLong(context, "验证码获取成功");
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, "获取失败", Toast.LENGTH_LONG).show();
            }

            public void OnError(String error) {
                T.showLong(context, error);
            }
        });
    }

    /**
     * Has the public View-parameter signature that android:onClick requires, and opens ASK_ON_LINE
     * in the browser.
     */
    public void askOnLine(View v) {
        Myutils.jumpChrom(this, APIUtils.ASK_ON_LINE);
    }
}
