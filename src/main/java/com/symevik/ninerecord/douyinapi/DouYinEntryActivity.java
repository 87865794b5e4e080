package com.symevik.ninerecord.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.symevik.ninerecord.R;

import app.chart.SocialLoginHelper;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {

    DouYinOpenApi openApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("DYEA", "DDD:===========================:");
        setContentView(R.layout.activity_douyin_entry);
        // The open API is created only after setContentView. It then receives the launching
        // intent together with this activity.
        openApi = DouYinOpenApiFactory.create(DouYinEntryActivity.this);
        openApi.handleIntent(getIntent(), this);
    }

    /**
     * A granted sign-in logs in the user linked to the Douyin account, names a new user after it, then the screens
     * reload the user (AppLoginEvent 0).
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp.isSuccess() && resp instanceof Authorization.Response) {
            String openId = ((Authorization.Response) resp).authCode;
            BmobUser.loginWithAuthData("douyin", openId, new SaveListener<String>() {
                @Override
                public void done(String objectId, BmobException e) {
                    if (e == null) SocialLoginHelper.Companion.nameNewUser(DouYinOpenApi.nickname(openId));
                }
            });
        }
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {
        finish();
    }
}
