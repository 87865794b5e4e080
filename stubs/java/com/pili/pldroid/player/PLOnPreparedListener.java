// Stand-in for the PLDroid short-video player (com.pili.pldroid.player), which is not served: a plain view that hands
// the video to android.media.MediaPlayer. Told when the video is ready to play, with the milliseconds that took.
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
