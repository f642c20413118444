/*
 * Shows the HTML text passed in its arguments under CONTENT_EXTRA as plain text.
 */
package com.jalnetec.religi.fragments;

import static com.jalnetec.religi.config.Constants.CONTENT_EXTRA;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnetec.religi.R;

public class ContentFragment extends Fragment {
    private String content;
    int position = 0;

    public ContentFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        final View viewFrag = inflater.inflate(R.layout.content_fragment_layout,
                container,
                false);

        // With no arguments, the text view keeps its layout default.
        if (getArguments() != null) {
            this.content = getArguments().getString(CONTENT_EXTRA);
            TextView t = viewFrag.findViewById(R.id.content);
            // Calling toString on the Spanned result drops all styling and links, leaving only the
            // text.
            t.setText(Html.fromHtml(this.content).toString());
        }

        return viewFrag;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
