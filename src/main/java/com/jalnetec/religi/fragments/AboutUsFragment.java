/*
 * Puts the about text into the fragment's arguments under CONTENT_EXTRA each time the view is
 * built, then leaves building the view to ContentFragment.
 */
package com.jalnetec.religi.fragments;

import static com.jalnetec.religi.config.Constants.CONTENT_EXTRA;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetec.religi.R;

/**
 * Shows the app's about text through ContentFragment.
 */
public class AboutUsFragment extends ContentFragment {

    public static final AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments are rebuilt on every onCreateView, so the text always comes from the
        // current string resource, and they are set before the parent's onCreateView runs.
        Bundle args = new Bundle();
        args.putString(CONTENT_EXTRA, getString(R.string.about_us_text));
        setArguments(args);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
