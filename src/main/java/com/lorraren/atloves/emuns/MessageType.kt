/*
 * Lists the message kinds, each with a numeric code, and says which kinds show an action button.
 */
package com.lorraren.atloves.emuns

enum class MessageType(val code: Int) {
    DEFAULT_TEXT(1),

    DEFAULT_PHOTO(2),

    RECV_REQUEST_OPEN_HIDDEN_PHOTO(3),

    SHOW_HIDDEN_PHOTOS(4),

    SEND_MESSAGE(5),
    WEB(6)
    ;

    /**
     * Only DEFAULT_TEXT and DEFAULT_PHOTO fall to false. Every other kind returns true.
     */
    fun hasActionButton(): Boolean {
        return when (this) {
            RECV_REQUEST_OPEN_HIDDEN_PHOTO -> true
            SHOW_HIDDEN_PHOTOS -> true
            SEND_MESSAGE -> true
            WEB -> true
            else -> false
        }
    }
}
