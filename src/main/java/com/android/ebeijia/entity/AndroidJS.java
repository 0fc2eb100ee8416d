/*
 * Exposes Java methods to JavaScript in a WebView. Each method casts the stored context to the one
 * activity whose page calls it, so a call from a page in another activity throws
 * ClassCastException. Most entry points either open another activity or build a JSON body with
 * JSONUtil and pass it to RequestUtil.post with that activity's handler. Passwords are sent only
 * as StringUtil.MD5 hashes. Page switches in MainActivity go through its handler, and the two
 * payment entry points share doPay, which checks login and a saved bank card first.
 */
package com.android.ebeijia.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.ebeijia.application.SXJXFApplication;
import com.android.ebeijia.fragment.BaseFragment;
import com.android.ebeijia.fragment.MyWealthFragment;
import com.android.ebeijia.sxjxf.AuthPayActivity;
import com.android.ebeijia.sxjxf.ChargeCardActivity;
import com.android.ebeijia.sxjxf.ClientCenterActivity;
import com.android.ebeijia.sxjxf.DownloadActivity;
import com.android.ebeijia.sxjxf.ForgetPassword2Activity;
import com.android.ebeijia.sxjxf.ForgetPasswordActivity;
import com.android.ebeijia.sxjxf.ImprovePersonInfoActivity;
import com.android.ebeijia.sxjxf.MainActivity;
import com.android.ebeijia.sxjxf.OnlinePayTuition;
import com.android.ebeijia.sxjxf.OrderListActivity;
import com.android.ebeijia.sxjxf.R;
import com.android.ebeijia.sxjxf.RegisterActivity;
import com.android.ebeijia.sxjxf.SchoolActivity;
import com.android.ebeijia.util.Constant;
import com.android.ebeijia.util.JSONUtil;
import com.android.ebeijia.util.RequestUtil;
import com.android.ebeijia.util.StringUtil;

import java.lang.reflect.Field;

public class AndroidJS {
    private Context context;
    /**
     * Only doPay uses this field, and it replaces it with a fresh Intent on each call that finds a
     * saved bank card.
     */
    private Intent intent;
    private WebView webView;

