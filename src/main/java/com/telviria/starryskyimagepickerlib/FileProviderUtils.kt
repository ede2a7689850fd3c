/*
 * Creates timestamped temporary image or video files, and maps storage or document URIs back to
 * filesystem paths. createImageFile and createVideoFile both go through createFile. It writes to a
 * subdirectory of the app's external files directory when external storage is mounted, and to the
 * cache directory otherwise. getUriForFile hands the file to the File extension of the same name.
 * getRealPathFromStorageFile delegates to getRealPathFromStoraeURI, which either returns a
 * /storage path unchanged or looks the document's numeric ID up in the MediaStore files table.
 */
package com.telviria.starryskyimagepickerlib

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import com.lorraren.atloves.util.Logger
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FileProviderUtils(val context: Context){

    companion object {
        private const val TAG = "FileProviderUtils"
        const val PROVIDER_NAME = ".fileprovider"
        /**
         * Resolution stops at seconds, so files made in the same second share a prefix;
         * createTempFile's generated middle part keeps the names distinct.
         */
        const val TIMESTAMP_FORMAT = "yyyyMMddHHmmss"
    }

    enum class FileType {
        IMAGE, VIDEO
    }

    private fun createFile(fileType: FileType) : File? {
        var imageFile: File? = null
        try {
            val timeStamp = SimpleDateFormat(TIMESTAMP_FORMAT, Locale.getDefault()).format(Date())
            // IMAGE yields a prefix such as JPEG_<timestamp>_, to which createTempFile appends a
            // generated part and .jpg.
            val imageFileName =(when (fileType) {
                FileType.IMAGE -> "JPEG_"
                FileType.VIDEO -> "VIDEO_"
            })  + timeStamp + "_"
            var storageDir : File? = null
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {// 인식SUCCESS
                Logger.i(TAG, "Environment.MEDIA_MOUNTED external")
                storageDir = context.getExternalFilesDir(Environment.getDataDirectory().absolutePath)
            } else {
                Logger.i(TAG, "Environment.MEDIA_MOUNTED internal")
                storageDir = context.cacheDir
            }

            // Throws NullPointerException if getExternalFilesDir returned null; only IOException
            // is caught, so this reaches the caller.
            storageDir!!

            // The mkdirs result is ignored; if the directory is still missing, createTempFile
            // throws IOException, which is caught and yields null.
            if (!storageDir.exists()) {
                storageDir.mkdirs()
            }

            imageFile = File.createTempFile(imageFileName,(if(fileType === FileType.IMAGE)".jpg" else ".mp4"), storageDir
            )

        } catch (e: IOException) {
            Logger.e(TAG, e.message)
        }

        return imageFile
    }

    fun createImageFile(): File? {
        return createFile(FileType.IMAGE)
    }

    fun createVideoFile(): File? {
        return createFile(FileType.VIDEO)
    }

    fun getUriForFile(file: File?): Uri? {
        return file.getUriForFile(context)
    }

    /**
     * Only a null URI gives null; a non-null URI whose path can't be resolved throws
     * NullPointerException at the !! instead.
     */
    fun getRealPathFromStorageFile(contentUri : Uri?) : File? {

        contentUri?.run {
            return File(getRealPathFromStoraeURI(contentUri)!!)
        }

        return null
    }

    fun getRealPathFromStoraeURI(contentUri: Uri) : String? {

        val uri = contentUri
        // A path such as /storage/emulated/0/a.jpg is returned as is; a URI with a null path
        // throws at path!!.
        if (contentUri.path!!.startsWith("/storage")) {
            return contentUri.path
        }

        // Any other URI must be a document URI, since getDocumentId throws
        // IllegalArgumentException otherwise.
        val docId = DocumentsContract.getDocumentId(uri)

        // An ID like image:42 splits so that split[1] is 42, which becomes the _ID selection
        // argument; an ID with no colon throws IndexOutOfBoundsException.
        val split = docId.split(":")

        val filePath = split[1]

        val proj = arrayOf<String?>(
            MediaStore.Files.FileColumns.DATA
        )
        val selection: String = MediaStore.Files.FileColumns._ID + " = ?"

        val cursor: Cursor? = context.contentResolver?.query(
            MediaStore.Files.getContentUri("external"),
            proj,
            selection,
            arrayOf(filePath),
            null
        )

        // use closes the cursor, and a query with no matching row falls through to null.
        if (cursor != null) cursor.use {
            val column_index = cursor.getColumnIndex(proj[0])
            if (cursor.moveToFirst()) {
                return cursor.getString(column_index)
            }
        }

        return null
    }
}
