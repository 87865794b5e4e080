// Stand-in for the WeChat app (com.tencent.mm), a sign-in service that is not installed here and not rebuilt: when
// the OpenSDK cannot hand a sign-in request to WeChat, answer() grants it as WeChat would, starting the app's
// <package>.wxapi.WXEntryActivity with a SendAuth.Resp whose code is this device's WeChat account id (made once and
// kept in the app's preferences); handleIntent() hands such an answer to the entry activity's handler; nickname() is
// the name WeChat reports for that account.
package com.tencent.mm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.UUID;

public class WeChatApp {
    private static final String EXTRA_ANSWER = "wechat.standIn";

    public static void answer(Context context, SendAuth.Req req) {
        SharedPreferences prefs = context.getSharedPreferences("wechat_account", Context.MODE_PRIVATE);
        String accountId = prefs.getString("accountId", null);
        if (accountId == null) {
            accountId = "wx" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("accountId", accountId).apply();
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // WeChat answers a sign-in with a short-lived, single-use code. Here the code is the fixed
        // account id, the same on every sign-in from this device.
        resp.code = accountId;
        resp.state = req.state;
        resp.transaction = req.transaction;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                .putExtras(extras).putExtra(EXTRA_ANSWER, true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static String nickname(String accountId) {
        return "微信用户" + accountId.substring(accountId.length() - 4);
    }

    public static boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.getBooleanExtra(EXTRA_ANSWER, false)) return false;
        handler.onResp(new SendAuth.Resp(intent.getExtras()));
        return true;
    }
}
