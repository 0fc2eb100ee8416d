/*
 * Robolectric tests that follow the app from launch to its main screen. They cover the service the
 * application starts, the welcome-to-guide hand-off, the guide pager with its moving dot and final
 * entry button, and the first-run flag that makes a returning user skip the guide. They also cover
 * Main's four tabs with their titles, badge and two-press back exit, the update dialog that a
 * raised server version brings up, and offline behaviour. Two pieces of state carry across
 * screens: the first-run flag in SharePerferenceUtil and SXJXFApplication.aContext.netWorkState,
 * which the service's connectivity broadcast handling flips.
 */
package com.android.ebeijia.sxjxf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.ebeijia.application.SXJXFApplication;
import com.android.ebeijia.fragment.ActionBarFragment;
import com.android.ebeijia.fragment.LoginFragment;
import com.android.ebeijia.fragment.MainFragment;
import com.android.ebeijia.service.SXYKTService;
import com.android.ebeijia.util.DipPxUtil;
import com.android.ebeijia.util.SharePerferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void applicationStartsTheServiceAndWelcomeOpensTheGuide() {
        // The application is expected to have started SXYKTService by the time the test runs, so
        // the first queued service intent must name that class.
        Intent service = shadowOf(SXJXFApplication.aContext).getNextStartedService();
        assertEquals(SXYKTService.class.getName(), service.getComponent().getClassName());

        WelcomeActivity welcome = start(WelcomeActivity.class);
        // The welcome screen is expected to move on only after a wait, so the next-intent check
        // comes after idling 2000 ms.
        idleFor(2000);
        nextIntent(welcome, GuideActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void guideShowsTheEntryOnTheLastPageAndOpensMain() {
        GuideActivity guide = start(GuideActivity.class);
        View entry = guide.findViewById(R.id.tv_);
        View dot = guide.findViewById(R.id.iv_dot);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        // The entry button starts hidden and must stay hidden until the last of the three pages is
        // current.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, entry.getVisibility());

        // A drag from the first page to the second, as the pager reports it to its listener.
        ViewPager.OnPageChangeListener pagerListener = (ViewPager.OnPageChangeListener) guide.findViewById(R.id.ColorAnimationView);
        // The dot's travel per page is 15 dip converted to pixels, so the expected offsets follow
        // the screen density.
        int gap = DipPxUtil.dip2px(guide, 15);
        int width = guide.getResources().getDisplayMetrics().widthPixels;
        // The ColorAnimationView passes every page event on to the listener set on it, so events
        // fed here reach the guide's dot logic. Halfway through the drag (offset 0.5) the dot
        // should sit half a gap in: for a 30 px gap, 15 px within 0.5.
        pagerListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        pagerListener.onPageScrolled(0, 0.5f, width / 2);
        assertEquals(gap / 2f, dot.getTranslationX(), 0.5f);
        pager.setCurrentItem(1);
        // After settling on page 1 the dot should sit a full gap in, and the entry button should
        // still be hidden.
        pagerListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertEquals(gap, dot.getTranslationX(), 0.5f);
        assertEquals(View.GONE, entry.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, entry.getVisibility());

        // Restoring the guide, the system re-creates its pages from their class.
        assertTrue(Fragment.instantiate(guide, GuideActivity.MyFragment.class.getName(), null) instanceof GuideActivity.MyFragment);

        entry.performClick();
        nextIntent(guide, MainActivity.class);
        // Tapping the entry button must clear the first-run flag, or the guide would be shown
        // again on the next launch.
        assertFalse(SharePerferenceUtil.isFirst(guide));
    }

    @Test
    public void returningUserGoesStraightToMain() {
        // Marking the app as already run makes the guide forward straight to Main and finish
        // itself.
        SharePerferenceUtil.setNotFirst(SXJXFApplication.aContext);
        GuideActivity guide = start(GuideActivity.class);
        nextIntent(guide, MainActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void mainHasFourTabsWithTitlesBadgeAndBackTwiceToLeave() {
        MainActivity main = main();
        TextView title = (TextView) main.findViewById(R.id.tv_main_title);
        ActionBarFragment bar = ActionBarFragment.getBarFragmentInstance(main, null);
        assertEquals(4, bar.holders.size());
        // Fragment.instantiate needs a public no-argument constructor, which restoring the
        // activity relies on.
        assertTrue(Fragment.instantiate(main, ActionBarFragment.class.getName(), null) instanceof ActionBarFragment);
        assertEquals("首页", title.getText().toString());
        assertTrue(main.getIndexFragment(0) instanceof MainFragment);

        String[] titles = {"首页", "校园资讯", "登录", "更多"};
        for (int i = 0; i < 4; i++) {
            // Each tab is clicked through its action_ll view. The short idle gives the switch time
            // to finish before the title and the visible fragment are checked.
            bar.ll_container.getChildAt(i).findViewById(R.id.action_ll).performClick();
            idleFor(100);
            assertEquals(titles[i], title.getText().toString());
            assertTrue(main.getIndexFragment(i).isVisible());
        }
        assertTrue(main.getIndexFragment(2) instanceof LoginFragment);
        TextView badge = (TextView) bar.ll_container.getChildAt(1).findViewById(R.id.bv_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        // The first back press only shows the exit toast and keeps Main open. A second press then
        // finishes it.
        press(main);
        assertEquals(main.getString(R.string.exit_text), toast());
        assertFalse(main.isFinishing());
        press(main);
        assertTrue(main.isFinishing());
    }

    private static void press(MainActivity main) {
        // A full down/up pair is sent, as a real key press would deliver it, so a handler bound to
        // either action sees it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void newerServerVersionOpensTheUpdateDialogAndTheSameOneDoesNot() throws Exception {
        main();
        idleFor(2500);
        // While the server's version is unchanged, no dialog may appear after the check's wait.
        assertNull(ShadowDialog.getLatestDialog());

        // Raising versionCode to 2 makes the server report a newer build. newRun() comes before
        // the second main(), so the next check sees the raised version and must open the "版本更新"
        // SweetAlertDialog.
        server.version.put("versionCode", 2).put("versionName", "1.1");
        newRun();
        main();
        idleFor(2500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog && dialog.isShowing());
        assertEquals("版本更新", ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
    }

    @Test
    public void offlineTabsShowReloadAndOtherScreensClose() {
        // The service is built and created directly so that its connectivity handling is active
        // before the broadcast is sent.
        SXYKTService service = Robolectric.buildService(SXYKTService.class).create().get();
        assertTrue(SXJXFApplication.aContext.netWorkState);
        ConnectivityManager cm = (ConnectivityManager) service.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network becomes the active one, and the broadcast then tells the
        // service, which must set netWorkState to false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        service.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(100);
        assertFalse(SXJXFApplication.aContext.netWorkState);

        MainActivity main = main();
        // While offline, the first two tabs must show a reload button instead of their content.
        for (int i : new int[]{0, 1}) {
            assertTrue(main.getIndexFragment(i).getView().findViewById(R.id.net_bt_reload) != null);
        }
        // Reloading while still offline only shows the "网络不给力" toast.
        main.getIndexFragment(0).getView().findViewById(R.id.net_bt_reload).performClick();
        assertEquals("网络不给力", toast());

        // SchoolActivity closes itself at once while offline and shows the same toast.
        SchoolActivity school = start(SchoolActivity.class);
        assertTrue(school.isFinishing());
        assertEquals("网络不给力", toast());
    }
}
