/* Stand-in for the AIHelp SDK: how the FAQ page offers a conversation. */
package net.aihelp.config;

import net.aihelp.config.enums.ShowConversationMoment;

public final class FaqConfig {

    public final ShowConversationMoment moment;
    public final ConversationConfig conversationConfig;

    private FaqConfig(Builder b) {
        moment = b.moment;
        conversationConfig = b.conversationConfig;
    }

    public static final class Builder {
        private ShowConversationMoment moment = ShowConversationMoment.NEVER;
        private ConversationConfig conversationConfig;

        public Builder setShowConversationMoment(ShowConversationMoment moment) {
            this.moment = moment;
            return this;
        }

        public Builder setConversationConfig(ConversationConfig config) {
            this.conversationConfig = config;
            return this;
        }

        public FaqConfig build() {
            return new FaqConfig(this);
        }
    }
}
