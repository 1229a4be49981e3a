/*
 * Stores a saved-state registry owner on a view as a tag under a fixed id, replacing any owner set
 * there before.
 */
package app.restart

import android.view.View
import androidx.savedstate.R
import androidx.savedstate.SavedStateRegistryOwner

/**
 * Sets the [SavedStateRegistryOwner] of this View, stored as a view tag.
 *
 * @param savedStateRegistryOwner The owner of the registry for this view
 * @receiver The view for which the owner will be set
 */
fun View.setRegistryOwner(savedStateRegistryOwner: SavedStateRegistryOwner) {
  setTag(R.id.view_tree_saved_state_registry_owner, savedStateRegistryOwner)
}
