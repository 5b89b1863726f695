/*
 * Shows a seven-day sign-in calendar as a DialogFragment and lets the user fetch share data for
 * today's sign-in. onCreate takes the list of sign records from a Serializable argument.
 * onViewCreated binds eight slots of views, and initData fills the first seven from that list, but
 * only when it holds exactly seven entries. The one-key button dismisses the dialog and sends a
 * share request built from the stored open id; an ok reply is published through EventBus for
 * another component to act on. onStart sizes the window to its content on a transparent
 * background, and onDestroy drops the activity reference.
 */
package com.galvitro.zxread.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvitro.zxread.R;
import com.galvitro.zxread.activity.main.MainActivity;
import com.galvitro.zxread.base.BaseRequest;
import com.galvitro.zxread.bean.EventUserSignShareEntity;
import com.galvitro.zxread.net.client.ApiHttpClient;
import com.galvitro.zxread.net.client.ApiResponse;
import com.galvitro.zxread.net.client.NetworkScheduler;
import com.galvitro.zxread.net.request.MineInfoRequest;
import com.galvitro.zxread.net.response.BottomMenuDataResponse;
import com.galvitro.zxread.net.response.UserSignShareResponse;
import com.galvitro.zxread.utils.AccountPrefs;
import com.galvitro.zxread.utils.AppConfig;
import com.galvitro.zxread.utils.DeviceUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Needs a MainActivity host, since onAttach casts the context to that type.
 */
public class UserSignDialog extends DialogFragment {
    private final String TAG = "UserSignDialog";
    private Context mContext;//上下文
    /**
     * Set by the cast in onAttach and cleared in onDestroy; no other method reads it.
     */
    private MainActivity mActivity;//activity

    /**
     * Taken from getDialog() in onCreateView and used in onStart; it is null when the fragment is
     * not shown as a dialog.
     */
    private Dialog dialog = null;

    /**
     * Day label for each of the eight slots; initData fills the first seven from each record's day
     * value.
     */
    private TextView mUserSignDay01;//01天背景文本
    private TextView mUserSignDay02;//02天背景文本
    private TextView mUserSignDay03;//03天背景文本
    private TextView mUserSignDay04;//04天背景文本
    private TextView mUserSignDay05;//05天背景文本
    private TextView mUserSignDay06;//06天背景文本
    private TextView mUserSignDay07;//07天背景文本
    private TextView mUserSignDay08;//08天背景文本

    /**
     * Reward amount text for each slot, taken from the record's gold value.
     */
    private TextView mUserSignRewardNum01;//第1天阅币的金额
    private TextView mUserSignRewardNum02;//第2天阅币的金额
    private TextView mUserSignRewardNum03;//第3天阅币的金额
    private TextView mUserSignRewardNum04;//第4天阅币的金额
    private TextView mUserSignRewardNum05;//第5天阅币的金额
    private TextView mUserSignRewardNum06;//第6天阅币的金额
    private TextView mUserSignRewardNum07;//第7天阅币的金额
    private TextView mUserSignRewardNum08;//第8天阅币的金额

    /**
     * Check mark for each slot, visible only when that day's record has check equal to 1.
     */
    private ImageView mUserSignFinishO1;//第1天完成图标
    private ImageView mUserSignFinishO2;//第2天完成图标
    private ImageView mUserSignFinishO3;//第3天完成图标
    private ImageView mUserSignFinishO4;//第4天完成图标
    private ImageView mUserSignFinishO5;//第5天完成图标
    private ImageView mUserSignFinishO6;//第6天完成图标
    private ImageView mUserSignFinishO7;//第7天完成图标
    private ImageView mUserSignFinishO8;//第8天完成图标

    /**
     * Background image for each slot, red when that day is checked in and gray otherwise.
     */
    private ImageView mUserSignBg01;//第1天背景图标 灰色 / 红色
    private ImageView mUserSignBg02;//第2天背景图标
    private ImageView mUserSignBg03;//第3天背景图标
    private ImageView mUserSignBg04;//第4天背景图标
    private ImageView mUserSignBg05;//第5天背景图标
    private ImageView mUserSignBg06;//第6天背景图标
    private ImageView mUserSignBg07;//第7天背景图标
    private ImageView mUserSignBg08;//第8天背景图标

    /**
     * Kept from onCreateView; this class only returns it and looks up views through the view
     * passed to onViewCreated.
     */
    View viewRoot;

