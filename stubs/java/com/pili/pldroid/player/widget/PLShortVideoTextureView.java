// Stand-in for the PLDroid short-video player (com.pili.pldroid.player), which is not served: a plain view that hands
// the video to android.media.MediaPlayer. The view holds a TextureView that fills it; setVideoPath opens the path or
// URL in a MediaPlayer that draws on it, and MediaPlayer's prepared, info and error events go to the listeners set.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;

public class PLShortVideoTextureView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private final TextureView textureView;
    private Surface surface;
    private MediaPlayer player;
    private PLOnPreparedListener preparedListener;
    private PLOnInfoListener infoListener;
    private PLOnErrorListener errorListener;
    private boolean looping;
    private float leftVolume = 1f, rightVolume = 1f;

    public PLShortVideoTextureView(Context context) {
        super(context);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) { preparedListener = listener; }
    public void setOnInfoListener(PLOnInfoListener listener) { infoListener = listener; }
    public void setOnErrorListener(PLOnErrorListener listener) { errorListener = listener; }
    public void setAVOptions(AVOptions options) { }
    /** The video always fills the view. */
    public void setDisplayAspectRatio(int ratio) { }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) player.setLooping(looping);
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (player != null) player.setVolume(left, right);
    }

    public void setVideoPath(String path) {
        stop();
        long start = SystemClock.elapsedRealtime();
        player = new MediaPlayer();
        player.setLooping(looping);
        player.setVolume(leftVolume, rightVolume);
        if (surface != null) player.setSurface(surface);
        player.setOnPreparedListener(mp -> {
            if (preparedListener != null) preparedListener.onPrepared((int) (SystemClock.elapsedRealtime() - start));
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (infoListener != null) infoListener.onInfo(what, extra, null);
            return true;
        });
        // errorCode is MediaPlayer's what value (MEDIA_ERROR_IO when opening fails), not one of
        // the player library's own error codes. extraData is null except after a failed open, when
        // it is the exception.
        player.setOnErrorListener((mp, what, extra) -> errorListener != null && errorListener.onError(what, null));
        try {
            player.setDataSource(getContext(), Uri.parse(path));
            player.prepareAsync();
        } catch (Exception e) {
            stop();
            if (errorListener != null) errorListener.onError(MediaPlayer.MEDIA_ERROR_IO, e);
        }
    }

    public void start() {
        if (player != null) player.start();
    }

    public void pause() {
        if (player != null && player.isPlaying()) player.pause();
    }

    public void stop() {
        if (player != null) player.release();
        player = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) player.setSurface(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) player.setSurface(null);
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
