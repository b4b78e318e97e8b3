// Stand-in for the Facebook SDK's AccessToken: it names the signed-in stand-in account.
package com.facebook;

/**
 * Made by the stand-in sign-in from the account its setting names; GraphRequest reads it back.
 */
public class AccessToken {

    private final String userId;
    private final String name;
    private final String email;

    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    String getUserId() {
        return userId;
    }

    String getName() {
        return name;
    }

    String getEmail() {
        return email;
    }
}
