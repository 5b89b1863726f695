/*
 * Static helpers over Android system services: toasts, notification permission checks and
 * settings, launching a QQ QR link, status bar height, package checks, root probing through a su
 * shell script, and reading device, network, telephony and hardware values into string arrays. The
 * only shared state is the last toast, which is cancelled before a new one is shown so messages
 * replace each other. Root probing calls runShellCommand, which starts a ShellCommandThread and
 * waits for it with a timeout. Several readers catch exceptions and return empty, null or default
 * values instead of throwing.
 */
package com.galvitro.zxread.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galvitro.zxread.R;
import com.galvitro.zxread.base.MyApplication;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

import net.vidageek.mirror.dsl.Mirror;

public class DeviceUtils {

    /**
     * Holds the last shown toast so showToast can cancel it before showing the next.
     */
    private static Toast toast = null;

    public static void showToast(String message) {
        try {
            if (toast != null) {
                toast.cancel();
            }
            // The application context from MyApplication is used, so callers need not pass a
            // context.
            toast = Toast.makeText(MyApplication.Companion.getMappContext(), message, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showNetworkError() {
        showToast("网络链接失败...请检查网络链接");
    }

    public static boolean areNotificationsEnabled(Context context) {
        // From API 24 the support library answers directly. On API 19 to 23 the AppOpsManager
        // method checkOpNoThrow and the constant OP_POST_NOTIFICATION are looked up by reflection,
        // and the op mode is compared with MODE_ALLOWED. Any reflection failure counts as
        // disabled, and below API 19 notifications are taken as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            return notificationManagerCompat.areNotificationsEnabled();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getPackageName();
                int uid = appInfo.uid;
                Class appOpsClass;
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod;
                checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so the argument passed to get is ignored.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        } else {
            return true;
        }
    }

    public static void openNotificationSettings(Activity activity) {
        try {
            Intent intent = new Intent();
            // API 26 and later pass the package through the public extra, API 21 to 25 use the
            // app_package and app_uid extras, and older releases open the app details screen. If
            // starting the chosen screen fails, the general settings screen is opened instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            activity.startActivity(intent);
        }
    }

    public static boolean openQqScanner(Activity activity, String skey) {
        // The prefix is already percent-encoded so it can be the value of the url query parameter.
        // skey is appended without further encoding.
        String url = "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";
        String content = url + skey;
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=" + content));
        try {
            // Returns false and shows a toast when starting the activity throws, for example when
            // nothing handles the mqqopensdkapi scheme.
            activity.startActivity(intent);
            return true;

        } catch (Exception e) {
            showToast("未安装手Q或安装的版本不支持");
            return false;
        }

    }

    public static int getStatusBarHeight(Context activity) {
        int result = 0;
        try {
            // Looks up the platform status_bar_height dimen by name. The result is 0 if the
            // resource is missing or the lookup throws.
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");

            if (resourceId > 0) {
                result = activity.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取当前版本的 versionCode
     */
    public static int getVersionCode() {
        // Both version values are fixed literals and are not read from the package manager.
        return 11;
    }

    public static String getAppVersion() {
        return "2.0.1";
    }

    public static String getAppChannel(Context context) {
        if (context == null) {
            return "unKnow";
        }
        // A null context yields the literal "unKnow". Otherwise the channel comes from the
        // app_channel string resource.
        return context.getString(R.string.app_channel);
    }


    public static boolean isPackageInstalled(String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // Only presence matters: the lookup result is discarded and NameNotFoundException
            // means not installed. The GET_UNINSTALLED_PACKAGES flag also matches packages that
            // were removed but kept their data.
            ApplicationInfo info = MyApplication.Companion.getMappContext().getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * A null array counts as failure, while an empty array passes because no entry is denied.
     * Example: {GRANTED, DENIED} returns false at the second entry.
     */
    public static boolean isAllResultsOk(int[] grantResults) {
        if (grantResults == null) {
            return false;
        }
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }


    public static boolean isRootAvailable(Context context) {
        boolean result = false;
        try {
            StringBuilder sb = new StringBuilder();
            // Root counts as available only when a script that just runs exit 0 goes through su
            // and reports exit code 0. Any exception, timeout or non-zero exit gives false.
            int ret = runShellCommand(context, "exit 0", sb);
            if (ret == 0) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }


    public static int runShellCommand(Context context, String command, StringBuilder log) {
        // Each call rewrites the same secopt.sh file in the cache directory.
        File file = new File(context.getCacheDir(), "secopt.sh");
        ShellCommandThread th = new ShellCommandThread(file, command, log);
        th.start();
        try {
            // Waits up to 40 seconds. If the thread is still running, it is interrupted and given
            // 150 ms, then its su process is killed through the class's own destroy override and
            // 50 ms more are allowed. The returned code stays -1 unless waitFor completed inside
            // the thread.
            th.join(40000); // wait 40s
            if (th.isAlive()) {
                th.interrupt();
                th.join(150);
                th.destroy();
                th.join(50);
            }
        } catch (InterruptedException e) {
        }
        return th.exitCode;
    }

    private final static class ShellCommandThread extends Thread {

        /**
         * Stays -1 until process.waitFor returns, so a timeout or exception reaches
         * runShellCommand as -1.
         */
        public int exitCode = -1;

        private final File file;

        private final String command;

        private final StringBuilder log;

        /**
         * Set in run and cleared by destroy. destroy is synchronized because runShellCommand may
         * call it from the waiting thread while run still uses the process.
         */
        private Process process;

        public ShellCommandThread(File file, String command, StringBuilder log) {
            this.file = file;
            this.command = command;
            this.log = log;
        }

        @Override
        public void run() {

            try {
                file.createNewFile();
                String abspath = file.getAbsolutePath();
                // make sure we have execution permission on the script file
                Runtime.getRuntime().exec("chmod 777 " + abspath).waitFor();
                // Write the script to be executed
                OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file));
                // The shebang is written only when /system/bin/sh exists. The command is then
                // ended with a newline and followed by exit, so the shell stops after running it
                // once.
                if (new File("/system/bin/sh").exists()) {
                    out.write("#!/system/bin/sh\n");
                }
                out.write(command);
                if (!command.endsWith("\n")) {
                    out.write("\n");
                }
                out.write("exit\n");
                out.flush();
                out.close();

                // su receives the script path on its standard input. Closing that stream ends the
                // input, so the shell runs the script and then exits.
                process = Runtime.getRuntime().exec("su"); //run as super user
                //--- Write the command to execute in the shell ---
                DataOutputStream os = new DataOutputStream(process.getOutputStream());
                os.writeBytes(abspath);
                os.flush();
                os.close();

                // retrieve the output and the result
                InputStreamReader osReader = new InputStreamReader(process.getInputStream());
                // Standard output is read to end of stream first and then standard error, both
                // appended to log in chunks of up to 1024 chars when log is non-null.
                char buffer[] = new char[1024];
                while (true) {
                    int len = osReader.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    if (log != null) {
                        log.append(buffer, 0, len);
                    }
                }

                osReader = new InputStreamReader(process.getErrorStream());
                while (true) {
                    int len = osReader.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    if (log != null) {
                        log.append(buffer, 0, len);
                    }
                }
                if (process != null) {
                    exitCode = process.waitFor();
                }
            } catch (InterruptedException e) {
                if (log != null) {
                    log.append("\nOperation timed-out");
                }
            } catch (Exception e) {
                if (log != null) {
                    log.append("\n" + e);
                }
            } finally {
                // The finally step calls destroy, so the process is released whether run finished,
                // was interrupted or failed.
                destroy();
            }
        }

        public synchronized void destroy() {
            if (process != null) {
                process.destroy();
            }
            process = null;
        }

    }


    @SuppressLint("HardwareIds")
    public static String[] getBluetoothInfo() {
        // Index 0 holds the address and index 1 the adapter name. Both stay null if there is no
        // adapter or the first call throws, and concatenation turns a null name into the text
        // "null".
        String[] result = new String[2];

        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                result[0] = "" + bluetoothAdapter.getAddress();
                result[1] = "" + bluetoothAdapter.getName();

                // 如果是为了标识唯一设备,而谷歌返回静默的00:02
                if (result[0] != null && !"".equals(result[0]) && String.valueOf(result[0]).equals("02:00:00:00:00:00")) {
                    // When the adapter returns that fixed address, the value from
                    // getBluetoothAddressViaService replaces it, or an empty string if that call
                    // returns null. If it throws, the fixed address stays.
                    Log.e("TAG", "获取蓝牙mac = 02:00");
                    try {
                        String address = getBluetoothAddressViaService();
                        Log.e("TAG", "获取蓝牙mac 1= " + address);
                        if (address == null) {
                            result[0] = "";
                        } else {
                            result[0] = "" + address;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
        return result;
    }

    /**
     * 通过反射技术获取蓝牙mac地址
     *
     * @return mac or null
     */
    private static String getBluetoothAddressViaService() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The Mirror library reads the adapter's private mService field and then calls getAddress
        // on it without arguments. A null field or any non-String result gives null.
        Object manager = new Mirror().on(adapter).get().field("mService");
        if (null == manager) {
            Log.e("TAG", "获取蓝牙manager == null");
            return null;
        }

        Object address = new Mirror().on(manager).invoke().method("getAddress").withoutArgs();
        Log.e("TAG", "获取蓝牙address = " + address);
        if (address != null && address instanceof String) {
            return (String) address;
        } else {
            return null;
        }
    }

    public static String[] getWifiInfo(Context context) {
        // Returns null if there is no WifiManager or no connection info. Otherwise it holds five
        // strings: Android ID, BSSID, IP address, SSID and the open id from AccountPrefs, with
        // null values turned into "null" by concatenation.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String[] result = null;
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                result = new String[5];
                // getIpAddress packs the IPv4 address into one int, so index 2 holds that decimal
                // integer rather than a dotted address.
                int ipAddress = wifiInfo.getIpAddress();
                String wifiName = wifiInfo.getSSID();
                String wifiMac = wifiInfo.getBSSID();
                String mWifiUuid = AccountPrefs.instance.getOpenId();

                result[0] = "" + getAndroidId(context);
                result[1] = "" + wifiMac;
                result[2] = "" + ipAddress;
                result[3] = "" + wifiName;
                result[4] = "" + mWifiUuid;


            }
        }

        return result;
    }

    public static String[] getCpuAndStorageInfo() {
        String[] result = new String[]{"", ""};
        // Returns null unless /proc/cpuinfo has text with a newline after its first character.
        // Index 0 is the first cpuinfo line, and index 1 is the whole text plus a flag telling
        // whether /proc/diskstats mentions mmcblk0 after its first character.
        String cpuInfo = StoragePaths.readFileText("/proc/cpuinfo");
        String diskstats = StoragePaths.readFileText("/proc/diskstats");
        boolean mobile_Mmcblk0 = diskstats.length() > 0 && diskstats.indexOf("mmcblk0") > 0;
        if (cpuInfo.length() > 0) {
            if (cpuInfo.indexOf("\n") > 0) {
                String[] cpuInfoLines = cpuInfo.split("\n");
                if (cpuInfoLines != null && cpuInfoLines.length > 0) {
                    result[0] = cpuInfoLines[0];
                    result[1] = cpuInfo + "\n Mobile_Mmcblk0 : " + mobile_Mmcblk0;
                    return result;
                }
            }
        }
        return null;
    }

    public static String[] getPhoneInfo(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        // The array always has five slots, and they stay null when there is no TelephonyManager.
        // The order is product, brand, model, SIM operator name and Android ID.
        String[] result = new String[5];
        if (telephonyManager != null) {
            String PRODUCT = Build.PRODUCT;
            String phoneBrand = Build.BRAND;
            String phoneModel = Build.MODEL;
            String simCardInfo = telephonyManager.getSimOperatorName();

            result[0] = "" + PRODUCT;
            result[1] = "" + phoneBrand;
            result[2] = "" + phoneModel;
            result[3] = "" + simCardInfo;
            result[4] = "" + getAndroidId(context);

        }

        return result;
    }

    public static String getAndroidId(Context context) {
        // Reads ANDROID_ID through Settings.System with the Secure key name. A null or empty value
        // is returned as "".
        String mAndroidId = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (mAndroidId == null || "".equals(mAndroidId)) {
            return "";
        }
        return mAndroidId;
    }



    public static String[] getTelephonyIds(Context context) {
        String[] result = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Index 0 is the device id, 1 the subscriber id and 2 the line number. An
                // exception, such as a denied permission, leaves the array partly null, or null if
                // thrown before it is created.
                result = new String[3];

                String imei = telephonyManager.getDeviceId();
                String subscriberId = telephonyManager.getSubscriberId();
                String sim = telephonyManager.getLine1Number();
                result[0] = "" + imei;
                result[1] = "" + subscriberId;
                result[2] = "" + sim;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isProxyEnabled(final Context context) {
        String proxyHost;
        int proxyPort;
        // From API 14 the proxy comes from the http.proxyHost and http.proxyPort system
        // properties, with a missing port read as -1. Earlier releases use android.net.Proxy. A
        // proxy counts as enabled only when the host is non-empty and the port is not -1.
        final boolean useHcApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        if (useHcApi) {
            proxyHost = System.getProperty("http.proxyHost");
            String port = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt(port != null ? port : "-1");
        } else {
            proxyHost = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        return (!TextUtils.isEmpty(proxyHost)) && (proxyPort != -1);
    }


    public static boolean isVpnUsed()
    {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if(niList != null)
            {
                // Interfaces that are down or have no addresses are skipped, and an up interface
                // named tun0 or ppp0 counts as a VPN. Any error, including one from enumerating
                // interfaces, yields false.
                for (NetworkInterface intf : Collections.list(niList)) {
                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    Log.d("-----", "isVpnUsed() NetworkInterface Name: " + intf.getName());
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                        return true; // The VPN is up
                    }

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
