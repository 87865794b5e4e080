/*
 * Plays a muted, looping video from a URL inside a caller's FrameLayout. setUpVideo creates the
 * player view, applies the options and path, and starts playback from the prepared callback. The
 * view is kept transparent until the info listener reports the first rendered frame. The pause and
 * stop methods do nothing until setUpVideo has created the view.
 */
package app.chart;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLShortVideoTextureView;

import java.util.HashMap;

public class ShortVideoPlayer {

    PLShortVideoTextureView videoView;
    AVOptions options;
    MediaPlayer mediaPlayer;


    /**
     * Builds a fresh option set for each setup call. It has a 10,000 ms timeout, live streaming
     * off, and an empty header map for the referer option.
     */
    private static AVOptions createOptions() {
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("cache-buffer-duration", 200);

        options.setInteger("cache-buffer-duration-speed-adjust", 0);

        HashMap<String, String> headers = new HashMap<String, String>();

        options.setHashMap("http-head-refer", headers);

        options.setInteger("live-streaming", 0);
        options.setInteger("mediacodec", 1);
        options.setInteger("prefer-format", 2);

        options.setInteger("log-level", 5);
        return options;
    }

    /**
     * Each call creates and adds a new view to the given layout without removing an earlier one.
     * Playback begins only once the source is prepared, through the listener registered first.
     */
    public void setUpVideo(FrameLayout view, Context context, String url){
        videoView = new PLShortVideoTextureView(context);
        videoView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int preparedTime) {
                videoView.start();
            }
        });
        options = createOptions();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        view.addView(videoView,params);
        videoView.setDisplayAspectRatio(2);
        videoView.setLooping(true);
        videoView.setVolume(0, 0);
        videoView.setOnInfoListener(infoListener);
        videoView.setOnErrorListener(errorListener);
        // The options and source path are applied after stop(), so the view is configured before
        // the path starts loading.
        videoView.stop();
        videoView.setAVOptions(options);
        videoView.setVideoPath(url);
        // hidden until the first frame is rendered
        videoView.getTextureView().setAlpha(0f);
    }

    /**
     * Routes a surface to the mediaPlayer field when the surface is created. The size-change and
     * destroy callbacks are left empty.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(@NonNull SurfaceHolder holder) {
            mediaPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder holder) {

        }
    };

    PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode, Object extraData) {
            Log.d("aa", errorCode + "");
            // Returns false after logging the error code.
            return false;
        }
    };

    PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra, Object extraData) {
            // The render-start event makes the view visible, so no blank or stale frame is shown
            // before the video begins.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                if(videoView != null){
                    videoView.getTextureView().setAlpha(1.0f);
                }
            }
        }
    };

    /**
     * The null check lets pause and stop be called before setUpVideo without failing.
     */
    public void pauseVideo(){
        if(videoView != null){
            videoView.pause();
        }
    }

    public void stopVideo(){
        if(videoView != null){
            videoView.stop();
        }
    }

}
