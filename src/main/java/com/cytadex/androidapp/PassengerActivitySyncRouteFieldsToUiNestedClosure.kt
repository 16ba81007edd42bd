/*
 * Lists a fragment first, then its direct child fragments only; grandchildren are not included.
 */
package com.cytadex.androidapp

import androidx.fragment.app.Fragment

internal object PassengerActivitySyncRouteFieldsToUiNestedClosure : (Fragment) -> List<Fragment> {
    override fun invoke(it: Fragment) = listOf(it) + it.childFragmentManager.fragments
}
