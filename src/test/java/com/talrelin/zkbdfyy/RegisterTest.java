/*
 * Drives the form that handles both registration and password reset, opened from the login screen,
 * and checks the toasts and server state that follow. open builds a LoginActivity, clicks the
 * given button and returns the RegisterActivity it starts, so the button chosen decides which mode
 * the form is in. fill types all four fields and presses register. No test guesses a code: each
 * one reads the code the server recorded for the mobile after the get-code click.
 */
package com.talrelin.zkbdfyy;

import com.talrelin.zkbdfyy.activity.LoginActivity;
import com.talrelin.zkbdfyy.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends AppTestSupport {
    RegisterActivity open(int button) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, button);
        return startNext(RegisterActivity.class);
    }

    void fill(RegisterActivity form, String mobile, String password, String again, String code) {
        type(form, R.id.edit_mobile, mobile);
        type(form, R.id.edit_pass, password);
        type(form, R.id.edit_pass_again, again);
        type(form, R.id.edit_security_code, code);
        click(form, R.id.btn_register);
    }

    @Test
    public void registerWithSentCodeThenLogIn() throws Exception {
        RegisterActivity form = open(R.id.registered_users);
        assertEquals("注册", text(form, R.id.title));
        type(form, R.id.edit_mobile, "13700000001");
        click(form, R.id.get_security_code);
        // Waiting for the success toast first means the code is stored before fill reads it from
        // server.codes; read any earlier, it could still be null.
        waitFor(() -> "验证码获取成功".equals(toast()));
        fill(form, "13700000001", "pass12", "pass12", server.codes.get("13700000001"));
        waitFor(form::isFinishing);
        assertEquals("注册成功", toast());
        assertTrue(post("MembersLogin.ashx", "account=13700000001&password=pass12").contains("success"));
    }

    @Test
    public void resetNeedsTheRightCodeAndReplacesPassword() throws Exception {
        register("13700000002", "old123");
        RegisterActivity form = open(R.id.forget_password);
        assertEquals("找回密码", text(form, R.id.title));
        type(form, R.id.edit_mobile, "13700000002");
        click(form, R.id.get_security_code);
        waitFor(() -> server.codes.containsKey("13700000002"));
        // Picks a code sure to differ from the one sent: 000000, or 111111 if the real code
        // happens to be 000000. The first attempt therefore always gets the wrong-code toast.
        fill(form, "13700000002", "new123", "new123", "000000".equals(server.codes.get("13700000002")) ? "111111" : "000000");
        waitFor(() -> "验证码错误".equals(toast()));
        fill(form, "13700000002", "new123", "new123", server.codes.get("13700000002"));
        waitFor(form::isFinishing);
        assertEquals("密码修改成功", toast());
        // After the reset the old password must be refused and the new one accepted.
        assertTrue(post("MembersLogin.ashx", "account=13700000002&password=old123").contains("error"));
        assertTrue(post("MembersLogin.ashx", "account=13700000002&password=new123").contains("success"));
    }

    @Test
    public void eachRuleToastsItsMessageInOrderAndSendsNothing() {
        RegisterActivity form = open(R.id.registered_users);
        String ok = "13700000003", refused = "您输入的密码不符合要求，请重新输入！";
        // Each row passes every rule that the rows above it test and breaks only its own, so its
        // toast proves that rule and that the checks before it ran first. A code of "1" only has
        // to be non-empty.
        String[][] cases = {
                {"", "abc123", "abc123", "1", "请输入手机号"},
                {"23700000003", "abc123", "abc123", "1", "请输入正确的手机号"},
                {ok, "ab12", "ab12", "1", "您的密码不能少于6位"},
                {ok, "abcdef", "abcdef", "1", refused},
                {ok, "123456", "123456", "1", refused},
                {ok, "!@#$%^", "!@#$%^", "1", refused},
                // digits with a symbol are not "symbols only"
                {ok, "12345!", "12345?", "1", "您两次的输入的密码不一致，请确认后重新输入！"},
                {ok, "abc123", "abc123", "", "验证码不能为空"}};
        // Counts requests before the loop, so an equal count afterwards means no rule let a
        // request through.
        long sent = calls();
        for (String[] c : cases) {
            fill(form, c[0], c[1], c[2], c[3]);
            assertEquals(c[0] + " " + c[1], c[4], toast());
        }
        assertEquals(sent, calls());
    }
}
