/*
 * Collects Channel objects as SAX events arrive. A channel start tag creates a Channel holding its
 * url attribute, a title end tag sets that channel's title, and the channel end tag appends it to
 * the list. Element names match by qName, ignoring case.
 */
package com.jalnetec.religi.feed;

import android.util.Log;

import com.jalnetec.religi.models.Channel;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ChannelXmlHandler extends DefaultHandler {

    private ArrayList<Channel> channels = new ArrayList<Channel>();

    private Channel currentChannel;

    /**
     * Recreated at each start tag, so it holds only the text since the latest opening element.
     */
    private StringBuilder txt;

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        txt.append(new String(ch, start, length));
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (currentChannel != null) {
            if (qName.equalsIgnoreCase("channel")) {
                // Add this item to the list
                channels.add(currentChannel);
            } else if (qName.equalsIgnoreCase("title")) {
                currentChannel.setTitle(txt.toString().trim());
                Log.i("CHANE", txt.toString());
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Set all buffers to empty
        txt = new StringBuilder();

        // Check if we have started a new item
        if (qName.equalsIgnoreCase("channel")) {
            // Start a new item
            currentChannel = new Channel();
            // Example: <channel url="a"><title> News </title></channel> gives a Channel with url
            // "a" and title "News".
            currentChannel.setUrl(attributes.getValue("url"));
        }
    }
}
