/*
 * Bus event asking the foreground activity to start the given activity class again.
 */
package com.evletra.tanz.data.event

import android.app.Activity

class TanzEventRestartAc(private val className: Class<out Activity>) {
    fun getClassName(): Class<out Activity> = className
}
