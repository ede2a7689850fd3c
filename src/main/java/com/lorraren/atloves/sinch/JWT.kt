/*
 * Builds a short-lived HS256 token in three steps. The header and payload JSON are
 * Base64url-encoded and joined with a dot, that string is signed with the app secret, and the
 * signature bytes are encoded as the third part.
 */
package com.lorraren.atloves.sinch

import android.util.Base64
import com.lorraren.atloves.util.HMAC
import org.json.JSONObject
import java.util.UUID

/**
 * The signed token (JWT, HS256) that registers a user with the call client.
 */
object JWT {

    fun create(appKey: String, appSecret: String, userId: String): String {
        // These are seconds since the epoch; exp is 600 s after iat, e.g. iat 1000 gives exp 1600.
        val now = System.currentTimeMillis() / 1000
        val header = JSONObject().put("alg", "HS256").put("typ", "JWT")
        val payload = JSONObject()
            .put("iss", "//rtc.sinch.com/applications/$appKey")
            .put("sub", "//rtc.sinch.com/applications/$appKey/users/$userId")
            .put("iat", now)
            .put("exp", now + 600)
            .put("nonce", UUID.randomUUID().toString())
        val signingInput = encode(header.toString().toByteArray()) + "." + encode(payload.toString().toByteArray())
        // hmacDigest gives the HmacSHA256 as hex; the token carries its bytes.
        val hex = HMAC.hmacDigest(signingInput, appSecret, HMAC.ALGO_SHA56)!!
        // Each pair of hex digits becomes one byte, e.g. "ff" gives -1, so 64 hex characters give
        // 32 bytes.
        val signature = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
        return signingInput + "." + encode(signature)
    }

    /**
     * Uses the URL-safe alphabet with no line breaks and no '=' padding.
     */
    private fun encode(bytes: ByteArray): String =
        Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
}
