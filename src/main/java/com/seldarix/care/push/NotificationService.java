package com.seldarix.care.push;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The push client, started and stopped by ServiceManager. While it runs it stays connected to
 * the push host and turns every notice the host sends into the SHOW_NOTIFICATION broadcast that
 * NotificationReceiver stores and shows.
 *
 * Line protocol with the push host (TCP; UTF-8 text; each line ends with '\n'):
 * - The host listens at XMPP_HOST:XMPP_PORT of the "seldarix_androidpn" preferences, copied by
 *   ServiceManager from res/raw/androidpn (xmppHost, xmppPort).
 * - client -> host, once, right after connecting: the username, i.e. XMPP_USERNAME of those
 *   preferences (the member's memName, written when push is switched on).
 * - host -> client, any number of times: one notice per line, the element
 *   <notification xmlns="androidpn:iq:notification"><id>..</id><apiKey>..</apiKey>
 *   <title>..</title><message>..</message><uri>..</uri></notification>
 *   written on a single line, its texts XML-escaped (so no raw line breaks). Missing children
 *   are allowed. uri is the notice type the app stores. The client ignores blank lines.
 * - The host sends a notice for a username to every open connection that named that username.
 *   The connection stays open until one side closes it. The client sends nothing more; it
 *   reconnects 5 s after a failed or closed connection while it runs, and closes its
 *   connection when stopped or when XMPP_USERNAME is empty.
 */
public class NotificationService extends Service {

    private static final String LOGTAG = LogUtil.makeLogTag(NotificationService.class);

    public static final String ACTION_SHOW_NOTIFICATION = "com.seldarix.care.push.SHOW_NOTIFICATION";

    private static final long RECONNECT_DELAY = 5000;

    private static final int CONNECT_TIMEOUT = 10000;

    private Thread client;

    private volatile boolean running;

    private volatile Socket socket;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (username().length() == 0) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (client == null) {
            running = true;
            client = new Thread(new Runnable() {
                @Override
                public void run() {
                    runClient();
                }
            }, "push-client");
            client.setDaemon(true);
            client.start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        if (client != null) {
            client.interrupt();
            client = null;
        }
        closeSocket();
        super.onDestroy();
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(ServiceManager.SHARED_PREFERENCE_NAME, MODE_PRIVATE);
    }

    private String username() {
        String username = prefs().getString(ServiceManager.XMPP_USERNAME, "");
        return username == null ? "" : username.trim();
    }

    private void runClient() {
        while (running) {
            String username = username();
            if (username.length() == 0) {
                break;
            }
            String host = prefs().getString(ServiceManager.XMPP_HOST, "127.0.0.1");
            int port = prefs().getInt(ServiceManager.XMPP_PORT, 5222);
            try {
                Socket s = new Socket();
                socket = s;
                s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                Log.d(LOGTAG, "connected to " + host + ":" + port + " as " + username);
                Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                out.write(username + "\n");
                out.flush();
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while (running && (line = in.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        NotificationIQ notification = null;
                        try {
                            notification = parse(line);
                        } catch (Exception e) {
                            Log.w(LOGTAG, "bad notice line: " + line, e);
                        }
                        if (notification != null) {
                            broadcast(notification);
                        }
                    }
                }
            } catch (Exception e) {
                Log.w(LOGTAG, "push connection: " + e);
            } finally {
                closeSocket();
            }
            try {
                Thread.sleep(RECONNECT_DELAY);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /** The notice on one line, or null when the line holds no notification element. */
    private NotificationIQ parse(String line) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(line));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "notification".equals(parser.getName())) {
                return (NotificationIQ) new NotificationIQProvider().parseIQ(parser);
            }
        }
        return null;
    }

    private void broadcast(NotificationIQ notification) {
        Intent intent = new Intent(ACTION_SHOW_NOTIFICATION);
        intent.setPackage(getPackageName());
        intent.putExtra("NOTIFICATION_ID", notification.getId());
        intent.putExtra("NOTIFICATION_API_KEY", notification.getApiKey());
        intent.putExtra("NOTIFICATION_TITLE", notification.getTitle());
        intent.putExtra("NOTIFICATION_MESSAGE", notification.getMessage());
        intent.putExtra("NOTIFICATION_URI", notification.getUri());
        sendBroadcast(intent);
    }

    private void closeSocket() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (Exception e) {
                Log.w(LOGTAG, "close: " + e);
            }
        }
    }

}
