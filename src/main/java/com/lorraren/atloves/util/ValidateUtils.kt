/*
 * Checks user input against regular expressions: email shape, ID length and characters, and a
 * matching password pair that must mix letters and digits. The ID and password patterns are
 * templates whose length bounds are filled in with String.format on each call.
 */
package com.lorraren.atloves.util

import java.util.regex.Matcher
import java.util.regex.Pattern

class ValidateUtils {

    fun validateEmail(email: String?): Boolean {
        val pattern: Pattern
        val matcher: Matcher

        pattern = Pattern.compile(EMAIL_PATTERN)
        matcher = pattern.matcher(email)

        return matcher.matches()
    }

    fun validId(userId: String?, min: Int, max: Int): Boolean {
        // With min 4 and max 12 the pattern becomes ^[a-zA-Z0-9]{4,12}$; the anchors make find act
        // as a whole-string match.
        val pattern = String.format(ID_PATTERN, min, max)

        return Pattern.compile(pattern).matcher(userId).find()
    }

    fun validPassword(password1: String, password2: String, min: Int, max: Int): Boolean {
        // Both entries must be equal, fit the formatted length and character pattern, and contain
        // at least one letter and one digit; with bounds 6 to 20, abc123 passes and abcdef fails
        // the digit check.
        if (password1 != password2) return false

        val pattern = String.format(PW_PATTERN, min, max)

        val m = Pattern.compile(pattern).matcher(password1)
        val letter = Pattern.compile("[a-zA-Z]+").matcher(password1)
        val digit = Pattern.compile("\\d").matcher(password1)

        return m.find() && letter.find() && digit.find()
    }

    companion object {
        private const val EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})\$"
        private const val ID_PATTERN = "^[a-zA-Z0-9]{%1\$d,%2\$d}\$"
        /**
         * The doubled %% becomes a single % after String.format, so the allowed symbols are
         * ~!@#$%^&*().
         */
        private const val PW_PATTERN = "^[a-zA-Z0-9~!@#\$%%^&*()]{%1\$d,%2\$d}\$"
    }

}
