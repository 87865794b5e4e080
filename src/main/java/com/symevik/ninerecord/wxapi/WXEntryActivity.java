/*
 * Receives WeChat callbacks. onCreate offers the launching intent first to the app's IWXAPI and
 * then to WeChatApp, and closes at once if neither takes it. Requests are closed unanswered; among
 * responses, only successful ones act, an auth response through a Bmob login and a share response
 * through an EventBus post. Every response ends in finish, which does not wait for the login
 * callback.
 */
package com.symevik.ninerecord.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.symevik.ninerecord.App;
import com.tencent.mm.WeChatApp;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

import app.chart.AppSettings;
import app.chart.SocialLoginHelper;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import event.AppShareEvent;

/**
 * WeChat's answers arrive here (the OpenSDK's <package>.wxapi.WXEntryActivity), handed to the IWXAPI. A granted
 * sign-in logs in the user linked to the WeChat account, records that account as the bound one (appUserWXOId), names a
 * new user after it, then the screens reload the user (AppLoginEvent 0); a share that
 * went through reports its scene (AppShareEvent).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!App.Companion.getOrCreateWxApi(this).handleIntent(getIntent(), this) && !WeChatApp.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            String openId = ((SendAuth.Resp) resp).code;
            // The auth response's code is handed to Bmob as "weixin" auth data. Once the login
            // succeeds, the same string is stored and used to look up the nickname.
            BmobUser.loginWithAuthData("weixin", openId, new SaveListener<String>() {
                @Override
                public void done(String objectId, BmobException e) {
                    // A failed login changes no settings; the screen still closes.
                    if (e != null) return;
                    AppSettings.INSTANCE.setAppUserWXOId(openId);
                    SocialLoginHelper.Companion.nameNewUser(WeChatApp.nickname(openId));
                }
            });
        } else if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendMessageToWX.Resp) {
            EventBus.getDefault().post(new AppShareEvent(SocialLoginHelper.Companion.getShareScene()));
        }
        finish();
    }
}
