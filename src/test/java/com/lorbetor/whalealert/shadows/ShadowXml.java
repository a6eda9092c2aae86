/*
 * Stands in for the native expat parser behind android.util.Xml.parse(InputStream, Encoding,
 * ContentHandler), which Robolectric does not provide (UnsatisfiedLinkError): the JDK's own SAX
 * parser, namespace-aware like Android's, feeds the same handler. Registered in
 * robolectric.properties.
 */
package com.lorbetor.whalealert.shadows;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler)
            throws IOException, SAXException {
        // The JDK's built-in parser, not one picked up from the classpath.
        SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
        // Without this, startElement gets no local name or namespace URI, and handlers written for
        // Android's parser read those.
        factory.setNamespaceAware(true);
        XMLReader reader;
        try {
            reader = factory.newSAXParser().getXMLReader();
        } catch (ParserConfigurationException e) {
            // The shadowed signature throws only IOException and SAXException, so the
            // configuration failure is wrapped.
            throw new SAXException(e);
        }
        reader.setContentHandler(contentHandler);
        InputSource source = new InputSource(in);
        // UTF_8 -> UTF-8, US_ASCII -> US-ASCII, ...
        source.setEncoding(encoding.name().replace('_', '-'));
        reader.parse(source);
    }
}
