/*
 * Wraps one MediaPlayer, created in each constructor, and drives it from this view's own surface
 * callbacks. When the surface appears, the player is prepared asynchronously, given the display
 * and started once ready; each completion starts it again, and when the surface goes the player
 * stops. setVideoPath must come first, since preparing needs a data source.
 */
package com.symevik.ninerecord.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Plays video on this surface and restarts it on completion. setVideoPath gives it the video, before
 * the surface is created.
 */
public class MineSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    SurfaceHolder surfaceHolder;
    MediaPlayer mediaPlayer;

    Context context;

    public MineSurfaceView(Context context) {
        super(context);
        this.context = context;
        // Every constructor does the same setup: a fresh player and this view registered for its
        // own surface events.
        mediaPlayer = new MediaPlayer();
        surfaceHolder =getHolder();
        surfaceHolder.addCallback(this);
    }

    public MineSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mediaPlayer = new MediaPlayer();
        surfaceHolder =getHolder();
        surfaceHolder.addCallback(this);
    }

    public MineSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        mediaPlayer = new MediaPlayer();
        surfaceHolder =getHolder();
        surfaceHolder.addCallback(this);
    }

    public void setVideoPath(String path) throws IOException {
        // setDataSource is only valid on an idle player, so a second call on this player throws
        // IllegalStateException.
        mediaPlayer.setDataSource(context, Uri.parse(path));
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
        mediaPlayer.prepareAsync();
        mediaPlayer.setDisplay(surfaceHolder);
        // The prepared callback comes through the event loop, so setting it just after
        // prepareAsync on the same thread still catches it.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    // Restarts from the beginning; any exception is swallowed, so a failed restart
                    // ends playback silently.
                    mediaPlayer.start();
                } catch (Exception e) {

                }

            }
        });

        Log.i("acorrect-findSnapView", "----------："+"");

    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
        // Stopped, the player can be prepared again when the surface is created again.
        mediaPlayer.stop();
    }
}
