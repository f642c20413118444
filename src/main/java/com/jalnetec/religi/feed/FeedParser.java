/*
 * Parses an XML feed stream into Track objects through FeedHandler.
 */
package com.jalnetec.religi.feed;

import com.jalnetec.religi.models.Track;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class FeedParser {

    /**
     * Returns null rather than a list when creating the parser or parsing throws, so callers must
     * check for null. If parsing stops partway, the tracks collected so far are discarded.
     */
    public static ArrayList<Track> parse(InputStream feedSource) {
        ArrayList<Track> tracks = null;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            // Do not resolve external entities; ignored where the parser lacks the feature
            try {
                // Turning off these two standard SAX features stops the parser from loading
                // external entities named in the document.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            FeedHandler feedHandler = new FeedHandler();
            reader.setContentHandler(feedHandler);
            InputSource inputSource = new InputSource(feedSource);
            reader.parse(inputSource);
            // The handler's own list is returned, so the caller gets the handler's list itself.
            tracks = feedHandler.getTracks();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tracks;
    }


}
