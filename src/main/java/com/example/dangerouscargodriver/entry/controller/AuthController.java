/*
 * Keeps the login token and user in memory and in the auth SharedPreferences file, and restores
 * both when the singleton is first created. login writes both values. logout clears the file and
 * sets the app view model's user to null so that observers see the sign-out.
 */
package com.example.dangerouscargodriver.entry.controller;

import android.content.SharedPreferences;
import com.example.dangerouscargodriver.AppKt;
import com.example.dangerouscargodriver.BaseApplication;
import com.example.dangerouscargodriver.bean.UserInfo;
import com.google.gson.Gson;

public class AuthController {
    private static AuthController instance;
    /**
     * Field initializers run in order, so the prefs exist before token and user are read. Creating
     * the singleton requires BaseApplication.onCreate to have run.
     */
    private final SharedPreferences sp = BaseApplication.getAppContext().getSharedPreferences("auth", 0);
    private String token = sp.getString("token", null);
    /**
     * When no user has been saved, Gson receives null and returns null.
     */
    private UserInfo user = new Gson().fromJson(sp.getString("user", null), UserInfo.class);

    /**
     * synchronized keeps concurrent first calls, such as from the network interceptor thread and
     * the UI, from creating two instances.
     */
    public static synchronized AuthController Instance() {
        if (instance == null) instance = new AuthController();
        return instance;
    }

    public String getToken() { return token; }

    public UserInfo getUser() { return user; }

    /**
     * An empty token counts as logged out, the same as a null token.
     */
    public boolean checkLogin() { return token != null && !token.isEmpty(); }

    public void login(String token, UserInfo user) {
        this.token = token;
        this.user = user;
        // apply writes to disk asynchronously. The fields are set first, so reads that follow
        // immediately already see the new values.
        sp.edit().putString("token", token).putString("user", new Gson().toJson(user)).apply();
    }

    public void logout() {
        token = null;
        user = null;
        sp.edit().clear().apply();
        // setValue has to run on the main thread. HttpClient calls logout from Retrofit callbacks,
        // and Api posts those to the main looper.
        AppKt.getAppViewModel().getMUserInfo().setValue(null);
    }
}
