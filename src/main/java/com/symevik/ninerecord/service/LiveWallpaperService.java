/*
 * Shows a muted, looping video as the live wallpaper, with its source read from AppSettings. Each
 * engine owns its own MediaPlayer. The player is built and started when its surface is created,
 * paused and resumed as the wallpaper hides and shows, and released when the surface is destroyed.
 * A null player means no playback, and the later callbacks check for it.
 */
package com.symevik.ninerecord.service;

import android.app.WallpaperManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import app.chart.AppSettings;

public class LiveWallpaperService extends WallpaperService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public Engine onCreateEngine() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        // Drops the manager's cached wallpaper before each new engine is made.
        wallpaperManager.forgetLoadedWallpaper();
        return new WallpaperEngine();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public class WallpaperEngine extends Engine {

        /**
         * Null before the surface exists, after a failed setup and after the surface is destroyed.
         */
        private MediaPlayer mediaPlayer;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Any failure while building or preparing the player is printed and the player let go.
            // The surface is then left blank with no playback.
            try {
                // 获取MediaPlayer实例对象
                mediaPlayer = new MediaPlayer();
                // 设置渲染显示的surface
                mediaPlayer.setSurface(holder.getSurface());
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Does nothing; with looping on, playback restarts by itself.
                        return;
                    }
                });
                // The URL is read on each surface creation, so a changed setting takes effect with
                // the next surface.
                mediaPlayer.setDataSource(LiveWallpaperService.this, Uri.parse(AppSettings.INSTANCE.getLiveWallpaperUrl()));
                mediaPlayer.setLooping(true);
                // 视频壁纸没有声音
                mediaPlayer.setVolume(0f,0f);
                // prepare() blocks this thread until the source is ready, which for a remote URL
                // can take a while.
                mediaPlayer.prepare();
                // 自动播放视频
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // 释放资源
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // 判断手机屏幕可见性
            if (mediaPlayer == null) {
                return;
            }
            if (visible) {
                // 前台
                mediaPlayer.start();
            } else {
                // 后台
                mediaPlayer.pause();
            }
        }
    }


}
