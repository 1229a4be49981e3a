/*
 * A stateless Int-taking callback that ignores its argument and does nothing.
 */
package com.evletra.tanz.ui.call.view

internal object NoOpIntAction : (Int) -> Unit {
    override fun invoke(p1: Int) { // NO-OP
    }
}
