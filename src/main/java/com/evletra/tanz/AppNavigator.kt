/*
 * Screen routing used across the app: the entry into the app (main screen when a user is logged
 * in, else the login screen), the return to login after a logout, profiles, chats, calls and
 * banner links. Each method builds the intent of the target screen in one place.
 */
package com.evletra.tanz

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.evletra.tanz.data.User
import com.evletra.tanz.ui.call.TanzPhoneCallActivity
import com.evletra.tanz.ui.chat.TanzPrivateChatActivity
import com.evletra.tanz.ui.login.TanzFillProfileActivity
import com.evletra.tanz.ui.login.TanzLoginActivity
import com.evletra.tanz.ui.profile.TanzProfileDetailActivity

object AppNavigator {

    /** Intent extra of TanzPrivateChatActivity: the chat box to open. */
    const val EXTRA_CHAT_BOX_ID = "chat_box_id"
    /** Intent extra of TanzPrivateChatActivity: the other user, when no chat box id is known. */
    const val EXTRA_CHAT_USER_ID = "chat_user_id"

    /**
     * Leaves the splash or login screen: main for a logged-in user, the fill-profile step for one
     * who has no gender yet (a new account), else login.
     */
    @JvmStatic
    fun openMain(activity: Activity) {
        val app = TanzApplication.getInstance()
        val target = if (app == null || !app.isLoggedIn) TanzLoginActivity::class.java
            else if (app.currentUser?.gender == 0) TanzFillProfileActivity::class.java
            else TanzMainActivity::class.java
        val intent = Intent(activity, target)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity.startActivity(intent)
    }

    /** After a logout: clears the task and shows the login screen. */
    @JvmStatic
    fun restartToLogin(context: Context) {
        val intent = Intent(context, TanzLoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }

    @JvmStatic
    fun openChatBox(activity: Activity?, chatBoxId: Long?) {
        if (activity == null || chatBoxId == null) return
        val intent = Intent(activity, TanzPrivateChatActivity::class.java)
        intent.putExtra(EXTRA_CHAT_BOX_ID, chatBoxId)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun openChat(activity: Activity?, chatBoxId: Long) = openChatBox(activity, chatBoxId)

    /** Opens the private chat with a user, by uid. */
    @JvmStatic
    fun startChat(context: Context?, uid: Long) {
        if (context == null) return
        val intent = Intent(context, TanzPrivateChatActivity::class.java)
        intent.putExtra(EXTRA_CHAT_USER_ID, uid)
        context.startActivity(intent)
    }

    @JvmStatic
    fun openUserProfile(context: Context?, uid: Long) {
        if (context == null) return
        TanzProfileDetailActivity.launch(context, uid)
    }

    /** Shows the profile at once from the user already loaded, then refreshes it. */
    @JvmStatic
    fun openUserProfile(context: Context?, user: User?) {
        if (context == null || user == null) return
        TanzProfileDetailActivity.launchWithUser(context, user)
    }

    @JvmStatic
    fun openUserDetail(context: Context?, uid: Long) = openUserProfile(context, uid)

    /** from tells where the tap came from (0 = a user list); the profile looks the same. */
    @JvmStatic
    fun openUserDetail(activity: Activity?, user: User?, from: Int) {
        Log.d("AppNavigator", "openUserDetail from $from")
        openUserProfile(activity, user)
    }

    @JvmStatic
    fun openUserInfo(activity: Activity?, user: User?, from: Int) = openUserDetail(activity, user, from)

    /** Starts an outgoing call to the user; type is the call source the call screen reports. */
    @JvmStatic
    fun startPhoneCall(activity: Activity?, user: User?, type: Int) {
        if (activity == null || user == null) return
        TanzPhoneCallActivity.start(activity, TanzPhoneCallActivity.CallParams(user, true, type))
    }

    @JvmStatic
    fun startVideoChat(activity: Activity?, user: User?, type: Int) = startPhoneCall(activity, user, type)

    @JvmStatic
    fun callUser(activity: Activity?, user: User?, type: Int) = startPhoneCall(activity, user, type)

    /** Opens a web page in the browser. */
    @JvmStatic
    fun openWebUrl(context: Context?, url: String?) {
        if (context == null || TextUtils.isEmpty(url)) return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            Log.e("AppNavigator", "openWebUrl $url", e)
        }
    }

    /**
     * Opens an in-app link: the class name of one of the app's screens starts that screen; any
     * other value is handed to the system as a URI (custom schemes land in the app's filters).
     */
    @JvmStatic
    fun openScheme(context: Context?, scheme: String?) {
        if (context == null || TextUtils.isEmpty(scheme)) return
        try {
            val cls = Class.forName(scheme!!)
            if (Activity::class.java.isAssignableFrom(cls)) {
                context.startActivity(Intent(context, cls))
                return
            }
        } catch (ignored: ClassNotFoundException) {
        }
        openWebUrl(context, scheme)
    }
}
