// Stand-in for the ad-attribution SDK that reports app actions to the ad network (not served; a tracking service is
// not rebuilt): it keeps the settings it is given and writes each reported action to the log, sending nothing.
package tracking;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class EventTracker {
    private static DeviceIdSupplier deviceIdSupplier;

    public static void init(Context context, String userActionSetId, String secretKey, ChannelType channelType, String channelId) {
        Log.i("EventTracker", "init " + channelType + " " + channelId);
    }

    public static void setDeviceIdSupplier(DeviceIdSupplier supplier) {
        deviceIdSupplier = supplier;
    }

    public static void trackAppOnlyId(String appOnlyId) {
        Log.i("EventTracker", "app id " + appOnlyId);
    }

    public static void track(String actionType, JSONObject params) {
        Log.i("EventTracker", "action " + actionType + " " + params);
    }
}
