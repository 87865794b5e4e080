// Replacement for the local media picker (com.symevik.localres), which is not served: forResult opens Android's own
// content picker for the media type chosen, and obtainPathResult turns the picked items of its result into paths
// (a file path where the media store knows one, else the content URI). Only the members the app calls; the picker's
// look (counting, toolbar, original size, image engine) is Android's.
package com.symevik.localres;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import app.image.ImageLoader;
import v3.PickerConfig;

public class LocalResPicker {
    private static Context appContext;
    private final Activity activity;
    private PickerMode mode;
    private int maxSelectable = 1;

    public interface OnSelectedListener {
        void onSelected(List<Uri> uriList, List<String> pathList);
    }

    private LocalResPicker(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static LocalResPicker from(Activity activity) {
        return new LocalResPicker(activity);
    }

    public LocalResPicker choose(PickerMode mode) { this.mode = mode; return this; }
    public LocalResPicker countable(boolean countable) { return this; }
    public LocalResPicker capture(boolean capture) { return this; }
    public LocalResPicker showSingleMediaType(boolean single) { return this; }
    public LocalResPicker captureStrategy(PickerConfig config) { return this; }
    public LocalResPicker imageEngine(ImageLoader engine) { return this; }
    public LocalResPicker maxSelectable(int max) { maxSelectable = max; return this; }
    public LocalResPicker originalEnable(boolean enable) { return this; }
    public LocalResPicker autoHideToolbarOnSingleTap(boolean autoHide) { return this; }
    public LocalResPicker maxOriginalSize(int sizeMb) { return this; }
    public LocalResPicker setOnSelectedListener(OnSelectedListener listener) { return this; }

    /** Opens the picker; its result comes to the activity's onActivityResult under requestCode. mediaKind ("video",
     * "image") names what to pick when no mode was chosen. */
    public void forResult(int requestCode, String mediaKind) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mode != null ? mode.mimeType : mediaKind + "/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        activity.startActivityForResult(intent, requestCode);
    }

    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        if (data == null) return paths;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) paths.add(pathOf(clip.getItemAt(i).getUri()));
        } else if (data.getData() != null) {
            paths.add(pathOf(data.getData()));
        }
        return paths;
    }

    private static String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        if (appContext != null && "content".equals(uri.getScheme())) {
            try (Cursor c = appContext.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (c != null && c.moveToFirst() && c.getString(0) != null) return c.getString(0);
            } catch (RuntimeException ignored) {
                // the provider has no file path column: the content URI serves as the path
            }
        }
        return uri.toString();
    }
}
