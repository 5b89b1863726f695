package com.galvitro.zxread.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galvitro.zxread.R;
import com.galvitro.zxread.net.response.ExitDialogResponse;

/**
 * 退出挽留弹框: 今日已获得 / 预计可获得, 数字标红
 */
public class ExitDialog extends Dialog {
    private final ExitDialogResponse.DatasBean mData;
    private View.OnClickListener cancelListener;
    private View.OnClickListener exitListener;

    public ExitDialog(Context context, ExitDialogResponse.DatasBean data) {
        super(context);
        mData = data;
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setOnExitListener(View.OnClickListener listener) {
        exitListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);
        ((TextView) findViewById(R.id.exit_dialog_done)).setText(
                redNumber(mData.getDone(), mData.getDoneNumStIdx(), mData.getDoneNumEndIdx()));
        ((TextView) findViewById(R.id.exit_dialog_predict)).setText(
                redNumber(mData.getPredict(), mData.getPredictNumStIdx(), mData.getPredictNumEndIdx()));
        findViewById(R.id.exit_dialog_cancel).setOnClickListener(cancelListener);
        findViewById(R.id.exit_dialog_exit).setOnClickListener(exitListener);
    }

    private static CharSequence redNumber(String text, int start, int end) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        if (start >= 0 && start < end && end <= text.length()) {
            span.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
