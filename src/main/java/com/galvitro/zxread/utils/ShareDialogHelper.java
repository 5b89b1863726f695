package com.galvitro.zxread.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.galvitro.zxread.R;
import com.galvitro.zxread.adapter.ShareDialogAdapter;
import com.galvitro.zxread.bean.BottomShareEntity;
import com.galvitro.zxread.listener.DialogResultListener;
import com.galvitro.zxread.listener.OnItemSelectedListener;

import java.util.List;

/**
 * 底部分享弹框, 选中的分享目标(tag)交给listener
 */
public class ShareDialogHelper {
    private final Dialog mDialog;

    public ShareDialogHelper(Context context, final List<BottomShareEntity> list, final DialogResultListener listener) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_share);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        RecyclerView recyclerView = mDialog.findViewById(R.id.share_dialog_list);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        ShareDialogAdapter adapter = new ShareDialogAdapter(context, list);
        adapter.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                mDialog.dismiss();
                listener.onResult(mDialog, list.get(position).getTag());
            }
        });
        recyclerView.setAdapter(adapter);
        mDialog.findViewById(R.id.share_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    public void showDialog() {
        mDialog.show();
    }
}
