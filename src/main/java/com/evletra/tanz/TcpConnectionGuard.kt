/*
 * Keeps the socket manager trying to connect: each value delivered to its subscriber triggers one
 * connect attempt, through a single shared instance. Restarting disposes the previous subscription
 * first, so only one runs; stopping disposes it and clears the field.
 */
package com.evletra.tanz

import com.evletra.tanz.base.CommonUtils
import com.evletra.tanz.socket.SocketManager
import util.Logger
import io.reactivex.subscribers.DisposableSubscriber
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

class TcpConnectionGuard {

	class TickSubscriber : DisposableSubscriber<Long>() {
		override fun onError(t: Throwable) {

		}

		override fun onComplete() {

		}

		override fun onNext(value: Long) {
			// The tick value is unused; any value just triggers connectAsync.
			onTick(value)
		}

		fun onTick(tick: Long) {
			SocketManager.getInstance().connectAsync()
		}
	}

	companion object {
		private val instanceLazy: Lazy<TcpConnectionGuard> = lazy {
			TcpConnectionGuard()
		}

		@JvmStatic
		fun getInstance() = instanceLazy.value
	}

	private var disposable: Disposable? = null

	fun startWork() {
		CommonUtils.disposeQuietly(disposable)
		disposable = Flowable.interval(0, 5, TimeUnit.SECONDS)
			.observeOn(Schedulers.computation())
			.subscribeWith(TickSubscriber())
		Logger.log("socket", "TcpConnectionGuard start work")
	}

	fun stopWork() {
		CommonUtils.disposeQuietly(disposable)
		disposable = null
		Logger.log("socket", "TcpConnectionGuard stop work")
	}
}
