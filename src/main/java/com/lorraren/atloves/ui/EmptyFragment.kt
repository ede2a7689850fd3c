package com.lorraren.atloves.ui

import androidx.fragment.app.Fragment

/**
 * Placeholder page for pager positions that have no content; it creates no view.
 */
class EmptyFragment : Fragment()
