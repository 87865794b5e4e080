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

import org.greenrobot.eventbus.EventBus;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import event.AppLoginEvent;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {

    DouYinOpenApi presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("DYEA", "DDD:===========================:");
        setContentView(2131492892);
        // The presenter is created only after setContentView. It then receives the launching
        // intent together with this activity.
        presenter = DouYinOpenApiFactory.create(DouYinEntryActivity.this);
        presenter.handleIntent(getIntent(), this);
    }

    /** A granted sign-in logs in the user linked to the Douyin account, then the screens reload it (AppLoginEvent 0). */
    @Override
    public void onResp(BaseResp resp) {
        if (resp.isSuccess() && resp instanceof Authorization.Response) {
            BmobUser.loginWithAuthData("douyin", ((Authorization.Response) resp).authCode, new SaveListener<String>() {
                @Override
                public void done(String objectId, BmobException e) {
                    if (e == null) EventBus.getDefault().post(new AppLoginEvent(0));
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
