package com.calribex.data;

import android.os.Handler;

/**
 * Process-wide holder of SDK settings and session state, read and written directly through public
 * fields by the dialogs and adapters.
 */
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

    private XmwTimeData() {
        this.GameVersion = "";
        this.ActivityClassName = "";
        this.hints = 0;
    }

    public static XmwTimeData getInstance() {
        // Lazy creation has no locking, so the first call should come from one thread or two
        // instances can be made.
        if (instance == null) {
            instance = new XmwTimeData();
        }
        return instance;
    }
}
