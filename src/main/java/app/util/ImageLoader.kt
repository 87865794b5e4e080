/*
 * Loads images into ImageViews with Glide and saves a stream as a file in the DCIM/Camera folder
 * on external storage. getRequestOptions extends getPlaceholderOptions, and loadImage applies the
 * result, so every loaded image shows the same default image while loading and on error.
 * saveToCamera overwrites any file of the same name and closes the given stream whether the copy
 * succeeds or fails.
 */
package app.util

import android.content.Context
import android.os.Environment
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object ImageLoader {

    /**
     * The same resource serves as placeholder and error image; dontAnimate turns off the crossfade
     * when the real image replaces it.
     */
    fun getPlaceholderOptions(defaultImg: Int): RequestOptions {
        return RequestOptions()
            .placeholder(defaultImg)
            .error(defaultImg)
            .dontAnimate()
    }

    fun getRequestOptions(cornerRadius: Int, defaultImg: Int): RequestOptions {
        // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped bounds
        // that the view actually shows.
        return getPlaceholderOptions(defaultImg)
            .transform(CenterCrop(),
                RoundedCorners(cornerRadius))
    }

    fun loadImage(imageView: ImageView?, url: Any?, cornerRadius: Int
                  , defaultImgRes: Int = 0) {
        // A null imageView throws NullPointerException here; url is passed to Glide untyped, so
        // any model that Glide accepts can be used.
        Glide.with(imageView!!.context)
            .load(url)
            .apply(getRequestOptions(cornerRadius, defaultImgRes))
            .into(imageView)
    }


    fun saveToCamera(inputStream: InputStream, context: Context, name: String): File? {
        val dirPath = Environment.getExternalStorageDirectory().absoluteFile.absolutePath +
                File.separator + Environment.DIRECTORY_DCIM + File.separator +
                "Camera" + File.separator + "/"

        var file: File? = null
        try {
            val dir = File(dirPath)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            file = File(dirPath + name)

            // Deleting first makes a save under an existing name replace that file.
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
            val fos = FileOutputStream(file)
            try {
                val buf = ByteArray(1024)
                var len: Int
                len = inputStream.read(buf)
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while (len > 0) {
                    fos.write(buf, 0, len)
                    len = inputStream.read(buf)
                }
                // The caller's stream is closed here as well, so it cannot be reused after saving.
                inputStream.close()
                fos.flush()
                fos.close()
            } catch (e: IOException) {
                inputStream.close()
                fos.close()
                // A partly written file is not kept: the caller gets null, as for no file.
                file.delete()
                file = null
                e.printStackTrace()
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Returns null if an exception occurs before the File is built or while copying; a failure
        // at creating or opening the file still returns the File.
        return file
    }
}
