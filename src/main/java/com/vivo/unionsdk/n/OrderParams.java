/*
 * Holds an account's user id, open id and token; all three are fixed at construction and only read
 * afterwards through the getters.
 */
package com.vivo.unionsdk.n;

/** The signed-in account a pay page is opened for. */
public class OrderParams {
    private final String userId;
    private final String openId;
    private final String token;

    public OrderParams(String userId, String openId, String token) {
        this.userId = userId;
        this.openId = openId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }
}
