/*
 * Ties a SavedStateRegistry to its owner's lifecycle and drives it through attach, restore and
 * save. Attach must happen while the owner is still INITIALIZED, and restore before the owner
 * reaches STARTED; each check throws IllegalStateException otherwise.
 */
package app.restart

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner

class SavedStateRestarter private constructor(private val owner: SavedStateRegistryOwner) {

  companion object {
    @JvmStatic
    fun attach(owner: SavedStateRegistryOwner): SavedStateRestarter {
      return SavedStateRestarter(owner)
    }
  }

  private val controller = SavedStateRegistryController.create(owner)
  private val registry: SavedStateRegistry = controller.savedStateRegistry
  private var attached = false

  fun getRegistry(): SavedStateRegistry = registry

  fun performAttach() {
    val lifecycle = owner.lifecycle
    check(lifecycle.currentState === Lifecycle.State.INITIALIZED) {
      "Restarter must be created only during owner's initialization stage"
    }

    // The controller adds the Recreator to the lifecycle and attaches the registry on restore.
    attached = true
  }

  /**
   * Restore attaches on demand, so callers may skip performAttach; the attached flag stops a
   * second attach here.
   */
  fun performRestore(savedState: Bundle?) {
    if (!attached) {
      performAttach()
    }
    val lifecycle: Lifecycle = owner.lifecycle
    check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
      "performRestore cannot be called when owner is ${lifecycle.currentState}"
    }
    controller.performRestore(savedState)
  }

  fun performSave(outBundle: Bundle) {
    controller.performSave(outBundle)
  }
}
