/*
 * Callbacks a hidden-photo cell fires when its photo, delete button or select button is clicked.
 */
package com.lorraren.atloves.ui.pages.profile

interface OnClickedListener {
    fun onDeleted()
    fun onDetailPhoto()
    fun onSelected()
}
