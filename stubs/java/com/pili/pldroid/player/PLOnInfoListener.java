// Stand-in for the PLDroid short-video player (com.pili.pldroid.player), which is not served: a plain view that hands
// the video to android.media.MediaPlayer. Told MediaPlayer's info events (3: the first frame is on screen).
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra, Object extraData);
}
