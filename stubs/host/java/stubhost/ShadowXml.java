/*
 * Stand-in for the native Expat parser behind android.util.Xml.parse(InputStream, Encoding, ContentHandler), which
 * Robolectric's android-all can't load on the JVM (UnsatisfiedLinkError in ExpatParser): a Robolectric shadow that
 * feeds the same SAX events to the ContentHandler from the JDK's namespace-aware SAX parser, as Expat does on Android.
 * Used by the rss parsers (SaxFeedParser, VideoSaxFeedParser); register it with @Config(shadows = ShadowXml.class)
 * or in robolectric.properties.
 */
package stubhost;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import android.util.Xml;

@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler)
            throws IOException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader;
        try {
            reader = factory.newSAXParser().getXMLReader();
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        reader.setContentHandler(contentHandler);
        InputSource source = new InputSource(in);
        // UTF_8 -> UTF-8, ISO_8859_1 -> ISO-8859-1 ...
        source.setEncoding(encoding.name().replace('_', '-'));
        reader.parse(source);
    }
}
