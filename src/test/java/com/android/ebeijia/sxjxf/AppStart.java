/*
 * Runs the app from WelcomeActivity to MainActivity against a fresh SchoolServer whose URL is
 * written into Constant.SERVER, then prints the app name, the main title, the tab titles and the
 * first tab's loaded page. Each screen change is driven by advancing the main looper until the
 * current activity has started the next one. The helper next reads that started intent and builds
 * the new activity from it. The server is stopped in a finally block even if a step throws.
 */
package com.android.ebeijia.sxjxf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.ebeijia.entity.TabViewHolder;
import com.android.ebeijia.fragment.ActionBarFragment;
import com.android.ebeijia.server.SchoolServer;
import com.android.ebeijia.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app as Android would, from the launcher's
 * WelcomeActivity through the guide to the main screen, against the stand-in server, and prints
 * what the main screen shows. Its name keeps it out of the ordinary test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        SchoolServer server = SchoolServer.start();
        // Set before any activity is built, so every screen created below already sees this
        // server's address.
        Constant.SERVER = server.url();
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // Advances the simulated clock two seconds so delayed work posted by the welcome
            // screen runs; next reads the started activity right after, so the guide must have
            // been started within that time.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            GuideActivity guide = next(welcome, GuideActivity.class);
            ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
            // Page 0 is current once the pager is set up, so the loop starts at 1; with three
            // pages it visits 1 and 2, idling after each so the page-change work runs.
            for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page);
                shadowOf(getMainLooper()).idle();
            }
            guide.findViewById(R.id.tv_).performClick();
            MainActivity main = next(guide, MainActivity.class);
            // Half a second lets the main screen's posted work run before its views are read.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));

            StringBuilder tabs = new StringBuilder();
            for (TabViewHolder holder : ActionBarFragment.getBarFragmentInstance(main, null).holders) {
                // The separator is added only once the builder holds text, so tabs A, B and C give
                // "A | B | C".
                tabs.append(tabs.length() > 0 ? " | " : "").append(holder.getTitle());
            }
            View page = main.getIndexFragment(0).getView();
            WebView webView = (WebView) page.findViewById(R.id.wv_commons_fragment);
            System.out.println("== " + main.getString(R.string.app_name) + " ==");
            System.out.println("title: " + ((TextView) main.findViewById(R.id.tv_main_title)).getText());
            System.out.println("tabs:  " + tabs);
            System.out.println("page:  " + shadowOf(webView).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }

    /**
     * Takes the intent that from last started, prints "From -> .Short" and builds that activity
     * through create, start and resume; if nothing was started, intent is null and getComponent
     * throws.
     */
    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        System.out.println(from.getClass().getSimpleName() + " -> " + intent.getComponent().getShortClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
