/*
 * Callback contract for reporting which tab index was selected.
 */
package com.lorraren.atloves.interfaces

interface OnChangeTabIndexListener {
    fun selectIndex(index: Int)
}
