/*
 * Refresh event tagged with an integer type. The list and item codes run from 1 to 4, and the
 * defrag codes from 50 to 55.
 */
package com.lorraren.atloves.eventbus

class OnEventRefresh(type: Int) {
    var refreshType = type

    companion object {
        const val TYPE_ALLTALK_LIST = 1
        const val TYPE_ALLTALK_ITEM = 2
        const val TYPE_NEAR_LIST = 3
        const val TYPE_NEAR_ITEM = 4

        const val TYPE_DEFRAG_LIST = 50
        const val TYPE_DEFRAG_LIST_MEMBER = 51
        const val TYPE_DEFRAG_ITEM = 55
    }
}
