// Stand-in for the snowfall library's SnowfallView (not served here): a plain view; only View
// members are called on it.
package com.jetradarmobile.snowfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SnowfallView extends View {
    public SnowfallView(Context context, AttributeSet attrs) {
        // Draws no snow, unlike the library's view.
        super(context, attrs);
    }
}
