/*
 * Extension functions that turn a File into a URI other apps can open, and copy the image behind a
 * URI into a given file as JPEG.
 */
package com.telviria.starryskyimagepickerlib

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

fun File?.getUriForFile(context: Context?): Uri? {

    this?: return null
    context ?: return null

    // From API 24 a FileProvider content URI is built with the authority of the package name plus
    // .fileprovider. That authority must match a provider declared in the manifest, or
    // FileProvider throws. Older versions get a plain file URI.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(
        context,
        context.applicationContext.packageName + ".fileprovider", this
    ) else Uri.fromFile(this)
}

fun Uri?.copyToImageFile(context: Context?, destFile: File): File? {

    this ?: return null
    context ?: return null

    try {
        val stream: InputStream? = context.contentResolver.openInputStream(this)
        if (stream != null) {

            // The image is decoded fully into memory and re-encoded as JPEG at quality 90. The
            // output is therefore recompressed whatever the source format, and it carries no EXIF
            // data.
            val bitmap = BitmapFactory.decodeStream(stream)

            stream.close()
            bitmap ?: return null

            val bos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos)
            val bitMapData = bos.toByteArray()

            // Overwrites destFile, and use closes the stream even if the write throws.
            FileOutputStream(destFile).use { out ->
                out.write(bitMapData)
            }

            return destFile
        }
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    }

    // Null for a null URI or context, an unopenable stream, undecodable content, or an I/O failure.
    return null
}
