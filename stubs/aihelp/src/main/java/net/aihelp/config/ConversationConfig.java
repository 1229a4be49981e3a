/* Stand-in for the AIHelp SDK: how a conversation opens. */
package net.aihelp.config;

import net.aihelp.config.enums.ConversationIntent;

public final class ConversationConfig {

    public final ConversationIntent intent;
    public final boolean alwaysShowHumanSupportButton;

    private ConversationConfig(Builder b) {
        intent = b.intent;
        alwaysShowHumanSupportButton = b.alwaysShowHuman;
    }

    public static final class Builder {
        private ConversationIntent intent = ConversationIntent.BOT_SUPPORT;
        private boolean alwaysShowHuman;

        public Builder setConversationIntent(ConversationIntent intent) {
            this.intent = intent;
            return this;
        }

        public Builder setAlwaysShowHumanSupportButtonInBotPage(boolean show) {
            this.alwaysShowHuman = show;
            return this;
        }

        public ConversationConfig build() {
            return new ConversationConfig(this);
        }
    }
}
