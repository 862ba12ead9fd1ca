package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the signed-in account of one
 * platform, kept in memory for the process and shared by every instance of that platform.
 */
public class PlatformDb {
    private static final Map<String, String> userIds = new HashMap<String, String>();

    private final String platformName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getUserId() {
        synchronized (userIds) {
            return userIds.get(platformName);
        }
    }

    void putUserId(String userId) {
        synchronized (userIds) {
            userIds.put(platformName, userId);
        }
    }

    void removeAccount() {
        synchronized (userIds) {
            userIds.remove(platformName);
        }
    }
}
