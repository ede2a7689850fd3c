/*
 * Reply body that adds PhoneNumberEncrypt text and a CertifyIdx id to BaseRestCallback. Both keep
 * their declared defaults when absent.
 */
package com.lorraren.atloves.rest.callbacks

import com.google.gson.annotations.SerializedName
import com.lorraren.atloves.rest.model.BaseRestCallback

class SendCertifySmsCallback : BaseRestCallback() {

    @SerializedName("PhoneNumberEncrypt")
    var phoneNumberEncrypt: String = ""

    @SerializedName("CertifyIdx")
    var certifyIdx: Long? = 0


}//End of class
