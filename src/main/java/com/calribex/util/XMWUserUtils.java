/*
 * Keeps a list of saved login accounts in six ordered maps keyed by username, plus the current
 * name and password in rename and repass. initaccount must run first: it sets the callback and
 * creates the maps, then openfile loads the JSON saved under "xmwname" and adds a one-time account
 * from the older preferences store. Each updatausers call edits the maps, fires onCall(30) and
 * rewrites the whole file through getStringParams. The maps are also read by position, so their
 * entries must stay in the same order.
 */
package com.calribex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.calribex.control.XmwLog;
import com.calribex.inface.ZwkCallback;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XMWUserUtils {
	public ZwkCallback call;
	public static XMWUserUtils instance;
	/**
	 * Creates the shared instance lazily on first call; initaccount still has to be called on it
	 * before the maps exist.
	 */
	public static XMWUserUtils getInstance(){
		if(instance==null){
			instance = new XMWUserUtils();
		}
		return instance;
	}	
	public String rename="";
	public String repass="";
	private ListOrderedMap mMainNames;
	private ListOrderedMap mUserNames;
	private ListOrderedMap mUserPhone;
	private ListOrderedMap mPasswords;
	private ListOrderedMap mUsersetguest;
	private ListOrderedMap mUsertimeless;
	public void initaccount(Context ctx,ZwkCallback call1){
		// The callback is stored before openfile because a legacy account found while loading
		// reaches setnamepass, which fires it.
		call = call1;
		mMainNames = new ListOrderedMap();
		mUserNames = new ListOrderedMap();
		mPasswords = new ListOrderedMap();
		mUserPhone = new ListOrderedMap();
		mUsersetguest = new ListOrderedMap();
		mUsertimeless = new ListOrderedMap();
		openfile(ctx);
		XmwLog.i("mainnames:"+mMainNames.size());
	}
	public void storeAccounts(Context ctx) {
		savefile(ctx);
	}
	public void savefile(Context ctx) {
		FileService fs = new FileService(ctx);
		fs.saveToFile("xmwname", getStringParams());
	}
	/**
	 * Walks usernames in order and reads the other maps at the same position, so row n pairs name
	 * n with password n. The result looks like {"name":…,"pass":…,"lists":"[…]"}: lists holds the
	 * array as a string, which is why openfile parses optString("lists") a second time.
	 */
	public String getStringParams() {
		int tempnum=0;
		JSONObject js2 = new JSONObject();
		JSONArray js = new JSONArray();
		try{
			for (String a : mUserNames.getAllValueList()){
				JSONObject js1 = new JSONObject();
				js1.put("name", a);
				js1.put("pass", mPasswords.getValue(tempnum));
				js1.put("phone", mUserPhone.getValue(tempnum));
				js1.put("isguest", mUsersetguest.getValue(tempnum));
				js1.put("timeless", mUsertimeless.getValue(tempnum));
				js.put(js1);
				tempnum++;
			}
			js2.put("name", rename);
			js2.put("pass", repass);
			js2.putOpt("lists", js.toString());
		}catch(JSONException e){
			e.printStackTrace();
		}
		return js2.toString();
	}
	public void updatausers(Context ctx,String un,String ps){
		this.rename = un;
		this.repass = ps;
		// A new name gets phone, guest and timeless values of "0"; an existing name keeps them and
		// only has its password refreshed.
		if (mUserNames.getValue(un) == null) {
			mUserNames.put(un, un);
			mMainNames.put(un, un);
			mPasswords.put(un, ps);
			mUserPhone.put(un, "0");
			mUsersetguest.put(un, "0");
			mUsertimeless.put(un, "0");
		} else {
			//有相同账号
			mUserNames.put(un, un);
			mMainNames.put(un, un);
			mPasswords.put(un, ps);
		}
		call.onCall(30);
		storeAccounts(ctx);
	}
	/**
	 * Registers a guest account: drops one entry whose username equals phoneNumber, then one whose
	 * phone equals it (both case-insensitive), then stores un with isguest "1".
	 */
	public void updatausers(Context ctx,String un,String ps,String phoneNumber){
		this.rename = un;
		this.repass = ps;
		int i=0;
		for (String a : mUserNames.getAllValueList()){
			if(a.equalsIgnoreCase(phoneNumber)){
				mMainNames.remove(mUserNames.getValue(i));
				mUserPhone.remove(mUserNames.getValue(i));
				mPasswords.remove(mUserNames.getValue(i));
				mUsersetguest.remove(mUserNames.getValue(i));
				mUsertimeless.remove(mUserNames.getValue(i));
				// mUserNames is removed last because the removals above look up the key by its
				// position in it.
				mUserNames.remove(mUserNames.getValue(i));
				// Stops at the first match, so each loop removes at most one entry.
				break;
			}
			i++;
		}
		i=0;
		for (String b:mUserPhone.getAllValueList()){
			if(b.equalsIgnoreCase(phoneNumber)){
				// i counts positions in mUserPhone but is used on mUserNames, relying on both maps
				// keeping the same order.
				mMainNames.remove(mUserNames.getValue(i));
				mUserPhone.remove(mUserNames.getValue(i));
				mPasswords.remove(mUserNames.getValue(i));
				mUsersetguest.remove(mUserNames.getValue(i));
				mUsertimeless.remove(mUserNames.getValue(i));
				mUserNames.remove(mUserNames.getValue(i));
				break;
			}
			i++;
		}
		mUserNames.put(un, un);
		mPasswords.put(un, ps);
		mUserPhone.put(un, phoneNumber);
		mUsersetguest.put(un, "1");
		mUsertimeless.put(un, "0");
		if(!phoneNumber.equals("0")){
			mMainNames.put(un, phoneNumber);
		}else{
			mMainNames.put(un, un);
		}
		call.onCall(30);
		storeAccounts(ctx);
	}
	private SharedPreferences yxq_xmw_info;
	private void openfile(Context ctx) {
		yxq_xmw_info = ctx.getSharedPreferences("yxq_xmw_info",
				ctx.MODE_PRIVATE);
		if (mUserNames != null && mPasswords != null) {
			mMainNames.clear();
			mUserNames.clear();
			mPasswords.clear();
			mUserPhone.clear();
			mUsersetguest.clear();
			mUsertimeless.clear();
		}
		FileService fs = new FileService(ctx);
		String op = fs.readFromFile("xmwname");
		if(op==null){
			getoldname();
		}else{
			try {
				JSONObject jsonobj = new JSONObject(op);
				rename = jsonobj.optString("name", "");
				repass = jsonobj.optString("pass", "");
				JSONArray jsonarray = new JSONArray(jsonobj.optString("lists"));
				for(int i=0;i<jsonarray.length();i++){
					String name = jsonarray.getJSONObject(i).optString("name", "");
					String pass = jsonarray.getJSONObject(i).optString("pass", "");
					String phone = jsonarray.getJSONObject(i).optString("phone", "0");
					String guest = jsonarray.getJSONObject(i).optString("isguest", "0");
					String timeless = jsonarray.getJSONObject(i).optString("timeless", "0");
					mUserNames.put(name, name);
					mPasswords.put(name, pass);
					mUserPhone.put(name, phone);
					mUsersetguest.put(name, guest);
					mUsertimeless.put(name, timeless);
					// The main name shows the phone number when one is stored, so an entry with
					// phone "123" is listed as 123 instead of its username.
					if(!phone.equals("0")){
						mMainNames.put(name, phone);
					}else{
						mMainNames.put(name, name);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getoldname();
		}
		
	}
	private void getoldname() {
		// isnewsdk marks the legacy account as imported, so it is added at most once.
		boolean isnewsdk = yxq_xmw_info.getBoolean("isnewsdk", false);
		if (isnewsdk) {
			// 旧账号已迁移过
		} else {
			byte[] tmpt2;
			String Cname = null;
			String Cpass = null;
			Cname = yxq_xmw_info.getString("username", "");
			if (!"".equalsIgnoreCase(Cname)) {
				try {
					tmpt2 = Base64.decode(yxq_xmw_info.getString("password", "")
							.getBytes("UTF-8"), Base64.DEFAULT);
					tmpt2 = SimpleCrypto.ees3DecodeECB(tmpt2);
					Cpass = new String(tmpt2, "UTF-8");
					mMainNames.put(Cname, Cname);
					mUserNames.put(Cname, Cname);
					mPasswords.put(Cname, Cpass);
					mUserPhone.put(Cname, "0");
					mUsersetguest.put(Cname, "0");
					mUsertimeless.put(Cname, "0");
					setnamepass(Cname, Cpass);
					// The flag is written only after a successful import; if decoding throws, the
					// import is tried again on the next load.
					yxq_xmw_info.edit().putBoolean("isnewsdk", true).commit();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Sets the current account and fires onCall(30) like updatausers, but does not save the file.
	 */
	private void setnamepass(String rename,String repass){
		this.rename = rename;
		this.repass = repass;
		call.onCall(30);
	}
}
