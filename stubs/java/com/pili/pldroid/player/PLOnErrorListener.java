// Stand-in for the PLDroid short-video player (com.pili.pldroid.player), which is not served: a plain view that hands
// the video to android.media.MediaPlayer. Told when the video cannot be opened or played.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode, Object extraData);
}
