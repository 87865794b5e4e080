// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), an ad service that is not served and not rebuilt:
// initialize loads the config at once and runs the config callbacks registered before it.
package com.bytedance.msdk.api.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GMMediationAdSdk {
    private static boolean configLoaded;
    private static final List<GMSettingConfigCallback> waiting = new ArrayList<>();

    public static void initialize(Context context, GMAdConfig config) {
        configLoaded = true;
        List<GMSettingConfigCallback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        for (GMSettingConfigCallback callback : callbacks) callback.configLoad();
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        if (configLoaded) callback.configLoad();
        else waiting.add(callback);
    }
}
