/*
 * Facade over a game SDK that is set up once by initxmw. It reads manifest meta-data and an APK
 * channel entry into the XmwTimeData singleton, then starts async HTTP requests for version check,
 * SDK switches, activation stats and config, whose results land in XmwTimeData and XmwConfigData.
 * If IsRH() is true at init, isRonghe latches and login, pay, logout, floating and exit calls go
 * to the abstract *_OtherSDK hooks; otherwise this class opens its own activities and dialogs.
 * Network callbacks pass UI work to mHandler as message codes, so initxmw must run first: it
 * creates mHandler and sets mcontext, which most methods dereference.
 */
package com.calribex.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.qq.e.track.GDTTracker;
import com.calribex.app.lib.R;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.model.GameRoleInfo;
import com.calribex.model.PayInfo;
import com.calribex.model.UpdateData;
import com.calribex.prestener.XMWPrestener;
import com.calribex.util.DeviceUtil;
import com.calribex.util.WKSPUtil;
import com.calribex.view.ConAlertDialog;
import com.calribex.view.FloatDialog;
import com.calribex.view.NoticeDialog;
import com.calribex.view.XmwProgressDialog;
import com.calribex.calribex.PayActivity;
import com.calribex.calribex.XmwLoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses answer IsRH() and implement the *_OtherSDK hooks. The hooks run only after IsRH()
 * returned true during initxmw; otherwise every public entry point uses this class's own screens.
 */
public abstract class XmwMatrix_all {
    public final String TAG = "XmwMatrix";


    /**
     * curcallback is overwritten by each invokeLogin and payMethod call, and handler message 3
     * reports to it with code 0. LoginCallback receives the checkByXMWServer result,
     * logoutCallback the logoutXMW result, and changeUserCallback the switch-account button of the
     * exit dialog.
     */
    public XmwIDispatcherCallback curcallback, LoginCallback, tokenCallback, logoutCallback, changeUserCallback;//调用sdk接口 的回调接口

    public Context mcontext;

    public FloatDialog floatDialog;

    /**
     * Only initxmw sets this, and only to true. Once set, it stays for the life of the instance
     * and selects the *_OtherSDK path in every routed call.
     */
    public boolean isRonghe = false;

    abstract boolean IsRH();

    abstract void init_OtherSDK(final Context con, XmwIDispatcherCallback initcallback);

    abstract void Login_OtherSDK(final Context con, XmwIDispatcherCallback callback);

    abstract void Logout_OtherSDK(final Context con, XmwIDispatcherCallback call);

    abstract void Pay_OtherSDK(final Context con, XmwIDispatcherCallback callback, final PayInfo payinfo);

    abstract void showFloating_OtherSDK();

    abstract void dismissFloating_OtherSDK();

    abstract void exit_OtherSDK();

    /**
     * xmw初始化方法
     *
     * @param con                   con传入context
     * @param isLandScape----->true 强制横屏    false 强制竖屏
     */
    public void initxmw(final Context con, boolean isLandScape) {
        initxmw(con, null, isLandScape);
    }

    /**
     * xmw初始化方法
     *
     * @param con                   con传入context
     * @param initcallback          初始化回调
     * @param isLandScape----->true 强制横屏    false 强制竖屏
     */
    public void initxmw(final Context con, XmwIDispatcherCallback initcallback, boolean isLandScape) {
        // Orientation is stored in the shared singleton before anything else, so screens started
        // later can read it.
        XmwTimeData.getInstance().islandscape = isLandScape;
        R.conR = con;
        mcontext = con;
        // new Handler() binds to the Looper of the calling thread and throws if that thread has
        // none. Call initxmw from a thread with a Looper, normally the UI thread.
        mHandler = createHandler();
        // Both package fields start as the host package; xmw_setpackage later overwrites both
        // together.
        XmwTimeData.getInstance().PackageName = con.getPackageName();
        XmwTimeData.getInstance().PackageName_bak = con.getPackageName();

        try {

            //广点通统计
            GDTTracker.init(con.getApplicationContext(), "ANDROID");
            GDTTracker.activateApp(con.getApplicationContext());
            // Yields the text after '#' in the matching META-INF entry, or "1001" when none is
            // found (see getChannelFromApk).
            XmwTimeData.getInstance().agent_id = getChannelFromApk(con, "channel");

            // 读取 应用的 meta-data 配置
            ApplicationInfo appInfo = con.getPackageManager()
                    .getApplicationInfo(con.getPackageName(),
                            PackageManager.GET_META_DATA);
            XmwTimeData.getInstance().OAppId = appInfo.metaData.getString("XMWAPPID");
            appInfo.metaData.getInt("TT_APPID");
            XmwTimeData.getInstance().AdtAppId = appInfo.metaData.getString("ADTAPPID");
            XmwTimeData.getInstance().GameVersion = appInfo.metaData.getString("XMWVERSION");
            XmwTimeData.getInstance().reyunkey = appInfo.metaData.getString("XMWAPPKEY");
            //获取版本号
            PackageManager manager = con.getPackageManager();
            PackageInfo info = manager.getPackageInfo(con.getPackageName(), 0);
            // versionCode is the local number that updataVersion compares against the server's
            // gameversion.
            XmwTimeData.getInstance().versionCode = info.versionCode;
            //更新版本
            updataVersion(XmwTimeData.getInstance().OAppId, XmwTimeData.getInstance().agent_id, XmwTimeData.getInstance().versionCode);
            //更新sdk开关
            getSdkType(con);
            // 统计激活
            sendAvtive(XmwTimeData.getInstance().OAppId, getimei(con), XmwTimeData.getInstance().agent_id);
            // 统计
            if (!XmwTimeData.getInstance().agent_id.equalsIgnoreCase("")) {
                DCTrackingAgent.initWithAppIdAndChannelId(con, XmwTimeData.getInstance().AdtAppId, XmwTimeData.getInstance().agent_id);
            } else {
                DCTrackingAgent.initWithAppIdAndChannelId(con, XmwTimeData.getInstance().AdtAppId, "zwktest");
            }

            JSONObject uploadParam = new JSONObject();
            uploadParam.put("param1", "SDK init");
            XMWPrestener.getInstance(con).initJRTT(con);

            // 融合初始化
            if (IsRH()) {
                isRonghe = true;
                init_OtherSDK(con, initcallback);
            }

            // Success code 0 is reported even though the queued network requests have not answered
            // yet.
            if (initcallback != null)
                initcallback.onFinished(0, "SDK初始化完成！");
        } catch (PackageManager.NameNotFoundException e) {
            if (initcallback != null)
                initcallback.onFinished(1, "SDK初始化异常！");
            e.printStackTrace();
        } catch (JSONException e) {
            if (initcallback != null)
                initcallback.onFinished(1, "SDK初始化异常！");
            e.printStackTrace();
        }

        // Runs on success and on failure, so XmwConfigData is refreshed either way.
        requestConfig();
    }

