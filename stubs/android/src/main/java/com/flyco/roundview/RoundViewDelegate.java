// Stand-in for FlycoRoundView's RoundViewDelegate (not served here): paints its view's background.
package com.flyco.roundview;

import android.view.View;

public class RoundViewDelegate {
    private final View view;

    public RoundViewDelegate(View view) {
        this.view = view;
    }

    public void setBackgroundColor(int color) {
        view.setBackgroundColor(color);
    }
}
