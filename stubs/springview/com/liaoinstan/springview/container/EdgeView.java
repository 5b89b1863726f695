// Stand-in for the base of SpringView's header and footer (library not served): a line of text that follows the pull,
// one text each for idle, far enough to let go, and working.
package com.liaoinstan.springview.container;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public abstract class EdgeView extends TextView {
    public static final int IDLE = 0;
    public static final int READY = 1;
    public static final int WORKING = 2;

    private final String[] texts;
    private int state = -1;

    protected EdgeView(Context context, String idle, String ready, String working) {
        super(context);
        texts = new String[]{idle, ready, working};
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        onState(IDLE);
    }

    public void onState(int state) {
        if (this.state != state) {
            this.state = state;
            setText(texts[state]);
        }
    }
}
