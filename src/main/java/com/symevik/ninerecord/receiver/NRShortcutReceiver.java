/*
 * Handles any broadcast it receives by setting both shortcut flags in AppSettings to true and
 * showing a long toast.
 */
package com.symevik.ninerecord.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.chart.AppSettings;

public class NRShortcutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("NRSR", "DDD:=====NRShortcutReceiver=========:");
        // The action and extras of the intent are never read.
        AppSettings.INSTANCE.setShortcutQXFlag(true);
        AppSettings.INSTANCE.setShortcutFlag(true);
        Toast.makeText(context,"添加了~",Toast.LENGTH_LONG).show();
    }
}