    /**
     * The context must be the activity hosting the calling page, because every method casts it to
     * its own activity type.
     */
    public AndroidJS(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * 改变密碼
     *
     * @param pwd
     */
    @JavascriptInterface
    public void changePwd(String pwd) {
        // Needs ForgetPassword2Activity, which supplies the mobile, ID card and bank account
        // number sent with the new password.
        final ForgetPassword2Activity context = (ForgetPassword2Activity) this.context;
        context.showDialog("请稍后...");

        // The body carries the same three identity fields as verifyInfo plus the MD5 of the new
        // password, and goes to the same forget-password method.
        String json = JSONUtil.StringToJson(
                new String[]{
                        Constant.MOBILE,
                        Constant.IDCARDNO,
                        Constant.BANKACCOUNTNO,
                        Constant.PWD
                },
                new Object[]{context.mobile, context.idCardNo, context.bankAccountNo, StringUtil.MD5(pwd)});

        RequestUtil.post(context.handler, Constant.method_forget_pwd, json, 1);

        context.pwd = pwd;

    }

    /**
     * 验证用户信息，: 手机号、身份证号、银行卡账号
     *
     * @param mobile
     * @param IDCard
     * @param bankCard
     */
    @JavascriptInterface
    public void verifyInfo(String mobile, String IDCard, String bankCard) {
        final ForgetPasswordActivity context = (ForgetPasswordActivity) this.context;
        context.showDialog("验证中...");

        // The three values are sent exactly as given, with no trimming or hashing.
        String json = JSONUtil.StringToJson(
                new String[]{
                        Constant.MOBILE,
                        Constant.IDCARDNO,
                        Constant.BANKACCOUNTNO
                },
                new Object[]{mobile, IDCard, bankCard});

        RequestUtil.post(context.handler, Constant.method_forget_pwd, json, 1);
    }


    @JavascriptInterface
    public void Toast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 注销确认对话框
     */
    @JavascriptInterface
    public void logout() {
        final MainActivity context = (MainActivity) this.context;

        // Asks for confirmation first. Only the confirm button calls RequestUtil.Logout, with null
        // and the MainActivity, while the cancel button just closes the dialog.
        SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        alertDialog.setTitleText("注销")
                .setCancelText("       返回      ")
                .setConfirmText("      确认      ")
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        RequestUtil.Logout(null, context);
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }

                })
                .show();
    }

    @JavascriptInterface
    public void moreAmounts() {
        // Passes the amount already held by OnlinePayTuition to AuthPayActivity with order type
        // "01", then finishes OnlinePayTuition so that going back skips it.
        OnlinePayTuition context = (OnlinePayTuition) this.context;
        Intent intent = new Intent();
        intent.setClass(context, AuthPayActivity.class);
        intent.putExtra("money", context.money);
        intent.putExtra("orderType", "01");
        context.startActivity(intent);
        context.finish();
    }

    @JavascriptInterface
    public void tuition() {
        // tuition and pay share doPay and differ only in the activity opened: OnlinePayTuition
        // here, ChargeCardActivity for pay.
        doPay(OnlinePayTuition.class);
    }

    /**
     * Needs MainActivity. When not logged in, it switches to the my_wealth page. When logged in
     * with a saved bank card, it starts clazz from the main fragment with the card under
     * "card_no". When logged in without one, it shows a prompt, switches to my_wealth and then
     * opens the personal info form for a result.
     */
    private void doPay(Class clazz) {
        final MainActivity context = (MainActivity) this.context;
        boolean login_state = SXJXFApplication.aContext.isLogin();
        if (!login_state) {
            //开始登录
            context.handler.post(new Runnable() {
                @Override
                public void run() {
                    context.switchPage(MainActivity.my_wealth);//转到登录页面
                }
            });
        } else {
            User user = context.getCurrentUser();
            BaseFragment bf = context.getIndexFragment(MainActivity.main);

            String bankCard = user.getBankAccountNo();
            if (!StringUtil.isEmpty(bankCard)) {
                intent = new Intent();
                intent.putExtra("card_no", bankCard);
                intent.setClass(context, clazz);
                // Started through the main fragment rather than the activity, so that fragment is
                // the component that launches it.
                bf.startActivity(intent);
            } else {
                context.showMessage("请完善个人信息");
                context.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        context.switchPage(MainActivity.my_wealth);
                    }
                });
                // The 350 ms delay makes this run after the page switch posted just above, and the
                // my_wealth fragment is looked up only at that point.
                context.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyWealthFragment fg = (MyWealthFragment) context.getIndexFragment(MainActivity.my_wealth);
                        Intent intent = new Intent();
                        // Started from MyWealthFragment with IMPROVE_USER_INFO, so the result is
                        // delivered to that fragment rather than to the activity.
                        intent.setClass(context, ImprovePersonInfoActivity.class);
                        //启动一个可以获取返回值的activity
                        fg.startActivityForResult(intent, MyWealthFragment.IMPROVE_USER_INFO);
                    }
                }, 350);
            }
        }
    }

    /**
     * 检查人员信息是否完整，如果不完整的话，跳到个人信息完善页面
     */
    @JavascriptInterface
    public void checkpersonalinfo() {
        final MainActivity context = (MainActivity) this.context;

        final User user = context.getCurrentUser();

        // Only the ID card number decides whether the info is complete. When it is empty, the form
        // opens at once, with no handler post or page switch.
        if (StringUtil.isEmpty(user.getIdCardNo())) {
            MyWealthFragment fg = (MyWealthFragment) context.getIndexFragment(MainActivity.my_wealth);
            Intent intent = new Intent();
            intent.setClass(context, ImprovePersonInfoActivity.class);
            fg.startActivityForResult(intent, MyWealthFragment.IMPROVE_USER_INFO);
        } else {
            // The current User goes in as an extra under Constant.userInfo, which compiles only if
            // User is Serializable or Parcelable. Any exception is only printed.
            context.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent();
                        intent.putExtra(Constant.userInfo, user);
                        intent.setClass(context, ClientCenterActivity.class);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 服务器注册
     *
     * @param phone 手机号
     * @param pwd   密码
     */
    @JavascriptInterface
    public void regist(String phone, String pwd) {
        final RegisterActivity context = (RegisterActivity) this.context;
        context.showDialog("注册中...");

        // Only the hash of the password is sent, under the keys "userName" and "pwd", with the
        // phone number as the user name.
        String md5pwd = StringUtil.MD5(pwd);
        String json = JSONUtil.StringToJson(new String[]{"userName", "pwd"}, new Object[]{phone, md5pwd});
        RequestUtil.post(context.handler, Constant.method_register, json, 1);
    }

    /**
     * @param amount ：必须是数字
     */
    @JavascriptInterface
    public void commitOrder(String amount) {
        ChargeCardActivity context = (ChargeCardActivity) this.context;
        // amount must not be null, because it is trimmed before the empty check. For example, "
        // 12.5 " parses to 12.5, is formatted by formatMoney and is passed to pay. "0" or "-3"
        // gives the positive-amount toast, "abc" gives the wrong-amount toast and "" asks for an
        // amount.
        String money = amount.trim();
        Double mMoney = 0.0;
        if (!StringUtil.isEmpty(money)) {

            try {//尝试转为double
                mMoney = Double.parseDouble(money);
                if (mMoney <= 0) {//金额必须为正
                    Toast.makeText(context, "金额必须为正数", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (NumberFormatException e) {//转换异常
                Toast.makeText(context, "金额有误", Toast.LENGTH_SHORT).show();
                return;
            }

            money = StringUtil.formatMoney(mMoney);
            context.pay(money);
        } else {
            Toast.makeText(context, "请填写金额", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 查询余额
     */
    @JavascriptInterface
    public void balanceQuery() {
        //跳到我的页面
        final MainActivity context = (MainActivity) this.context;
        // Only switches to the my_wealth page; no balance request is made here.
        context.handler.post(new Runnable() {
            @Override
            public void run() {
                context.switchPage(MainActivity.my_wealth);
            }
        });

    }

    /**
     * 饭卡消费
     */
    @JavascriptInterface
    public void pay() {
        doPay(ChargeCardActivity.class);
    }


    /**
     * 提交用户信息使用的方法
     *
     * @param stuName
     * @param stuNo
     * @param IDCard
     * @param bankCard
     */
    @JavascriptInterface
    public void commitUserInfo(String stuName, String stuNo, String IDCard, String bankCard) {
        ImprovePersonInfoActivity context = (ImprovePersonInfoActivity) this.context;

        // All four values are trimmed before sending, so every argument must be non-null. The body
        // is built with StringToJsonWithoutUsrId_Token, as in modifyBankCard.
        String json = JSONUtil.StringToJsonWithoutUsrId_Token(
                new String[]{"studentName", "studentNo", "idCardNo", "bankAccountNo"},
                new Object[]{stuName.trim(), stuNo.trim(), IDCard.trim(), bankCard.trim()});

        RequestUtil.post(context.handler, Constant.method_perfectInfo, json, 1);
        // The wait dialog appears only after RequestUtil.post has been called, whereas the other
        // senders show it first.
        context.showDialog("请稍后...");
    }

    /**
     * 学校相关页面
     */
    @JavascriptInterface
    public void schoolUrl() {
        MainActivity context = (MainActivity) this.context;
        Intent intent = new Intent();
        intent.setClass(context, SchoolActivity.class);
        context.startActivity(intent);
    }

    /**
     * APP下载
     */
    @JavascriptInterface
    public void ScanTheDownload() {
        MainActivity context = (MainActivity) this.context;
        Intent intent = new Intent();
        intent.setClass(context, DownloadActivity.class);
        context.startActivity(intent);
    }


    /**
     * 查看充值记录
     *
     */
    @JavascriptInterface
    public void amountDetails() {
        MainActivity context = (MainActivity) this.context;
        Intent intent = new Intent();
        intent.setClass(context, OrderListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens OrderListActivity exactly as amountDetails does, so the page may call either name.
     */
    @JavascriptInterface
    public void setAmountDetails() {
        MainActivity context = (MainActivity) this.context;
        Intent intent = new Intent();
        intent.setClass(context, OrderListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 修改银行卡,弹出对话框
     */
    @JavascriptInterface
    public void modifyBankCard() {
        final ClientCenterActivity context = (ClientCenterActivity) this.context;
        // Needs ClientCenterActivity, which supplies studentNo and idCardNo for the request and
        // receives the cleaned card number.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("请输入银行卡");

        View view = View.inflate(context, R.layout.modify_bank_card, null);
        final EditText et = (EditText) view.findViewById(R.id.alert_dialog_et);
        et.addTextChangedListener(new BankCardWatcher(et));
        builder.setView(view);

        /*对话框中取消按钮*/
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //自动关闭窗口
                try {
                    // Uses reflection to set the private mShowing field of the dialog's superclass
                    // back to true, so the button's normal close takes the dialog down. A failed
                    // lookup is only printed.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        /*对话框中的确认按钮*/
        builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String bankCard = et.getText().toString().trim();
                if (StringUtil.isEmpty(bankCard)) {//判断银行卡号是否为空
                    //不主动关闭窗口
                    try {
                        // Setting mShowing to false keeps the dialog open after this click, so the
                        // user can still enter a card number after the empty-field message.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    context.showMessage("银行卡号不能为空");
                } else {
                    context.showDialog("请稍后...");

                    // removeAllNo_digister strips non-digit characters, and the result is stored
                    // on the activity before it is sent.
                    context.bankAccountNo = StringUtil.removeAllNo_digister(bankCard);

                    String json = JSONUtil.StringToJsonWithoutUsrId_Token(
                            new String[]{"studentNo", "idCardNo", "bankAccountNo"},
                            new Object[]{context.studentNo, context.idCardNo, context.bankAccountNo});

                    RequestUtil.post(context.handler, Constant.method_modifyBankCard, json, 1);

                    //自动关闭窗口
                    try {
                        // Restores mShowing to true so the dialog closes once a card number has
                        // been submitted.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        AlertDialog ad = builder.create();
        // Makes the soft keyboard appear as soon as the dialog window is shown, ready for the card
        // field.
        ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        ad.show();
    }

}
