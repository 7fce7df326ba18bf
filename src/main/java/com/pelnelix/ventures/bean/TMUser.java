/*
 * Holds the signed-in member's id and token, which can't be changed after construction. The field
 * names are the JSON keys that TMSharedPUtil writes and reads through Gson, so renaming them would
 * lose stored sign-ins.
 */
package com.pelnelix.ventures.bean;

/** The signed-in member. */
public class TMUser {
    private int member_id;
    private String token;

    public TMUser(int member_id, String token) {
        this.member_id = member_id;
        this.token = token;
    }

    public int getMember_id() {
        return member_id;
    }

    public String getToken() {
        return token;
    }
}
