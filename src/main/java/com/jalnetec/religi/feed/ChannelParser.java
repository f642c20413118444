/*
 * Parses a channel list from an XML stream with a SAX parser driven by ChannelXmlHandler, which
 * collects one Channel per channel element. On any failure during setup or parsing, the exception
 * is printed and null is returned rather than a partial list.
 */
package com.jalnetec.religi.feed;

import com.jalnetec.religi.models.Channel;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ChannelParser {

    public static ArrayList<Channel> parseChannels(InputStream inputStream) {
        ArrayList<Channel> list = null;

        try {
            // Parse response using SAXParser
            SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            // Do not resolve external entities
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            ChannelXmlHandler handler = new ChannelXmlHandler();
            xmlReader.setContentHandler(handler);
            // The handler builds the list during this call, and the list is read only after parse
            // returns.
            xmlReader.parse(new InputSource(inputStream));
            list = handler.getChannels();
        } catch (Exception e) {
            // Exception occurred while parsing
            e.printStackTrace();
        }

        return list;
    }
}
