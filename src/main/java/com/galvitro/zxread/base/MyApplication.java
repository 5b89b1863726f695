/*
 * Sets up the process on launch. Before onCreate it stops the finalizer watchdog daemon through
 * reflection. onCreate then stores the application in static fields, starts the HTTP client and
 * third-party SDKs, and hooks a ForegroundTracker whose callbacks flip a shared background flag.
 * The nested Companion, exposed as a static singleton, is the access point for this process-wide
 * state: the context, the QQ and WeChat handles, the push strings and a list of per-category
 * request cursors. setCacheArtType rebuilds that list, and the three ById methods read, update or
 * reset entries whose art type equals the given id.
 */
package com.galvitro.zxread.base;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;
import cn.shuzilm.core.Main;

import com.galvitro.zxread.net.client.ApiHttpClient;
import com.galvitro.zxread.net.response.ArtVideoListResponse;
import com.galvitro.zxread.utils.ForegroundTracker;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 自定义分包Application
 */
public final class MyApplication extends MultiDexApplication {
    /**
     * 存储处于后台的状态
     */
    private static boolean isEnterBackground = false;

    /**
     * 调用fix()停止FinalizerWatchdogDaemon
     *
     * @param base 上下文context
     */
    @Override
    protected void attachBaseContext(Context base) {
        // The base context is attached first; the daemon is stopped here so that it is already
        // halted before onCreate begins SDK setup.
        super.attachBaseContext(base);
        fix();
    }

    /**
     * 初始化网络及第三方SDK,注册QQ和微信
     * 监听App前后台切换
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("MyApplication", "MyApplication  onCreate =>");
        // An exception in any step skips all remaining init steps below it; only the foreground
        // tracking after this catch still runs.
        try {
            //储存当前上下文
            mapplication = this;
            mappContext = this;
            //注册网络框架
            ApiHttpClient.getInstance().init();
            //初始化第三方库
            x.Ext.init(this);
            x.Ext.setDebug(false);
            //注册微信
            registerWX();
            //注册滑动关闭
            BGASwipeBackHelper.init(this, null);
            // 初始化腾讯Bugly
            CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
            // A nested catch gives a failure in this last SDK its own log message instead of the
            // generic onCreate one.
            try {
                //注册数盟
                Main.init(this, "YOUR_SHUZILM_APP_KEY");
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("MyApplication", "数盟异常:: msg = " + e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("MyApplication", "onCreate异常:: msg = " + e.getMessage() + " ");
        }

        //注册观察 App是否处于前后的状态
        ForegroundTracker foregroundTracker = ForegroundTracker.init(this);
        foregroundTracker.addListener(new ForegroundTracker.ForegroundCallback() {
            @Override
            public void onBecameForeground() {
                Log.i("MyApplication", "onBecameForeground=>进入前台");
                // Shared flag read through Companion.isEnterBackground(); it stays false until the
                // first background transition.
                Companion.setEnterBackground(false);
            }

            @Override
            public void onBecameBackground() {
                Log.i("MyApplication", "onBecameBackground=>进入后台");
                Companion.setEnterBackground(true);
            }
        });
        registerActivityLifecycleCallbacks(foregroundTracker);
    }

    /**
     * 注册QQ和微信
     */
    private void registerWX() {
        // Stores the QQ and WeChat handles in static fields that Companion exposes; the WeChat API
        // is created and then registered with the same app id.
        Log.i("MyApplication", "注册微信...");
        //注册QQ
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.this);
        //注册微信
        mWXApi = WXAPIFactory.createWXAPI(MyApplication.this, "YOUR_WX_APP_ID", true);
        mWXApi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 通过反射停止FinalizerWatchdogDaemon
     */
    public final void fix() {

        // Throwable is caught, so a missing class, method or field, or a refused access, only
        // prints a trace and startup continues.
        try {

            String s = "java.lang.Daemons$FinalizerWatchdogDaemon";

            Class<?> clazz = Class.forName(s);

            String s_stop = "stop";

            // stop() is declared on the parent daemon class, not on the watchdog class itself,
            // hence getSuperclass().
            Method method = clazz.getSuperclass().getDeclaredMethod(s_stop);

            method.setAccessible(true);

            String s_instance = "INSTANCE";

            Field field = clazz.getDeclaredField(s_instance);

            field.setAccessible(true);

            // INSTANCE is static, so it is read with a null receiver; stop is then invoked on that
            // running daemon object.
            Object obj = field.get(null);

            method.invoke(obj);

        } catch (Throwable e) {

            e.printStackTrace();

        }

    }


    /**
     * 伴生对象
     */
    public static final class Companion {
        /**
         * Private constructor; the single instance is the static Companion field below.
         */
        private Companion() {
        }

        /**
         * 存储处于后台的状态
         */
        public final boolean isEnterBackground() {
            return isEnterBackground;
        }

        public final void setEnterBackground(boolean value) {
            isEnterBackground = value;
        }

        /**
         * 存储当前Application上下文
         */
        public final MyApplication getMapplication() {
            return mapplication;
        }

        public final void setMapplication(MyApplication value) {
            mapplication = value;
        }

        /**
         * 存储当前Application上下文
         */
        public final Context getMappContext() {
            return mappContext;
        }

        public final void setMappContext(Context value) {
            mappContext = value;
        }

        /**
         * 微信实例
         */
        public final IWXAPI getMWXApi() {
            return mWXApi;
        }

        public final void setMWXApi(IWXAPI value) {
            mWXApi = value;
        }

        /**
         * QQ实例
         */
        public final Tencent getMTencent() {
            return mTencent;
        }

        public final void setMTencent(Tencent value) {
            mTencent = value;
        }

