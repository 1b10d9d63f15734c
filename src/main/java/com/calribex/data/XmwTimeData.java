/*
 * Holds SDK-wide settings and session values as public mutable fields on a single lazily created
 * object, which callers reach through getInstance() and then read or assign directly. Hosts,
 * version numbers and feature flags get their defaults from field initializers, and account values
 * start empty until other code fills them.
 */
package com.calribex.data;

import android.os.Handler;

import com.calribex.network.AsynImageLoader;

public class XmwTimeData {
    private static XmwTimeData instance = null;
    public String ActivityClassName;
    public String GameVersion;
    public Handler handler;
    public int hints;
    public String OAppId = "YOUR_APP_ID";
    public String PackageName = "";
    public boolean islandscape = false;
    public String bgColor = null;
    public int timecontinu = 23;
    public int versionCode = 0;
    public String access_token = "";
    public String ahost = "https://api.gamesdk.example/v2";
    public String ohost = "https://open.gamesdk.example/v2";
    public String ahostv3 = "https://api.gamesdk.example/v3";
    public String agent_id = "";
    public String bbslink = "";
    public String libaolink = "";
    public String account = null;
    public String PackageName_bak = "";
    public String AdtAppId = "";
    public String reyunkey = "";
    public int SDKVersion = 300;
    public String StrSDKVersion = "v3.0.0";
    public boolean isLoginShow = false;
    public boolean isonekey = true;
    public boolean isxmbpay = true;
    public boolean isSimpleSDK = false;
    public String access_token_new = "";
    public boolean IS_GUEST = false;
    public String KFQQ = "";
    public String adt_id = "";
    public String avatar = "";
    public String nickname = "";
    public String coin = "";
    public String mobile = "";
    public String is_valid_mobile = "";
    public String has_set_pay_password = "0";
    public String required_pay_password = "0";
    public String small_amount = "100";
    public String exitImg = "";
    public String exitUrl = "";
    public AsynImageLoader loader2;
    /**
     * Both URLs are built once from ahost's value while the object is constructed, so assigning a
     * new ahost afterwards leaves them pointing at the old host.
     */
    public String bindPhone_url = ahost + "/users/mobile/confirm";
    public String tftj_url = ahost + "/devices/delivery";
    public String regist_agreement_url = "http://m.sdkhost.example/sdk/v1/agreement";

    /**
     * The private constructor leaves getInstance() as the only way to obtain the object.
     */
    private XmwTimeData() {
        this.GameVersion = "";
        this.ActivityClassName = "";
        this.hints = 0;
    }

    public static XmwTimeData getInstance() {
        // The first call creates the object and every later call returns that same one, so values
        // set by one caller are seen by all.
        if (instance == null) {
            instance = new XmwTimeData();
        }
        return instance;
    }
}
