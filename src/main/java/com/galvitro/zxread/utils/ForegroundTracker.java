package com.galvitro.zxread.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 观察App是否处于前台: 有activity可见时在前台
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundCallback {
        void onBecameForeground();

        void onBecameBackground();
    }

    private final List<ForegroundCallback> listeners = new ArrayList<>();
    private int startedCount;

    public static ForegroundTracker init(Application application) {
        return new ForegroundTracker();
    }

    public void addListener(ForegroundCallback listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            for (ForegroundCallback listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            for (ForegroundCallback listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
