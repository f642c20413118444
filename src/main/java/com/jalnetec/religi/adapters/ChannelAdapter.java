/*
 * Shows each Channel of an ArrayAdapter list as a row of the given layout, writing only the
 * channel title into the row's title view and reusing a recycled row when one is passed in.
 */
package com.jalnetec.religi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalnetec.religi.R;
import com.jalnetec.religi.models.Channel;

import java.util.ArrayList;

public class ChannelAdapter extends ArrayAdapter<Channel> {

    private int layoutId;
    private Context context;

    public ChannelAdapter(Context context, int textViewResourceId, ArrayList<Channel> objects) {
        super(context, textViewResourceId, objects);
        this.layoutId = textViewResourceId;
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(this.layoutId, null);
        }

        Channel channel = getItem(position);
        // The layout must contain a TextView with id title; it is looked up again on every bind.
        TextView textView = view.findViewById(R.id.title);
        textView.setText(channel.getTitle());

        return view;
    }

}