        /**
         * Pass-through accessors for the guide and push statics; each returns whatever was last
         * set, which is 0 or null before any set.
         */
        public final int getMGuideArtInfo() {
            return mGuideArtInfo;
        }

        public final void setMGuideArtInfo(int mGuideArtInfo) {
            MyApplication.mGuideArtInfo = mGuideArtInfo;
        }

        public final String getJgPushUrl() {
            return jgPushUrl;
        }

        public final void setJgPushUrl(String jgPushUrl) {
            MyApplication.jgPushUrl = jgPushUrl;
        }

        public final String getJgPushType() {
            return jgPushType;
        }

        public final void setJgPushType(String jgPushType) {
            MyApplication.jgPushType = jgPushType;
        }

        public final String getJgPushSource() {
            return jgPushSource;
        }

        public final void setJgPushSource(String jgPushSource) {
            MyApplication.jgPushSource = jgPushSource;
        }

        public final String getJgPushSourceId() {
            return jgPushSourceId;
        }

        public final void setJgPushSourceId(String jgPushSourceId) {
            MyApplication.jgPushSourceId = jgPushSourceId;
        }

        public final String getJgPushClazz() {
            return jgPushClazz;
        }

        public final void setJgPushClazz(String jgPushClazz) {
            MyApplication.jgPushClazz = jgPushClazz;
        }

        /**
         * Returns an int, not a boolean; before any set it is 0.
         */
        public final int isNeedEnterPushWeb() {
            return isNeedEnterPushWeb;
        }

        public final void setNeedEnterPushWeb(int needEnterPushWeb) {
            isNeedEnterPushWeb = needEnterPushWeb;
        }

        /**
         * 按传入的分类重建缓存,filter_id和req_time置空
         */
        public static void setCacheArtType(List<String> data) {
            try {
                // The list is cleared before the loop, so a null list throws inside the try and
                // leaves the cache empty rather than stale. Duplicate tags give duplicate entries:
                // ["a","b","a"] yields three entries, two of them for "a".
                cacheArtType.clear();
                for (String tag : data) {
                    ArtVideoListResponse.LastReqBean mLastReqBean = new ArtVideoListResponse.LastReqBean();
                    mLastReqBean.setArt_type(tag);
                    mLastReqBean.setFilter_id("");
                    mLastReqBean.setReq_time("");
                    cacheArtType.add(mLastReqBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("MyApplication", "MyApplication::setCacheArtType::cacheArtType.count = " + cacheArtType.size());
        }

        /**
         * Collects every entry whose art type equals typeId. The beans are added by reference, so
         * changing a returned bean changes the cache. Entries with a null art type and a null
         * typeId never match, and no match yields an empty list, not null.
         */
        public static List<ArtVideoListResponse.LastReqBean> getCacheArtTypeById(String typeId) {
            List<ArtVideoListResponse.LastReqBean> cache = new ArrayList<>();
            try {
                if (cacheArtType.size() > 0) {
                    for (ArtVideoListResponse.LastReqBean itemData : cacheArtType) {
                        boolean temp = itemData.getArt_type() == null ? false : itemData.getArt_type().equals(typeId);
                        if (temp) {
                            cache.add(itemData);
                            Log.i("MyApplication", "MyApplication::getCacheArtTypeById::找到了当前ID的数据 = " + itemData.getFilter_id());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cache;
        }

        /**
         * Overwrites filter_id and req_time on every matching entry; an unknown typeId leaves the
         * list unchanged, because only entries created by setCacheArtType are touched.
         */
        public static void addCacheArtTypeById(String typeId, String mFilter_id, String mReq_time) {
            try {
                if (cacheArtType.size() > 0) {
                    for (ArtVideoListResponse.LastReqBean itemData : cacheArtType) {
                        boolean temp = itemData.getArt_type() == null ? false : itemData.getArt_type().equals(typeId);
                        if (temp) {
                            itemData.setFilter_id(mFilter_id);
                            itemData.setReq_time(mReq_time);
                            Log.i("MyApplication", "MyApplication::addCacheArtTypeById::设置当前ID的数据filter_id = " + itemData.getFilter_id());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Resets the category's cursor to the empty strings setCacheArtType starts with; the entry
         * itself stays in the list.
         */
        public static void removeCacheArtTypeById(String typeId) {
            try {
                if (cacheArtType.size() > 0) {
                    for (ArtVideoListResponse.LastReqBean itemData : cacheArtType) {
                        boolean temp = itemData.getArt_type() == null ? false : itemData.getArt_type().equals(typeId);
                        if (temp) {
                            itemData.setFilter_id("");
                            itemData.setReq_time("");
                            Log.i("MyApplication", "MyApplication::removeCacheArtTypeById::清空当前filter_id = " + itemData.getFilter_id());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 伴生对象
     */
    public static final Companion Companion = new Companion();
    /**
     * 缓存类型以及Filter_id
     */
    private static final List<ArtVideoListResponse.LastReqBean> cacheArtType = new ArrayList<>();

    /**
     * 存储当前Application上下文
     */
    public static MyApplication mapplication;
    /**
     * 存储当前Application上下文
     */
    public static Context mappContext;

    /**
     * 微信实例
     */
    public static IWXAPI mWXApi;

    /**
     * QQ实例
     */
    public static Tencent mTencent;

    /**
     * 引导状态
     */
    public static int mGuideArtInfo;

    /**
     * 极光推送的内容
     */
    public static String jgPushUrl;

    /**
     * Like jgPushUrl, set and read through Companion's accessors; null until set.
     */
    public static String jgPushType;

    public static String jgPushSource;

    public static String jgPushSourceId;

    public static String jgPushClazz;

    /**
     * Int flag, 0 until set through setNeedEnterPushWeb.
     */
    public static int isNeedEnterPushWeb;

}
