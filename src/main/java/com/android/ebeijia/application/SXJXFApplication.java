/*
 * Holds process-wide state: a static reference to the running application, the login token, a news
 * list and a network flag. onCreate publishes the instance through aContext and starts
 * SXYKTService. Login status comes only from the token. loginOut restarts MainActivity with a
 * logout extra, while switchToLoginPage clears the token and puts a new my_wealth fragment in
 * place.
 */
package com.android.ebeijia.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.ebeijia.entity.NewsEntity;
import com.android.ebeijia.fragment.BaseFragment;
import com.android.ebeijia.service.SXYKTService;
import com.android.ebeijia.sxjxf.MainActivity;

import java.util.List;

public class SXJXFApplication extends Application {

    /**
     * Set in onCreate before the service is started, so it is null only until the application has
     * been created.
     */
    public static SXJXFApplication aContext=null;

    private String userId_token = null;//唯一标识

    public List<NewsEntity> news;

    public boolean netWorkState=true;//应用程序的网络状态


    public void setTokenToNull() {
        this.userId_token = null;
    }

    public void setToken(String token) {
        this.userId_token = token;
    }

    public String getToken() {
        return this.userId_token;
    }

    public void onCreate() {// 程序创建的时候执行
        aContext = this;
        startSXYKTService();
        super.onCreate();
    }


    private void startSXYKTService(){
        Intent intent = new Intent();
        intent.setClass(this, SXYKTService.class);
        startService(intent);
    }

    //是否登录
    public boolean isLogin() {
        return !isEmpty(userId_token);
    }

    /**
     * Treats null, blank text such as "  " and the literal text "null" as empty, so a token stored
     * as "null" counts as logged out.
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.trim().equals("") || str.equals("null"))
            return true;
        else
            return false;
    }

    /**
     * 退出登录
     */
    public void loginOut(Activity context) {
        Intent intent = new Intent();
        intent.putExtra(MainActivity.LOGIN_OUT, true);
        // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
        // finished, and it gets the LOGIN_OUT extra set to true.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 退出登录
     */
    public void switchToLoginPage(MainActivity mContext) {
        aContext.setTokenToNull();
        BaseFragment mf = BaseFragment.newInstance(MainActivity.my_wealth);//MyWealthFragment
        mContext.replaceFragment(MainActivity.my_wealth, mf);
    }

}
