package com.jalnetec.religi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

/**
 * Parent of the screens with an action bar: it shows the home icon, sets the title and holds the
 * track actions menu, whose items stay hidden until a subclass shows them in
 * onPrepareOptionsMenu.
 */
public class ActionBarParentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.track_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
