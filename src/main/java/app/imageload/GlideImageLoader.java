/*
 * Implements the app's ImageLoader on top of Glide with four loading modes that differ in decode
 * type, target size and scaling. Each call starts a request tied to the given context's lifecycle
 * and writes the result into the ImageView.
 */
package app.imageload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import app.image.ImageLoader;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

public class GlideImageLoader implements ImageLoader{
    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // asGif decodes the source as an animated GIF, fitted within resizeX by resizeY and loaded
        // at high priority.
        Glide.with(context).asGif().load(uri).apply(new RequestOptions()
        .override(resizeX,resizeY)
                .priority(Priority.HIGH).fitCenter())
                .into(imageView);
    }

    @Override
    public void loadPlaceholder(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // asBitmap gives a still image, cropped to fill a resize-by-resize square, with the
        // placeholder shown until it is ready.
        Glide.with(context).asBitmap().load(uri)
        .apply(new RequestOptions()
        .override(resize,resize)
                .placeholder(placeholder)
                .centerCrop())
                .into(imageView);
    }

    @Override
    public void loadDefault(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // Without asGif or asBitmap, Glide picks the decode type from the source, fitted within
        // the box at high priority.
        Glide.with(context).load(uri)
                .apply(new RequestOptions()
                        .override(resizeX,resizeY)
                        .priority(Priority.HIGH).fitCenter())
                .into(imageView);
    }

    @Override
    public void loadPlaceholderFallback(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // This sends the same request as loadPlaceholder.
        Glide.with(context).asBitmap().load(uri)
                .apply(new RequestOptions()
                        .override(resize,resize)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }
}
