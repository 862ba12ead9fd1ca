/*
 * Turns the notification element of an XMPP IQ packet into a NotificationIQ by walking its
 * children with a pull parser.
 */
package com.seldarix.care.push;

import org.xmlpull.v1.XmlPullParser;

import push.org.jivesoftware.smack.packet.IQ;
import push.org.jivesoftware.smack.provider.IQProvider;

/**
 * A notification IQ provider.
 */
public class NotificationIQProvider implements IQProvider {

    public NotificationIQProvider() {
        super();
    }

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        // Expects the parser to sit on the notification start tag; each next() moves one event
        // forward, and reading stops at the first end tag named notification.
        NotificationIQ notification = new NotificationIQ();
        boolean done = false;
        while (!done) {
            int eventType = parser.next();

            if (eventType == XmlPullParser.START_TAG) {
                // The children id, apiKey, title, message and uri set the matching field from
                // their text. Other elements are skipped, a repeated element keeps its last value,
                // and an absent one leaves its field unset.
                if ("id".equals(parser.getName())) {
                    notification.setId(parser.nextText());
                } else if ("apiKey".equals(parser.getName())) {
                    notification.setApiKey(parser.nextText());
                } else if ("title".equals(parser.getName())) {
                    notification.setTitle(parser.nextText());
                } else if ("message".equals(parser.getName())) {
                    notification.setMessage(parser.nextText());
                } else if ("uri".equals(parser.getName())) {
                    notification.setUri(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if ("notification"
                        .equals(parser.getName())) {
                    done = true;
                }
            }
        }

        return notification;
    }

}
