// Stand-in for the Douyin sign-in SDK (com.bytedance.sdk.open), a sign-in service that is not served and not rebuilt:
// authorize() answers at once for the Douyin app, which is not here: it grants the request and starts the app's
// <package>.douyinapi.DouYinEntryActivity with the answer, its auth code being this device's Douyin account id (made
// once and kept in the app's preferences). handleIntent() hands such an answer to the entry activity's handler;
// nickname() is the name Douyin reports for that account.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;

import java.util.UUID;

public class DouYinOpenApi {
    private static final String EXTRA_AUTH_CODE = "douyin.authCode";
    private static final String EXTRA_STATE = "douyin.state";
    private final Activity activity;

    public DouYinOpenApi(Activity activity) {
        this.activity = activity;
    }

    /**
     * Unlike the real SDK, which hands the request to the Douyin app and gets the app's answer
     * back later, this never leaves the app: it makes up an account id, keeps it, and returns it
     * at once as the auth code.
     */
    public boolean authorize(Authorization.Request request) {
        SharedPreferences prefs = activity.getSharedPreferences("douyin_account", Context.MODE_PRIVATE);
        String accountId = prefs.getString("accountId", null);
        if (accountId == null) {
            accountId = "dy" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("accountId", accountId).apply();
        }
        Intent answer = new Intent().setClassName(activity, activity.getPackageName() + ".douyinapi.DouYinEntryActivity")
                .putExtra(EXTRA_AUTH_CODE, accountId).putExtra(EXTRA_STATE, request.state);
        activity.startActivity(answer);
        return true;
    }

    public static String nickname(String accountId) {
        return "抖音用户" + accountId.substring(accountId.length() - 4);
    }

    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_AUTH_CODE)) {
            handler.onErrorIntent(intent);
            return false;
        }
        Authorization.Response response = new Authorization.Response();
        response.authCode = intent.getStringExtra(EXTRA_AUTH_CODE);
        response.state = intent.getStringExtra(EXTRA_STATE);
        handler.onResp(response);
        return true;
    }
}
