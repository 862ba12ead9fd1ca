package push.org.jivesoftware.smack.provider;

import org.xmlpull.v1.XmlPullParser;

import push.org.jivesoftware.smack.packet.IQ;

/**
 * Stand-in for Smack's org.jivesoftware.smack.provider.IQProvider (parses an IQ child element
 * into a packet), relocated to the push.* package as the app's androidpn client imports it.
 */
public interface IQProvider {

    /**
     * Parses the child element the parser stands on (its start tag already read) and returns
     * the packet; the parser is left on the element's end tag.
     */
    IQ parseIQ(XmlPullParser parser) throws Exception;
}
