/*
 * Network helpers built on ConnectivityManager and WifiManager, plus a Gson factory that registers
 * a Date adapter. isNetworkAvaliable first consults the stored sync mode from
 * SharedPreferencesUtil and can report success without asking the system. checkNetState caches a
 * ConnectivityManager in a static field on its first call, and reuses it for every later call
 * whatever context is passed.
 */
package com.am.tutu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

public class NetUtils {
	@SuppressWarnings("unused")
	private static final String TAG ="NetUtils";
	private static ConnectivityManager connectivityManager;

	/**
	 * Dates are serialized and parsed through GsonDateAdapter.instance instead of Gson's default
	 * handling.
	 */
	public static Gson newGson() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(Date.class, GsonDateAdapter.instance);
		return gsonBuilder.create();
	}
	
	public static boolean isNetworkAvaliable(Context context) {
		// Passes false, so the stored sync mode can short-circuit the real check.
		return isNetworkAvaliable(context,false);
	}
	
	public static boolean isNetworkAvaliable(Context context,boolean ignoreSetting) {
		
		if (!ignoreSetting) {
			int syncmode = SharedPreferencesUtil.getSyncMode(context);
			// Sync modes 2, 3 and 4 count as available without checking the device. The default 0,
			// mode 1 and any other value fall through to the system check.
			if (syncmode > 1 && syncmode <=4) {
				return true;
			}
		}
		
		ConnectivityManager cManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);    
		NetworkInfo info = cManager.getActiveNetworkInfo();
	    // The network must be both present and available. A null active network means false.
	    if(info!=null&&info.isAvailable())    
	       return true;    
	    else    
	       return false;    
	}
	
    /**
     * Returns the ConnectivityManager type constant of the active network, such as TYPE_WIFI, or
     * -1 when there is none.
     */
    public static int getNetWorkState(Context context)
    {
    	ConnectivityManager cManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = cManager.getActiveNetworkInfo();
	    if(info!=null&&info.isAvailable())    
	        {
	    	    return info.getType();
	        }
	    else    
	       return -1;    
    }

	public static boolean is3GConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Looks at the mobile network directly, so it can report connected even while another
		// network is the active one.
		NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return (networkInfo != null && networkInfo.isConnected());
	}

	public static boolean isWifiConnected(Context context) {
		if (!isWiFiOpened(context)) {
			return false;
		}
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		WifiManager wfManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Three conditions must all hold: the Wi-Fi radio is enabled, the WIFI network is
		// connected, and the supplicant answers a ping.
		return (networkInfo != null && networkInfo.isConnected() && wfManager.pingSupplicant());
	}

	private static boolean isWiFiOpened(Context context) {
		WifiManager wfManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wfManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
	}


	/**
	 * 联网检测
	 * @return {string} 返回"unknow","wifi","2G","3G","other","null"
	 * @Title: checkNetState
	 */
	public static String checkNetState(Context context)
	{
		// The manager comes from the first context given. Later contexts are not used to fetch it
		// again.
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if(networkInfo == null)
			return "null";
		String netType = "unknow";
		int nType = networkInfo.getType();
		int stype=networkInfo.getSubtype();
		try {
			if (nType == ConnectivityManager.TYPE_WIFI)
			{
				netType = "wifi";
			}
			else if(nType == ConnectivityManager.TYPE_MOBILE)
			{
				// Maps mobile subtypes to labels. LTE and the HSPA family are labelled "3G",
				// NETWORK_TYPE_UNKNOWN is labelled "unknow", and any subtype not listed falls to
				// "2G".
				switch (stype) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						netType = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_LTE:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
						netType = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						netType = "unknow";
						break;
					default :
						netType = "2G";
						break;
				}
			}
			else {
				// Types other than Wi-Fi and mobile, for example Ethernet, are reported as
				// "other".
				netType = "other";
			}
		}catch (VerifyError e){
			e.printStackTrace();
			// If a VerifyError is raised while classifying, the label falls back to "unknow".
			netType = "unknow";
		}
		return netType;
	}
	
}
