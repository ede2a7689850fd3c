package com.telviria.starryskyimagepickerlib.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.lorraren.atloves.util.Logger
import java.io.File

object FileUtils {

    private const val TAG = "FileUtils"

    /**
     * A readable file path for the uri: the file itself, the media row's path, or else a copy of
     * the content in the cache dir. Empty when none can be had.
     */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String {
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path ?: ""
        try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (index >= 0 && it.moveToFirst()) {
                    val path = it.getString(index)
                    if (path != null && File(path).canRead()) return path
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, e.message)
        }
        try {
            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri)) ?: "jpg"
            val file = File(context.cacheDir, "pick_" + System.currentTimeMillis() + "." + extension)
            val input = context.contentResolver.openInputStream(uri) ?: return ""
            input.use { stream -> file.outputStream().use { stream.copyTo(it) } }
            return file.absolutePath
        } catch (e: Exception) {
            Logger.e(TAG, e.message)
        }
        return ""
    }
}
