/*
 * Holds a photo's Uri, an integer file type and an optional path, as an ItemType.
 */
package com.lorraren.atloves.data2

import android.net.Uri

data class LocalPhotoData(
    val fileUri: Uri,
    val fileType: Int,
    val filePath: String?
) : ItemType() {

}
