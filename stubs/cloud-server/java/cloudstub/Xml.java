/* Stand-in video cloud: small helpers for the XML and JSON that the SDK parses. */
package cloudstub;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Xml {
    public static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** <name>value</name>, value escaped. */
    public static String tag(String name, Object value) {
        return "<" + name + ">" + esc(value == null ? "" : String.valueOf(value)) + "</" + name + ">";
    }

    /** The text of the first <name>…</name> in xml, unescaped, or null. */
    public static String get(String xml, String name) {
        if (xml == null) {
            return null;
        }
        Matcher m = Pattern.compile("<" + name + "(\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        if (!m.find()) {
            return null;
        }
        return m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
