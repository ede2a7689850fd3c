/*
 * Offers camera, gallery and an optional no-select row in a bottom sheet, and reports the choice
 * through an RxJava Single. The Builder keeps the peek height and the no-select flag. show builds
 * a fresh sheet each time the Single is subscribed. A camera or gallery row adds a headless
 * PickFragment that holds the emitter. It launches the matching intent using the mode as request
 * code. On the result it emits a PickImageEntity or an error, then removes itself.
 */
package com.telviria.starryskyimagepickerlib

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.telviria.starryskyimagepickerlib.utils.FileUtils
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.io.File

/**
 * Bottom sheet that picks one image from the camera or the gallery and emits it once.
 * "No select" emits an entity with a null uri; closing the sheet or a cancelled pick emits an error.
 */
class TedRxBottomPicker private constructor() {

    /**
     * pictureType is the request code, which is the picker mode, for a real pick, or 0 with a null
     * uri and empty path for no select. filePath may also be empty when no readable path could be
     * found for a gallery uri.
     */
    class PickImageEntity(val uri: Uri?, val pictureType: Int, val filePath: String)

    companion object {

        fun with(activity: FragmentActivity): Builder = Builder(activity)

        class Builder(private val activity: FragmentActivity) {
            // 0 means the sheet keeps its default peek height, because show applies only positive
            // values.
            private var peekHeight = 0
            private var noSelectButtonVisible = false

            fun setPeekHeight(peekHeight: Int): Builder {
                this.peekHeight = peekHeight
                return this
            }

            fun setNoSelectButtonVisible(visible: Boolean): Builder {
                noSelectButtonVisible = visible
                return this
            }

            // Cropping is not offered: the picked image comes back as it is.
            fun hasCrop(hasCrop: Boolean): Builder = this

            // Single.create runs this block for each subscriber, so each subscription gets its own
            // dialog.
            fun show(): Single<PickImageEntity> = Single.create { emitter ->
                val dialog = BottomSheetDialog(activity)
                val layout = LinearLayout(activity)
                layout.orientation = LinearLayout.VERTICAL
                fun addRow(text: String, onClick: () -> Unit) {
                    val row = TextView(activity)
                    // Converts 16dp to pixels for the current screen. For example, at density 2.0
                    // it gives 32.
                    val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, activity.resources.displayMetrics).toInt()
                    row.setPadding(padding, padding, padding, padding)
                    row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    row.text = text
                    row.setOnClickListener {
                        // dismiss does not call the cancel listener, so choosing a row never
                        // triggers the "pick canceled" error.
                        dialog.dismiss()
                        onClick()
                    }
                    layout.addView(row)
                }
                addRow("카메라") { PickFragment.start(activity, CameraHelper.MODE_TAKE_CAMERA, emitter) }
                addRow("앨범") { PickFragment.start(activity, CameraHelper.MODE_PICK_GALLERY, emitter) }
                if (noSelectButtonVisible) {
                    addRow("선택 안함") { emitter.onSuccess(PickImageEntity(null, 0, "")) }
                }
                dialog.setContentView(layout)
                if (peekHeight > 0) dialog.behavior.peekHeight = peekHeight
                // Back press or an outside tap cancels the sheet. tryOnError does not throw if the
                // subscriber has already disposed.
                dialog.setOnCancelListener { emitter.tryOnError(IllegalStateException("pick canceled")) }
                dialog.show()
            }
        }
    }

    /**
     * Headless fragment that starts the camera or gallery intent and turns its result into the emission.
     */
    class PickFragment : Fragment() {
        /**
         * mode and emitter are plain fields, not arguments. A recreated fragment therefore has
         * mode 0 and a null emitter.
         */
        private var mode = 0
        private var emitter: SingleEmitter<PickImageEntity>? = null
        private var cameraFile: File? = null

        companion object {
            fun start(activity: FragmentActivity, mode: Int, emitter: SingleEmitter<PickImageEntity>) {
                val fragment = PickFragment()
                fragment.mode = mode
                fragment.emitter = emitter
                // commitAllowingStateLoss lets the fragment be added even after the activity's
                // state was saved.
                activity.supportFragmentManager.beginTransaction().add(fragment, "TedRxBottomPicker").commitAllowingStateLoss()
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Recreated after the process was gone: nobody waits for the answer any more.
            val emitter = emitter ?: return finish()
            try {
                val intent = if (mode == CameraHelper.MODE_TAKE_CAMERA) {
                    cameraFile = FileProviderUtils(requireContext()).createImageFile()
                    // With EXTRA_OUTPUT the camera app writes into cameraFile. The
                    // write-permission flag gives it access to that uri.
                    Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, cameraFile!!.getUriForFile(requireContext()))
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                } else {
                    Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                }
                @Suppress("DEPRECATION")
                startActivityForResult(intent, mode)
            } catch (e: Exception) {
                // Any failure to create the file or start the intent becomes the Single's error,
                // and the fragment removes itself.
                emitter.tryOnError(e)
                finish()
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            val emitter = emitter ?: return finish()
            // The request code is the mode passed to startActivityForResult, which is how a camera
            // result is told apart from a gallery one.
            val camera = requestCode == CameraHelper.MODE_TAKE_CAMERA
            // For the camera the uri comes from the file this fragment created. For the gallery it
            // is the returned data uri.
            val uri = if (camera) cameraFile.getUriForFile(context) else data?.data
            if (resultCode != Activity.RESULT_OK || uri == null) {
                emitter.tryOnError(IllegalStateException("pick canceled"))
            } else {
                // The gallery path goes through FileUtils.getPath, which can copy the content into
                // the cache dir or return an empty string.
                val path = if (camera) cameraFile!!.absolutePath else FileUtils.getPath(requireContext(), uri)
                emitter.onSuccess(PickImageEntity(uri, requestCode, path))
            }
            finish()
        }

        /**
         * Removing the fragment ends its part in the pick. Every path through onCreate's error
         * branch and onActivityResult ends here.
         */
        private fun finish() {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
