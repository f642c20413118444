/*
 * Stand-in for the StartApp SDK (not served here): an empty banner view.
 */
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public Banner(Context context) {
        super(context);
    }

    public void hideBanner() {
        setVisibility(GONE);
    }
}
