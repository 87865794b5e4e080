// Stand-in for the app store's channel SDK, started for one store channel only (not served; a store service is not
// rebuilt): it does nothing.
package sdk;

import android.content.Context;

public class ChannelSdk {
    public static void init(Context context) {
    }
}
