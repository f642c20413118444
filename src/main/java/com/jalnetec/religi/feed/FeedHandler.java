/*
 * SAX callbacks that gather one Track for each item element of a feed. startElement clears the
 * text buffer and starts a new Track at each item, and endElement copies the buffered text into
 * the current Track, adding it to the list when the item closes.
 */
package com.jalnetec.religi.feed;

import com.jalnetec.religi.models.Track;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class FeedHandler extends DefaultHandler {
	private ArrayList<Track> tracks;
	private Track currentTrack;
	private StringBuilder textBuffer;

	public FeedHandler() {
		tracks = new ArrayList<Track>();
	}

	public ArrayList<Track> getTracks() {
		return tracks;
	}

	/**
	 * SAX may deliver one element's text in several calls, so the pieces are appended.
	 */
	public void characters(char[] ch, int start, int length) {
		textBuffer.append(new String(ch, start, length));
	}

	public void endElement(String uri, String localName, String qName) {
		// Elements that close before the first item are ignored, because currentTrack is still
		// null.
		if (currentTrack != null) {
			if (qName.equalsIgnoreCase("item")) {
				tracks.add(currentTrack);
			} else if (qName.equalsIgnoreCase("title")) {
				currentTrack.setTitle(textBuffer.toString());
			} else if (qName.equalsIgnoreCase("description")) {
				currentTrack.setAlbum(textBuffer.toString());
			} else if (qName.equalsIgnoreCase("itunes:duration")) {
				currentTrack.setUrl(textBuffer.toString());
			} else if (qName.equalsIgnoreCase("author")) {
				currentTrack.setImageUrl(textBuffer.toString());
			} else if (qName.equalsIgnoreCase("pubDate")) {
				currentTrack.setLyricsUrl(textBuffer.toString());
			}
		}
	}

	public void startElement(String uri, String localName, String qName,
			Attributes atts) {
		// A fresh buffer at every opening tag means the buffer holds only text read since the
		// latest start tag.
		textBuffer = new StringBuilder();
		if (qName.equalsIgnoreCase("item")) {
			currentTrack = new Track();
		} else if (qName.equalsIgnoreCase("enclosure")) {
			currentTrack.setArtist(atts.getValue("url"));
			currentTrack.setLocalPath(atts.getValue("length"));
			currentTrack.setDescription(atts.getValue("url"));
		}
	}

}
