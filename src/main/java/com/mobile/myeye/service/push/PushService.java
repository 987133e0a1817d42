package com.mobile.myeye.service.push;

/**
 * The phone's alarm push registration: the SDK user that registered pushes, -1 before any.
 */
public class PushService {
    public static int userHandle = -1;

    public static int getUserHandle() {
        return userHandle;
    }
}
