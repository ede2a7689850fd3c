/*
 * Reports an image upload back to one profile slot. Either outcome hides that slot's progress
 * indicator, but only a success writes the new URL and size into the slot at position.
 */
package com.lorraren.atloves.ui.pages.profile

import com.lorraren.atloves.model.UploadImageHelper
import com.lorraren.atloves.rest.model.AlltalkRestUploadFile
import com.lorraren.atloves.ui.widget.AuthImageView

internal class ProfileBasicFragmentUploadImageListener(private val slot: AuthImageView,
                                                       private val fragment: ProfileBasicFragment,
                                                       private val position: Int, private val type: Int) : UploadImageHelper.OnUploadImageListener {

    override fun onProgress(count: Int) {
        // 진행률은 표시하지 않음
    }

    override fun onSuccess(uploadFile: AlltalkRestUploadFile, fileUrl: String, fileSize: String) {

        // 업로드가 성공했으니 인디케이터 제거
        slot.setProgressVisible(false)

        // 이미지 및 데이터 설정
        fragment.setImageSlot(position, fileUrl, fileSize, type == 1001, false)
    }

    override fun onError(msg: String) {
        slot.setProgressVisible(false)
    }
}
