package com.galvitro.zxread.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.galvitro.zxread.R;

/**
 * 评论/回复输入框
 */
public class CommentDialog extends DialogFragment {

    public interface SendListener {
        void sendComment(int level, String content);
    }

    private final int mLevel;
    private final String mHint;
    private final SendListener mListener;

    /**
     * mLevel is handed back unchanged with the text, so the caller can tell a comment from a
     * reply.
     */
    public CommentDialog(int level, String hint, SendListener listener) {
        mLevel = level;
        mHint = hint;
        mListener = listener;
    }

    // 页面重建时系统用它恢复对话框: 没有了发送回调, 对话框随即关闭
    public CommentDialog() {
        this(0, null, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored dialog has no listener, and a click would have nothing to call, so it closes
        // at once.
        if (mListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is embedded rather than shown as a dialog.
        if (getDialog() != null) {
            // This must come before the content view is set, which happens after onCreateView
            // returns.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_comment, container, false);
        final EditText input = view.findViewById(R.id.comment_dialog_input);
        input.setHint(mHint);
        view.findViewById(R.id.comment_dialog_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.sendComment(mLevel, input.getText().toString());
                // The state-loss variant avoids an exception if the host state was already saved.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
