/*
 * Robolectric tests of the account flows as the screens see them: register, login, forgot
 * password, the my wealth page, the client centre, logout, an ended login and the older sign-up
 * pages. Each test drives the UI, or the page-side interfaces (AndroidJS under mobilejs, JsToJava
 * under demo). It then checks toasts, titles, started activities, the login state in
 * SXJXFApplication and the javascript: URLs loaded into WebViews. AppTestBase helpers create
 * accounts with account and send requests straight to the server with call. settle or idleFor runs
 * after each action, before the asserts.
 */
package com.android.ebeijia.sxjxf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.android.ebeijia.application.SXJXFApplication;
import com.android.ebeijia.entity.AndroidJS;
import com.android.ebeijia.entity.JsToJava;
import com.android.ebeijia.entity.User;
import com.android.ebeijia.fragment.LoginFragment;
import com.android.ebeijia.fragment.MyWealthFragment;
import com.android.ebeijia.util.Constant;
import com.android.ebeijia.util.JSONUtil;
import com.android.ebeijia.util.StringUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /**
     * Types the phone and password into the login form, taps login, and calls settle before the
     * caller checks toasts or login state.
     */
    private static void fillLogin(View form, String phone, String pwd) {
        ((EditText) form.findViewById(R.id.et_mobile_num)).setText(phone);
        ((EditText) form.findViewById(R.id.et_pwd_num)).setText(pwd);
        form.findViewById(R.id.bt_login).performClick();
        settle();
    }

    /**
     * Tab index 2 holds either the login form or my wealth, depending on the login state.
     */
    private static AndroidJS wealthPage(MainActivity main) {
        return js(webView(main.getIndexFragment(2).getView()), "mobilejs");
    }

    @Test
    public void loginFormKeepsUserAndTokenAndLinksToForgotAndRegister() {
        // The account is registered with a direct call so the login below has a user to find. The
        // password is sent as its MD5.
        call(Constant.method_register, JSONUtil.StringToJson(new String[]{"userName", "pwd"},
                new Object[]{"13800000001", StringUtil.MD5("secret")}));
        MainActivity main = main();
        View form = main.getIndexFragment(2).getView();
        // The forgot-password and register links are checked first, while tab 2 still shows the
        // login form.
        form.findViewById(R.id.tv_forgot_password).performClick();
        nextIntent(main, ForgetPasswordActivity.class);
        form.findViewById(R.id.bt_register).performClick();
        nextIntent(main, RegisterActivity.class);

        main.switchPage(2);
        idleFor(400);
        assertEquals("登录", title(main));
        // The password has surrounding spaces and the account was registered with the MD5 of
        // "secret", so this login succeeds only if the form trims it before hashing.
        fillLogin(form, "13800000001", " secret ");
        assertTrue(SXJXFApplication.aContext.isLogin());
        assertEquals("我的财富", title(main));
        assertEquals("13800000001", main.getCurrentUser().getMobile());
        // After login, the same tab index holds MyWealthFragment instead of the login form.
        assertTrue(main.getIndexFragment(2) instanceof MyWealthFragment);
    }

    @Test
    public void loginFormChecksPhoneAndPasswordAndShowsTheServersRefusal() {
        MainActivity main = main();
        View form = main.getIndexFragment(2).getView();
        // Bad inputs are tried in turn on the same form (letters in the phone, a blank password,
        // then a wrong password), and each gives its own toast.
        fillLogin(form, "1380000abc", "secret");
        assertEquals("手机不合法", toast());
        // A password made only of spaces is treated as empty.
        fillLogin(form, "13800000001", "  ");
        assertEquals("密码为空", toast());
        // A well-formed phone and password pass the form's own checks, so this toast is the
        // server's refusal.
        fillLogin(form, "13800000001", "wrong");
        assertEquals("手机号或密码错误", toast());
        assertFalse(SXJXFApplication.aContext.isLogin());
        assertTrue(main.getIndexFragment(2) instanceof LoginFragment);
    }

    @Test
    public void registerMakesAnAccountAndRefusesATakenPhone() {
        RegisterActivity register = start(RegisterActivity.class);
        AndroidJS page = js(webView(register), "mobilejs");
        // Calls regist as the page's script would, with the phone and the plain password.
        page.regist("13800000001", "secret");
        settle();
        assertEquals("注册成功", toast());
        assertTrue(register.isFinishing());
        // A direct login with the MD5 of the same password gives what 1 rather than 0, which for
        // RequestUtil means success, so the account exists with that password.
        Message login = call(Constant.method_login, JSONUtil.StringToJson(new String[]{"userName", "pwd"},
                new Object[]{"13800000001", StringUtil.MD5("secret")}));
        assertEquals(1, login.what);

        register = start(RegisterActivity.class);
        ((AndroidJS) js(webView(register), "mobilejs")).regist("13800000001", "other");
        settle();
        // Registering the same phone again is refused, and the register screen stays open.
        assertEquals("该手机号已注册", toast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void forgotPasswordVerifiesResetsAndFillsTheLoginForm() throws Exception {
        // The returned user supplies the ID card and bank account numbers used for verification
        // below.
        User user = account("13800000001", "secret", true);
        SXJXFApplication.aContext.setTokenToNull();
        MainActivity main = main();
        ForgetPasswordActivity verify = start(ForgetPasswordActivity.class);
        AndroidJS page = js(webView(verify), "mobilejs");
        // A bank number that does not match the account is refused first.
        page.verifyInfo("13800000001", user.getIdCardNo(), "6222000000000000");
        settle();
        assertEquals("身份信息不匹配", toast());
        page.verifyInfo("13800000001", user.getIdCardNo(), user.getBankAccountNo());
        settle();
        // The matching details open the reset screen, which holds the verified phone in its mobile
        // field.
        ForgetPassword2Activity reset = next(verify, ForgetPassword2Activity.class);
        assertEquals("13800000001", reset.mobile);

        ((AndroidJS) js(webView(reset), "mobilejs")).changePwd("newsecret");
        settle();
        assertEquals("密码重置成功", toast());
        assertTrue(reset.isFinishing());
        // After the reset, the main screen's login form holds the phone and the new password, so
        // one tap logs in.
        View form = main.getIndexFragment(2).getView();
        assertEquals("13800000001", ((EditText) form.findViewById(R.id.et_mobile_num)).getText().toString());
        assertEquals("newsecret", ((EditText) form.findViewById(R.id.et_pwd_num)).getText().toString());
        form.findViewById(R.id.bt_login).performClick();
        settle();
        assertTrue(SXJXFApplication.aContext.isLogin());
    }

    @Test
    public void myWealthShowsPhoneBindingAndBalance() throws Exception {
        // The account made with false leads to personalInfo with flag 0. Once details are bound,
        // the same call gets flag 1, as the next test shows.
        account("13800000001", "secret", false);
        MainActivity main = loggedInMain();
        WebView webView = webView(main.getIndexFragment(2).getView());
        // The tab first loads url_my_wealth, and the javascript: call from pageFinished must carry
        // the unbound state.
        assertEquals(main.getString(R.string.url_my_wealth), shadowOf(webView).getLastLoadedUrl());
        assertEquals("javascript:personalInfo(\"未绑定\",\"0\")", pageFinished(webView));

        newRun();
        // A second account, with a paid card charge (orderType 02) of 25.50, must show that amount
        // through the balance call.
        account("13800000002", "secret", true);
        server.setPaid(true);
        call(Constant.method_pay, JSONUtil.StringToJsonWithoutUsrId_Token(new String[]{"money", "orderType"},
                new Object[]{"25.50", "02"}));
        main = loggedInMain();
        pageFinished(webView(main.getIndexFragment(2).getView()));
        // loaded is the assert message, so a failure prints its contents.
        assertTrue(loaded.toString(), loaded.contains("javascript:balance(\"25.50\")"));
    }

    @Test
    public void improvedInfoGoesBackToMyWealth() throws Exception {
        account("13800000001", "secret", false);
        MainActivity main = loggedInMain();
        MyWealthFragment wealth = (MyWealthFragment) main.getIndexFragment(2);
        WebView webView = webView(wealth.getView());
        pageFinished(webView);

        ImprovePersonInfoActivity improve = start(ImprovePersonInfoActivity.class);
        AndroidJS page = js(webView(improve), "mobilejs");
        // The name has surrounding spaces; afterwards the test only checks the ID card number.
        page.commitUserInfo(" 张三 ", "2026001", "110101200001011234", "6222020200112233");
        settle();
        assertEquals("成功绑定个人信息", toast());
        assertTrue(improve.isFinishing());
        Intent result = shadowOf(improve).getResultIntent();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(improve).getResultCode());

        // The finished screen's result intent is handed to the fragment directly with the
        // IMPROVE_USER_INFO request code, as a return from that screen would deliver it.
        wealth.onActivityResult(MyWealthFragment.IMPROVE_USER_INFO, android.app.Activity.RESULT_OK, result);
        // The new ID card is in the main screen's current user as soon as the result is delivered.
        assertEquals("110101200001011234", main.getCurrentUser().getIdCardNo());
        idleFor(300);
        // Bound details switch personalInfo to flag 1. After settle and a further wait comes the
        // balance call, which shows 0.00 because this account has no payment.
        assertEquals("javascript:personalInfo(\"查看\",\"1\")", shadowOf(webView).getLastLoadedUrl());
        settle();
        idleFor(300);
        assertEquals("javascript:balance(\"0.00\")", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void clientCenterShowsTheUserAndChangesTheBankCard() throws Exception {
        account("13800000001", "secret", false);
        MainActivity main = loggedInMain();
        // With unbound details, checking personal info opens the improve-info screen for a result,
        // not the client centre.
        wealthPage(main).checkpersonalinfo();
        assertEquals(ImprovePersonInfoActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Once an account with bound details exists, the same call opens ClientCenterActivity, and
        // its page gets getUserinfo with the ID card.
        User user = account("13800000002", "secret", true);
        wealthPage(main).checkpersonalinfo();
        idleFor(100);
        ClientCenterActivity center = next(main, ClientCenterActivity.class);
        String shown = pageFinished(webView(center));
        assertTrue(shown, shown.startsWith("javascript:getUserinfo(") && shown.contains(user.getIdCardNo()));

        AndroidJS page = js(webView(center), "mobilejs");
        page.modifyBankCard();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText card = (EditText) dialog.findViewById(R.id.alert_dialog_et);
        // Confirming with an empty field is refused with a toast, and the same dialog is used
        // again for the second try.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("银行卡号不能为空", toast());

        card.setText("6222030300445566");
        // The field shows the digits in groups of four, matching BankCardWatcher's output.
        assertEquals("6222 0303 0044 5566", card.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("修改成功", toast());
        // The saved bank number has the spaces removed.
        assertEquals("6222030300445566", main.getCurrentUser().getBankAccountNo());
    }

    @Test
    public void logoutTellsTheServerAndReturnsToTheLoginForm() throws Exception {
        account("13800000001", "secret", true);
        // The token is kept so that it can be restored after logout and shown to be refused.
        String token = SXJXFApplication.aContext.getToken();
        MainActivity main = loggedInMain();
        // An extra screen is opened so that the test can check that logout's activity_finish
        // broadcast closes it.
        SchoolActivity open = start(SchoolActivity.class);

        wealthPage(main).logout();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog);
        // Logout asks for confirmation in a SweetAlertDialog, and clicking its confirm button goes
        // ahead.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        settle();
        assertFalse(SXJXFApplication.aContext.isLogin());
        assertTrue(open.isFinishing());
        assertTrue(main.getIndexFragment(2) instanceof LoginFragment);
        assertEquals("登录", title(main));

        SXJXFApplication.aContext.setToken(token);
        // With the old token restored, a balance query fails with what 0 and server code 2 in
        // arg2.
        Message balance = call(Constant.method_queryAccountAmt, JSONUtil.StringToJsonWithoutUsrId_Token(new String[]{}, new Object[]{}));
        assertEquals(0, balance.what);
        assertEquals(2, balance.arg2);
    }

    @Test
    public void anEndedLoginSendsTheUserBackToTheLoginForm() throws Exception {
        account("13800000001", "secret", true);
        MainActivity main = loggedInMain();
        // Replacing the token with "ended" makes OrderListActivity show the expired-login toast
        // and start MainActivity with LOGIN_OUT set.
        SXJXFApplication.aContext.setToken("ended");
        OrderListActivity orders = start(OrderListActivity.class);
        assertEquals("登录已失效，请重新登录", toast());
        Intent back = nextIntent(orders, MainActivity.class);
        assertTrue(back.getBooleanExtra(MainActivity.LOGIN_OUT, false));

        // The intent is delivered by hand to the existing main screen, which then logs out and
        // shows the login form on tab 2.
        main.onNewIntent(back);
        settle();
        assertFalse(SXJXFApplication.aContext.isLogin());
        assertTrue(main.getIndexFragment(2) instanceof LoginFragment);
    }

    @Test
    public void olderSignUpFlowChecksTheCode() {
        Register1Activity first = start(Register1Activity.class);
        WebView webView = webView(first);
        ((JsToJava) js(webView, "demo")).clickOnAndroid("13800000001");
        // Each step is moved on by having the WebViewClient handle the next page's URL, as
        // following a link in the page would.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, first.getString(R.string.url_sign_up2));
        Register2Activity second = next(first, Register2Activity.class);
        // The generated code has four digits, from 1000 to 9999.
        assertTrue(second.verifyCode >= 1000 && second.verifyCode <= 9999);

        webView = webView(second);
        JsToJava page = js(webView, "demo");
        // A wrong code keeps the user on step two with a toast, and the real code lets the same
        // URL open step three.
        page.clickOnAndroid("0000");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, second.getString(R.string.url_sign_up3));
        assertEquals("验证码不正确", toast());
        page.clickOnAndroid(String.valueOf(second.verifyCode));
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, second.getString(R.string.url_sign_up3));
        Register3Activity third = next(second, Register3Activity.class);

        webView = webView(third);
        // Going to url_login from step three ends sign-up with a toast and closes the screen.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, third.getString(R.string.url_login));
        assertEquals("注册成功", toast());
        assertTrue(third.isFinishing());

        // This screen takes the phone as an extra, loads url_gesture_password, and closes when
        // url_login is reached.
        ForgetPassword3Activity forgot = start(ForgetPassword3Activity.class, new Intent().putExtra("phone", "13800000001"));
        webView = webView(forgot);
        assertEquals(forgot.getString(R.string.url_gesture_password), shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, forgot.getString(R.string.url_login));
        assertTrue(forgot.isFinishing());
    }
}
