package com.easemob.chat;

/**
 * Stand-in for the Easemob IM SDK's com.easemob.chat.EMGroupManager. Groups are not used by
 * the app beyond loading them after login; this stand-in keeps none.
 */
public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** Loads the signed-in account's groups; fails when no account is signed in. */
    public void loadAllGroups() {
        if (EMChatManager.getInstance().getCurrentUser() == null) {
            throw new IllegalStateException("not logged in to the IM service");
        }
    }
}
