// Stand-in for NewbieGuide's OnGuideChangedListener (library not served): told when a guide comes up and when it is gone.
package com.app.hubert.guide.listener;

import com.app.hubert.guide.core.Controller;

public interface OnGuideChangedListener {
    void onShowed(Controller controller);

    void onRemoved(Controller controller);
}
