/*
 * Parses an XML string once into a tag-to-text map, which the getters then read with a fallback
 * the caller supplies; a reader exists only when parsing succeeded.
 */
package app.config.remote;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** The user config: an XML document whose root's child elements hold one value each, by tag name. */
public class XmlValueReader {
    private final HashMap<String, String> values = new HashMap<>();

    /**
     * Any failure, including malformed XML or a null string, returns null rather than throwing, so
     * callers must check the result.
     */
    public static XmlValueReader parse(String xml) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            XmlValueReader reader = new XmlValueReader();
            NodeList children = root.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    // Only direct element children count; text and comment nodes are skipped and
                    // values are trimmed. A repeated tag keeps its last value, e.g. <r><a> 1
                    // </a><a>2</a></r> gives a=2.
                    reader.values.put(child.getNodeName(), child.getTextContent().trim());
                }
            }
            return reader;
        } catch (Exception e) {
            return null;
        }
    }

    public String getValue(String key, String defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }

    public String getStringValue(String key, String defaultValue) {
        return getValue(key, defaultValue);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
