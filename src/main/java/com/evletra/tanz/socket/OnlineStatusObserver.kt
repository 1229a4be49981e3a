/*
 * Turns an online-time response into OnlineStatus objects. Off the calling path, via
 * CommonUtils.subscribeOnIo, it stores them in the app data and posts TanzEventOnlineStatusSync.
 */
package com.evletra.tanz.socket

import util.Logger

import com.auvchat.proto.club9.Club9Common
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.CommonUtils
import com.evletra.tanz.data.OnlineStatus
import com.evletra.tanz.data.event.TanzEventOnlineStatusSync
import com.evletra.tanz.socket.rsp.SocketCommonObserver
import com.evletra.tanz.socket.rsp.SocketRsp

class OnlineStatusObserver : SocketCommonObserver<SocketRsp>() {

    override fun onSuccess(resp: SocketRsp) {
        val list = resp.getRsp(Club9Common.GetUserOnlineTimeRsp::class.java).onlineTimesList

        val datas = arrayListOf<OnlineStatus>()
        // One empty OnlineStatus is used only to call convertStatus for each entry in the
        // response.
        val empty = OnlineStatus()
        for (s in list) {
            datas.add(empty.convertStatus(s))
        }

        // An empty response stores nothing and posts no event, so earlier statuses stay as they
        // are.
        if (!datas.isNullOrEmpty()) {
            CommonUtils.subscribeOnIo {
                Logger.log(
                    "UserOnlineStatusManager refreshOnlines " + datas.size +
                            " -- " + Thread.currentThread().name
                )
                // The statuses are stored before the event is posted, so event handlers read the
                // new data.
                TanzApplication.getAppInstance().setOnlineStatuses(datas)
                TanzApplication.getEventBus().post(TanzEventOnlineStatusSync())
            }
        }
    }
}
