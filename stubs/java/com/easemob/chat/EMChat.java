package com.easemob.chat;

import android.content.Context;

/**
 * Stand-in for the Easemob IM SDK's com.easemob.chat.EMChat (SDK start-up). The IM service of
 * this stand-in lives in memory, so it starts empty with each application (process) that
 * initializes it.
 */
public class EMChat {
    private static final EMChat instance = new EMChat();

    private Context appContext;

    public static EMChat getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (app != appContext) {
            appContext = app;
            EMChatManager.getInstance().reset();
        }
    }
}
