package stub.server;

/**
 * Stand-in for the app's HTTP server (see SeldarixServer): writes a reply document in the
 * shape the app's XMLDeserializer reads (root named after the reply bean, one child element per
 * field, one repeated element per list item).
 */
final class Xml {

	private final StringBuilder sb = new StringBuilder(
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	private final String root;

	/** Opens the root element and writes code and info, which every reply carries. */
	Xml(String root, String code, String info) {
		this.root = root;
		open(root);
		el("code", code);
		el("info", info);
	}

	Xml open(String name) {
		sb.append('<').append(name).append('>');
		return this;
	}

	Xml close(String name) {
		sb.append("</").append(name).append('>');
		return this;
	}

	/** A scalar element; a null value writes an empty element. */
	Xml el(String name, Object value) {
		sb.append('<').append(name).append('>');
		if (value != null) {
			String s = value.toString();
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				default: sb.append(c);
				}
			}
		}
		sb.append("</").append(name).append('>');
		return this;
	}

	@Override
	public String toString() {
		return sb.toString() + "</" + root + ">";
	}
}
