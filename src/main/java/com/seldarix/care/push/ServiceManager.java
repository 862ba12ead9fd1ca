/*
 * Holds the preference keys shared by NotificationService and Notifier, and starts or stops the
 * push client. Each construction rewrites API_KEY, XMPP_HOST and XMPP_PORT from res/raw/androidpn,
 * so it must be constructed before startService. This class never writes XMPP_USERNAME, and it
 * writes NOTIFICATION_ICON only in setNotificationIcon.
 */
package com.seldarix.care.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.seldarix.care.R;

import java.io.InputStream;
import java.util.Properties;

/**
 * Starts and stops the push client (NotificationService). On creation it copies the push host
 * settings of res/raw/androidpn (apiKey, xmppHost, xmppPort) into the "seldarix_androidpn"
 * preferences, where the client reads them with XMPP_USERNAME (written by the callers).
 */
public final class ServiceManager {

    private static final String LOGTAG = LogUtil.makeLogTag(ServiceManager.class);

    /**
     * Package-private so NotificationService and Notifier read the same preferences file and keys.
     */
    static final String SHARED_PREFERENCE_NAME = "seldarix_androidpn";
    static final String API_KEY = "API_KEY";
    static final String XMPP_HOST = "XMPP_HOST";
    static final String XMPP_PORT = "XMPP_PORT";
    static final String XMPP_USERNAME = "XMPP_USERNAME";
    static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";

    private final Context context;

    private final SharedPreferences sharedPrefs;

    public ServiceManager(Context context) {
        this.context = context;
        Properties props = loadProperties();
        sharedPrefs = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(API_KEY, props.getProperty("apiKey", ""));
        editor.putString(XMPP_HOST, props.getProperty("xmppHost", "127.0.0.1"));
        editor.putInt(XMPP_PORT, Integer.parseInt(props.getProperty("xmppPort", "5222").trim()));
        // commit writes synchronously, so the settings are stored before any startService that
        // follows.
        editor.commit();
    }

    /** The small icon of the notices that Notifier shows. */
    public void setNotificationIcon(int iconId) {
        sharedPrefs.edit().putInt(NOTIFICATION_ICON, iconId).commit();
    }

    public void startService() {
        context.startService(new Intent(context, NotificationService.class));
    }

    public void stopService() {
        context.stopService(new Intent(context, NotificationService.class));
    }

    private Properties loadProperties() {
        Properties props = new Properties();
        try {
            InputStream in = context.getResources().openRawResource(R.raw.androidpn);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // The failure is only logged, and the constructor goes on with the defaults.
            Log.e(LOGTAG, "Could not read res/raw/androidpn", e);
        }
        return props;
    }

}
