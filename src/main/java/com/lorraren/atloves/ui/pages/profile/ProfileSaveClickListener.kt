/*
 * A dialog click listener that ignores every click, whatever dialog or button.
 */
package com.lorraren.atloves.ui.pages.profile

import android.content.DialogInterface

class ProfileSaveClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        // 아무처리도 하지 않습니다.
    }
}
