/*
 * Downscales an image file to a JPEG copy in the activity's cache dir. It first reads only the
 * bounds to choose a power-of-two sample size, then decodes at that size and scales exactly to
 * maxSize if the result is still larger.
 */
package com.telviria.starryskyimagepickerlib.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.IOException

object ImageUtils {

    /**
     * Writes a JPEG copy of the image whose longer side is at most maxSize pixels (never scaled up)
     * into the cache dir and returns it.
     */
    @JvmStatic
    fun resizeBitmapFile(activity: Activity, file: File, maxSize: Int): File {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        var sampleSize = 1
        // Doubles while half the next sample still reaches maxSize, so the decode never goes below
        // maxSize. For 4000×3000 and maxSize 1200: 2000 ≥ 1200 gives 2, then 1000 < 1200 stops, so
        // the decode is 2000×1500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options()
        options.inSampleSize = sampleSize
        var bitmap = BitmapFactory.decodeFile(file.absolutePath, options) ?: throw IOException("cannot decode " + file.path)
        val longer = Math.max(bitmap.width, bitmap.height)
        if (longer > maxSize) {
            // Continuing that example, scale is 0.6 and the result is 1200×900. An image with its
            // longer side at or below maxSize skips this step.
            val scale = maxSize.toFloat() / longer
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.width * scale), Math.round(bitmap.height * scale), true)
        }
        // The name comes only from the input's base name, so resizing the same file again
        // overwrites the earlier copy.
        val out = File(activity.cacheDir, "resized_" + file.nameWithoutExtension + ".jpg")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return out
    }
}
