/*
 * Another stateless zero-argument callback; invoking it has no effect at all.
 */
package com.evletra.tanz.ui.call.view

internal object EmptyAction : () -> Unit {
    override fun invoke() { // NO-OP
    }
}
