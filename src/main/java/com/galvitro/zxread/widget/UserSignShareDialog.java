/*
 * Shows a share dialog whose background picture and tip text come from the "mData" argument, and
 * turns a tap on its share button into a poster image. The tap shows a spinner, parses the poster
 * layout (frame size, code size and position, user-code text position) from comma-separated
 * strings in that data, then asks the server for a code URL. On success, SignMergeImgHelper draws
 * the frame, the code and the user code into one bitmap. The bitmap goes to the WeChat timeline
 * when that app is present, or otherwise to a system share chooser through a saved JPEG. The
 * progressDialog field links the tap to the asynchronous callbacks that later dismiss it.
 */
package com.galvitro.zxread.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.galvitro.zxread.R;
import com.galvitro.zxread.activity.main.MainActivity;
import com.galvitro.zxread.base.BaseRequest;
import com.galvitro.zxread.base.MyApplication;
import com.galvitro.zxread.bean.UserSignSuccessEvent;
import com.galvitro.zxread.net.client.ApiHttpClient;
import com.galvitro.zxread.net.client.ApiResponse;
import com.galvitro.zxread.net.client.NetworkScheduler;
import com.galvitro.zxread.net.request.MineSTRequest;
import com.galvitro.zxread.net.request.MineSTResponse;
import com.galvitro.zxread.net.response.UserSignShareResponse;
import com.galvitro.zxread.share.ShareHelper;
import com.galvitro.zxread.utils.AccountPrefs;
import com.galvitro.zxread.utils.AppConfig;
import com.galvitro.zxread.utils.ClipboardUrlUtils;
import com.galvitro.zxread.utils.DeviceUtils;
import com.galvitro.zxread.utils.StoragePaths;
import com.galvitro.zxread.utils.ZXYDFileProvider;
import com.galvitro.zxread.utils.image.BitmapMergeCallback;
import com.galvitro.zxread.utils.image.SignMergeImgHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Home 海报 分享出 dialog
 */

public class UserSignShareDialog extends DialogFragment {

    /**
     * Root view inflated in onCreateView and handed back to the fragment framework.
     */
    private View viewRoot;
    private MainActivity mActivity;
    private Context mContext;
    /**
     * Captured in onCreateView; stays null when the fragment is not shown as a dialog, and onStart
     * then skips its window setup.
     */
    private Dialog dialog;

    private ImageView mSignShareBgImage;//背景图
    private LinearLayout mSignShareBtn;//分享
    private TextView mSignShareContentText;//中间文字
    private TextView mSignShareBtnText;

    /**
     * Poster and text settings read from the "mData" argument in onCreate; null when no arguments
     * were given, in which case initData and onShare do nothing.
     */
    private UserSignShareResponse.DatasBean mDatas;

    /**
     * Created anew by each share tap and dismissed by the network failure paths or by the merge
     * callback.
     */
    private ProgressDialog progressDialog = null;

