/*
 * Custom FrameLayout that shows a profile photo, a progress spinner and a certification label, all
 * from the inflated v_auth_imageview layout. Photos load through ImageManager from a Uri or URL
 * string; a null, empty or blank source falls back to the default profile drawable. setPhotoInfo
 * stores the path, size and certify flag, and the read-only properties return them, with null
 * turned into an empty string. The auth flag from setAuth and the certify flag each set the same
 * label's visibility, so the last call wins.
 */
package com.lorraren.atloves.ui.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.lorraren.atloves.R
import com.lorraren.atloves.constants.ImageManager

class AuthImageView @JvmOverloads constructor(context: Context,
                    attrs: AttributeSet? = null,
                    defStyleAttr: Int = 0) : FrameLayout (context, attrs, defStyleAttr) {

    private var view: View

    private var imageviewEmpty: ImageView
    private var imageviewImage: ImageView
    private var imageviewProgress: ProgressBar
    private var imageviewAuthText: TextView

    private var mPhotoUrl: String? = null
    private var mPhotoSize: String? = null
    private var mPhotoCertifyFlag: Boolean = false
    private var isAuth: Boolean = false

    init {
        // With a null root, the layout root's layout_ attributes are ignored, and addView gives it
        // FrameLayout's default match-parent params.
        view = LayoutInflater.from(context).inflate(R.layout.v_auth_imageview, null, false)

        imageviewEmpty = view.findViewById(R.id.v_auth_imageview_empty)
        imageviewImage = view.findViewById(R.id.v_auth_imageview_image)
        imageviewProgress = view.findViewById(R.id.v_auth_imageview_progress)
        imageviewAuthText = view.findViewById(R.id.v_auth_imageview_auth_text)

        addView(view)
    }

    // auth

    fun isAuth(): Boolean {
        return isAuth
    }

    /**
     * Only the flag set here feeds isAuth(); setPhotoInfo changes the same label without changing
     * this flag.
     */
    private fun setAuth(isAuth: Boolean) {
        this.isAuth = isAuth
        imageviewAuthText.visibility = (if (isAuth) VISIBLE else GONE)
    }

    // progress

    fun setProgressVisible(isVisible: Boolean) {
        imageviewProgress.visibility = (if (isVisible) VISIBLE else GONE)
    }

    // image

    /**
     * 내 프로파일 뷰 세팅할때
     */
    fun setImageView(imageUri: Uri?) {
        if (imageUri == null) {
            // 프로파일 초기화
            imageviewImage.setImageResource(R.drawable.img_profile_hand_pinger)
        } else {
            ImageManager.setImageUri(imageviewImage, imageUri)
        }
    }

    fun setImageView(imageUrl: String?) {
        // A whitespace-only string counts as missing and shows the default drawable rather than a
        // load attempt.
        if (imageUrl == null || imageUrl.isBlank()) {
            imageviewImage.setImageResource(R.drawable.img_profile_hand_pinger)
        } else {
            ImageManager.setImageUrl(imageviewImage, imageUrl, ImageManager.ImageType.THUMBNAIL)
        }
    }

    fun setEmptyImageRes(resImage: Int) {
        imageviewEmpty.setImageResource(resImage)
    }

    private fun setShowPhotoCertifyView() {
        imageviewAuthText.visibility = if (mPhotoCertifyFlag) View.VISIBLE else View.GONE
    }

    /**
     * The stored URL changes even when the image does not: with filePath "a.jpg" and isReload
     * false, photoUrl returns "a.jpg" but the previous picture stays on screen. Only an empty path
     * or isReload true redraws the image.
     */
    fun setPhotoInfo(filePath: String, fileSize: String, isCertify: Boolean, isReload: Boolean) {
        setProgressVisible(false)
        mPhotoUrl = filePath
        mPhotoSize = fileSize

        // 경로가 없으면 기본 이미지
        if (filePath.isEmpty()) {
            imageviewImage.setImageResource(R.drawable.img_profile_hand_pinger)
        } else if (isReload) {
            setImageView(mPhotoUrl)
        }

        // 인증 여부
        mPhotoCertifyFlag = isCertify
        // Has the same effect as setShowPhotoCertifyView, using the flag just stored.
        imageviewAuthText.visibility = if (isCertify) View.VISIBLE else View.GONE
    }

    val photoUrl: String
        get() = mPhotoUrl ?: ""

    val photoSize: String get() {
        return mPhotoSize ?: ""
    }

    val photoCertifyFlag: Boolean get() {
        return mPhotoCertifyFlag
    }

    /**
     * True for null, "" or whitespace. For example, a path of "  " gives isEmpty true, although
     * setPhotoInfo's isEmpty() check is false; with isReload it still reaches the default drawable
     * through setImageView's isBlank check.
     */
    val isEmpty: Boolean get() {
        return mPhotoUrl.isNullOrBlank()
    }

}
