/*
 * Stands in for ksoap2's org.ksoap2.serialization.SoapObject (not served from a registry): the
 * method element of a request with its named properties.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<String[]> properties = new ArrayList<String[]>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /**
     * This stub returns void, unlike ksoap2's addProperty, which returns the SoapObject for
     * chaining.
     */
    public void addProperty(String name, Object value) {
        properties.add(new String[] {name, String.valueOf(value)});
    }

    /**
     * The method element in the request's namespace with one child element per property, in the
     * order added; the children inherit the namespace and carry no type attributes.
     */
    String toXml() {
        StringBuilder xml = new StringBuilder();
        xml.append('<').append(name).append(" xmlns=\"").append(escape(namespace)).append("\">");
        for (String[] property : properties) {
            xml.append('<').append(property[0]).append('>')
                    .append(escape(property[1]))
                    .append("</").append(property[0]).append('>');
        }
        xml.append("</").append(name).append('>');
        return xml.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
