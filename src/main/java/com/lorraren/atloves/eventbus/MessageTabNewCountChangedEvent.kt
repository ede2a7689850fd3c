/*
 * Carries message-box and friend counts. The new flag is true whenever their sum is above zero.
 */
package com.lorraren.atloves.eventbus

data class MessageTabNewCountChangedEvent(val messageBoxCount: Int, val friendCount: Int) {

    fun totalCount(): Int {
        return messageBoxCount + friendCount
    }

    fun isMessageBoxNewFlag(): Boolean {
        return totalCount() > 0
    }
}
