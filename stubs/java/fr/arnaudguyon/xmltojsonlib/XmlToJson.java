/*
 * Builds the JSON once, in build(), by walking the pull parser's events with a stack of open
 * elements: text collects on the innermost element, and each closing tag hands its finished value
 * to its parent, or to the root object at the top. All attribute values and text stay strings. Any
 * parse or JSON failure comes out of build() as an IllegalArgumentException.
 */
package fr.arnaudguyon.xmltojsonlib;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the XmlToJson library (not served by the Maven registry), with only the members
 * utils/XmlConverter.kt calls. It converts XML text to JSON: an element's attributes become keys
 * (names as written, e.g. "xml:lang"); its text goes under "content" when it also has attributes or
 * children, otherwise the element becomes a plain string; repeated sibling elements, and elements
 * whose path was given to forceList, become arrays.
 */
public class XmlToJson {

    public static class Builder {
        private final String xml;
        private final Set<String> forceLists = new HashSet<>();

        public Builder(String xml) {
            this.xml = xml;
        }

        /** path: the element's path from the root, e.g. "/root/list/item". */
        public Builder forceList(String path) {
            forceLists.add(path);
            return this;
        }

        public XmlToJson build() {
            return new XmlToJson(convert(xml, forceLists));
        }
    }

    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    private static final class Node {
        final String path;
        final JSONObject object = new JSONObject();
        final StringBuilder text = new StringBuilder();
        boolean hasChildren;

        Node(String path) {
            this.path = path;
        }
    }

    private static JSONObject convert(String xml, Set<String> forceLists) {
        JSONObject root = new JSONObject();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(xml));
            Deque<Node> stack = new ArrayDeque<>();
            Deque<String> names = new ArrayDeque<>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String parentPath = stack.isEmpty() ? "" : stack.peek().path;
                    if (!stack.isEmpty()) stack.peek().hasChildren = true;
                    Node node = new Node(parentPath + "/" + parser.getName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        node.object.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    stack.push(node);
                    names.push(parser.getName());
                } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
                    if (!stack.isEmpty()) stack.peek().text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    Node node = stack.pop();
                    String name = names.pop();
                    String text = node.text.toString().trim();
                    Object value;
                    if (node.object.length() == 0 && !node.hasChildren) {
                        value = text;
                    } else {
                        if (!text.isEmpty()) node.object.put("content", text);
                        value = node.object;
                    }
                    add(stack.isEmpty() ? root : stack.peek().object, name, value, forceLists.contains(node.path));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid XML", e);
        }
        return root;
    }

    private static void add(JSONObject parent, String name, Object value, boolean forceList) throws JSONException {
        Object existing = parent.opt(name);
        if (existing instanceof JSONArray) {
            ((JSONArray) existing).put(value);
        } else if (existing != null) {
            parent.put(name, new JSONArray().put(existing).put(value));
        } else if (forceList) {
            parent.put(name, new JSONArray().put(value));
        } else {
            parent.put(name, value);
        }
    }
}
