/*
 * Groups three integer mode codes and three string key constants in one shared object.
 */
package com.telviria.starryskyimagepickerlib

object CameraHelper {

    const val MODE_TAKE_CAMERA = 1001
    const val MODE_PICK_GALLERY = 1002
    const val MODE_CROP = 1003

    const val RESULT_MODE = "result_mode"
    const val RESULT_URI = "result_uri"
    const val RESULT_FILE_PATH = "result_file_path"

}
