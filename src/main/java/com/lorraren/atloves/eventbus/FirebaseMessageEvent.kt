/*
 * Immutable event object wrapping a single string value, dataValue.
 */
package com.lorraren.atloves.eventbus

data class FirebaseMessageEvent(val dataValue: String)
