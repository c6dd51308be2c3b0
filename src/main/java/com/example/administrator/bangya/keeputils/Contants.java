package com.example.administrator.bangya.keeputils;

/**
 * Keep-alive flags of the app.
 */
public class Contants {

    /**
     * Whether the logged-in session is kept alive; cleared when the account is logged in
     * elsewhere.
     */
    public static boolean BE = true;
}
