/*
 * Lists tracks waiting to be downloaded, each with a title and a state button, and starts
 * AudioDownloaderService when a button is pressed. getView stores the row position in the button's
 * tag. onClick reads that position back, resets the row's progress bar and sends the track and its
 * position to the service. It then drops the track from the shared list and refreshes, so the
 * remaining rows get new positions.
 */
package com.jalnetec.religi.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetec.religi.R;
import com.jalnetec.religi.config.Constants;
import com.jalnetec.religi.models.DataMp3;
import com.jalnetec.religi.services.AudioDownloaderService;

import java.util.ArrayList;

public class DownloadAdapter extends ArrayAdapter<DataMp3> implements View.OnClickListener {

    private int layoutId;
    private Context context;
    /**
     * The list passed to the superclass, so removing from it in onClick also removes the row from
     * the adapter.
     */
    ArrayList<DataMp3> items;

    public DownloadAdapter(Context context, int textViewResourceId, ArrayList<DataMp3> objects) {
        super(context, textViewResourceId, objects);
        this.layoutId = textViewResourceId;
        this.context = context;
        this.items = objects;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(this.layoutId, null);
        }

        DataMp3 track = getItem(position);
        TextView textView = view.findViewById(R.id.title);
        textView.setText(track.getTitle());


        final ImageButton button = view.findViewById(R.id.btnState);
        // The tag is set again on every bind, so after a removal and refresh each button holds its
        // current position.
        button.setTag(position);
        button.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        int pos = (int) v.getTag();
        DataMp3 track = items.get(pos);

        // The progress bar must be a sibling of the button under the same parent view.
        ProgressBar progressBar = ((View) v.getParent()).findViewById(R.id.download_prg);
        progressBar.setProgress(0);


        Intent intent = new Intent(context, AudioDownloaderService.class);
        // The position goes to the service under "STOP_ID_KEY" alongside the track itself.
        intent.putExtra("STOP_ID_KEY", pos);
        intent.putExtra(Constants.TRACKS_EXTRA, items.get(pos));
        context.startService(intent);

        // nah, we are not to be here anymore!
        items.remove(pos);
        // once again, refresh the thing (tacky)
        notifyDataSetChanged();
    }
}
