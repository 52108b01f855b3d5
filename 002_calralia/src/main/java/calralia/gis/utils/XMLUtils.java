/*
 * Fetches text from a URL, parses text into a DOM document, reads child elements, text and
 * attributes from that tree, and builds XML text by joining strings. A typical path is
 * getRequestResult, then createDocument, then getChild, getSonValue or getPropertyValue on the
 * parsed nodes. The only shared state is the static CalraLiaUtil.errorHandler, which decides how
 * fetch failures are reported. The writing helpers return fragments that each end in a newline and
 * are meant to be joined in order, head, body, tail.
 */
package calralia.gis.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import calralia.CalraLiaUtil;
import calralia.gis.ogc.WFSUtils;

public class XMLUtils {

    /**
     * Uses UTF-8 as the charset.
     */
    public static String getRequestResult(URL url) {
        return getRequestResult(url, "UTF-8");
    }

    /**
     * Returns null when url is null or when any step fails. Each line read gets "\n" appended, so
     * "a\r\nb" comes back as "a\nb\n" and the last line always ends with a newline.
     */
    public static String getRequestResult(URL url, String charset) {
        if (url == null) {
            return null;
        }
        try {
            StringBuffer sb = new StringBuffer();
            URLConnection con = url.openConnection();
            con.connect();
            InputStream is = con.getInputStream();
            // The reader, and with it the stream, is closed also when a read fails.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName(charset)))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                    sb.append("\n");
                }
            }
            return sb.toString();
        } catch (Exception ex) {
            // When a handler is installed, it receives every failure and no dialog is shown.
            if (CalraLiaUtil.errorHandler != null) {
                CalraLiaUtil.errorHandler.handle("Can not access " + url, ex);
            } else {
                if (ex instanceof ConnectException) {
                    JOptionPane.showMessageDialog(null, url + " refused: connect");
                } else if (ex instanceof UnknownHostException) {
                    JOptionPane.showMessageDialog(null, "can not find " + url);
                } else {
                    // Any other failure, such as an HTTP error or a timeout, is still reported.
                    CalraLiaUtil.handleError("Can not access " + url, ex);
                }
            }
        }
        return null;
    }

    /**
     * Returns null when contents is null or when anything throws, including an unknown charset
     * name or malformed XML; in the failure cases the stack trace is printed first.
     */
    public static Document createDocument(String contents, String charset) {
        if (contents == null) {
            return null;
        }
        try {
            Document doc;
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without validation, a DOCTYPE does not make parsing fail against a DTD.
            factory.setValidating(false);
            DocumentBuilder db = factory.newDocumentBuilder();
            final ByteArrayInputStream byteIs = new ByteArrayInputStream("".getBytes());
            // external entities and DTDs resolve to empty input instead of being loaded
            db.setEntityResolver(new EntityResolver() {

                @Override
                public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
                    return new InputSource(byteIs);
                }
            });
            // Encoded and decoded with the same given charset, so non-ASCII text survives.
            ByteArrayInputStream bis = new ByteArrayInputStream(contents.getBytes(charset));
            InputSource inSource = new InputSource(new InputStreamReader(bis, charset));

            doc = db.parse(inSource);
            bis.close();
            return doc;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when there is not exactly one matching child or when that child has no
     * children. Only the first child node is read, so for <a>x<b/>y</a> the result is "x", and an
     * element as first child yields null.
     */
    public static String getSonValue(Node parent, String sonTag) {
        Node p = getChild(parent, sonTag);
        return getNodeValue(p);
    }

    public static String getNodeValue(Node node) {
        if (node != null) {
            Node n = node.getFirstChild();
            if (n != null) {
                return n.getNodeValue();
            }
        }
        return null;
    }

    /**
     * The attribute is looked up by its exact name, and null is returned when it is absent.
     */
    public static String getPropertyValue(Node node, String property) {
        if (node == null) {
            return null;
        }
        NamedNodeMap map = node.getAttributes();
        Node attribute = map.getNamedItem(property);
        if (attribute != null) {
            return attribute.getNodeValue();
        } else {
            return null;
        }
    }

    /**
     * A match must be unique. With two <name> children the result is null, not the first one.
     */
    public static Node getChild(Node parent, String sonTag) {
        List result = getChildren(parent, sonTag);
        if (result == null || result.size() != 1) {
            return null;
        }
        return (Node) result.get(0);
    }

    /**
     * Only direct children of element type are kept, in document order, and getNodeName includes
     * any prefix, so "gml:name" does not match "name". The result is an empty list when nothing
     * matches and null only when parent is null.
     */
    public static List getChildren(Node parent, String name) {
        List result = new Vector();
        if (parent == null) {
            return null;
        }
        NodeList list = parent.getChildNodes();
        int length = list.getLength();
        for (int i = 0; i < length; i++) {
            Node node = list.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (node.getNodeName().equals(name)) {
                    result.add(node);
                }
            }
        }
        return result;
    }

    /**
     * The tag is inserted unescaped; pair each head with wrapTagTail for the same tag.
     */
    public final static String wrapTagHead(String tag) {
        return "<" + tag + ">\n";
    }

    /**
     * The attributes string is inserted as is and should start with a space, as wrapValue output
     * does: wrapTagWithAttributes("pt", wrapValue("x", 1)) gives <pt x="1"/> and a newline.
     */
    public final static String wrapTagWithAttributes(String tag, String attributes) {
        return "<" + tag + "" + attributes + "/>\n";
    }

    public final static String wrapTagTail(String tag) {
        return "</" + tag + ">\n";
    }

    /**
     * The value is escaped, so quotes, "<" or "&" in it read back as they were.
     */
    public final static String wrapValue(String property, Object value) {
        // String.valueOf turns a null value into the text "null".
        return " " + property + "=\"" + WFSUtils.escapeXml(String.valueOf(value)) + "\"";
    }

    /**
     * The tag itself is not escaped.
     */
    public static final String wrapTagWithValue(String tag, Object obj) {
        // A null obj is written as the text "null"; any other value is escaped.
        String value = obj == null ? null : WFSUtils.escapeXml(obj.toString());
        return "<" + tag + ">" + value + "</" + tag + ">\n";
    }
}
