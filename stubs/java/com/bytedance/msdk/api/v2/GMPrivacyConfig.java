// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), an ad service that is not served and not rebuilt:
// what the app lets the SDK use; the app overrides each answer.
package com.bytedance.msdk.api.v2;

import android.location.Location;

public abstract class GMPrivacyConfig {
    public boolean isCanUseLocation() { return false; }
    public Location getLocation() { return null; }
    public boolean isCanUsePhoneState() { return false; }
    public boolean isCanUseAndroidId() { return false; }
    public boolean isCanUseWriteExternal() { return false; }
    public boolean isCanUseMacAddress() { return false; }
    public GMLocation getTTLocation() { return null; }
}
