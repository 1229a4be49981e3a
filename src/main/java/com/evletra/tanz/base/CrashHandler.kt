/*
 * Replaces the process-wide uncaught exception handler with a singleton. On a crash it shows a
 * "System Error" toast, waits two seconds and posts a back-to-main-page event. It then passes the
 * exception to the handler that was installed before it and kills the process. install must run
 * before any crash, because that is where the earlier handler is captured.
 */
package com.evletra.tanz.base

import util.ToastUtils
import android.content.Context
import android.os.Looper
import android.os.Process
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.data.event.TanzEventAppBackToMainPage
import kotlin.system.exitProcess

class CrashHandler : Thread.UncaughtExceptionHandler {
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null
    private var context: Context? = null

    companion object {
        val instance: CrashHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CrashHandler() }

        private fun showErrorToast() {
            // The toast is shown from a new thread that has no looper, so one is prepared and run
            // there.
            Looper.prepare()
            ToastUtils.show("System Error")
            Looper.loop()
        }

        private fun forwardToDefault(handler: CrashHandler, thread: Thread, e: Throwable) {
            handler.defaultHandler?.uncaughtException(thread, e)
        }
    }

    fun install(pContext: Context) {
        context = pContext
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, e: Throwable) {
        handleCrash(thread, e)
    }

    private fun handleCrash(thread: Thread, e: Throwable?) {
        if (e == null) {
            return
        }

        // 在新线程中显示 Toast
        Thread {
            showErrorToast()
        }.start()

        // 等待 2 秒
        try {
            // Gives the toast thread time to display before the process is ended below.
            Thread.sleep(2000)
        } catch (e1: InterruptedException) {
            e1.printStackTrace()
        }
        TanzApplication.getEventBus().post(TanzEventAppBackToMainPage())
        // 使用默认的 CrashHandler 处理异常
        Thread {
            forwardToDefault(this@CrashHandler, thread, e)
        }.run()

        Process.killProcess(Process.myPid())
        exitProcess(0)
    }
}
