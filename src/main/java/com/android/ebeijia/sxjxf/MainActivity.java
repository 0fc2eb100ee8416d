/*
 * Hosts the app's four tab pages in one container under an ActionBarFragment tab bar, showing one
 * page and hiding the rest, and sets a title for each tab. The tab fragments live in map, keyed by
 * the tab constants, which also index titles. The my_wealth tab shows the login title while no
 * user is logged in. On start it posts a version check whose reply returns on handler as what 2
 * and may lead to an update dialog. Back must be pressed twice within two seconds to leave, and
 * destroying the activity clears the token and ends the process.
 */
package com.android.ebeijia.sxjxf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.ebeijia.application.SXJXFApplication;
import com.android.ebeijia.entity.AppInfoEntity;
import com.android.ebeijia.entity.User;
import com.android.ebeijia.entity.VersionEntity;
import com.android.ebeijia.fragment.ActionBarFragment;
import com.android.ebeijia.fragment.BaseFragment;
import com.android.ebeijia.util.Constant;
import com.android.ebeijia.util.EntityUtil;
import com.android.ebeijia.util.JSONUtil;
import com.android.ebeijia.util.RequestUtil;
import com.android.ebeijia.util.StringUtil;
import com.android.ebeijia.util.ViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {

    private ActionBarFragment actionBarFragment;
    public MainActivity mContext;
    private Map<Integer, BaseFragment> map;

    /**
     * Tab indices, used both as keys in map and as positions in titles; login is only a title
     * index and has no fragment.
     */
    public static final int main = 0;
    public static final int campus_news = 1;
    public static final int my_wealth = 2;
    public static final int more = 3;
    public static final int login = 4;
    private String[] titles;
    private LinearLayout ll_parent;
    private boolean isExit = false;

    public static final String LOGIN_OUT = "login_out";
    /**
     * Static, so the logged-in user is shared by every MainActivity instance and outlives any
     * single one.
     */
    public static User user;

    /**
     * The pipe is escaped because it is a regex metacharacter, so this can be passed to
     * String.split to split on a literal pipe.
     */
    public static String SPIT_POINT = "\\|";

    public User getCurrentUser() {
        return user;
    }

    public void setUser(User user) {
        MainActivity.user = user;
    }

    public void setBadgeViewNum(int type, int num) {
        if (actionBarFragment != null)
            actionBarFragment.setBadgeViewNum(type, num);
    }

    public void switchPage(int index) {
        if (actionBarFragment != null)
            actionBarFragment.selectedPage(index);
    }

    public BaseFragment getIndexFragment(int index) {
        // Returns null before initFragment has filled the map, and also for any index that has no
        // entry.
        return map.size() > 0 ? map.get(index) : null;
    }

    //the process of actionBar fragment changing
    private ActionBarFragment.PageChangeListener fragmentChangeListener = new ActionBarFragment.PageChangeListener() {

        @Override
        public void onPageChanging(int index) {
            switchFragment(index);
            switch (index) {
                case main:
                    initTitle(titles[main]);
                    break;
                case campus_news:
                    initTitle(titles[campus_news]);
                    break;
                case my_wealth:
                    // The my_wealth tab's title follows the login state at the moment of
                    // switching.
                    if (SXJXFApplication.aContext.isLogin())
                        initTitle(titles[my_wealth]);
                    else
                        initTitle(titles[login]);
                    break;
                case more:
                    initTitle(titles[more]);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOver = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            // The first Back press with an empty fragment back stack only shows the exit hint and
            // is consumed. A second press within 2000 ms, while isExit is still true, goes to the
            // default handling.
            if (!isExit && count == 0) {
                isExit = true;
                showMessage(getString(R.string.exit_text));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            } else
                isOver = super.onKeyDown(keyCode, event);
        } else
            isOver = super.onKeyDown(keyCode, event);
        // true means this method consumed the key event.
        return isOver;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The map must be filled before addFragmentToActivity adds its entries to the layout.
        initFragment();
        setContentView(R.layout.activity_main);
        intiView();
        addFragmentToActivity(savedInstanceState);
        setParam();
        checkVersion();
    }

    private void intiView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_activity_parent);
    }

    private void setParam() {
        // Order matters: entries 0 to 4 line up with main, campus_news, my_wealth, more and login.
        titles = new String[]
                {getString(R.string.main),
                        getString(R.string.campus_news),
                        getString(R.string.my_wealth),
                        getString(R.string.more), getString(R.string.login)};
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent carrying LOGIN_OUT set to true, delivered to an existing MainActivity,
        // switches to the login page.
        if (intent.getBooleanExtra(LOGIN_OUT, false)) SXJXFApplication.aContext.switchToLoginPage(this);
        super.onNewIntent(intent);
    }

    private void checkVersion() {
        String s = JSONUtil.StringToJson(new String[]{"sysId"}, new Object[]{"2"});
        // The last argument, 2, matches the handler case that passes the reply to versionCompare.
        RequestUtil.post(handler, Constant.method_check_version, s, 2);
    }

    private void initFragment() {
        map = new HashMap<>();
        map.put(main, BaseFragment.newInstance(main));
        map.put(campus_news, BaseFragment.newInstance(campus_news));
        map.put(my_wealth, BaseFragment.newInstance(my_wealth));
        map.put(more, BaseFragment.newInstance(more));
    }

    private void addFragmentToActivity(Bundle savedInstanceState) {
        actionBarFragment = ActionBarFragment.getBarFragmentInstance(mContext, fragmentChangeListener);
        actionBarFragment.setInitPage(main);

        // All four tab fragments go into the same container; main is added last, and setInitPage
        // above makes main the first tab.
        getSupportFragmentManager().
                beginTransaction().
                add(R.id.action_bar_menu, actionBarFragment).
                add(R.id.main_container, map.get(my_wealth)).
                add(R.id.main_container, map.get(campus_news)).
                add(R.id.main_container, map.get(more)).
                add(R.id.main_container, map.get(main)).
                commit();

    }

    public void switchFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> fs = getSupportFragmentManager().getFragments();
        // Stays 0 when no visible BaseFragment is found, so the switch then animates as if leaving
        // main.
        int currentIndex = 0;
        if (fs != null)
            for (Fragment f : fs) {
                if (f != null && f.isVisible() && f instanceof BaseFragment) {
                    currentIndex = ((BaseFragment) f).getIndex();
                    break;
                }
            }
        // Moving to a higher tab slides in from the right, otherwise from the left; going from
        // campus_news (1) to more (3) uses slide_in_right.
        if (currentIndex < index)
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.press_out_left);
        else
            transaction.setCustomAnimations(R.anim.press_in_left, R.anim.slide_out_right);

        // Expects the map keys to be exactly 0 to size minus 1; only the chosen tab is shown, and
        // every other tab is hidden in the same transaction.
        for (int i = 0; i < map.size(); i++) {
            if (index == i)
                transaction.show(map.get(index));
            else
                transaction.hide(map.get(i));
        }
        transaction.commit();
    }

    public void replaceFragment(int index, BaseFragment f) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The animation direction depends only on the login state, not on tab positions.
        if (SXJXFApplication.aContext.isLogin())
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.press_out_left);
        else
            ft.setCustomAnimations(R.anim.press_in_left, R.anim.slide_out_right);
        // The old fragment is taken out of both the map and the fragment manager. The new one is
        // placed under the same key and then shown under the tab's title.
        ft.remove(map.remove(index));
        map.put(index, f);
        ft.add(R.id.main_container, map.get(index)).commit();
        // Runs the normal tab change, so the new fragment is shown, the others hidden and the
        // title refreshed.
        fragmentChangeListener.onPageChanging(index);
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    versionCompare(msg);
                    break;
                case 0:
                    requestFail(msg);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored token, then System.exit ends the whole process, not just this
        // activity.
        SXJXFApplication.aContext.setTokenToNull();
        System.exit(0);
    }

    /**
     * 版本比较
     *
     * @param msg 服务器返回的版本信息
     */
    private void versionCompare(Message msg) {
        try {
            JSONObject o = (JSONObject) msg.obj;
            // Any cast or parse failure in this method is caught below and only printed, so no
            // dialog appears.
            final VersionEntity vEntity = EntityUtil.parseJSONObject(o, VersionEntity.class);
            AppInfoEntity nativeEntity = ViewUtil.getVersion(mContext);
            String pn_net, pn_native;
            pn_net = vEntity.getName();
            pn_native = nativeEntity.getPackageName();
            // An update is offered only when both package names are non-empty, both version codes
            // are non-zero, the version names differ and the server code is higher. For example,
            // local code 5 named 1.4 against server code 6 named 1.5 shows the dialog, while
            // server code 6 named 1.4 does not.
            if (!StringUtil.isEmpty(pn_native) && !StringUtil.isEmpty(pn_net))
                if (nativeEntity.getVersion() != 0 && vEntity.getVersionCode() != 0) {
                    String vn_net, vn_native;
                    vn_native = nativeEntity.getVersionName();
                    vn_net = vEntity.getVersionName();
                    if (!StringUtil.isEmpty(vn_native) && !StringUtil.isEmpty(vn_net)) {
                        if (!vn_native.equals(vn_net))
                            if (vEntity.getVersionCode() > nativeEntity.getVersion()) {
                                // The dialog is posted 2000 ms later on the same handler rather
                                // than shown at once.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                                                .setTitleText("版本更新")
                                                .setCustomImage(R.drawable.icon)
                                                .setContentText(parseInfo(vEntity.getUpdateinfo(),
                                                                        vEntity.getUpTime()))
                                                .setCancelText("   以后再说   ")
                                                .setConfirmText("   立即更新   ")
                                                .showCancelButton(true)
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.cancel();
                                                        // Confirm opens the server's path with ACTION_VIEW,
                                                        // leaving the download to whatever app handles that
                                                        // URI.
                                                        Uri uri = Uri.parse(vEntity.getPath());
                                                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                                        startActivity(it);
                                                    }
                                                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.cancel();
                                            }
                                        }).show();
                                    }
                                }, 2000);

                            }
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 版本描述分行显示
     *
     * @param updateinfo 服务器返回封装成数组的版本描述
     * @param upTime     更新时间
     * @return 返回按行显示的版本描述
     */
    private String parseInfo(String[] updateinfo, String upTime) {
        StringBuilder sb = new StringBuilder();
        if (updateinfo != null && updateinfo.length > 0) {
            for (int i = 0; i < updateinfo.length; i++) {
                // Each entry gets a one-based number and its own line.
                sb.append((i + 1) + ". ");
                sb.append(updateinfo[i]);
                sb.append("\r\n");
            }
            // The update time becomes the next numbered line, cut to its first 10 characters; with
            // two entries it is numbered 3.
            if (upTime != null) sb.append((updateinfo.length + 1) + ". 更新时间:" + upTime.substring(0, 10));
        }
        // A null or empty array gives an empty string, and upTime is then ignored.
        return sb.toString();

    }
}
