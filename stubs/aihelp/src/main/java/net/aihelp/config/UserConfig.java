/* Stand-in for the AIHelp SDK: the user a conversation is for. */
package net.aihelp.config;

public final class UserConfig {

    public final String userId;
    public final String userName;

    private UserConfig(Builder b) {
        userId = b.userId;
        userName = b.userName;
    }

    public static final class Builder {
        private String userId;
        private String userName;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
