/*
 * Checks the main screen's tabs and the screens that show a single web page, driving each through
 * AppTestBase's helpers against the per-test SchoolServer. Calls on the home page's JavaScript
 * interface are judged by the activity they start or by the title they switch the main screen to.
 * The news tab is checked against SchoolServer's news array for row count, unread badge, read
 * marking, pull-to-refresh, and the empty and failed states. The remaining tests check which links
 * the WebViews keep, which ones open screens, and each plain screen's URL and title.
 */
package com.android.ebeijia.sxjxf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ebeijia.application.SXJXFApplication;
import com.android.ebeijia.entity.AndroidJS;
import com.android.ebeijia.entity.User;
import com.android.ebeijia.fragment.ActionBarFragment;
import com.android.ebeijia.fragment.MyWealthFragment;
import com.android.ebeijia.util.Constant;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeAndNewsTest extends AppTestBase {

    /**
     * Asserts the first tab opened url_main and returns the object registered under "mobilejs",
     * the interface the home page's script calls.
     */
    private static AndroidJS homePage(MainActivity main) {
        WebView webView = webView(main.getIndexFragment(0).getView());
        assertEquals(main.getString(R.string.url_main), shadowOf(webView).getLastLoadedUrl());
        return js(webView, "mobilejs");
    }

    @Test
    public void homePageLinksOpenTheirScreens() {
        MainActivity main = main();
        AndroidJS page = homePage(main);
        // The chrome client allows the localhost:8080 origin and refuses example.com, so the
        // answers come back as [true, false].
        assertEquals(Arrays.asList(true, false), locationGranted(webView(main.getIndexFragment(0).getView()),
                "http://localhost:8080/", "http://example.com/"));
        // nextIntent both checks the started class and takes the intent off the shadow's queue, so
        // each check sees only the start that follows its call.
        page.schoolUrl();
        nextIntent(main, SchoolActivity.class);
        page.ScanTheDownload();
        nextIntent(main, DownloadActivity.class);
        page.amountDetails();
        nextIntent(main, OrderListActivity.class);
        // With no user logged in, balanceQuery starts nothing; after 100 ms the title reads "登录",
        // the login form.
        page.balanceQuery();
        idleFor(100);
        assertEquals("登录", title(main));
    }

    @Test
    public void tuitionAndPayAskForLoginThenForABankCard() throws Exception {
        MainActivity main = main();
        AndroidJS page = homePage(main);
        // Tuition without a user also shows the login form, on the tab at index 2.
        page.tuition();
        idleFor(100);
        assertEquals("登录", title(main));
        assertTrue(main.getIndexFragment(2).isVisible());

        // This user has no student info; tab 2 is rebuilt as the login form would do it, and
        // selectedPage(0) returns to the home tab before pay is called.
        account("13800000001", "secret", false);
        main.replaceFragment(2, com.android.ebeijia.fragment.BaseFragment.newInstance(2));
        ActionBarFragment.getBarFragmentInstance(main, null).selectedPage(0);
        idleFor(100);
        page.pay();
        // Without a bank card, pay shows the "complete your details" toast, switches to the wealth
        // tab after the 400 ms wait and starts ImprovePersonInfoActivity for a result.
        assertEquals("请完善个人信息", toast());
        idleFor(400);
        MyWealthFragment wealth = (MyWealthFragment) main.getIndexFragment(2);
        assertTrue(wealth.isVisible());
        Intent improve = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ImprovePersonInfoActivity.class.getName(), improve.getComponent().getClassName());

        // account replaces MainActivity.user with this second user, who has a card; both tuition
        // and pay then pass that card number as the "card_no" extra.
        User user = account("13800000002", "secret", true);
        page.tuition();
        Intent tuition = nextIntent(main, OnlinePayTuition.class);
        assertEquals(user.getBankAccountNo(), tuition.getStringExtra("card_no"));
        page.pay();
        assertEquals(user.getBankAccountNo(), nextIntent(main, ChargeCardActivity.class).getStringExtra("card_no"));
    }

    @Test
    public void newsListBadgeReadItemsAndRefresh() throws Exception {
        MainActivity main = main();
        View page = main.getIndexFragment(1).getView();
        ListView list = (ListView) page.findViewById(R.id.listView);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.swipeRefreshLayout);
        View tab = ActionBarFragment.getBarFragmentInstance(main, null).ll_container.getChildAt(1);
        TextView badge = (TextView) tab.findViewById(R.id.bv_num);
        // SchoolServer starts with three items, all unread, so the list has 3 rows and the badge
        // shows "3".
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("3", badge.getText().toString());
        tab.findViewById(R.id.action_ll).performClick();
        idleFor(400);

        // Opening row 0 passes newsContent 1 and marks that item read: its title stops being a
        // plain String while unread item 1's stays one, and the badge drops from 3 to 2.
        shadowOf(list).performItemClick(0);
        idleFor(100);
        assertEquals(1, nextIntent(main, NewsDetailActivity.class).getIntExtra("newsContent", -1));
        assertFalse(SXJXFApplication.aContext.news.get(0).getTitle() instanceof String);
        assertTrue(SXJXFApplication.aContext.news.get(1).getTitle() instanceof String);
        assertEquals("2", badge.getText().toString());

        // Adds ids 4 to 40, 37 items, making 40 in all; only the item with id 1 was read, so after
        // the refresh the badge shows 40 − 1 = 39.
        for (int id = 4; id <= 40; id++) {
            server.news.put(new org.json.JSONObject().put("id", id).put("title", "新消息" + id).put("time", "2026-12-10")
                    .put("url", server.url() + "news/" + id + ".html"));
        }
        pull(main, list);
        assertEquals(40, list.getAdapter().getCount());
        assertEquals("39", badge.getText().toString());
        // Scrolled to row 30, the list can scroll up, which is the state in which a pull scrolls
        // the list rather than refreshing it; row 0 is selected again before the next pull.
        list.setSelection(30);
        idleFor(100);
        assertTrue(swipe.canChildScrollUp());

        list.setSelection(0);
        idleFor(100);
        // Removes from the end, since JSONArray.remove shifts later entries down and counting down
        // keeps each index valid.
        for (int i = server.news.length() - 1; i >= 0; i--) server.news.remove(i);
        pull(main, list);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_no_news).getVisibility());
        // With no news the badge may either be hidden or read "0".
        assertTrue(badge.getVisibility() != View.VISIBLE || "0".equals(badge.getText().toString()));
    }

    /** A finger's pull down over the list, given to the activity's window. */
    private static void pull(MainActivity main, View over) {
        // Touches 10 px below the list's top at its horizontal centre, then moves down ten steps
        // of 60 px, 20 ms apart, lifting at +600 px after 300 ms. The events go to the decor view
        // so the refresh layout can intercept them as it would a real finger.
        int[] at = new int[2];
        over.getLocationInWindow(at);
        float x = at[0] + over.getWidth() / 2f, y = at[1] + 10;
        View window = main.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x, y + step * 60, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, y + 600, 0));
        settle();
        idleFor(100);
    }

    @Test
    public void noNewsAndFailingNewsShowTheirStates() throws Exception {
        // The news array is emptied before main() so the first load already finds nothing.
        for (int i = server.news.length() - 1; i >= 0; i--) server.news.remove(i);
        View page = main().getIndexFragment(1).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_no_news).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.listView).getVisibility());

        // With the server stopped the news request fails; newRun clears the process-wide state so
        // main() builds a new main screen, which shows the error view and the "网络不给力" toast.
        server.stop();
        newRun();
        page = main().getIndexFragment(1).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_load_error).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.listView).getVisibility());
        assertEquals("网络不给力", toast());
    }

    @Test
    public void newsDetailLoadsTheItemAndKeepsOnlyItsHost() throws Exception {
        main();
        // newsContent 2 makes the screen load news/2.html from the server.
        NewsDetailActivity detail = start(NewsDetailActivity.class, new Intent().putExtra("newsContent", 2));
        WebView webView = webView(detail);
        String url = server.url() + "news/2.html";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // A link on the same host loads in the WebView; a link on another host goes to an
        // ACTION_VIEW intent with that URL instead, and the WebView stays on news/3.html.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server.url() + "news/3.html");
        assertEquals(server.url() + "news/3.html", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/a.html");
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/a.html", browser.getDataString());
        assertEquals(server.url() + "news/3.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void moreTabSetsTheVersionAndOpensLinks() {
        MainActivity main = main();
        WebView webView = webView(main.getIndexFragment(3).getView());
        assertEquals(main.getString(R.string.url_about_us), shadowOf(webView).getLastLoadedUrl());
        // Once the about page reports it has finished loading, the app hands it setVersion("1.0").
        assertEquals("javascript:setVersion(\"1.0\")", pageFinished(webView));
        // The download and school URLs open their own screens rather than loading in the More tab.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, main.getString(R.string.url_download));
        nextIntent(main, DownloadActivity.class);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, main.getString(R.string.url_school));
        nextIntent(main, SchoolActivity.class);
    }

    @Test
    public void plainPageScreensLoadTheirPages() {
        // Each row holds the activity, its page URL resource and its title resource; a title of 0
        // means the back-bar title is expected to be empty.
        Object[][] screens = {
                {SchoolActivity.class, R.string.url_school, R.string.school_name},
                {DownloadActivity.class, R.string.url_download, R.string.download},
                {ContactActivity.class, R.string.url_contact, R.string.contact},
                {PropertyActivity.class, R.string.url_property, R.string.property},
                {TransRecordActivity.class, R.string.url_trans_record, R.string.trans_record},
                {PaysResultActivity.class, R.string.url_pay_result, R.string.pay_result},
                {BankActivity.class, R.string.url_bank, R.string.bank},
                {CardDetailActivity.class, R.string.url_card_detail, R.string.card_detail},
                {CardAddActivity.class, R.string.url_card_add, 0},
        };
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            BaseActivity activity = start((Class<BaseActivity>) screen[0]);
            assertEquals(activity.getString((Integer) screen[1]), shadowOf(webView(activity)).getLastLoadedUrl());
            String title = ((TextView) activity.findViewById(R.id.tv_back_title)).getText().toString();
            assertEquals(screen[2].equals(0) ? "" : activity.getString((Integer) screen[2]), title);
        }
        PropertyActivity property = start(PropertyActivity.class);
        assertEquals(Arrays.asList(true, false), locationGranted(webView(property), "http://localhost:8080/", "http://example.com/"));
        shadowOf(webView(property)).getWebViewClient().shouldOverrideUrlLoading(webView(property),
                property.getString(R.string.url_trans_record));
        nextIntent(property, TransRecordActivity.class);

        // A bank link from the card detail screen starts a new BankActivity, and both the existing
        // bank screen and the detail screen finish.
        BankActivity bank = start(BankActivity.class);
        CardDetailActivity detail = start(CardDetailActivity.class);
        shadowOf(webView(detail)).getWebViewClient().shouldOverrideUrlLoading(webView(detail), detail.getString(R.string.url_bank));
        nextIntent(detail, BankActivity.class);
        assertTrue(bank.isFinishing() && detail.isFinishing());

        // CardBalance takes its back-bar title from the Constant.other extra.
        CardBalance balance = start(CardBalance.class, new Intent().putExtra(Constant.other, "余额查询"));
        assertEquals("余额查询", ((TextView) balance.findViewById(R.id.tv_back_title)).getText().toString());
    }
}
