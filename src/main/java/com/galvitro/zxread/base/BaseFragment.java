/*
 * Lazily loads data for support-library fragments. When the fragment becomes visible and the
 * first-load flag is still false, it schedules onLazyLoadData 50 ms later; subclasses override
 * that hook to fetch their data. Subclasses set the flag through setFirstLoadData, so later
 * visibility changes skip the load. Two helpers turn a placeholder view into a full-width strip as
 * tall as the status bar, or collapse it to zero height.
 */
package com.galvitro.zxread.base;

import kotlin.jvm.internal.Intrinsics;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.galvitro.zxread.utils.DeviceUtils;

abstract public class BaseFragment extends Fragment {
    /**
     * Only setFirstLoadData changes this; while it stays false, each true visibility hint
     * schedules one more call to onLazyLoadData.
     */
    private boolean isFirstLoadData = false;//用于解决重复加载问题
    /**
     * True only after a visible hint that passed the first-load check; a hidden hint or an earlier
     * load resets it to false.
     */
    private boolean isFragmentVisUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !this.isFirstLoadData) {
            this.isFragmentVisUser = true;
            Log.i("BaseFragment", "可以懒加载");
            // new Handler() binds to the calling thread's Looper, so the load runs on that thread
            // 50 ms later instead of inside setUserVisibleHint.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    BaseFragment.this.onLazyLoadData();
                }
            }, 50L);
        } else {
            this.isFragmentVisUser = false;
            Log.i("BaseFragment", "不可以懒加载");
        }
    }

    protected final void setStatusBar(View view) {
        ViewGroup.LayoutParams layoutParams;
        if (view != null) {
            layoutParams = view.getLayoutParams();
        } else {
            layoutParams = null;
        }

        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if (layoutParams != null) {
            // The height comes from DeviceUtils for this fragment's context, so the view spans
            // exactly the status bar area.
            layoutParams.height = DeviceUtils.getStatusBarHeight(this.getContext());
        }

        if (view != null) {
            view.setLayoutParams(layoutParams);
        }

    }

    protected final void setStatusBarHide(View view) {
        ViewGroup.LayoutParams layoutParams;
        if (view != null) {
            layoutParams = view.getLayoutParams();
        } else {
            layoutParams = null;
        }

        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if (layoutParams != null) {
            // A zero height collapses the strip but keeps the view in the layout, so setStatusBar
            // can restore it later.
            layoutParams.height = 0;
        }

        if (view != null) {
            view.setLayoutParams(layoutParams);
        }

    }

    protected final void mPrint(Fragment receiver, String tag, final String msg) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(msg, "msg");

    }

    /**
     * Empty hook; the delayed runnable in setUserVisibleHint calls it on the thread that posted
     * it.
     */
    public void onLazyLoadData() {

    }

    protected final boolean isFirstLoadData() {
        return this.isFirstLoadData;
    }

    protected final void setFirstLoadData(boolean isFirstLoadData) {
        this.isFirstLoadData = isFirstLoadData;
    }

    // 支持库28的Fragment没有requireView()
    public final View requireView() {
        // Unlike getView, this throws IllegalStateException whenever getView returns null, so
        // callers never receive a null view.
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }

}
