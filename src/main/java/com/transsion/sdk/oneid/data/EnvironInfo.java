/*
 * Builds a snapshot of the device's network and locale environment in the constructor: wlan0 IPv4
 * and MAC addresses, the Wi-Fi DHCP server, mobile country and network codes, time zone, language
 * and device name. Most lookups are wrapped separately, so one failure leaves its field at the
 * empty default and the later lookups still run. The public fields are turned into JSON by the
 * inherited toString.
 */
package com.transsion.sdk.oneid.data;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.Serializable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

import util.DeviceUtil;

public class EnvironInfo extends OneBaseInfo implements Serializable {

	/**
	 * Fields start empty, so a lookup that throws leaves an empty string behind.
	 */
	public String ipaddrv4 = ""; // (String)
	public String dhcp = "";// dhcp (String)  dhcp

	public String wifi_ap_mac="";// wlan0 网卡MAC

	public String mcc = ""; // (String) mcc
	public String mnc = ""; // (String) mnc
    public String tz = ""; // 时区 (String)
	public String lang = ""; // 操作系统语言 (String)

	public String device_name = "";  // 手机名称

	@SuppressLint("DefaultLocale")
    public EnvironInfo(Context context) {

		// wlan0 的 IPv4 地址
		InetAddress inetAddress;
		// Scans every wlan0 address and keeps the last non-loopback IPv4 one, because each match
		// overwrites the previous one; IPv6 addresses are skipped.
		try {
			Enumeration<NetworkInterface> mInterfaces = NetworkInterface.getNetworkInterfaces();
			while (mInterfaces.hasMoreElements()) {
				NetworkInterface mWlan = mInterfaces.nextElement();
				if ("wlan0".equalsIgnoreCase(mWlan.getName())) {
					Enumeration<InetAddress> mAddresses = mWlan.getInetAddresses();
					while (mAddresses.hasMoreElements()) {
						inetAddress = mAddresses.nextElement();
						if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
							String address = inetAddress.getHostAddress();
							ipaddrv4 = address;
						}
					}
				}
			}
		} catch (Exception ex) {
		}

        // DHCP 服务器地址
        try {
            // The server address is an int holding the IPv4 bytes lowest first, so the bytes are
            // read from the low end: 0x0101A8C0 becomes 192.168.1.1. The 255 mask also removes
            // sign extension from the shift on the top byte. A missing Wi-Fi service throws and
            // leaves the field empty.
            DhcpInfo dhcpInfo = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
            if (dhcpInfo !=null) {
                int serverAddress=dhcpInfo.serverAddress;
                dhcp =String.format("%d.%d.%d.%d", (new Object[]{Integer.valueOf(serverAddress & 255), Integer.valueOf(serverAddress >> 8 & 255), Integer.valueOf(serverAddress >> 16 & 255),Integer.valueOf(serverAddress >> 24 & 255)}));
            }
        } catch (Exception ex) {

        }

        // 第一个 wlan0 网卡的 MAC 地址
        try {
            // Only the first wlan0 interface is used; the loop breaks after it whether or not it
            // has a hardware address.
            Enumeration<NetworkInterface> netIs = NetworkInterface.getNetworkInterfaces();
            while (netIs.hasMoreElements()) {
                NetworkInterface intf = netIs.nextElement();
                if (!"wlan0".equalsIgnoreCase(intf.getName())) continue;
                byte [] mac = intf.getHardwareAddress();
                if (mac==null) break;

                StringBuilder buf = new StringBuilder();
                // Each byte becomes two uppercase hex digits and a colon, and Byte values print
                // unsigned. A six-byte address gives 18 characters, then the trailing colon is
                // dropped and the text is passed to DeviceUtil.encode.
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                // An empty hardware address leaves the field empty.
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                    wifi_ap_mac = DeviceUtil.encode(buf.toString());
                }
                break;
            }
        } catch (Exception e) {  }


		// These calls are not inside a try, so an exception from these helpers would propagate out
		// of the constructor.
		mcc = DeviceUtil.getMcc(context);
		mnc = DeviceUtil.getMnc(context);

		// tz
		try {
		// Short name of the default zone, ignoring daylight time, such as GMT+08:00. A bare GMT is
		// rewritten as GMT+00:00 so UTC reads in the same offset form.
		tz = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        } catch (AssertionError ex) {
			tz = "GMT+00:00";
		}
        if ("GMT".equals(tz)) {
            tz = "GMT+00:00";
        }

		// lang
		lang = Locale.getDefault().getLanguage();

		// 手机名称
		try {
			// getDefaultAdapter returns null on a device without Bluetooth, and the resulting
			// exception is caught. If the name is still empty or null, the global device_name
			// setting is tried instead.
			BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
			device_name = bt.getName();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (TextUtils.isEmpty(device_name)) {
			try {
				device_name = Settings.Global.getString(context.getContentResolver(), "device_name");
			} catch (Exception ex) {

			}
		}

	}

}
