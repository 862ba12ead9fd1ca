/*
 * Holds the five text fields of one push notice and writes them back out as a notification element
 * in the androidpn:iq:notification namespace. NotificationService gets instances from
 * NotificationIQProvider and reads the getters to build its broadcast; getChildElementXML turns
 * the fields back into XML.
 */
package com.seldarix.care.push;

import android.text.TextUtils;

import push.org.jivesoftware.smack.packet.IQ;

/**
 * A push notice as the push host sends it: {@code <notification xmlns="androidpn:iq:notification">}
 * with id, apiKey, title, message and uri children (uri carries the notice type).
 */
public class NotificationIQ extends IQ {

    private String id;

    private String apiKey;

    private String title;

    private String message;

    private String uri;

    public NotificationIQ() {
    }

    @Override
    public String getChildElementXML() {
        // Children go out in a fixed order (id, apiKey, title, message, uri) with no line breaks,
        // the same one-line form in which a notice arrives.
        StringBuilder xml = new StringBuilder("<notification xmlns=\"androidpn:iq:notification\">");
        appendChild(xml, "id", id);
        appendChild(xml, "apiKey", apiKey);
        appendChild(xml, "title", title);
        appendChild(xml, "message", message);
        appendChild(xml, "uri", uri);
        return xml.append("</notification>").toString();
    }

    private static void appendChild(StringBuilder xml, String name, String value) {
        // A null field is left out instead of being written as an empty element;
        // TextUtils.htmlEncode escapes characters such as < and & so a value cannot break the
        // markup.
        if (value != null) {
            xml.append('<').append(name).append('>').append(TextUtils.htmlEncode(value))
                    .append("</").append(name).append('>');
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

}
