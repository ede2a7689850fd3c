package com.lorraren.atloves.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

/**
 * EditTextUtils
 */
object EditTextUtils {

    /**
     * 크기 제한이 셋팅된 TextView의 글자수 카운트 및 최대 Size 체크
     *
     * @param targetEditView
     * @param displayView
     * @param maxLength
     */
    @JvmStatic
    fun setMaximumInputSizeWatcher(
        targetEditView: EditText,
        displayView: TextView,
        maxLength: Int
    ) {
        // Shows the starting count before any edit, e.g. "3/20".
        displayView.text = "${targetEditView.length()}/$maxLength"

        targetEditView.addTextChangedListener(object : TextWatcher {
            var strCur: String? = null

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Snapshot of the text before each change, restored if the change goes over the
                // limit.
                strCur = s.toString()
            }

            override fun onTextChanged(strNew: CharSequence, start: Int, before: Int, count: Int) {
                // 최대 글자수를 초과했는지 여부를 체크한다
                if (strNew.length <= maxLength) {
                    // 최대 글자수를 초과하지 않았다면 사용자가 입력한 텍스트를 표시해주고 종료
                    displayView.text = "${strNew.length}/$maxLength"
                } else {
                    // 만일 최대 글자수를 초과했다면 이전에 위처럼 다시 셋팅해준다.
                    targetEditView.setText(strCur)
                    // setText runs this watcher again with the restored text, which refreshes the
                    // counter; the cursor goes to where the rejected edit started.
                    targetEditView.setSelection(start)
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

}