    /**
     * Its click dismisses the dialog and starts the share request in oneKeySignDay.
     */
    private Button mUserSignOneKeyBtn;//一键分享按钮

    //实际显示的数据集合
    private List<BottomMenuDataResponse.DatasBean.SignsBean> mDatas;

    /**
     * Empty public constructor lets the framework recreate the fragment; the sign records arrive
     * through arguments.
     */
    public UserSignDialog() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // This cast fails for any host that is not a MainActivity.
        this.mActivity = (MainActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Turning showsDialog off before super runs stops the base class from trying to attach the
        // view to a dialog that is not there.
        if (getDialog() == null || getActivity() == null) {
            //没有dialog或activity时不以对话框形式显示
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Unchecked cast of the Serializable stored under the key sign; if the key is missing,
            // mDatas stays null and initData fills nothing.
            mDatas = (List<BottomMenuDataResponse.DatasBean.SignsBean>) bundle.getSerializable("sign");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves nothing extra; after recreation, onCreate reads mDatas again from the arguments.
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before content is set, which is why the title is
        // removed here.
        dialog = getDialog();
        if (dialog != null) {
            // 去掉Dialog默认的title
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        viewRoot = inflater.inflate(R.layout.pop_user_sign_layout, container, false);
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Slot ids follow the pattern pop_user_sign_dayNN_*; all eight slots are bound even though
        // initData fills only seven.
        mUserSignBg01 = (ImageView) view.findViewById(R.id.pop_user_sign_day01_image_bg);
        mUserSignBg02 = (ImageView) view.findViewById(R.id.pop_user_sign_day02_image_bg);
        mUserSignBg03 = (ImageView) view.findViewById(R.id.pop_user_sign_day03_image_bg);
        mUserSignBg04 = (ImageView) view.findViewById(R.id.pop_user_sign_day04_image_bg);
        mUserSignBg05 = (ImageView) view.findViewById(R.id.pop_user_sign_day05_image_bg);
        mUserSignBg06 = (ImageView) view.findViewById(R.id.pop_user_sign_day06_image_bg);
        mUserSignBg07 = (ImageView) view.findViewById(R.id.pop_user_sign_day07_image_bg);
        mUserSignBg08 = (ImageView) view.findViewById(R.id.pop_user_sign_day08_image_bg);

        // Reward text views, bound in the same slot order as the backgrounds above.
        mUserSignRewardNum01 = (TextView) view.findViewById(R.id.pop_user_sign_day01_reward_num);
        mUserSignRewardNum02 = (TextView) view.findViewById(R.id.pop_user_sign_day02_reward_num);
        mUserSignRewardNum03 = (TextView) view.findViewById(R.id.pop_user_sign_day03_reward_num);
        mUserSignRewardNum04 = (TextView) view.findViewById(R.id.pop_user_sign_day04_reward_num);
        mUserSignRewardNum05 = (TextView) view.findViewById(R.id.pop_user_sign_day05_reward_num);
        mUserSignRewardNum06 = (TextView) view.findViewById(R.id.pop_user_sign_day06_reward_num);
        mUserSignRewardNum07 = (TextView) view.findViewById(R.id.pop_user_sign_day07_reward_num);
        mUserSignRewardNum08 = (TextView) view.findViewById(R.id.pop_user_sign_day08_reward_num);

        // Check-mark images, bound in the same slot order.
        mUserSignFinishO1 = (ImageView) view.findViewById(R.id.pop_user_sign_day01_sign_finish);
        mUserSignFinishO2 = (ImageView) view.findViewById(R.id.pop_user_sign_day02_sign_finish);
        mUserSignFinishO3 = (ImageView) view.findViewById(R.id.pop_user_sign_day03_sign_finish);
        mUserSignFinishO4 = (ImageView) view.findViewById(R.id.pop_user_sign_day04_sign_finish);
        mUserSignFinishO5 = (ImageView) view.findViewById(R.id.pop_user_sign_day05_sign_finish);
        mUserSignFinishO6 = (ImageView) view.findViewById(R.id.pop_user_sign_day06_sign_finish);
        mUserSignFinishO7 = (ImageView) view.findViewById(R.id.pop_user_sign_day07_sign_finish);
        mUserSignFinishO8 = (ImageView) view.findViewById(R.id.pop_user_sign_day08_sign_finish);

        // Day label views, bound in the same slot order.
        mUserSignDay01 = (TextView) view.findViewById(R.id.pop_user_sign_day01_day_text);
        mUserSignDay02 = (TextView) view.findViewById(R.id.pop_user_sign_day02_day_text);
        mUserSignDay03 = (TextView) view.findViewById(R.id.pop_user_sign_day03_day_text);
        mUserSignDay04 = (TextView) view.findViewById(R.id.pop_user_sign_day04_day_text);
        mUserSignDay05 = (TextView) view.findViewById(R.id.pop_user_sign_day05_day_text);
        mUserSignDay06 = (TextView) view.findViewById(R.id.pop_user_sign_day06_day_text);
        mUserSignDay07 = (TextView) view.findViewById(R.id.pop_user_sign_day07_day_text);
        mUserSignDay08 = (TextView) view.findViewById(R.id.pop_user_sign_day08_day_text);

        // The click handler catches any exception from building or sending the request and only
        // prints it, so a failure there does not reach the click dispatch.
        mUserSignOneKeyBtn = (Button) view.findViewById(R.id.pop_user_sign_one_key_btn);
        mUserSignOneKeyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //分享签到操作
                    oneKeySignDay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //初始化数据展示
        initData();
    }


    //一键签到
    private void oneKeySignDay() {
        // Dismisses first, so the dialog closes whatever the request later returns; the callbacks
        // below do not touch this fragment's views.
        dismissAllowingStateLoss();

        //分享接口的流程:
        //1.发送分享数据的请求
        //2.获取分享数据结果后,再利用eventbus发送对象

        //今日签到一键分享
        MineInfoRequest request = new MineInfoRequest(AccountPrefs.instance.getOpenId(), "android");
        // The open id and the platform string are wrapped in BaseRequest and turned into JSON with
        // Gson; that string is sent along with the share operation type from AppConfig.
        BaseRequest baseRequest = new BaseRequest(request);
        Gson gson = new Gson();
        String requestJson = gson.toJson(baseRequest);
        // NetworkScheduler.compose() is applied to the request before subscribing, and ApiResponse
        // passes the outcome to the three callbacks below.
        ApiHttpClient.getInstance().
                getApiService().
                userSignShareData(AppConfig.instance.getSignShareOptType(), requestJson)
                .compose(NetworkScheduler.compose())
                .subscribe(new ApiResponse<UserSignShareResponse>() {

                    @Override
                    public void onReqSuccess(UserSignShareResponse userSignShareResponse) {
                        // A post happens only when the response exists, ret equals ok and datas is
                        // present; an ok reply without datas posts nothing and shows no toast.
                        if (userSignShareResponse != null) {
                            if (userSignShareResponse.getRet().equals("ok")) {
                                //请求返回成功,发起分享操作
                                if (userSignShareResponse.getDatas() != null) {
                                    UserSignShareResponse.DatasBean datasBean = userSignShareResponse.getDatas();
                                    // The event carries the share data to whichever EventBus
                                    // subscriber handles EventUserSignShareEntity; the dialog
                                    // itself does no sharing.
                                    EventUserSignShareEntity eventEntity = new EventUserSignShareEntity(datasBean);
                                    //通过eventbus发送分享数据
                                    EventBus.getDefault().post(eventEntity);
                                }
                            } else {
                                // Any ret other than ok only shows a toast.
                                DeviceUtils.showToast("获取分享数据失败fail");
                            }
                        } else {
                            DeviceUtils.showToast("获取分享数据失败null");
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {

                    }

                    @Override
                    public void onReqComplete() {

                    }
                });
    }

    /**
     * Fills slot N from list index N-1 for N from 1 to 7; with a null list or any size other than
     * seven, every slot keeps what the layout inflated.
     */
    private void initData() {
        //只有7天的数据时才进行显示
        if (mDatas != null && mDatas.size() == 7) {

            // In each slot, check equal to 1 picks the red background and shows the mark; any
            // other value, or a null record, picks gray and hides the mark.
            if (mDatas.get(0) != null && mDatas.get(0).getCheck() == 1) {//已签到
                //设置已签到的背景
                mUserSignBg01.setImageResource(R.drawable.ico_user_sign_red);
                mUserSignFinishO1.setVisibility(View.VISIBLE);
            } else {
                mUserSignBg01.setImageResource(R.drawable.ico_user_sign_gray);
                mUserSignFinishO1.setVisibility(View.GONE);
            }
            // Numbers are turned into text by joining them with an empty string; for example gold
            // 20 shows as 20.
            mUserSignRewardNum01.setText(mDatas.get(0).getGold() + "");
            mUserSignDay01.setText(mDatas.get(0).getDay() + "");


            // Index 1 fills slot two, using the same check, reward and day steps as slot one.
            if (mDatas.get(1) != null && mDatas.get(1).getCheck() == 1) {//已签到
                //设置已签到的背景
                mUserSignBg02.setImageResource(R.drawable.ico_user_sign_red);
                mUserSignFinishO2.setVisibility(View.VISIBLE);

            } else {
                mUserSignBg02.setImageResource(R.drawable.ico_user_sign_gray);
                mUserSignFinishO2.setVisibility(View.GONE);
            }
            mUserSignRewardNum02.setText(mDatas.get(1).getGold() + "");
            mUserSignDay02.setText(mDatas.get(1).getDay() + "");


            // Index 2 fills slot three.
            if (mDatas.get(2) != null && mDatas.get(2).getCheck() == 1) {//已签到
                //设置已签到的背景
                mUserSignBg03.setImageResource(R.drawable.ico_user_sign_red);
                mUserSignFinishO3.setVisibility(View.VISIBLE);

            } else {
                mUserSignBg03.setImageResource(R.drawable.ico_user_sign_gray);
                mUserSignFinishO3.setVisibility(View.GONE);
            }
            mUserSignRewardNum03.setText(mDatas.get(2).getGold() + "");
            mUserSignDay03.setText(mDatas.get(2).getDay() + "");


            // Index 3 fills slot four.
            if (mDatas.get(3) != null && mDatas.get(3).getCheck() == 1) {//已签到
                //设置已签到的背景
                mUserSignBg04.setImageResource(R.drawable.ico_user_sign_red);
                mUserSignFinishO4.setVisibility(View.VISIBLE);

            } else {
                mUserSignBg04.setImageResource(R.drawable.ico_user_sign_gray);
                mUserSignFinishO4.setVisibility(View.GONE);
            }
            mUserSignRewardNum04.setText(mDatas.get(3).getGold() + "");
            mUserSignDay04.setText(mDatas.get(3).getDay() + "");


            // Index 4 fills slot five.
            if (mDatas.get(4) != null && mDatas.get(4).getCheck() == 1) {//已签到
                //设置已签到的背景
                mUserSignBg05.setImageResource(R.drawable.ico_user_sign_red);
                mUserSignFinishO5.setVisibility(View.VISIBLE);

            } else {
                mUserSignBg05.setImageResource(R.drawable.ico_user_sign_gray);
                mUserSignFinishO5.setVisibility(View.GONE);
            }
            mUserSignRewardNum05.setText(mDatas.get(4).getGold() + "");
            mUserSignDay05.setText(mDatas.get(4).getDay() + "");


            // Index 5 fills slot six.
            if (mDatas.get(5) != null && mDatas.get(5).getCheck() == 1) {//已签到
                //设置已签到的背景
                mUserSignBg06.setImageResource(R.drawable.ico_user_sign_red);
                mUserSignFinishO6.setVisibility(View.VISIBLE);

            } else {
                mUserSignBg06.setImageResource(R.drawable.ico_user_sign_gray);
                mUserSignFinishO6.setVisibility(View.GONE);
            }
            mUserSignRewardNum06.setText(mDatas.get(5).getGold() + "");
            mUserSignDay06.setText(mDatas.get(5).getDay() + "");

            //第7天
            if (mDatas.get(6) != null && mDatas.get(6).getCheck() == 1) {//已签到
                //设置已签到的背景
                mUserSignBg07.setImageResource(R.drawable.ico_user_sign_red);
                mUserSignFinishO7.setVisibility(View.VISIBLE);

            } else {
                mUserSignBg07.setImageResource(R.drawable.ico_user_sign_gray);
                mUserSignFinishO7.setVisibility(View.GONE);
            }
            // Index 6 is the last record read, so the eighth slot's views keep what the layout
            // inflated.
            mUserSignRewardNum07.setText(mDatas.get(6).getGold() + "");
            mUserSignDay07.setText(mDatas.get(6).getDay() + "");


            //第8天暂且不设置

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart(), by which point the base class has shown the dialog, and then
        // sets the window to its content width, centred, on a transparent background so the
        // layout's own shape shows.
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.CENTER;
                //设置宽度
                wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(wlp);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the reference taken in onAttach once the fragment is destroyed.
        if (mActivity != null) {
            mActivity = null;
        }
    }
}
