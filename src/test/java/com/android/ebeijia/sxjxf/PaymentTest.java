/*
 * Checks the payment screens against SchoolServer, in which setPaid(true) makes payments report as
 * completed. Orders are placed either through the screens or directly with a pay request through
 * RequestUtil. Where a request needs a token, account() first registers a user with student info
 * and logs that user in. The results are read from intent extras, toasts, the done dialog, and the
 * scripts handed to the order-list pages.
 */
package com.android.ebeijia.sxjxf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.ebeijia.entity.AndroidJS;
import com.android.ebeijia.util.Constant;
import com.android.ebeijia.util.JSONUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends AppTestBase {

    /**
     * Builds the two extras AuthPayActivity reads: the amount and the order type.
     */
    private static Intent pay(String money, String orderType) {
        return new Intent().putExtra("money", money).putExtra("orderType", orderType);
    }

    /**
     * Records a completed order through a direct pay request; setPaid stays true for the rest of
     * the test.
     */
    private void paidOrder(String money, String orderType) {
        server.setPaid(true);
        call(Constant.method_pay, JSONUtil.StringToJsonWithoutUsrId_Token(new String[]{"money", "orderType"},
                new Object[]{money, orderType}));
    }

    @Test
    public void onlineTuitionShowsTheAmountDueAndPaysIt() throws Exception {
        account("13800000001", "secret", true);
        paidOrder("1000", "01");
        OnlinePayTuition tuition = start(OnlinePayTuition.class, new Intent().putExtra("card_no", "6222020200112233"));
        // With one 1000 tuition payment already on record, money holds the amount the server
        // reports as due, 5000.00.
        assertEquals("5000.00", tuition.money);
        // Once loaded, the page is given a setTuitionDetails script whose details include the
        // "住宿费" item.
        String shown = pageFinished(webView(tuition));
        assertTrue(shown, shown.startsWith("javascript:setTuitionDetails(") && shown.contains("住宿费"));

        ((AndroidJS) js(webView(tuition), "mobilejs")).moreAmounts();
        Intent order = nextIntent(tuition, AuthPayActivity.class);
        assertEquals("5000.00", order.getStringExtra("money"));
        assertEquals("01", order.getStringExtra("orderType"));
        assertTrue(tuition.isFinishing());
    }

    @Test
    public void chargeCardSendsTheAmountToPayment() throws Exception {
        ChargeCardActivity charge = start(ChargeCardActivity.class, new Intent().putExtra("card_no", "6222"));
        ((AndroidJS) js(webView(charge), "mobilejs")).commitOrder(" 25.5 ");
        Intent order = nextIntent(charge, AuthPayActivity.class);
        assertEquals("25.50", order.getStringExtra("money"));
        assertEquals("02", order.getStringExtra("orderType"));
    }

    @Test
    public void chargeCardRefusesEmptyWrongAndNonPositiveAmounts() {
        ChargeCardActivity charge = start(ChargeCardActivity.class);
        AndroidJS page = js(webView(charge), "mobilejs");
        // The four inputs are blank, a number with a unit appended, zero, and a negative amount,
        // each paired with the toast expected for it; passing c[0] as the assertion message names
        // the input that failed.
        String[][] cases = {{"  ", "请填写金额"}, {"12元", "金额有误"}, {"0", "金额必须为正数"}, {"-3", "金额必须为正数"}};
        for (String[] c : cases) {
            page.commitOrder(c[0]);
            assertEquals(c[0], c[1], toast());
            assertNull(shadowOf(charge).getNextStartedActivity());
        }
    }

    @Test
    public void paymentMadeClosesScreensAndShowsTheDoneDialog() throws Exception {
        account("13800000001", "secret", true);
        loggedInMain();
        // The charge screen is opened before the payment so that AuthPayActivity can close it once
        // the server reports the payment done.
        ChargeCardActivity charge = start(ChargeCardActivity.class);
        server.setPaid(true);
        AuthPayActivity auth = start(AuthPayActivity.class, pay("25.50", "02"));
        assertTrue(auth.isFinishing());
        assertTrue(charge.isFinishing());
        // After 1100 ms a SweetAlertDialog titled "交易完成!" is showing, and the first order in the
        // list carries 25.50.
        idleFor(1100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog && dialog.isShowing());
        assertEquals("交易完成!", ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        JSONArray orders = (JSONArray) call(Constant.method_orderList,
                JSONUtil.StringToJsonWithoutUsrId_Token(new String[]{}, new Object[]{})).obj;
        assertEquals("25.50", orders.getJSONObject(0).getString("money"));
    }

    @Test
    public void paymentNotMadeShowsTheServersMessage() throws Exception {
        account("13800000001", "secret", true);
        ChargeCardActivity charge = start(ChargeCardActivity.class);
        // Without setPaid, the toast shows the server's "支付未完成" message and neither screen
        // finishes.
        AuthPayActivity auth = start(AuthPayActivity.class, pay("25.50", "02"));
        assertEquals("支付未完成", toast());
        assertFalse(auth.isFinishing());
        assertFalse(charge.isFinishing());
    }

    @Test
    public void orderListsShowTheUsersOrders() throws Exception {
        account("13800000001", "secret", true);
        // With no orders, the list screen shows the "暂无缴费记录" toast and the page receives
        // setAmountDetails("[]").
        OrderListActivity empty = start(OrderListActivity.class);
        assertEquals("暂无缴费记录", toast());
        assertEquals("javascript:setAmountDetails(\"[]\")", pageFinished(webView(empty)));

        paidOrder("25.50", "02");
        OrderListActivity list = start(OrderListActivity.class);
        String shown = pageFinished(webView(list));
        assertTrue(shown, shown.startsWith("javascript:setAmountDetails(") && shown.contains("25.50"));

        // OrderinfoActivity loads url_orederinfo into wv_activity and is handed the same script as
        // the order list.
        OrderinfoActivity info = start(OrderinfoActivity.class);
        WebView webView = (WebView) info.findViewById(R.id.wv_activity);
        assertEquals(info.getString(R.string.url_orederinfo), shadowOf(webView).getLastLoadedUrl());
        assertEquals(shown, pageFinished(webView));
    }
}
