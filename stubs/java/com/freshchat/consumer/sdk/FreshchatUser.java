/*
 * Values are only stored; the real SDK syncs them to its service on setUser.
 */
package com.freshchat.consumer.sdk;

/** Stands in for the Freshchat SDK's user profile. */
public class FreshchatUser {
    String externalId;
    private String firstName;
    private String email;
    private String phoneCountryCode;
    private String phone;

    public FreshchatUser setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public FreshchatUser setEmail(String email) {
        this.email = email;
        return this;
    }

    public FreshchatUser setPhone(String countryCode, String phone) {
        this.phoneCountryCode = countryCode;
        this.phone = phone;
        return this;
    }
}
