/*
 * Shows a full-width image popup whose picture and optional link come from the "picUrl" and
 * "linkUrl" arguments. Tapping the image opens the link in the in-app web view when the link is
 * non-empty, then closes the popup. Tapping the outer layout or the close icon only closes it.
 */
package com.galvitro.zxread.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.galvitro.zxread.R;
import com.galvitro.zxread.activity.main.MainActivity;
import com.galvitro.zxread.utils.ActivityNavigator;

public class UserTaskDialog extends DialogFragment {
 
    /**
     * Set in onAttach, which requires the host to be a MainActivity; it is the launch context for
     * the web view and is cleared in onDestroy.
     */
    private MainActivity mActivity;
    private Context mContext;

    View viewRoot;
    private Dialog dialog;

    /**
     * These defaults apply only when there are no arguments; getString returns null for a missing
     * key and overwrites them.
     */
    String linkUrl = "";
    String picUrl = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        this.mActivity = (MainActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Turning dialog mode off before super keeps the base class from attaching the view to a
        // dialog that does not exist.
        if (getDialog() == null || getActivity() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            linkUrl = bundle.getString("linkUrl");
            picUrl = bundle.getString("picUrl");
        }

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        dialog = getDialog();
        if (dialog != null) {
            // Must precede the base class setting the dialog content, which happens after
            // onCreateView returns.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        viewRoot = inflater.inflate(R.layout.pop_user_task_layout, container, false);

        return viewRoot;
    }


    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout rlLayout = view.findViewById(R.id.rl_user_task_pop_layout);

        ImageView imageContent = view.findViewById(R.id.image_user_task_pop_content);
        ImageView imageClose = view.findViewById(R.id.image_user_task_pop_close);

        // Bound to this fragment, so the load is cancelled along with it.
        Glide.with(this).load(picUrl).into(imageContent);

        // Every tap path closes through dismissAllowingStateLoss, which does not throw if the host
        // has already saved its state.
        rlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTaskDialog.this.dismissAllowingStateLoss();
            }
        });


        imageContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty covers both null and "", so a missing link only closes the
                // popup.
                if (!TextUtils.isEmpty(linkUrl)) {
                    ActivityNavigator.instance.openDoWebView(mActivity, linkUrl);
                }
                UserTaskDialog.this.dismissAllowingStateLoss();
            }
        });
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTaskDialog.this.dismissAllowingStateLoss();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();

        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER;
                // MATCH_PARENT stretches the window to the screen width, and the transparent
                // background leaves only the inflated layout drawn.
                params.width = WindowManager.LayoutParams.MATCH_PARENT; //指定宽度
                window.setAttributes(params);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Clears the activity reference so it is not held past destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mActivity != null) {
            mActivity = null;
        }
    }
}
