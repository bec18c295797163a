/*
 * Holds the signed-in user as a process-wide singleton, with UserDao as its store. init loads a
 * stored user and marks the session logged in. logined stores a new user, update replaces it and
 * posts UpdateUserMsg, and loginOut clears both memory and storage. When nothing is cached, most
 * getters return a placeholder string, -1 or 0. getUserID, getUser and getUserSid first fall back
 * to the DAO. The static login call posts credentials and only hands the parsed user to its
 * listener.
 */
package com.zenreria.ui.engine;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenreria.ui.application.MyApp;
import com.zenreria.ui.bean.UserBean;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.dao.UserDao;
import com.zenreria.ui.eventbusmsg.UpdateUserMsg;
import com.zenreria.ui.interfaces.onLoginListener;
import com.zenreria.ui.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserManager {

    private static final String TAG = "UserManager";

    private static UserManager instance;

    /**
     * Set true only by init and false only by loginOut; logined leaves it unchanged.
     */
    private boolean isLogin;

    private UserBean loginUser;

    private static UserDao userDao;

    private UserManager() {
    }

    /**
     * Reassigns the static userDao on every call, not just the first, then creates the single
     * instance under the class lock.
     */
    public static UserManager getInstance() {
        synchronized (UserManager.class) {
            userDao = UserDao.getInstance();

            if (instance == null) {
                instance = new UserManager();
            }
        }

        return instance;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * With nothing cached, reads the DAO and caches what it finds; returns -1 when neither has a
     * user.
     */
    public long getUserID() {
        long userId = -1;
        if (loginUser == null) {
            loginUser = userDao.getUser();
            if (loginUser != null) {
                userId = loginUser.getUid();
            }
        } else {
            userId = loginUser.getUid();
        }

        return userId;
    }

    public String getAvatar() {
        return loginUser == null ? "未登录" : loginUser.getAvatar();
    }

    public String getNickName() {
        return loginUser == null ? "未登录" : loginUser.getNickName();
    }

    public void setAvatar(String avatarUlr) {
        if (loginUser != null)
            loginUser.setAvatar(avatarUlr);
    }

    public void setName(String nickName) {
        if (loginUser != null)
            loginUser.setNickName(nickName);
    }

    public String getHomePageConver() {
        return loginUser == null ? "未登录" : loginUser.getHomePageCover();
    }

    public String getSign() {
        return loginUser == null ? "未登录" : loginUser.getSign();
    }

    public long getFansCount() {
        return loginUser == null ? -1 : loginUser.getFansCount();
    }

    public long getWitness() {
        return loginUser == null ? -1 : loginUser.getMyWitnessCount();
    }

    public String getTag() {
        return loginUser == null ? "未登录" : loginUser.getTag();
    }

    public int getType() {
        return loginUser == null ? -1 : loginUser.getType();
    }

    public String getUserSid() {
        String sid = "";
        try {
            // With no cached user the stored user is read instead; any exception, including no
            // stored user, leaves sid as the empty string.
            sid = loginUser == null ? userDao.getUser().getUidSid() : loginUser.getUidSid();
        } catch (Exception e) {
        }

        return sid;
    }

    public boolean isVip() {
        // Only a vip status of exactly 1 counts; a missing user gives false.
        return  loginUser != null && loginUser.getVipStatus() == 1;
    }

    public int getUserType() {
        return loginUser != null ? loginUser.getUserType() : 0;
    }

    public int getInternLevel() {
        return loginUser != null ? loginUser.getInternLevel() : -1;
    }

    public void init(Activity activity) {
        UserBean user = userDao.getUser();
        if (user != null) {
            this.loginUser = user;
            isLogin = true;
        }
    }

    /**
     * Persists the user before caching it.
     */
    public void logined(UserBean userBean) {
        userDao.write2DB(userBean);
        loginUser = userBean;
    }

    public void loginOut() {
        loginUser = null;
        isLogin = false;
        userDao.deleteLoginUser();
    }


    public UserBean getUser() {
        if (loginUser == null) {
            loginUser = userDao.getUser();
        }

        return loginUser;
    }

    /**
     * Reports through listener.finish, whose first argument is always true. Its code is 0 with the
     * parsed user on success, and 2 when the server's success flag is false, after its message is
     * toasted. It is 3 when the reply can't be read and 1 on a network error.
     */
    public static void login(String username, String password, final onLoginListener listener) {

        VU.post("https://www.service.example/app/UserCtrl/userLogin")
            .addParams("loginKey", username)
            .addParams("password", password)
            .addParams("deviceToken", "android-" + MyApp.getInstance().getGETUI_ClientID())
            .respListener(new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    JSONObject obj = (JSONObject) response;
                    try {
                        boolean success = obj.getBoolean("success");
                        if (success) {
                            String userStr = obj.getString("results");
                            MyApp.getInstance();
                            UserBean user = MyApp.getGson().fromJson(userStr, UserBean.class);
                            listener.finish(true, 0, user);
                        } else {
                            ToastUtils.showS(obj.getString("message"));
                            listener.finish(true, 2, null);
                        }
                    } catch (Exception e) {
                        listener.finish(true, 3, null);
                        e.printStackTrace();
                    }
                }
            }).errorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.finish(true, 1, null);
                }
            }).execute();

    }

    public void update(UserBean user) {
        userDao.update(user);
        // getUserSid still sees the previous loginUser here, so the old sid is carried onto the
        // new bean before it replaces the cache.
        user.setUidSid(getUserSid());
        loginUser = user;
        // Subscribers are told only after the cache already holds the new user.
        EventBus.getDefault().post(new UpdateUserMsg());
    }
}
