/*
 * Computes a keyed hash of a message with a named Mac algorithm and returns it as lowercase hex,
 * or null when one of the caught exceptions occurs.
 */
package com.lorraren.atloves.util

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class HMAC {
    companion object {
        /**
         * Pass as algo; it is the algorithm name for both SecretKeySpec and Mac.getInstance.
         */
        const val ALGO_SHA56 = "HmacSHA256"

        @JvmStatic
        fun hmacDigest(msg: String, keyString: String, algo: String): String? {
            var digest: String? = null
            try {
                val key = SecretKeySpec(
                    keyString.toByteArray(charset("UTF-8")), algo
                )
                val mac = Mac.getInstance(algo)
                mac.init(key)
                // The key is encoded as UTF-8 but the message as ASCII, so non-ASCII characters in
                // msg are replaced before hashing.
                val bytes = mac.doFinal(msg.toByteArray(charset("ASCII")))

                var hash: String
                val hashString = StringBuffer()
                for (i in bytes.indices) {
                    hash = Integer.toHexString(bytes[i].toInt() and 0xFF)
                    // Pads single-digit bytes, e.g. 0x0A gives "a" and becomes "0a"; the result is
                    // two characters per MAC byte, 64 for HmacSHA256.
                    if (hash.length == 1) {
                        hashString.append('0')
                    }
                    hashString.append(hash)
                }
                digest = hashString.toString()
            } catch (uee: UnsupportedEncodingException) {
            } catch (ike: InvalidKeyException) {
            } catch (nsae: NoSuchAlgorithmException) {
            }
            return digest
        }
    }
}
