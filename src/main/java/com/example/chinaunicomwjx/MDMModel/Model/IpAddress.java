/*
 * Reads the current Wi-Fi DHCP lease through WifiManager and renders its IPv4 fields as
 * dotted-quad strings. Each method fetches its own DhcpInfo, so nothing is kept between calls.
 */
package com.example.chinaunicomwjx.MDMModel.Model;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.util.ArrayList;
import java.util.List;

public class IpAddress
{
    public void getGateWay(Context ctx){
        WifiManager wm=(WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        wm.getDhcpInfo();
    }
    public String getIPAddress(Context ctx){
        WifiManager wifi_service = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifi_service.getDhcpInfo();
        String ip = Formatter.formatIpAddress(dhcpInfo.ipAddress);
        return ip;
    }
    public List<String> getDNSAddresslist(Context ctx){
        List<String> dnslist=new ArrayList<String>();
        WifiManager wifi_service = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifi_service.getDhcpInfo();
        String dns1 = Formatter.formatIpAddress(dhcpInfo.dns1);
        String dns2 = Formatter.formatIpAddress(dhcpInfo.dns2);
        // Entries come in dns1, dns2 order, each trimmed.
        if(dns1!=null)
            dnslist.add(dns1.trim());
        if(dns2!=null)
            dnslist.add(dns2.trim());
        return dnslist;
    }
    public String getGatewayAddress(Context ctx){
        String Gateway=null;
        WifiManager wifi_service = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifi_service.getDhcpInfo();
        // Same int-to-dotted-quad conversion as getIPAddress, applied to the lease's gateway
        // field.
        Gateway=Formatter.formatIpAddress(dhcpInfo.gateway);
        if(Gateway!=null)
            Gateway=Gateway.trim();
        return Gateway;
    }
}
