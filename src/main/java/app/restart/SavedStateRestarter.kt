/*
 * Ties a SavedStateRegistry to its owner's lifecycle and drives it through attach, restore and
 * save. Attach must happen while the owner is still INITIALIZED, and restore before the owner
 * reaches STARTED; each check throws IllegalStateException otherwise.
 */
package app.restart

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

class SavedStateRestarter private constructor(private val owner: SavedStateRegistryOwner) {

  companion object {
    @JvmStatic
    fun attach(owner: SavedStateRegistryOwner): SavedStateRestarter {
      return SavedStateRestarter(owner)
    }
  }

  private val registry: SavedStateRegistry = SavedStateRegistry()
  private var attached = false

  fun getRegistry(): SavedStateRegistry = registry

  fun performAttach() {
    val lifecycle = owner.lifecycle
    check(lifecycle.currentState === Lifecycle.State.INITIALIZED) {
      "Restarter must be created only during owner's initialization stage"
    }

    lifecycle.a(Recreator(this.owner))
    registry.e(lifecycle)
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
    registry.f(savedState)
  }

  fun performSave(outBundle: Bundle) {
    registry.g(outBundle)
  }
}
