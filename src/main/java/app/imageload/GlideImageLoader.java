package app.imageload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import app.image.ImageLoader;

import l0.f_2;

import o.c_2;
import o.g_2;

/**
 * Each method starts a new request from the given context, applies a size of resizeX by resizeY
 * (or resize by resize), and binds the result into imageView.
 */
public class GlideImageLoader implements ImageLoader{
    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        c_2.s(context).k().x0(uri).a(new f_2()
        .S(resizeX,resizeY)
                .V(g_2.HIGH).j())
                .v0(imageView);
    }

    @Override
    public void loadPlaceholder(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // This request is built the same way as loadPlaceholderFallback: the single resize value
        // is used for both sides, so the target is square.
        c_2.s(context).i().x0(uri)
        .a(new f_2()
        .S(resize,resize)
                .U(placeholder)
                .c())
                .v0(imageView);
    }

    @Override
    public void loadDefault(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        c_2.s(context).p(uri)
                .a(new f_2()
                        .S(resizeX,resizeY)
                        .V(g_2.HIGH).j())
                .v0(imageView);
    }

    @Override
    public void loadPlaceholderFallback(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        c_2.s(context).i().x0(uri)
                .a(new f_2()
                        .S(resize,resize)
                        .U(placeholder)
                        .c())
                .v0(imageView);
    }
}
