// Stand-in for the PLDroid short-video player (com.pili.pldroid.player), which is not served: a plain view that hands
// the video to android.media.MediaPlayer. These are the player's tuning options; MediaPlayer takes none of them.
package com.pili.pldroid.player;

import java.util.HashMap;

public class AVOptions {
    public void setInteger(String key, int value) {
    }

    public void setHashMap(String key, HashMap<String, String> value) {
    }
}