    public void setChangeUserCallBack(XmwIDispatcherCallback call) {
        changeUserCallback = call;
    }

    /**
     * Fills XmwConfigData from the server; only HTTP 200 is handled. Before the response arrives,
     * fields such as buoy keep whatever XmwConfigData already held, so an early showXMWFloating
     * sees those values.
     */
    private void requestConfig() {
        AsyncHttpConnection http = AsyncHttpConnection.getInstance();
        ParamsWrapper params = new ParamsWrapper();
        params.put("client_id", XmwTimeData.getInstance().OAppId);
        params.put("agent_id", XmwTimeData.getInstance().agent_id);
        http.Bpost(XmwTimeData.getInstance().ahost + "/config", params, new StringResponseHandler() {
            @Override
            protected void onResponse(String content, URL url, int code) {

                switch (code) {
                    case 200:

                        try {
                            //解析实名认证信息
                            JSONObject jsonObject = new JSONObject(content);
                            XmwConfigData.getInstance().real_name_auth = jsonObject.optString("real_name_auth", "");
                            XmwConfigData.getInstance().force_real_name_auth = jsonObject.optString("force_real_name_auth", "");
                            //解析支付相关信息
                            JSONObject jsonObject3 = new JSONObject(jsonObject.optString("weixin", "{}"));
                            if (!TextUtils.isEmpty(jsonObject3.optString("payment"))) {
                                if (jsonObject3.optString("payment").equals("weixin_new")) {
                                    XmwConfigData.getInstance().isOld = true;
                                } else {
                                    XmwConfigData.getInstance().isOld = false;
                                }
                            }

                            JSONObject jsonObject1 = new JSONObject(content);
                            // Defaults apply when a key is absent: buoy "0" (floating hidden),
                            // changeuser "1", deny_xmbpay "0". A parse error stops the remaining
                            // assignments and leaves older values.
                            XmwConfigData.getInstance().buoy = jsonObject1.optString("buoy", "0");
                            XmwConfigData.getInstance().changeUser = jsonObject1.optString("changeuser", "1");
                            XmwConfigData.getInstance().deny_xmbpay = jsonObject1.optString("deny_xmbpay", "0");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Only getSdkType calls this, from the server's one_key switch.
     */
    private void setOneKey(boolean onekey) {
        XmwTimeData.getInstance().isonekey = onekey;
    }

    /**
     * 显示LOGO画面
     *
     * @param con
     */
    public void invokelogo(Context con) {
        Log.i(TAG, "invokelogo----->启动LOGO画面");
        new LogoWindow(con);
    }

    /**
     * 打开登录界面
     *
     * @param con              应用程序上下文
     * @param callback         回调接口
     * @param isLandScape----->true 横屏    false 竖屏
     */
    public void invokeLogin(Context con, XmwIDispatcherCallback callback, boolean isLandScape) {
        this.invokeLogin(con, callback, isLandScape, 123);
    }

    /**
     * 打开登录界面
     *
     * @param con              应用程序上下文
     * @param callback         回调接口
     * @param isLandScape----->true 横屏    false 竖屏
     * @param themeStyle       登录界面风格，123 表示默认风格
     */
    public void invokeLogin(Context con, XmwIDispatcherCallback callback, boolean isLandScape, int themeStyle) {
        // Both fields take the same callback, so handler message 3 and checkByXMWServer report to
        // this caller.
        curcallback = callback;
        LoginCallback = callback;
        if (isRonghe) {
            Login_OtherSDK(con, callback);
        } else {
            // isLoginShow blocks a second login screen; closeXmw clears it so login can be opened
            // again.
            if (!XmwTimeData.getInstance().isLoginShow) {
                Log.i(TAG, "invokeLogin----->启动Login画面");

                Bundle bundle = new Bundle();
                bundle.putBoolean("isLandScape", isLandScape);
                // With the default 123 no themeStyle extra is added, leaving the activity to use
                // its own default.
                if (themeStyle != 123) {
                    bundle.putInt("themeStyle", themeStyle);
                }

                System.out.println("Oappid1=" + XmwTimeData.getInstance().OAppId);
                Intent intent = new Intent(con, XmwLoginActivity.class);
                intent.putExtras(bundle);
                con.startActivity(intent);
            }
        }
    }

    public void xmw_setpackage(String packageName) {
        XmwTimeData.getInstance().PackageName = packageName;
        XmwTimeData.getInstance().PackageName_bak = packageName;

    }

    /**
     * Set by invokePay (false) and invokePaypanda (true) just before payMethod reads it, so it
     * describes only the most recent pay call.
     */
    public boolean ixchargeXmb = false;

    /**
     * 打开充值界面
     *
     * @param con
     * @param callback--------->回调接口          不支持熊猫币
     * @param payinfo
     */
    public void invokePay(Context con, XmwIDispatcherCallback callback, PayInfo payinfo) {
        ixchargeXmb = false;
        payMethod(con, callback, payinfo);

    }

    /**
     * 打开充值界面
     *
     * @param con
     * @param callback--------->回调接口          还支持熊猫币
     * @param payinfo
     */
    public void invokePaypanda(Context con, XmwIDispatcherCallback callback, PayInfo payinfo) {
        ixchargeXmb = true;
        payMethod(con, callback, payinfo);
    }

    /**
     * Stores the callback and PayInfo in fields for later use, then either delegates to the fused
     * SDK or starts PayActivity.
     */
    private void payMethod(Context con, XmwIDispatcherCallback callback, PayInfo payinfo) {
        curcallback = callback;
        payInfo = payinfo;
        R.conR = con;
        Log.i(TAG, "invokePay----->启动Pay画面");

        if (isRonghe) {
            Pay_OtherSDK(con, callback, payinfo);
        } else {
            Intent intent = new Intent(con, PayActivity.class);
            // 是否支持熊猫币
            if (ixchargeXmb) {
                // The ispandapay extra is added only for invokePaypanda; invokePay leaves it
                // absent.
                Bundle bundle = new Bundle();
                bundle.putBoolean("ispandapay", true);
                intent.putExtras(bundle);
            }
            intent.putExtra("amount", payinfo.amount);
            intent.putExtra("serial", payinfo.purchase_serial);
            // getAdtData reads mcontext, so initxmw must have run before any pay call.
            intent.putExtra("adtData", getAdtData());
            con.startActivity(intent);
        }
    }

    /**
     * Builds a JSON string of tracking ids (appid, imei, Android ID, MAC, DCTrackingAgent UID).
     * Returns null if any put throws JSONException, because adtData is assigned only after all
     * puts succeed.
     */
    public String getAdtData() {
        String adrid = Settings.Secure.getString(mcontext.getContentResolver(), Settings.Secure.ANDROID_ID);
        JSONObject jsonObject = new JSONObject();

        String adtData = null;
        try {
            jsonObject.put("appid", XmwTimeData.getInstance().AdtAppId);
            jsonObject.put("imei", Tools.getimei(mcontext));
            jsonObject.put("adrid", adrid);
            jsonObject.put("mac", Tools.getMac());
            jsonObject.put("uid", DCTrackingAgent.getUID(mcontext));
            adtData = jsonObject.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return adtData;
    }

    /******
     * 关闭Xmw************
     */
    public void closeXmw(Context con) {
        // In fused mode this does nothing. Otherwise it clears the token and the login-shown flag
        // and releases the floating dialog, so the next showXMWFloating builds a new one.
        if (!isRonghe) {
            XmwTimeData.getInstance().access_token = "";
            XmwTimeData.getInstance().isLoginShow = false;
            if (floatDialog != null) {
                floatDialog.dismiss();
                floatDialog = null;
            }
        }
    }

    /**
     * Wires the exit dialog buttons to exitcallback codes: 0 for exit (positive button or exitBtn)
     * and 2 for cancel (close icon, or the second button when switching is off). With isUI_qiehuan
     * true, the second button instead reports 1 to changeUserCallback, which must already be set
     * through setChangeUserCallBack.
     */
    public void exitMethod(final Activity con, final XmwIDispatcherCallback exitcallback) {
        // 新样式
        System.out.println("退出。。new");
        final ConAlertDialog exitDialog = new ConAlertDialog(con, R.style.xmw_AlertDialog_new) {
            @Override
            protected void onPositiveButton() {

                // closeXmw runs before the callback, so the game sees a cleared session when it
                // handles code 0.
                closeXmw(con);
                exitcallback.onFinished(0, "退出游戏");
            }

            @Override
            protected String content() {
                return "是否退出游戏？";
            }

            @Override
            protected String Title() {
                return "退出游戏";
            }

            @Override
            protected String Positivetext() {
                return "残忍退出";
            }

            @Override
            protected String Negativetext() {
                return "还玩一会";
            }

            @Override
            protected void NegativeButton() {
            }
        };
        // 直接退出
        exitDialog.exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeXmw(con);
                exitcallback.onFinished(0, "退出游戏");
                exitDialog.dismiss();
            }
        });
        // 切换账号
        if (isUI_qiehuan) {
            exitDialog.qiehuanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes the same "isqiehuan" = "1" flag as logoutXMW, into the "xmw"
                    // preferences file.
                    SharedPreferences sp = con.getSharedPreferences("xmw", Context.MODE_PRIVATE);
                    sp.edit().putString("isqiehuan", "1").commit();

                    closeXmw(con);
                    changeUserCallback.onFinished(1, "切换账号");
                    exitDialog.dismiss();
                }
            });
        } else {// 再玩一会
            // When switching is off, the second button is relabelled and acts as a cancel that
            // reports code 2.
            if (exitDialog.qiehuanView != null) {
                exitDialog.qiehuanView.setText("再玩一会");
            }
            exitDialog.qiehuanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitcallback.onFinished(2, "取消退出");
                    exitDialog.dismiss();
                }
            });
        }
        // 右上角
        exitDialog.alert_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                exitcallback.onFinished(2, "取消退出");
                exitDialog.dismiss();
            }
        });
    }

    /**
     * Chooses the second-button behaviour and is read only while exitMethod builds the listeners.
     * exitXMW sets it false and exitAndChangeXMW sets it true immediately before the call.
     */
    public boolean isUI_qiehuan = false;

    /**
     * 退出方法
     *
     * @param con
     * @param exitcallback
     */
    public void exitXMW(final Activity con, final XmwIDispatcherCallback exitcallback) {
        // The fused path calls exit_OtherSDK without passing exitcallback, so that callback gets
        // no result here.
        if (isRonghe) {
            exit_OtherSDK();
        } else {
            isUI_qiehuan = false;
            exitMethod(con, exitcallback);
        }

    }

    /**
     * 退出并切换账号
     *
     * @param con
     * @param exitcallback
     */
    public void exitAndChangeXMW(final Activity con, final XmwIDispatcherCallback exitcallback) {
        if (isRonghe) {
            exit_OtherSDK();
        } else {
            isUI_qiehuan = true;
            exitMethod(con, exitcallback);
        }
    }

    /****************
     * 清除登录信息
     ****************/
    public void logoutXMW(final Activity con, XmwIDispatcherCallback call) {
        // Stored in a field before branching, so the fused hook and the local path report to the
        // same callback.
        logoutCallback = call;
        if (isRonghe) {
            Logout_OtherSDK(con, call);
        } else {
            try {
                // The "isqiehuan" flag is committed before the session is cleared. Any exception
                // in this block reports code 1 instead of 0.
                SharedPreferences sp = con.getSharedPreferences("xmw", Context.MODE_PRIVATE);
                sp.edit().putString("isqiehuan", "1").commit();

                XmwTimeData.getInstance().access_token = "";
                closeXmw(con);
                logoutCallback.onFinished(0, "登出");
            } catch (Exception e) {
                logoutCallback.onFinished(1, "登出异常!");
            }
        }

    }

    public void logoutXMW(Context con, XmwIDispatcherCallback call) {
        // Callers must pass an Activity; any other Context fails the cast with ClassCastException.
        logoutXMW((Activity) con, call);
    }


    /**
     * The FloatDialog is created even in fused mode. Locally, buoy "1" posts message 40 (show) and
     * "0" posts 41 (hide); any other value posts nothing.
     */
    public void showXMWFloating() {
        if (floatDialog == null) {
            floatDialog = new FloatDialog(mcontext);
        }
        if (isRonghe) {
            showFloating_OtherSDK();
        } else {
            if (XmwConfigData.getInstance().buoy.equals("1")) {
                mHandler.sendEmptyMessage(40);
            } else if (XmwConfigData.getInstance().buoy.equals("0")) {
                mHandler.sendEmptyMessage(41);
            }
        }
    }

    public void dismissXMWFloating() {
        if (isRonghe) {
            dismissFloating_OtherSDK();
        } else {
            // Message 41 is posted only when a dialog already exists; otherwise case 41 would
            // create one just to dismiss it.
            if (floatDialog != null) {
                mHandler.sendEmptyMessage(41);
            }
        }
    }

    /***************
     * 获取栈顶Activity的类名
     */
    public String getActivityName(Context c) {
        // getRunningTasks(1) returns at most the most recent task. get(0) throws
        // IndexOutOfBoundsException if the list comes back empty.
        ActivityManager manager = (ActivityManager) c.getSystemService(c.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo cinfo = runningTasks.get(0);
        ComponentName component = cinfo.topActivity;
        return component.getClassName();
    }


    /**
     * Evaluated when the instance is constructed, so it keeps the ahost value of that moment even
     * if ahost changes later. versionUrl works the same way.
     */
    public String activite_url = XmwTimeData.getInstance().ahost + "/devices/active";

    /**
     * 激活接口
     */
    public void sendAvtive(String client_id, String imei, String agent_id) {
        // Posts the activation and logs the reply only. sendAvtive2 runs at once without waiting
        // for this request.
        System.out.println("发送统计！");
        AsyncHttpConnection http = AsyncHttpConnection.getInstance();
        ParamsWrapper params = new ParamsWrapper();
        params.put("client_id", client_id);
        params.put("imei", imei);
        params.put("agent_id", agent_id);
        http.Bpost(activite_url, params, new StringResponseHandler() {
            @Override
            protected void onResponse(String content, URL url, int code) {
                System.out.println("code:" + code + " content:" + content);
                switch (code) {
                    case 200:
                        System.out.println("统计成功！");
                        break;
                    default:
                }
            }
        });

        sendAvtive2();
    }

    public void sendAvtive2() {

        // The "tftj" flag defaults to true and is cleared only after a 200 reply. Until one
        // request succeeds, every init sends it again.
        boolean tftj = WKSPUtil.getBoolean(mcontext, "tftj", true);
        if (tftj) {
            XmwLog.i("投放统计..");
            AsyncHttpConnection http = AsyncHttpConnection.getInstance();
            ParamsWrapper params = new ParamsWrapper();
            params.put("imei", DeviceUtil.getInstance().IMEI(mcontext));
            params.put("mac", DeviceUtil.getInstance().MAC1(mcontext));
            params.put("ip", DeviceUtil.getInstance().IP(mcontext));
            http.get(XmwTimeData.getInstance().tftj_url, params, new StringResponseHandler() {
                @Override
                protected void onResponse(String content, URL url, int code) {
                    XmwLog.i("code:" + code + " content:" + content);
                    if (code == 200) {

                        WKSPUtil.putBoolean(mcontext, "tftj", false);

                        XmwLog.i("投放统计成功！");
                    }
                }
            });
        }
    }

    public String getimei(Context con) {
        // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission; without it the
        // platform throws SecurityException, which initxmw does not catch.
        TelephonyManager telManager = (TelephonyManager) con.getSystemService(con.TELEPHONY_SERVICE);
        String imei = telManager.getDeviceId();
        return imei;
    }

    public String getaid(Context con) {
        String ANDROID_ID = Settings.System.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
        return ANDROID_ID;
    }

    public String getSys() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Takes the channel from the name of an APK entry, not from its contents. The scan stops at
     * the first entry whose name starts with "META-INF/" + channelKey, so a longer name with the
     * same prefix also matches.
     */
    public String getChannelFromApk(Context context, String channelKey) {
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String channel = "";
        String key = "META-INF/" + channelKey;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Example: "META-INF/channel#2003" splits into two parts, and substring(16 + 1) returns
        // "2003". With "a#b" after the first '#', the whole "a#b" is returned. No match or no '#'
        // gives a single part, so the result is "1001".
        String[] split = channel.split("#");
        String ch="1001";
        if(split!=null&&split.length>=2){
            ch = channel.substring(split[0].length() + 1);
        }

        return ch;
    }

    /**
     * 通过渠道id获取sdk的类型
     */
    public void getSdkType(final Context con) {
        // Server switches that affect later screens and payments; only HTTP 200 is handled.
        AsyncHttpConnection http = AsyncHttpConnection.getInstance();
        ParamsWrapper params = new ParamsWrapper();
        params.put("client_id", XmwTimeData.getInstance().OAppId);
        if (XmwTimeData.getInstance().agent_id != "") {
            params.put("agent_id", XmwTimeData.getInstance().agent_id);
        }
        http.Bget(XmwTimeData.getInstance().ahost + "/versions", params, new StringResponseHandler() {

            @Override
            protected void onResponse(String content, URL url, int code) {
                System.out.println("getSdkType-code:::" + code);
                switch (code) {
                    case 200:
                        try {
                            JSONObject jsonObject = new JSONObject(content);

                            int sdkType = jsonObject.optInt("simple", 0);
                            int onekey = jsonObject.optInt("one_key", 0);

                            //判断是否禁用熊猫币充值
                            int xmbpay = jsonObject.optInt("deny_xmbpay", 0);
                            // The switches are inverted: deny_xmbpay 0 enables panda-coin pay, and
                            // one_key 0 turns one-key mode on.
                            if (xmbpay == 0) {
                                XmwTimeData.getInstance().isxmbpay = true;
                            } else {
                                XmwTimeData.getInstance().isxmbpay = false;
                            }

                            System.out.println("onekey:" + onekey);
                            if (onekey == 0) {
                                setOneKey(true);
                            } else {
                                setOneKey(false);
                            }
                            System.out.println("sdkType:" + sdkType);
                            // simple 0 means the full SDK; any other value is the simple SDK,
                            // which suppresses the announcement dialog in handler case 6.
                            if (sdkType == 0) {
                                XmwTimeData.getInstance().isSimpleSDK = false;
                            } else {
                                XmwTimeData.getInstance().isSimpleSDK = true;
                            }
                            SharedPreferences yxq_xmw_info = con.getSharedPreferences("yxq_xmw_info", con.MODE_PRIVATE);
                            // The raw simple value is also persisted under "isSimpleSDK" in
                            // "yxq_xmw_info", for reads outside this process run.
                            yxq_xmw_info.edit().putInt("isSimpleSDK", sdkType).commit();


                            // Exit-screen image and link fall back to fixed defaults when the
                            // server omits them.
                            XmwTimeData.getInstance().exitImg = jsonObject.optString("thumbnail", "http://dl.vendor.example/static/images/game_ban.jpg");
                            XmwTimeData.getInstance().exitUrl = jsonObject.optString("url", "http://dl.vendor.example/game_sdk.apk");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                }
            }
        });
    }


    /******************
     * 主线程消息处理
     *************/
    public Handler createHandler() {

        // All UI work from network callbacks and the download thread comes through here. The codes
        // are 2/12 (show/hide login progress), 3 (report msg.obj to curcallback), 4 (update
        // dialog), 5 (fetch announcement), 6 (show notice), 35/36 (download progress/install) and
        // 40/41 (show/hide floating). Unknown codes are ignored.
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 2:
                        progress();
                        break;
                    case 3:
                        String jsonstr = (String) msg.obj;
                        curcallback.onFinished(0,
                                jsonstr);
                        break;
                    case 4:
                        initalert("更新提示", (UpdateData) msg.obj);
                        break;
                    case 5:
                        xmwNotice();

                        break;
                    case 6:
                        String optUrl = (String) msg.obj;
                        // isSimpleSDK is read when message 6 is handled, so it depends on whether
                        // getSdkType has already answered.
                        if (!XmwTimeData.getInstance().isSimpleSDK) {
                            new NoticeDialog(mcontext, optUrl).show();
                        }
                        break;
                    case 12:
                        disprogress();
                        break;
                    case 20:
                        System.out.println("00000000000000");
                        break;
                    case 35:
                        // progress is written by downloadApkThread and read here on the handler
                        // thread.
                        updataDialog.setProgress(progress);
                        break;
                    case 36:
                        // Install is attempted before the download dialog is dismissed; installApk
                        // returns quietly if the file is missing.
                        installApk();
                        if (updataDialog != null) {
                            updataDialog.dismiss();
                        }
                        break;
                    case 40:
                        Log.e(TAG, "show");
                        // Both floating cases create the dialog lazily, so either can run first.
                        if (floatDialog == null) {
                            floatDialog = new FloatDialog(mcontext);
                        }
                        floatDialog.show();
                        break;
                    case 41:
                        Log.e(TAG, "dimiss");
                        if (floatDialog == null) {
                            floatDialog = new FloatDialog(mcontext);
                        }
                        floatDialog.dismiss();
                        break;

                }

            }

        };
        return handler;
    }

    public Handler mHandler;
    /************
     * 登陆进度显示
     **************/
    public XmwProgressDialog progressDialog = null;

    /**
     * Shows the login progress dialog driven by messages 2 and 12. It is reused once created, and
     * exceptions from show() are swallowed.
     */
    public void progress() {
        System.out.println("progressing!!!!");
        if (progressDialog == null) {
            progressDialog = new XmwProgressDialog(mcontext);
        }
        try {
            progressDialog.show();
        } catch (Exception e) {
        }


    }

    public XmwProgressDialog progressDialog2 = null;

    /**
     * A second, separate progress dialog that the user cannot dismiss, shown and hidden only
     * through direct calls.
     */
    public void showProgress() {
        if (progressDialog2 == null) {
            progressDialog2 = new XmwProgressDialog(mcontext);
        }
        progressDialog2.setCancelable(false);
        progressDialog2.setCanceledOnTouchOutside(false);
        try {
            progressDialog2.show();
        } catch (Exception e) {
        }
    }

    public void disprogress2() {
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
    }

    public void disprogress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public String versionUrl = XmwTimeData.getInstance().ahost + "/versions/latest";


    /*******************************
     * 更新
     */
    public void updataVersion(String oappid, String agentid, int versioncode) {
        // Compares the server's versions with local ones. If both are up to date, message 5
        // fetches the announcement; otherwise message 4 opens the update dialog. Non-200 replies
        // trigger neither.
        System.out.println("get version!");
        AsyncHttpConnection http = AsyncHttpConnection.getInstance();
        ParamsWrapper params = new ParamsWrapper();
        params.put("client_id", oappid);
        if (!agentid.equalsIgnoreCase("")) {
            params.put("agent_id", agentid);
        }
        http.Bget(versionUrl, params, new StringResponseHandler() {
            @Override
            @SuppressLint("NewApi")
            protected void onResponse(String content, URL url, int code) {
                System.out.println("code1:::" + code + "content:" + content + " url:" + url);
                switch (code) {
                    case 200:
                        try {
                            int Version = versioncode;
                            JSONObject jsonObject = new JSONObject(content);
                            int gameversion = Integer.parseInt(jsonObject.optString("gameversion", "0"));
                            int sdkversion = 0;
                            if (jsonObject.optString("sdkversion", "0") == null) {
                                sdkversion = 0;
                            } else {
                                sdkversion = Integer.parseInt(jsonObject.optString("sdkversion", "0"));
                            }
                            int isforce = jsonObject.optInt("force", 0);
                            System.out.println("gameversion:" + gameversion + " Version:" + Version);
                            System.out.println("sdkversion:" + sdkversion + " sdkVersion:" + XmwTimeData.getInstance().SDKVersion);
                            // Example: local versionCode 5, server gameversion 5, sdkversion not
                            // above SDKVersion, so the announcement is shown. With gameversion 6,
                            // the update dialog appears instead.
                            if (gameversion <= Version//游戏不需要更新
                                    && sdkversion <= XmwTimeData.getInstance().SDKVersion) {
                                Log.e(TAG, "弹出公告！！！！！！！");
                                mHandler.sendEmptyMessage(5);
                            } else {
                                UpdateData updata = new UpdateData();
                                updata.setContent(jsonObject.optString("description", ""));
                                updata.setUrl(jsonObject.optString("url", "http://dl.vendor.example/game.apk"));
                                // force 0 makes the update optional; any non-zero value turns
                                // "later" into closing the app (see initalert).
                                updata.setIsforce(isforce);

                                Message msg = new Message();
                                msg.what = 4;
                                msg.obj = updata;
                                mHandler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            // A malformed reply is treated like "no update" so the announcement is
                            // still fetched.
                            mHandler.sendEmptyMessage(5);
                            e.printStackTrace();
                        }
                        break;
                    default:
                }

            }
        });
    }

    public boolean isdown = false;


    /***
     * 更新对话框
     *
     * @param title
     * @param msg
     */
    public void initalert(String title, final UpdateData msg) {
        // The dialog is not cancelable, so the user must choose one of the two buttons.
        AlertDialog.Builder b = new AlertDialog.Builder(mcontext).setCancelable(false).setTitle(title)

                .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface ad, int which) {
                        // 实现下载
                        isdown = true;
                        // updataurl must be set before showDownloadDialog, because the download
                        // thread reads it.
                        updataurl = msg.getUrl();
                        showDownloadDialog();
                        ad.dismiss();
                    }
                }).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface ad, int which) {
                        // With force set, declining calls closeXmw and then System.exit(0), which
                        // ends the process.
                        if (msg.getIsforce() == 0) {
                            ad.dismiss();
                        } else {
                            closeXmw(mcontext);
                            System.exit(0);
                            ad.dismiss();
                        }
                    }
                });
        if (msg != null) {
            b.setMessage(msg.getContent());
        }
        b.create().show();
    }

    /**
     * The download loop checks this after each chunk and stops when it is true.
     */
    public boolean cancelUpdate = false;
    public String updataurl = "";
    /**
     * Replaced by getApkName when a download starts; installApk reads the replaced value.
     */
    public String apkname = "xmw_updataapk.apk";

	/**
	 * 更新进度对话框
	 */

    static ProgressDialog updataDialog;

    public String mSavePath;
    public int progress;

    /**
     * The max of 1000 means progress is in tenths of a percent; 250 shows as 25%.
     */
    public void showDownloadDialog() {

        updataDialog = new ProgressDialog(mcontext);
        updataDialog.setTitle("正在下载");
        updataDialog.setMessage("请稍候...");
        updataDialog.setCancelable(false);
        updataDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        updataDialog.setMax(1000);
        updataDialog.setProgress(0);
        updataDialog.show();
        // 下载文件
        downloadApk();
    }

    public void downloadApk() {
        new downloadApkThread().start();

    }

    /**
     * Downloads updataurl to <external storage>/download/<last URL segment>, posting message 35
     * per chunk and 36 at end of stream. Nothing happens if external storage is not mounted.
     */
    public class downloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    mSavePath = sdpath + "download";
                    URL url = new URL(updataurl);
                    System.out.println("updataurl:" + updataurl);
                    apkname = getApkName(updataurl);
                    // 连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();

                    File file = new File(mSavePath);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, apkname);
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte buf[] = new byte[1024];

                    do {
                        int numread = is.read(buf);
                        count += numread;
                        // 计算进度条位置
                        progress = length > 0 ? (int) (count * 1000.0F / length) : 0;
                        // 更新进度
                        mHandler.sendEmptyMessage(35);
                        // A read of 0 or -1 ends the download, and message 36 hands the file to
                        // installApk on the handler thread.
                        if (numread <= 0) {
                            // 下载完成
                            mHandler.sendEmptyMessage(36);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);// 点击取消就停止下载.
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 取消下载对话框显示

            if (updataDialog != null) {
                updataDialog.dismiss();
            }

        }
    }

    /*
     * 安装apk
     */
    public void installApk() {

        // mSavePath and apkname come from the most recent download thread run.
        File apkfile = new File(mSavePath, apkname);
        System.out.println("sSavepath:" + mSavePath + "  apkname:" + apkname + " sdkname:" + apkfile.toString());
        if (!apkfile.exists()) {
            return;
        }

        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK allows starting the installer from a non-Activity mcontext.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        mcontext.startActivity(i);
    }

    /**
     * Example: "a/b/game.apk" gives "game.apk". An empty URL gives the fixed default name.
     */
    public String getApkName(String url) {
        if (!"".equals(url)) {
            String[] strs = url.split("/");
            return strs[strs.length - 1];
        } else {
            return "xmwupdata.apk";

        }
    }

    /**
     * Fetches the announcement URL and posts message 6 with it. Only HTTP 200 is handled.
     */
    public void xmwNotice() {

        AsyncHttpConnection http = AsyncHttpConnection.getInstance();
        ParamsWrapper params = new ParamsWrapper();

        params.put("client_id", XmwTimeData.getInstance().OAppId);

        http.Bpost(XmwTimeData.getInstance().ahost + "/clients/announcement", params, new StringResponseHandler() {
            @Override
            protected void onResponse(String content, URL url, int code) {

                if (code == 200) {
                    System.out.println("成功获取公告！");
                    try {
                        JSONObject json = new JSONObject(content);
                        Object opt = json.opt("url");
                        System.out.println("公告链接------" + opt);
                        // A missing url, an empty string or the literal text "null" all mean there
                        // is no announcement.
                        if (opt == null || opt.equals("") || opt.equals("null")) {
                            System.out.println("无公告！");
                            return;
                        }

                        String optUrl = String.valueOf(opt);
                        // URLs that fail Tools.matchesUrl are dropped without showing anything.
                        if (com.calribex.util.Tools.matchesUrl(optUrl)) {
                            Message msg = new Message();
                            msg.what = 6;
                            msg.obj = optUrl;
                            mHandler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * xmw服务器登陆
     */
    public void checkByXMWServer(Context con, String json, String appid, String rsdk) {
        // Shows progress (message 2), posts the fused SDK's login data, hides progress (message
        // 12) on any response, and reports to LoginCallback. invokeLogin must have set that
        // callback first.
        XmwLog.i("xmw端验证登录");
        String loginUrl = XmwTimeData.getInstance().ohost + "/rsdk/authorize";
        mHandler.sendEmptyMessage(2);
        AsyncHttpConnection http = AsyncHttpConnection.getInstance();
        ParamsWrapper params = new ParamsWrapper();
        params.put("rsdk", rsdk);
        params.put("appid", appid);
        params.put("data", json);
        http.post(loginUrl, params, new StringResponseHandler() {
            @Override
            public void onResponse(String content, URL url, int code) {
                XmwLog.i("url:" + url);
                XmwLog.i("code:" + code);
                mHandler.sendEmptyMessage(12);
                // 1001 and 1002 are reported as timeout and network failure, and parsing is
                // skipped.
                if (1001 == code) {
                    LoginCallback.onFinished(1, "登录超时!");
                    return;
                } else if (1002 == code) {
                    LoginCallback.onFinished(1, "网络连接失败");
                    return;
                }
                try {
                    /** 根据返回的结果获取相应信息值 **/
                    JSONObject jsonObject = new JSONObject(content);
                    String auth_code = jsonObject.optString("authorization_code", "");

                    // Success is decided only by a non-empty authorization_code. The callback
                    // receives a new JSON holding just that field, not the whole server reply.
                    if (!"".equalsIgnoreCase(auth_code)) {
                        JSONObject json = new JSONObject();
                        json.put("authorization_code", auth_code);

                        XmwLog.i("登录成功");
                        LoginCallback.onFinished(0, json.toString());
                    } else {
                        String error_des = jsonObject.optString("error_description", "");
                        XmwLog.i("登录失败\n" + error_des);
                        LoginCallback.onFinished(1, "登录失败\n" + error_des);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoginCallback.onFinished(1, "登录失败");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports the logged-in role to the server. The result is only logged and no callback is told.
     * account comes from XmwConfigData, not from info.
     */
    public void setGameRole(final GameRoleInfo info) {
        XmwLog.e("设置游戏角色信息");
        XmwLog.e("client_id = " + XmwTimeData.getInstance().OAppId + "\n" +
                "account = " + XmwConfigData.getInstance().account + "\n" +
                "accountid = " + info.getAccountid() + "\n" +
                "serverid = " + info.getServerid() + "\n" +
                "servername = " + info.getServername() + "\n" +
                "rolename = " + info.getRolename() + "\n" +
                "rolelv = " + info.getRolelv() + "\n" +
                "rolevip = " + info.getRolevip());
        AsyncHttpConnection http = AsyncHttpConnection.getInstance();
        ParamsWrapper params = new ParamsWrapper();
        params.put("client_id", XmwTimeData.getInstance().OAppId);
        params.put("account", XmwConfigData.getInstance().account);
        params.put("accountid", info.getAccountid());
        params.put("serverid", info.getServerid());
        params.put("servername", info.getServername());
        params.put("rolename", info.getRolename());
        params.put("rolelv", info.getRolelv());
        params.put("rolevip", info.getRolevip());
        params.put("gold", info.getGold());
        params.put("diamond", info.getDiamond());
        params.put("profession", info.getProfession());

        http.Bpost(XmwTimeData.getInstance().ahost + "/games/login_role", params, new StringResponseHandler() {
            @Override
            protected void onResponse(String content, URL url, int code) {
                Log.e("setGameRole", "content = " + content + "\n"
                        + "Url = " + url + "\n"
                        + "code = " + code);
                switch (code) {
                    case 200:
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String status = jsonObject.optString("status");
                            if (status.equals("success")) {
                                XmwLog.e("设置游戏角色信息成功");
                            } else {
                                XmwLog.e(content);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            XmwLog.e(e.toString());
                        }
                        break;

                    default:
                }

            }
        });
    }


    /**
     * Same flow as setGameRole but posts to the upgrade endpoint, and leaves out serverid and
     * servername.
     */
    public void upDataRole(final GameRoleInfo info) {
        XmwLog.e("游戏角色升级信息设置");
        XmwLog.e("client_id = " + XmwTimeData.getInstance().OAppId + "\n" +
                "account = " + XmwConfigData.getInstance().account + "\n" +
                "accountid = " + info.getAccountid() + "\n" +
                "rolename = " + info.getRolename() + "\n" +
                "rolelv = " + info.getRolelv() + "\n" +
                "rolevip = " + info.getRolevip());
        AsyncHttpConnection http = AsyncHttpConnection.getInstance();
        ParamsWrapper params = new ParamsWrapper();
        params.put("client_id", XmwTimeData.getInstance().OAppId);
        params.put("account", XmwConfigData.getInstance().account);
        params.put("accountid", info.getAccountid());
        params.put("rolename", info.getRolename());
        params.put("rolelv", info.getRolelv());
        params.put("rolevip", info.getRolevip());
        params.put("gold", info.getGold());
        params.put("diamond", info.getDiamond());
        params.put("profession", info.getProfession());
        http.Bpost(XmwTimeData.getInstance().ahost + "/games/upgrade", params, new StringResponseHandler() {
            @Override
            protected void onResponse(String content, URL url, int code) {
                Log.e("upDataRole", "content = " + content + "\n"
                        + "Url = " + url + "\n"
                        + "code = " + code);
                switch (code) {
                    case 200:
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String status = jsonObject.optString("status");
                            if (status.equals("success")) {
                                XmwLog.e("游戏角色升级信息设置成功");
                            } else {
                                XmwLog.e(content);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            XmwLog.e(e.toString());
                        }
                        break;

                    default:
                }

            }
        });
    }

    /**
     * Set by payMethod to the PayInfo of the latest pay call.
     */
    public PayInfo payInfo;

    /**
     * @desc 生命周期
     */
    public void onCreate(Activity act) {
    }

    public void onStart(Activity act) {
    }

    public void onRestart(Activity act) {
    }

    /**
     * Only onResume and onPause do work. Both pass mcontext, not act, to DCTrackingAgent, so
     * initxmw must have run.
     */
    public void onResume(Activity act) {
        DCTrackingAgent.resume(mcontext);
    }

    public void onPause(Activity act) {
        DCTrackingAgent.pause(mcontext);
    }

    public void onStop(Activity act) {
    }

    public void onDestroy(Activity act) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
