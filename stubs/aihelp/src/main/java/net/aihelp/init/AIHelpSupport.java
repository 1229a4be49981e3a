/*
 * Stand-in for the AIHelp customer-service SDK (its service cannot be had here; the served 4.x
 * SDK lacks the calls this app makes). init() reports itself initialised to the callback,
 * showConversation() records the conversation that would open and updateUserInfo() the user it
 * is for; nothing leaves the process.
 */
package net.aihelp.init;

import android.content.Context;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

public final class AIHelpSupport {

    private static boolean initialized;
    private static OnAIHelpInitializedCallback callback;
    public static ConversationConfig shownConversation;
    public static UserConfig userInfo;

    private AIHelpSupport() {
    }

    public static void init(Context context, String appKey, String domain, String appId) {
        initialized = true;
        if (callback != null) {
            callback.onAIHelpInitialized();
        }
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback cb) {
        callback = cb;
        if (initialized && cb != null) {
            cb.onAIHelpInitialized();
        }
    }

    public static void showConversation(ConversationConfig config) {
        shownConversation = config;
    }

    public static void updateUserInfo(UserConfig config) {
        userInfo = config;
    }
}
