/*
 * After a delete request succeeds, shifts the remaining profile photos so that filled slots stay
 * at the front. Only a delete at slot 0 causes a shift: slot 1's photo moves down, or slot 2's
 * photo if slot 1 is empty. A delete at any other position just clears that slot. A network
 * failure is only logged, and the slots stay as they were.
 */
package com.lorraren.atloves.ui.pages.profile

import com.lorraren.atloves.rest.model.AlltalkRestUploadFile
import com.lorraren.atloves.util.Logger

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

internal class ProfileBasicFragmentDeleteImageCallback(private val position: Int,
                                                       private val fragment: ProfileBasicFragment) : Callback<AlltalkRestUploadFile.DeleteFileResult> {

    override fun success(deleteFileResult: AlltalkRestUploadFile.DeleteFileResult, response: Response) {


        // 사진을 삭제 했기 때문에 다른 사진들의 위치를 조정
        if (position == 0) {
            // 첫번째 사진이 삭제가 되면 두번째 사진을 position 0 으로 이동 다시 이동
            if (!fragment.fProfilePic2.isEmpty) {
                // For example, deleting slot 0 with photos in slots 1 and 2 copies slot 1 into
                // slot 0 and clears slot 1, leaving slots 0 and 2 filled.
                fragment.setImageSlot(position, fragment.fProfilePic2.photoUrl, fragment.fProfilePic2.photoSize, fragment.fProfilePic2.photoCertifyFlag, true)
                fragment.setImageSlot(1, "", "", false, true)

            } else {
                if (!fragment.fProfilePic3.isEmpty) {
                    fragment.setImageSlot(position, fragment.fProfilePic3.photoUrl, fragment.fProfilePic3.photoSize, fragment.fProfilePic3.photoCertifyFlag, true)
                    fragment.setImageSlot(2, "", "", false, true)

                } else {
                    // Neither slot 1 nor slot 2 has a photo to move, so slot 0 is simply cleared.
                    fragment.setImageSlot(0, "", "", false, true)
                }
            }
        } else {
            fragment.setImageSlot(position, "", "", false, true)
        }
    }

    override fun failure(error: RetrofitError) {
        Logger.e(ProfileBasicFragment.TAG, "deleteImage error - network ")
    }
}
