/*
 * Helpers for the audio file listing: downloadText fetches a listing over HTTP, parseMp3List turns
 * its JSON into DataMp3 items, and formatSize renders byte counts for those items. A failed
 * download returns null, which parseMp3List turns into an empty list. The constructor only stores
 * a context in a static field.
 */
package com.jalnetec.religi.feed;

import android.content.Context;
import android.util.Log;

import com.jalnetec.religi.models.DataMp3;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mp3Utils {

    private static Context appContext;

    public Mp3Utils(Context context) {
        appContext = context;
    }

    /**
     * Uses 1024-based units with integer division, so values round down: 1536 gives "1 KB" and
     * 5242880 gives "5 MB". Negative sizes fall to the last branch, so -5 gives "-5 Bytes".
     */
    public static String formatSize(long size) {
        long kb = 1024L;
        long mb = kb * 1024L;
        long gb = mb * 1024L;
        long tb = gb * 1024L;

        if (size >= 0 && size < kb) {
            return size + " B";
        } else if (size >= kb && size < mb) {
            return size / kb + " KB";
        } else if (size >= mb && size < gb) {
            return size / mb + " MB";
        } else if (size >= gb && size < tb) {
            return size / gb + " GB";
        } else if (size >= tb) {
            return size / tb + " TB";
        } else {
            return size + " Bytes";
        }
    }

    /**
     * Returns an empty list on bad JSON or null text; an entry whose "name" is missing is skipped
     * while the rest are kept.
     */
    public static List<DataMp3> parseMp3List(String jsonString) {
        List<DataMp3> dataMp3List = new ArrayList<>();

        JSONObject jsonObject = null;


        try {
            jsonObject = new JSONObject(jsonString);

            // "d1", "dir" and "files" are required; if one is missing, parsing stops before any
            // item is added.
            String prefix_link = jsonObject.getString("d1");
            String dir_link = jsonObject.getString("dir");

            JSONArray jsonArray = jsonObject.getJSONArray("files");


            for (int i = 0; i < jsonArray.length(); i++) {

                Log.e("tesssxx", jsonArray.getString(i));
                try {
                    DataMp3 dataMp3 = new DataMp3();
                    JSONObject obj = (JSONObject) jsonArray.get(i);

                    try {
                        dataMp3.setTitle(obj.getString("title"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Without a title, the name is lowercased and every ".mp3" is removed, so
                        // "Song.MP3" becomes "song".
                        dataMp3.setTitle(obj.getString("name").toLowerCase().replace(".mp3", ""));
                    }


                    dataMp3.setFileName(obj.getString("name"));

                    // Every item gets the same server string: d1 followed directly by dir, with no
                    // separator added.
                    dataMp3.setServer(prefix_link + dir_link);

                    try {
                        dataMp3.setFormat(obj.getString("format"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        // A size that is not an integer leaves the size unset.
                        dataMp3.setSize(formatSize(Integer.parseInt(obj.getString("size"))));
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }

                    try {
                        // Format, length and mtime are optional, so a missing one leaves that
                        // field unset; length stays as raw text until an adapter formats it.
                        dataMp3.setLength(obj.getString("length"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        dataMp3.setModifiedTime(obj.getString("mtime"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    dataMp3List.add(dataMp3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException | NullPointerException e) {
            // A failed download gives null text.
            e.printStackTrace();
        }

        return dataMp3List;

    }

    /**
     * Returns the body only for HTTP 200; any other status gives null, and any exception is
     * printed and gives null. The connection is disconnected in every case.
     */
    public static String downloadText(String url) {
        String text = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                int read;
                // Reads one byte per call until the end of the stream.
                while ((read = inputStream.read()) != -1) {
                    stream.write(read);
                }
                // The bytes are decoded with the platform default charset.
                text = new String(stream.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return text;
    }

}
