/*
 * Configures the device firewall through the FirewallPolicy of the "enterprise_policy" service: a
 * URL filter list, an iptables proxy, per-app deny rules and an address allow list. Each method
 * fetches the policy anew, and the class keeps no state of its own. The setting methods clean the
 * matching rule set, add the new rules, then switch the option on. Rule strings are
 * semicolon-separated fields built here, such as "*:*;*;" followed by a package name and a network
 * type.
 */
package com.example.chinaunicomwjx.MDMModel.MDMUtils;

import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.FirewallPolicy;
import android.content.Context;
import android.util.Log;

import com.example.chinaunicomwjx.MDMModel.Model.IpAddress;
import com.quamevo.log.TLog;

import java.util.ArrayList;
import java.util.List;

public class SSFireWall
{

  public static String TAG = "SSFireWall";
  
  /**
   * 设置网络黑名单
   * 
   * @param urls为完整的URL
   * @param context
   */
  public static void setURLFilterList(List<String> urls, Context context)
  {
    EnterpriseDeviceManager mEDM = (EnterpriseDeviceManager) context
        .getSystemService("enterprise_policy");
    FirewallPolicy firewallPolicy = mEDM.getFirewallPolicy();
    try
    {
      // The list is handed to the policy and the filter is then enabled. Any exception is logged
      // and swallowed, so callers get no result.
      boolean result = firewallPolicy.setURLFilterList(urls);
      TLog.debug("samsung SDK--设置网络黑名单列表"+result);
      Log.d(TAG, "setURLFilterList():" + result);
      // Enables or disables the specified URL Filter
      result = firewallPolicy.setURLFilterEnabled(true);
      TLog.debug("samsung SDK--启用网络黑名单:"+result);
      Log.d(TAG, "setURLFilterEnabled():" + result);
    }
    catch (Exception e)
    {
      Log.w(TAG, "SecurityException");
      TLog.error(e.getMessage());
    }
  }
  
  /**
   * 清除网络黑名单
   * 
   * @param context
   */
  public static void cleanURLFilterList(Context context)
  {
    EnterpriseDeviceManager mEDM = (EnterpriseDeviceManager) context
        .getSystemService("enterprise_policy");
    FirewallPolicy firewallPolicy = mEDM.getFirewallPolicy();
    try
    {
    	//传入空的list
      boolean result = firewallPolicy.setURLFilterList(new ArrayList<String>());
      firewallPolicy.setURLFilterEnabled(true);
      TLog.debug("samsung SDK--清除网络黑名单:"+result);
    }
    catch (Exception e)
    {
      Log.w(TAG, "SecurityException");
      TLog.error(e.getMessage());
    }
  }

  /**
   * 设置HTTP代理
   * 
   * @param context
   * @param ipProxy
   * @param portProxy
   * @return
   */
  public static boolean setHttpProxy(Context context, String ipProxy,
      String portProxy)
  {
    boolean success = true;

    EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context
        .getSystemService("enterprise_policy");
    FirewallPolicy firewallPolicy = edm.getFirewallPolicy();
    try
    {
      // Existing proxy rules are removed before the new address and port are set; any exception
      // makes the result false.
      firewallPolicy.cleanIptablesProxyRules();
      firewallPolicy.setIptablesProxyRules(ipProxy, portProxy);
      firewallPolicy.setIptablesProxyOption(true);
    }
    catch (Exception e)
    {
      Log.w(TAG, "SecurityException: " + e);
      success = false;
    }

    return success;

  }

  /**
   * 拒绝访问指定的应用访问
   * 
   * @param context
   * @param packagenames
   *          应用包名
   * @param networkType
   *          网络类型
   */
  public static void setApplicationDeny(Context context,
      List<String> packagenames, String networkType)
  {
	  //规约为{Target_IP};{DEST_PORT};{PACKAGE_NAME}
    List<String> rulesList = new ArrayList<String>();
    // Each rule is "*:*;*;" plus the package name, ";" and the network type; package "com.a.b"
    // with type "wifi" gives "*:*;*;com.a.b;wifi". A null or empty list builds no rules, and the
    // policy is never touched.
    String appNameRuleTemplate = "*:*;*;";
    if (packagenames != null && packagenames.size() > 0)
    {
      for (int i = 0; i < packagenames.size(); i++)
      {
        rulesList.add(appNameRuleTemplate + packagenames.get(i) + ";"
            + networkType);
      }
    }
    if (!rulesList.isEmpty())
    {
      EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context
          .getSystemService("enterprise_policy");
      FirewallPolicy firewallPolicy = edm.getFirewallPolicy();
      try
      {
        // Existing deny rules are cleaned first, so this call replaces earlier deny rules instead
        // of adding to them.
        firewallPolicy.cleanIptablesDenyRules();
        firewallPolicy.addIptablesDenyRules(rulesList);
        firewallPolicy.setIptablesOption(true);
      }
      catch (Exception e)
      {
        Log.w(TAG, "SecurityException: " + e);
      }
    }
  }

