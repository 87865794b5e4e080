// Replacement for the media picker's image-engine interface (the picker is not served; see
// com.symevik.localres.LocalResPicker): how the picker would draw thumbnails and pictures. Android's own picker, which
// the replacement opens, draws its own, so the engine the app hands in is kept but not called.
package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    void loadPlaceholder(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadDefault(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    void loadPlaceholderFallback(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);
}
