package com.galvitro.zxread.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.galvitro.zxread.R;
import com.galvitro.zxread.utils.ActivityNavigator;

import java.util.ArrayList;

/**
 * 配置里的弹框任务: 第一张图由UserTaskDialog显示, 其余的图排在下面, 点击打开各自的链接
 */
public class NewUserTaskDialog extends UserTaskDialog {
    private ArrayList<String> picList = new ArrayList<>();
    private ArrayList<String> linkList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getStringArrayList("picList") != null) {
            picList = bundle.getStringArrayList("picList");
            linkList = bundle.getStringArrayList("linkList");
        }
        if (!picList.isEmpty()) {
            picUrl = picList.get(0);
            linkUrl = linkList.get(0);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout layout = view.findViewById(R.id.rl_user_task_pop_layout);
        for (int i = 1; i < picList.size(); i++) {
            final String link = linkList.get(i);
            ImageView image = new ImageView(getContext());
            image.setAdjustViewBounds(true);
            Glide.with(this).load(picList.get(i)).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(link)) {
                        ActivityNavigator.instance.openDoWebView(getActivity(), link);
                    }
                    dismissAllowingStateLoss();
                }
            });
            layout.addView(image, layout.indexOfChild(view.findViewById(R.id.image_user_task_pop_content)) + i);
        }
    }
}
