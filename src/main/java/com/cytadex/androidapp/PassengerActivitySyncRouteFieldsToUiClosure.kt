package com.cytadex.androidapp

import androidx.fragment.app.Fragment

/** Returns the fragment followed by its direct child fragments. */
internal object PassengerActivitySyncRouteFieldsToUiClosure : (Fragment) -> List<Fragment> {
    /**
     * Goes only one level deep, and throws for a fragment that is not attached.
     */
    override fun invoke(it: Fragment) = listOf(it) + it.childFragmentManager.fragments
}
