/*
 * Shows a splash screen while requesting a startup ticket, then opens the main screen and
 * finishes. A missing ticket is retried every two seconds, and after the fifth failed attempt it
 * navigates anyway. A received ticket initialises the SDK and is cached, and navigation is held
 * back so the splash stays up for at least one second. Activity transition animations are turned
 * off.
 */
package com.evletra.tanz

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.evletra.tanz.base.AppPreferences
import com.evletra.tanz.base.StartupGate
import com.evletra.tanz.base.TanzActivity
import common.DefaultObserver
import databinding.ActivitySplashBinding
import display.ScreenUtils
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class TanzSplashActivity : TanzActivity() {

  companion object

  private lateinit var binding: ActivitySplashBinding
  private var startTime = 0L

  private var retryCount = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivitySplashBinding.inflate(layoutInflater)
    setContentView(binding.root)
    ScreenUtils.init(this)
      // Posted so the height is read after layout has measured contentLayout.
      binding.root.post {
          //虚拟面板高度大于屏幕高度，需纠正
          if (binding.contentLayout.height > ScreenUtils.getScreenHeight())
              ScreenUtils.setScreenHeight(binding.contentLayout.height)
      }
    requestConfig()
  }

  //为配置接口添加1S缓冲
  private fun requestConfig() {
    startTime = System.currentTimeMillis()
    addDisposable(StartupGate.fetchTicket { data ->
      if (data == null) {
        Log.e("TanzSplashActivity", "requestConfig error no data")
        if (retryCount < 4)
          binding.root.postDelayed({
            requestConfig()
          }, 2000)
        else
          navigateToMain()

        // Counted after the decision: failures at counts 0 to 3 retry and the one at count 4
        // navigates, giving five attempts in all.
        retryCount++
      } else {
        TanzApplication.getInstance().initSdkWithTicket(data)
        AppPreferences.saveTicketCache(data)

        // 确保SplashActivity至少显示 1 秒钟
        val elapsedTime = System.currentTimeMillis() - startTime
        // Example: a reply after 300 ms passes the remaining 700 ms as the delay, while one after
        // 1200 ms navigates at once.
        if (elapsedTime > 1000)
          navigateToMain()
        else
          Observable.empty<Any>().delay(1000 - elapsedTime, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
              navigateToMain()
            }
            .subscribe(DefaultObserver())
      }
    })
  }

    override fun finish() {
        super.finish()
        //取消转场动画
        overridePendingTransition(0, 0)
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        overridePendingTransition(0, 0)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        overridePendingTransition(0, 0)
    }

  private fun navigateToMain() {
    AppNavigator.openMain(this)
    finish()
  }
}
