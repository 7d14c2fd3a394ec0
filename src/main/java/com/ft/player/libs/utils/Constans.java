/*
 * Non-instantiable holder of string constants for an access key id, its secret and a token.
 */
package com.ft.player.libs.utils;

public final class Constans {

    private Constans() {

    }

    public static final String KEY_ID = "YOUR_ACCESS_KEY_ID";
    public static final String SECRET = "YOUR_ACCESS_KEY_SECRET";
    public static final String TOKEN = "YOUR_TOKEN";
}
