package com.transsion.gamead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The game's container for a native ad; the views a GameNativeAdViewBinder names are filled in it.
 */
public class GameNativeAdView extends FrameLayout {
    public GameNativeAdView(Context context) {
        super(context);
    }

    public GameNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