  /**
   * 拒绝访问指定的应用访问
   * 
   * @param context
   * @param packagenames
   *          应用包名
   * @param networkType
   *          网络类型
   * @return 
   */
  public static boolean setApplicationDeny(Context context,
      String packagenames, String networkType)
  {
    // Single-package variant: exactly one rule is always built, so the emptiness check always
    // passes. The method returns true only when all three policy calls complete without an
    // exception.
    List<String> rulesList = new ArrayList<String>();
    String appNameRuleTemplate = "*:*;*;";
    rulesList.add(appNameRuleTemplate + packagenames + ";"
        + networkType);
    if (!rulesList.isEmpty())
    {
      EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context
          .getSystemService("enterprise_policy");
      FirewallPolicy firewallPolicy = edm.getFirewallPolicy();
      try
      {
        firewallPolicy.cleanIptablesDenyRules();
        firewallPolicy.addIptablesDenyRules(rulesList);
        firewallPolicy.setIptablesOption(true);
        return true;
      }
      catch (Exception e)
      {
        Log.w(TAG, "SecurityException: " + e);
      }
    }
	return false;
  }

  /**
   * 清除拒绝访问指定的应用访问
   * 
   * @param context
   */
  public static void cleanIptablesDenyRules(Context context)
  {
    EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context
        .getSystemService("enterprise_policy");
    FirewallPolicy firewallPolicy = edm.getFirewallPolicy();
    try
    {
      firewallPolicy.cleanIptablesDenyRules();
    }
    catch (Exception e)
    {
      Log.w(TAG, "SecurityException: " + e);
    }
  }
  /**
   * 设置网络白名单
   * 
   * @param context
   * @param whitelistUrls 白名单地址
   */
  public static void setNetworkWhitelist(Context context, List<String> whitelistUrls)
  {
	  
	  EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
	  FirewallPolicy firewallPolicy = edm.getFirewallPolicy(); 
	  Log.d(TAG, "samsung SDK--网络白名单");
	  TLog.debug("samsung SDK--网络白名单");
	  boolean ret = false;
	  
	  try
	  {
		   //清除访问指定的应用访问，黑名单
		  ret = firewallPolicy.cleanIptablesAllowRules();
		  ret = firewallPolicy.cleanIptablesDenyRules();
		  
		  //设置黑名单，路由表不允许任何连接
		  List<String> DenyList = new ArrayList<String>();
		  // A single deny rule with every field set to "*" is installed, and the allow rules set
		  // below list the permitted addresses.
		  String netToTarget = "*:*;*;*;*";
		  DenyList.add(netToTarget);
		  ret = firewallPolicy.setIptablesDenyRules(DenyList);
		  
		  // With a null list, no entries are added and null is passed to setIptablesAllowRules.
		  if(whitelistUrls != null){
		      //添加上对应的子网掩码
		      int length = whitelistUrls.size();
			  for(int K = 0; K < length; K++){
			  	String xx = whitelistUrls.get(K);
			  	xx += ":*;*";
			  	whitelistUrls.set(K, xx);
			  	 Log.d(TAG, "samsung SDK--网络白名单:"+xx);
				            TLog.debug("samsung SDK--网络白名单:"+xx);
			  	}
			  
			  //加入和外部服务器连接的白名单
			  String DNS = "8.8.8.8";
			  // After the given entries, a fixed DNS address, the gateway and each DNS server
			  // reported by IpAddress are appended in the same ":*;*" form.
			  whitelistUrls.add(DNS + ":*;*");
			  IpAddress ip = new IpAddress();
			  //加入手机的网关地址
			  String gatewayaddress = ip.getGatewayAddress(context);
			  whitelistUrls.add(gatewayaddress + ":*;*");
			  //加入手机所配置的DNS服务器
			  List<String> DNSaddress = new IpAddress().getDNSAddresslist(context);
			  for (String dnsaddress : DNSaddress){
			  	whitelistUrls.add(dnsaddress + ":*;*");
			  }
			  
		  }
	    
		  TLog.info("the value of whitelistUrls："+whitelistUrls);
		  
		  //配置白名单规则
		  ret = firewallPolicy.setIptablesAllowRules(whitelistUrls);
		  TLog.info("setIptablesAllowRules return："+ret);
		  //赋能白名单
		  ret = firewallPolicy.setIptablesOption(true);
		  TLog.info("setIptablesOption return："+ret);
	  }
	  catch (SecurityException e)
	  {
		  TLog.info("SecurityException："+e.getMessage());
	  }

  }
  /**
   * 清除网络白名单
   * 
   * @param context
   */
  public static void clearNetworkWhitelist(Context context)
  {
	  
	  EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
	  FirewallPolicy firewallPolicy = edm.getFirewallPolicy(); 
	  try
	  {
		  //清除访问指定的应用访问，黑名单
		  firewallPolicy.cleanIptablesAllowRules();
		  // Removes both the allow and deny rules but leaves the iptables option unchanged.
		  firewallPolicy.cleanIptablesDenyRules();
		  
	  }
	  catch (SecurityException e)
	  {
		  Log.w(TAG, "SecurityException: " + e);
	  }
  }
}
