/*
 * Base activity for purchase screens that reports a finished purchase to the server through
 * PurchaseManager. sendServer joins the response data, signature and purchase data into one
 * payload string and sends it with the selected payment item and order id. On success or error,
 * paymentEnd always runs first; then success calls paymentSuccess and error shows a toast.
 * Subclasses supply the three payment hooks and must set selectPaymentItem before calling
 * sendServer.
 */
package com.lorraren.atloves.ui.purhase

import com.lorraren.atloves.BaseSinchActivity
import com.lorraren.atloves.manager.PurchaseManager

abstract class BasePurchaseActivity : BaseSinchActivity() {

    /**
     * Being lateinit, reading this in sendServer before a subclass assigns it throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var selectPaymentItem: String

    private var readyToPurchase = false

    fun sendServer(responseData: String, signature: String, purchaseData: String, orderId: String) {

        // The three values are inserted verbatim, without quotes or escaping, so the payload
        // parses as JSON only if each argument is already a JSON value.
        val param = "{ \"responseData\" : " + responseData + ", \"signature\" : " + signature +
                " , \"purchaseData\" : " + purchaseData + " }"

        val purchaseManager = PurchaseManager(this)
        purchaseManager.purchase(selectPaymentItem, param, "00", orderId, object : PurchaseManager.PurchaseResultListener {
            override fun onSuccess() {
                paymentEnd()

                paymentSuccess()
            }

            override fun onError(errorMsg: String) {
                paymentEnd()

                showToast("Error " + errorMsg)
            }
        })
    }

    abstract fun paymentStart()
    abstract fun paymentEnd()
    abstract fun paymentSuccess()
}
