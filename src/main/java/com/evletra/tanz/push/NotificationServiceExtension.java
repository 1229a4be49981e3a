/*
 * Handles each OneSignal remote notification as it arrives. It gives the notification a new random
 * Android notification id by reflection, completes the event with it, then logs the id and passes
 * the notification to PushHandler. Any exception is caught and printed, so nothing propagates back
 * to OneSignal.
 */
package com.evletra.tanz.push;

import util.Logger;
import util.ReflectUtils;

import android.content.Context;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import java.security.SecureRandom;
import java.util.Random;

public class NotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent osNotificationReceivedEvent) {

        OneSignal.onesignalLog(OneSignal.LOG_LEVEL.VERBOSE, "OSRemoteNotificationReceivedHandler fired!" +
                " with OSNotificationReceived: " + osNotificationReceivedEvent.toString());
        try {
            OSNotification notification = osNotificationReceivedEvent.getNotification();

            Random rand = new SecureRandom();
            // A fresh unbounded random int per push, which can be negative, makes two pushes
            // unlikely to share an id.
            int notificationId = rand.nextInt();
            ReflectUtils.setField(notification, "androidNotificationId", notificationId);
            // Completion happens before PushHandler runs, so a failure in the handler cannot stop
            // the event from completing.
            osNotificationReceivedEvent.complete(notification);

            Logger.info("OneSignal", "remoteNotificationReceived:" + notification.getAndroidNotificationId());
            PushHandler.Companion.onNotificationReceived(notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
