/*
 * A FrameLayout that shows the logged-in member's profile card: it inflates its layout, asks
 * ProfileManager for the member, and fills in nickname, gender, age and photo from the first
 * profile entry. Every constructor runs _initView, which binds the lateinit views before it calls
 * updateProfileInfo, so the views are set before the callback reaches updateUI. Failed requests
 * and exceptions are only logged, and the card then keeps its layout defaults.
 */
package com.lorraren.atloves.ui.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.makeramen.roundedimageview.RoundedImageView
import com.lorraren.atloves.R
import com.lorraren.atloves.constants.ImageManager
import com.lorraren.atloves.constants.ListItemViewUtils
import com.lorraren.atloves.data.ProfileMember
import com.lorraren.atloves.manager.ProfileManager
import com.lorraren.atloves.rest.model.RestMember
import com.lorraren.atloves.ui.pages.profile.ProfileV2Activity

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

class SimpleMyProfileView : FrameLayout {

    private lateinit var profileLayout: ConstraintLayout
    private lateinit var profileImage: RoundedImageView
    private lateinit var profileNickname: TextView
    private lateinit var profileGender: TextView
    private lateinit var profileAge: TextView

    constructor(context: Context) : super(context) {
        _initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        _initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        _initView(context)
    }

    private fun _initView(context: Context) {
        // The layout is inflated with attachToRoot false and then added by addView, so this
        // FrameLayout becomes its parent.
        val view = LayoutInflater.from(context).inflate(R.layout.v_simple_my_profile, this, false)
        addView(view)

        profileLayout = view.findViewById(R.id.v_simple_my_profile_profile_layout)
        profileImage = view.findViewById(R.id.v_simple_my_profile_profile_image)
        profileNickname = view.findViewById(R.id.v_simple_my_profile_profile_nickname)
        profileGender = view.findViewById(R.id.v_simple_my_profile_profile_gender)
        profileAge = view.findViewById(R.id.v_simple_my_profile_profile_age)

        // Runs once on construction; call updateProfileInfo again to refresh the card after the
        // member changes.
        updateProfileInfo()
    }

    fun updateProfileInfo() {
        ProfileManager().getLoginMember(context, object : Callback<RestMember.MemberResult> {
            override fun failure(error: RetrofitError?) {
                Timber.e(error)
            }

            override fun success(t: RestMember.MemberResult?, response: Response?) {
                // Only the first profile entry is shown; a null result, a null list or an empty
                // list leaves the views unchanged.
                if (null != t && null != t.profileMember && t.profileMember.isNotEmpty()) {
                    updateUI(t.profileMember[0])
                }
            }
        })
    }

    private fun updateUI(profile: ProfileMember?) {

        try {
            // A null profile makes the !! throw; the catch below logs it and leaves the views as
            // they were.
            val profileMemberSexCode = profile!!.memberSexCode
            val memberPhoto = profile.memberPhoto

            profileNickname.text = profile.memberNickName
            // A sex code equal to this literal selects the female text, and any other value,
            // including null, selects the male text; the placeholder image below follows the same
            // rule.
            profileGender.text = context.getString(if (profileMemberSexCode == "001001001") R.string.text_gender_view_female else R.string.text_gender_view_male)
            profileAge.text = ListItemViewUtils.getAgeText(context, profile.memberAge)

            // An empty photo string shows the bundled placeholder, and a non-empty one is loaded
            // as a thumbnail URL.
            if (memberPhoto.isEmpty()) {
                if (profileMemberSexCode == "001001001") {
                    ImageManager.setImageUrl(profileImage, R.drawable.img_imagelist_no_img_female)
                } else {
                    ImageManager.setImageUrl(profileImage, R.drawable.img_imagelist_no_img_male)
                }
            } else {
                val profileImageUrl = memberPhoto
                ImageManager.setImageUrl(profileImage, profileImageUrl, ImageManager.ImageType.THUMBNAIL)
            }

            profileLayout.setOnClickListener {
                // The context must be an Activity; this cast runs when the card is clicked,
                // outside the try block.
                ProfileV2Activity.launcherMyDefault(context as Activity)
            }

        } catch (e: Exception) {
            Timber.e(e)
        }

    }
}