    /**
     * The host must be a MainActivity; attaching to any other context throws ClassCastException at
     * this cast.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        this.mActivity = (MainActivity) context;
        Log.i("TYTY", "onAttach: mActivity = " + mActivity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Turning dialog mode off before super makes the base implementation skip attaching the
        // view to a dialog window that does not exist.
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
            mDatas = (UserSignShareResponse.DatasBean) bundle.getSerializable("mData");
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
            // Must come before the base class sets the dialog's content view, which happens after
            // onCreateView returns; window features cannot be requested afterwards.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        viewRoot = inflater.inflate(R.layout.pop_user_sign_share_layout, container, false);

        return viewRoot;
    }


    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSignShareBgImage = view.findViewById(R.id.pop_user_sign_share_in_bg);//背景图
        mSignShareBtn = view.findViewById(R.id.pop_user_sign_share_in_share_btn);//分享
        mSignShareContentText = view.findViewById(R.id.pop_user_sign_share_in_center_text);//中间文字
        mSignShareBtnText = view.findViewById(R.id.pop_user_sign_share_in_share_btn_text);
        // Views are bound first because initData writes into them.
        initData();

        mSignShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown while building the share request, such as a non-numeric
                // size field, is caught and printed here so the tap does not crash the app.
                try {
                    onShare();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing when mDatas is null. Otherwise it reads the layout values synchronously, then
     * issues the code request, and the rest of the work continues in the response callbacks and
     * then in startShare.
     */
    private void onShare() {
        if (mDatas != null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setTitle("提示"); // 标题
            progressDialog.setMessage("正在生成图片...请稍等"); // 信息
            progressDialog.setCancelable(true); // 设置是否可以用"返回"键来取消
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  // 圆形
            progressDialog.show();


            //用户码
            final String mUserCode = AccountPrefs.instance.getUserCode();
            // Integer.parseInt throws NumberFormatException on a missing or non-numeric size,
            // which propagates up to the click handler.
            int mShareTextSize = Integer.parseInt(mDatas.getUsercodeFontSize());
            String mTextColor = mDatas.getUsercodeColor();

            //用户码位置 X,Y
            String usercodePosition = mDatas.getUsercodePosition();
            // Each pair below follows the same rule: "120,340" gives {120, 340}, while a value
            // without a comma or with more than two parts leaves {0, 0}. Each part must be a plain
            // integer, so " 340" with a space throws.
            final int[] mmUserCodeP = new int[2];
            if (usercodePosition.contains(",")) {
                String[] split = usercodePosition.split(",");
                if (split != null && split.length == 2) {

                    mmUserCodeP[0] = Integer.parseInt(split[0]);
                    mmUserCodeP[1] = Integer.parseInt(split[1]);
                }
            }


            //生成的图片外框
            String mediaUrl = "";
            // Concatenating onto "" turns a null URL into the text "null" instead of passing null
            // on.
            mediaUrl = mediaUrl + mDatas.getOutPicUrl();

            //外框宽和高
            String pic = "";
            pic = pic + mDatas.getPicSize();
            // A null size string becomes "null", which has no comma, so the frame size stays {0,
            // 0}.
            final int[] picSize = new int[2];
            if (pic.contains(",")) {
                String[] split = pic.split(",");
                if (split != null && split.length == 2) {
                    picSize[0] = Integer.parseInt(split[0]);
                    picSize[1] = Integer.parseInt(split[1]);
                }
            }


            //二维码宽和高
            String qrcodSize = mDatas.getQrcodeSize();
            final int[] qrcodeSz = new int[2];
            if (qrcodSize.contains(",")) {
                String[] split = qrcodSize.split(",");
                if (split != null && split.length == 2) {
                    qrcodeSz[0] = Integer.parseInt(split[0]);
                    qrcodeSz[1] = Integer.parseInt(split[1]);
                }
            }


            //二维码 X,Y
            final String qrcodePosition = mDatas.getQrcodePosition();
            final int[] qrcodePo = new int[2];
            if (qrcodePosition.contains(",")) {
                String[] split = qrcodePosition.split(",");
                if (split != null && split.length == 2) {

                    qrcodePo[0] = Integer.parseInt(split[0]);
                    qrcodePo[1] = Integer.parseInt(split[1]);
                }
            }


            // Final copy so the anonymous response callback can capture it.
            final String mShareOutBgImg = mediaUrl;

            // The open id and the fixed channel string are wrapped in BaseRequest and sent as a
            // JSON string together with the operation type.
            MineSTRequest mineSTRequest = new MineSTRequest(AccountPrefs.instance.getOpenId(), "weixintmline");
            BaseRequest<MineSTRequest> baseRequest = new BaseRequest<>(mineSTRequest);
            String str = new Gson().toJson(baseRequest);

            // The call is asynchronous: onShare returns right after subscribing, and the result
            // arrives in the ApiResponse callbacks below.
            ApiHttpClient.getInstance().getApiService().getMineSTInfoData(AppConfig.Companion.getMineStOptType(), str)

                    .compose(NetworkScheduler.compose())
                    .subscribe(new ApiResponse<MineSTResponse>() {

                        @Override
                        public void onReqSuccess(MineSTResponse response) {

                            if (response != null) {
                                // Only an "ok" ret with non-null datas goes on to image merging;
                                // the URL in datas becomes the code image drawn onto the poster.
                                if (response.getRet().equals("ok")) {

                                    if (response.getDatas() != null) {
                                        String urls = "";
                                        urls = urls + response.getDatas().getUrl();

                                        try {
                                            // Exceptions from configuring the merge helper are
                                            // caught and printed.
                                            startShare(mShareOutBgImg, picSize, urls, qrcodePo, qrcodeSz, mUserCode, mShareTextSize, mTextColor, mmUserCodeP);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                } else {
                                    // Any ret other than "ok" closes the spinner and reports the
                                    // failure by toast.
                                    progressDialog.dismiss();
                                    DeviceUtils.showToast("获取收徒二维码失败,请稍后再试");
                                }
                            }

                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            progressDialog.dismiss();
                            DeviceUtils.showToast("获取收徒二维码失败,请稍后再试!onReqFailed:" + errorMsg);
                        }

                        @Override
                        public void onReqComplete() {

                        }
                    });

        }


    }

    /**
     * Feeds the parsed layout into the merge helper in a fixed order: the background with its
     * size, then the code image, then the user-code text, and only then init, which builds the
     * bitmap and reports through BitmapMergeCallback. Sizes and positions arrive as {0, 0}
     * wherever their strings did not parse.
     */
    private void startShare(String mShareOutBgImg, int[] picSize, String urls, int[] qrcodePo, int[] qrcodeSz, String mUserCode, int mShareTextSize, String mTextColor, int[] mmUserCodeP) {

        SignMergeImgHelper mMergeImgHelper = SignMergeImgHelper.getInstance(getActivity());
        //设置背景图（url,width,height)
        mMergeImgHelper.setBackground(mShareOutBgImg, picSize[0], picSize[1]);
        //添加二维码（url，x,y,width,height)
        mMergeImgHelper.addCode(urls, qrcodePo[0], qrcodePo[1], qrcodeSz[0], qrcodeSz[1]);
        //添加文本（str,字号,color,x,y)
        mMergeImgHelper.addText(mUserCode, mShareTextSize, mTextColor, mmUserCodeP[0], mmUserCodeP[1]);
        //执行初始化方法
        mMergeImgHelper.init(new BitmapMergeCallback() {
                    @Override
                    public void callBack(boolean isSuccess, final Bitmap bitmap, String errorInfo) {
                        Log.i("哈哈", "callBack = " + "isSuccess = " + isSuccess + ",errorInfo = " + errorInfo);


                        // The spinner may already be gone, because it is cancelable with the back
                        // key.
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        // A successful result with a null bitmap only closes the spinner; the
                        // dialog stays open.
                        if (isSuccess) {
                            if (bitmap != null) {

                                DeviceUtils.showToast("正在拉起微信...稍等");
                                // With the WeChat app present, the bitmap goes straight to
                                // ShareHelper; otherwise it is saved to a file and shared through
                                // the system chooser.
                                if (ClipboardUrlUtils.hasWechatShareApp()) {
                                    ShareHelper.INSTANCE.shareBitmapToTimeline(bitmap);

                                } else {

                                    // A fixed file name, so each share overwrites the previous
                                    // image.
                                    final File file = new File(StoragePaths.ROOT_DIR + "ShareImage/" + "abcd" + ".jpg");
                                    // Posted to the main looper, so this runs after the success
                                    // event and the dismissal below; that is why the activity is
                                    // checked before the chooser starts.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                file.getParentFile().mkdirs();
                                                // The parent directory is created first so the
                                                // stream can be opened on first use; the image is
                                                // written as JPEG at quality 100.
                                                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                                bos.flush();
                                                bos.close();

                                                Uri imageUri;
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    imageUri = ZXYDFileProvider.getUriForFile(
                                                            mContext,
                                                            "com.galvitro.zxread.zxyd_file_provider",
                                                            file
                                                    );
                                                } else {
                                                    imageUri = Uri.fromFile(file);
                                                }

                                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                                shareIntent.setType("image/*");//分享图片
                                                //添加分享内容
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                                if (getActivity() != null) {
                                                    getActivity().startActivity(Intent.createChooser(shareIntent, "分享"));
                                                }

                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                // Posted for both share routes as soon as the bitmap exists,
                                // before the chooser route has actually run.
                                EventBus.getDefault().post(new UserSignSuccessEvent("suc"));

                                // Uses the state-loss-tolerant dismissal because the callback may
                                // arrive after the host has saved its state.
                                dismissAllowingStateLoss();

                            }
                        } else {
                            // On failure, the helper's error text is shown and the dialog closes.
                            DeviceUtils.showToast("生成图片失败:" + errorInfo);
                            dismissAllowingStateLoss();
                        }
                    }
                });
    }

    /**
     * Loads the inner picture into the background view, sets the button text and builds the centre
     * tip text; skipped entirely when mDatas is null.
     */
    private void initData() {
        if (mDatas != null) {
            String url = "";
            url = url + mDatas.getInPicUrl();

            // The application context ties the load to the app rather than to this fragment, so
            // closing the dialog does not cancel it.
            Glide.with(MyApplication.Companion.getMappContext())
                    .asBitmap()
                    .load(url)
                    .into(mSignShareBgImage);

            // A null share text is shown as "null".
            mSignShareBtnText.setText("" + mDatas.getShareContent());

            List<String> tipContent = mDatas.getTipContent();
            if (tipContent != null && tipContent.size() > 0) {
                StringBuffer stringBuffer = new StringBuffer();
                // Lines are joined with "\n" and no trailing newline, e.g. ["a", "b"] gives
                // "a\nb".
                for (int i = 0; i < tipContent.size(); i++) {
                    if (i == tipContent.size() - 1) {
                        stringBuffer.append(tipContent.get(i));
                    } else {
                        stringBuffer.append(tipContent.get(i));
                        stringBuffer.append("\n");
                    }

                }

                String s = stringBuffer.toString();

                // Text between the first and last "/" is highlighted after all slashes are
                // removed. For example, "Earn /50/ coins" gives i = 5 and i1 = 8, the shown text
                // "Earn 50 coins", and end = the length of "Earn 50" = 7, so the span covers "50"
                // at [5, 7). No slash comes before i, so i is the same index in both strings; any
                // middle slashes are dropped and their text falls inside the span.
                if (s.contains("/")) {
                    int i = s.indexOf("/");
                    int i1 = s.lastIndexOf("/");
                    String replace = s.replace("/", "");
                    SpannableString spannableString = new SpannableString(replace);
                    //最后一个'/'在去掉'/'之后的位置 (只有一个'/'时与i相同)
                    int end = s.substring(0, i1).replace("/", "").length();


                    // Red colour and 1.5 times the default size, both applied over the same range.
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ff0000"));
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);//1.5f表示默认字体大小的1.5倍

                    spannableString.setSpan(span, i, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//前闭后开
                    spannableString.setSpan(sizeSpan,i,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    mSignShareContentText.setText(spannableString);

                } else {
                    mSignShareContentText.setText(s);
                }

            }


        }

    }


    @Override
    public void onStart() {
        super.onStart();

        // Only when shown as a dialog: centres the window, sizes its width to the content and
        // clears the default background, so only the inflated layout is drawn.
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT; //指定宽度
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
     * Drops the activity reference when the fragment is destroyed; mContext keeps its value.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mActivity != null) {
            mActivity = null;
        }
    }
}
