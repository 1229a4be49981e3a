/*
 * A stateless zero-argument callback; invoking it does nothing.
 */
package com.evletra.tanz.ui.call.view

internal object NoOpAction : () -> Unit {
    override fun invoke() { // NO-OP
    }
}
