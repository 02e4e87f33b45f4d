package com.google.firebase.iid;

/**
 * Stand-in for Firebase's instance id result (Google's servers can't be had here).
 */
public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
