/*
 * A screen that registers the user as a market member using a nickname and an agreement checkbox.
 * onCreate first sets RESULT_CANCELED, so leaving by back reports a cancel. Done checks in a fixed
 * order: blank, then under two characters, then agreement unchecked. The first failing check shows
 * its toast and stops. A valid form disables the button and calls joinMember. Success opens
 * MarketMainActivity, sets RESULT_OK and finishes, while an error code or network failure
 * re-enables the button for another try.
 */
package com.lorraren.atloves.ui.pages.buysell.registerUser

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.lorraren.atloves.BaseSinchActivity
import com.lorraren.atloves.R
import com.lorraren.atloves.constants.ApiErrorCode
import com.lorraren.atloves.manager2.MarketApiManager
import com.lorraren.atloves.rest.model.BaseRestCallback
import com.lorraren.atloves.ui.AdapterActivity
import com.lorraren.atloves.ui.pages.buysell.MarketMainActivity
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

class MarketUserRegisterActivity: BaseSinchActivity() {

    private lateinit var inputNick: EditText
    private lateinit var checkAgree:CheckBox
    private lateinit var linkAgree:TextView
    lateinit var doneButton: Button

    companion object {
        /**
         * Uses startActivity, so a caller going through this launcher never receives the result
         * set below.
         */
        fun launcher(beforeActivity: Activity) {
            val intent = Intent(beforeActivity, MarketUserRegisterActivity::class.java)
            beforeActivity.startActivity(intent)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.a_market_user_register
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTopTitle(getString(R.string.text_buysell_title))
        setCheckFinishFlag(false)
        showBackFinishButton()

        // Set before any interaction so every exit path except success reports a cancel.
        setResult(Activity.RESULT_CANCELED)

        inputNick = findViewById(R.id.a_market_user_register_input_nick)
        checkAgree = findViewById(R.id.a_market_user_register_check_agree)
        linkAgree = findViewById(R.id.a_market_user_register_link_agree)
        doneButton = findViewById(R.id.a_market_user_register_done)

        // OR-ing keeps the existing paint flags and only adds the underline.
        linkAgree.paintFlags = linkAgree.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // Opens a board detail page through AdapterActivity for the user to read.
        linkAgree.setOnClickListener { AdapterActivity.launcheBoardDetail(this, 257) }

        doneButton.setOnClickListener {

            val nickname = inputNick.text.toString()

            // Blank is tested before length, so "   " gets the blank message and "a" gets the
            // minimum-length one. " a" has length 2 and passes, because the text is not trimmed.
            if (nickname.isBlank()) {
                Toast.makeText(this, getString(R.string.text_buysell_register_error_nickname), Toast.LENGTH_SHORT).show()
            } else if (nickname.length < 2) {
                Toast.makeText(this, getString(R.string.text_buysell_register_error_nickname_length_min), Toast.LENGTH_SHORT).show()
            } else if (!checkAgree.isChecked) {
                Toast.makeText(this, getString(R.string.text_buysell_register_error_agree), Toast.LENGTH_SHORT).show()
            } else {

                // Disabled while the request is pending so repeated taps cannot send several join
                // requests.
                doneButton.isEnabled = false

                MarketApiManager.joinMember(nickname, object : Callback<BaseRestCallback> {
                    override fun success(result: BaseRestCallback?, response: Response?) {

                        // result may be null and is passed through as is, and its success check
                        // decides the branch below.
                        val isSuccess = ApiErrorCode.checkSuccessResultCode(this@MarketUserRegisterActivity, result, true)

                        if (isSuccess) {
                            // The main market screen starts before this one finishes, so the user
                            // lands there and not back on the caller.
                            MarketMainActivity.launcher(this@MarketUserRegisterActivity)
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            doneButton.isEnabled = true
                        }

                    }

                    override fun failure(error: RetrofitError?) {
                        Timber.e(error)
                        // The button is re-enabled after the toast so the user can retry without
                        // reopening the screen.
                        showToast(getString(R.string.message_network_error))
                        doneButton.isEnabled = true
                    }
                })

            }

        }


    }
}
