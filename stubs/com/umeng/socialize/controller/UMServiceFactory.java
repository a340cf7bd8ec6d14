/**
 * Stand-in for UMeng social's UMServiceFactory (the old UMeng social SDK is not served): hands out
 * the sign-in service. No platform can be reached, so the service answers "not signed in", unless
 * a test has called setSignedInUser with a user name.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

    private static volatile String signedInUser;

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService(descriptor);
    }

    /**
     * For tests only: the user name every following sign-in answers with (on any platform);
     * null (the default) makes them answer "not signed in".
     */
    public static void setSignedInUser(String userName) {
        signedInUser = userName;
    }

    static String getSignedInUser() {
        return signedInUser;
    }
}
