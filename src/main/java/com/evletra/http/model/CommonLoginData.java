/*
 * Payload of the login replies and of the user-info fetch: the user's profile, and for a login
 * the session and secret key that later requests are signed with.
 */
package com.evletra.http.model;

import com.evletra.tanz.data.User;

public class CommonLoginData {
    private User user;
    private String session;
    private String secret;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
