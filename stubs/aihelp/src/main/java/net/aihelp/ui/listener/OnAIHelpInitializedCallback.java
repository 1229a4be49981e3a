/* Stand-in for the AIHelp SDK: told once the SDK is initialised. */
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized();
}
