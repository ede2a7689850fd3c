/*
 * Loads the member profile into ProfileBasicFragment. It closes the progress dialog on every path,
 * then copies the first member's fields into the fragment, fills the channel views and all three
 * photo slots, and sets up the phone-certification section. A reply with result false, an empty
 * member list or a null first entry ends in the fragment's error-finish dialog, the same as a
 * network failure.
 */
package com.lorraren.atloves.ui.pages.profile

import android.app.ProgressDialog
import android.view.View

import com.lorraren.atloves.rest.model.RestMember

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

internal class ProfileBasicFragmentMemberCallback(private val progress: ProgressDialog,
                                                  private val fragment: ProfileBasicFragment) : Callback<RestMember.MemberResult> {

    override fun success(memberResult: RestMember.MemberResult, response: Response) {
        progress.dismiss()
        // The size check must come before the [0] access, and the null check guards the field
        // reads below.
        if (memberResult.result && memberResult.profileMember.size > 0 && memberResult.profileMember[0] != null) {

            val profileMember = memberResult.profileMember[0]

            fragment.mSex = profileMember.memberSexCode
            fragment.mAge = profileMember.memberAge
            fragment.mTopic = profileMember.memberTitle
            fragment.mNickname = profileMember.memberNickName
            fragment.mEmail = profileMember.memberEmail
            fragment.mEmailFlag = profileMember.emailFlag
            fragment.setChannelView(profileMember.chatChannelIdx1, profileMember.chatChannelIdx2)
            fragment.setImageSlot(0, profileMember.memberPhoto, profileMember.memberPhotoSize, profileMember.memberPhotoCertifyFlag, true)
            fragment.setImageSlot(1, profileMember.memberPhoto1, profileMember.memberPhoto1Size, profileMember.memberPhoto1CertifyFlag, true)
            fragment.setImageSlot(2, profileMember.memberPhoto2, profileMember.memberPhoto2Size, profileMember.memberPhoto2CertifyFlag, true)

            // Called only after the fields and slots above have been filled in.
            fragment.getMemberInfo()

            // Certified users see secureCertifiedUser with secureLayout hidden, and uncertified
            // users see the reverse.
            fragment.isCertifiedUser = profileMember.hasCertifyPhoneFlag()
            fragment.secureCertifiedUser.visibility = if (fragment.isCertifiedUser) View.VISIBLE else View.GONE
            fragment.secureLayout.visibility = if (fragment.isCertifiedUser) View.GONE else View.VISIBLE
            if (!fragment.isCertifiedUser) {
                // When enableForeignerPhoneCertify() returns false, an uncertified user is treated
                // as certified and the whole secure section is hidden.
                if (!fragment.enableForeignerPhoneCertify()) {
                    fragment.isCertifiedUser = true
                    fragment.fProfileSecureDiv.visibility = View.GONE
                    fragment.secureLayoutParent.visibility = View.GONE
                }
            }

        } else {
            fragment.showErrorFinishDialog()
        }
    }

    override fun failure(error: RetrofitError) {
        progress.dismiss()
        fragment.showErrorFinishDialog()
    }
}
