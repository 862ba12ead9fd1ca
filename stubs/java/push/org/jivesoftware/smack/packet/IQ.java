package push.org.jivesoftware.smack.packet;

/**
 * Stand-in for Smack's org.jivesoftware.smack.packet.IQ (an XMPP info/query packet), relocated
 * to the push.* package as the app's androidpn client imports it. Only what the push code calls.
 */
public abstract class IQ {

    public IQ() {
    }

    /** The XML of the packet's child element, e.g. {@code <notification xmlns="...">...</notification>}. */
    public abstract String getChildElementXML();
}
