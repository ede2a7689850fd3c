/*
 * Defines the open supertype extended by the hidden-photo, album and local-photo data classes, and
 * keeps integer item-type codes in its companion object, reachable without an instance.
 */
package com.lorraren.atloves.data2

open class ItemType {
    /**
     * The codes are grouped by feature into number ranges, such as 2001 and 2002 for messages.
     */
    companion object {
        const val ITEM_TYPE_HIDDEN_PHOTO_ME = 1101
        const val ITEM_TYPE_HIDDEN_PHOTO_OTHER = 1102

        const val ITEM_TYPE_PROFILE_ALBUM_ME = 1031
        const val ITEM_TYPE_PROFILE_ALBUM_OTHER = 1032

        const val ITEM_TYPE_MESSAGE_DATE = 2001
        const val ITEM_TYPE_MESSAGE_MESSAGE = 2002

        const val ITEM_TYPE_BUYSELL_BUY = 3001
        const val ITEM_TYPE_MARKET_SELL = 3002
        const val ITEM_TYPE_MARKET_REPLY = 3003

        const val ITEM_TYPE_MARKET_PHOTO_LOCAL = 3010
        const val ITEM_TYPE_MARKET_PHOTO_REMOTE = 3011
    }
}
