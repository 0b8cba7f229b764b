/*
 * Wraps the device's "enterprise_policy" system service, cast to EnterpriseDeviceManager, to
 * switch USB debugging and the USB media player, manage the app package blacklist and whitelist,
 * install and uninstall apps, and set roaming data. Each public method fetches the manager again
 * from the given Context, takes the matching policy object from it and makes one policy call
 * inside a try block. Failures there are logged through TLog and turned into a false result, or
 * silently ended for the void methods, instead of being thrown. The two clear-all methods first
 * read the current list through a private query helper that flattens AppControlInfo entries into
 * package names. They then remove each name one at a time. No state is kept between calls, so the
 * methods can be called in any order.
 */
package com.example.chinaunicomwjx.MDMModel.MDMUtils;

import android.app.enterprise.AppControlInfo;
import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.RestrictionPolicy;
import android.app.enterprise.RoamingPolicy;
import android.content.Context;
import android.os.Build;

import com.quamevo.log.TLog;

import java.util.ArrayList;
import java.util.List;

public class SubUtil {

    public static String Tag = "SubUtil";
    
    public static boolean isSamsungDevice(){
    	// The brand test uses exact, case-sensitive equals. For example, a device with brand
    	// "samsung" at API 16 returns false because it is below JELLY_BEAN_MR1, while the same
    	// brand at API 17 or higher reaches the true at the end.
    	if ( !Build.BRAND.equals("samsung") || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 )
        {
            return false;
        }

        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH )
        {
            return false;
        }

        return true;
    }

    /**
     * 开启或者禁用USB调试
     */
    public static boolean setUsbDebuggingEnabled(Context ctx,boolean bEnable) {
    	
    	boolean bRet = false;
    	
        // The manager and policy lookup sits outside the try, so an exception while obtaining them
        // reaches the caller instead of becoming false; the same layout repeats in every method
        // below.
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager)ctx.getSystemService("enterprise_policy");
        RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();
        try {
        	// The result is whatever the policy call reports; it stays false when the call throws.
        	bRet = restrictionPolicy.setUsbDebuggingEnabled(bEnable);
        } catch (Exception e) {
        	e.printStackTrace();
			TLog.error(e.getMessage());
		}
        return bRet;
    }

    /**
     * 开启或者禁用usb接口
     */
    public static boolean setUsbMediaPlayerAvailability(Context ctx,boolean bEnable) {
    	boolean bRet = false;
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager)ctx.getSystemService("enterprise_policy");
        RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();
        try {
        	bRet = restrictionPolicy.setUsbMediaPlayerAvailability(bEnable);
        } catch (Exception e) {
        	e.printStackTrace();
			TLog.error(e.getMessage());
		}
        return bRet;
    }
    
    /**
     * 添加黑名单
     */
    public static boolean addPkgNameToBlackList(Context ctx,String pkgName) {
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager)ctx.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy= edm.getApplicationPolicy();
        
        boolean bRet = false;
        try {
        	 // A true result is logged as success and false as failure; an exception skips the
        	 // logging and leaves bRet false.
        	 bRet = appPolicy.addAppPackageNameToBlackList(pkgName);
        	 if(bRet)
 	        	TLog.debug("samsung SDK--添加黑名单成功:"+pkgName);
 	        else
 	        	TLog.debug("samsung SDK--添加黑名单失败:"+pkgName);
        } catch (Exception e) {
			e.printStackTrace();
			TLog.error(e.getMessage());
		}
       
        return bRet;
    }
    
    /**
     * 添加白名单
     */
    public static boolean addPkgNameToWhiteList(Context ctx,String pkgName) {
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager)ctx.getSystemService("enterprise_policy");
        ApplicationPolicy appPolicy= edm.getApplicationPolicy();
        
        boolean bRet = false;
        try {
        	 bRet = appPolicy.addAppPackageNameToWhiteList(pkgName);
        	 if(bRet)
 	        	TLog.debug("samsung SDK--添加黑名单成功:"+pkgName);
 	        else
 	        	TLog.debug("samsung SDK--添加黑名单失败:"+pkgName);
        } catch (Exception e) {
			e.printStackTrace();
			 TLog.error(e.getMessage());
		}
       
        return bRet;
    }
    
    /**
     * 查询黑名单列表
     */
    private static List<String> getAppPackageNamesAllBlackLists(
    		Context ctx) {
	        EnterpriseDeviceManager edm = (EnterpriseDeviceManager)ctx.getSystemService("enterprise_policy");
	        ApplicationPolicy appPolicy= edm.getApplicationPolicy();
	        // The raw result holds one AppControlInfo per list, and each one carries its own
	        // entries list of package names.
	        List<AppControlInfo> listApp = appPolicy.getAppPackageNamesAllBlackLists();
	        
	        List<String> pckNames = null;
	        // A null or empty result makes the method return null, not an empty list, so every
	        // caller must null-check. A non-empty result whose entries are all empty still yields
	        // an empty list.
	        if(listApp!=null && listApp.size() > 0)
	        {
	        	pckNames = new ArrayList<>();
	        	// Names are appended in list order without removing duplicates, so a package held
	        	// in two AppControlInfo entries appears twice.
	        	for (AppControlInfo app : listApp) {
					List<String> list = app.entries;
					for (String pckName : list) {
						pckNames.add(pckName);
					}
				}
	        }
	        return pckNames;    	
    }
    
    /**
     * 查询白名单列表
     */
    private static List<String> getAppPackageNamesAllWhiteLists(
    		Context ctx) {
	        EnterpriseDeviceManager edm = (EnterpriseDeviceManager)ctx.getSystemService("enterprise_policy");
	        ApplicationPolicy appPolicy= edm.getApplicationPolicy();
	        // Same flattening as the blacklist helper: null on a null or empty result, otherwise
	        // all entries concatenated in order.
	        List<AppControlInfo> listApp = appPolicy.getAppPackageNamesAllWhiteLists();
	        List<String> pckNames = null;
	        if(listApp!=null && listApp.size() > 0)
	        {
	        	pckNames = new ArrayList<>();
	        	for (AppControlInfo app : listApp) {
					List<String> list = app.entries;
					for (String pckName : list) {
						pckNames.add(pckName);
					}
				}
	        }
	        return pckNames;    	
    }
    
    
    /**
     * 解除所有黑名单包名
     */
    public static void removeAllAppPackageNameFromBlackList(
            Context ctx) {
    	
    	EnterpriseDeviceManager edm = (EnterpriseDeviceManager)ctx.getSystemService("enterprise_policy");
    	ApplicationPolicy appPolicy= edm.getApplicationPolicy();
    	try {
	        	//查询现在所有黑名单应用包名
			    List<String> pckNames = getAppPackageNamesAllBlackLists(ctx);
			   
			    // The loop runs inside the try, so an exception on one package stops the removal
			    // of the remaining names.
			    if(pckNames!=null && pckNames.size() > 0)
			    {
				    //将查询到的包名黑名单全部解除掉
				    for (String pckName : pckNames) {
				    	appPolicy.removeAppPackageNameFromBlackList(pckName);
					}
			    }
		} catch (Exception e) {
			e.printStackTrace();
			TLog.error(e.getMessage());
		}
    }
    
    /**
     * 解除所有白名单包名
     */
    public static void removeAllAppPackageNameFromWhiteList(
            Context ctx) {
    	
    	EnterpriseDeviceManager edm = (EnterpriseDeviceManager)ctx.getSystemService("enterprise_policy");
    	ApplicationPolicy appPolicy= edm.getApplicationPolicy();
    	try {
	        	//查询现在所有白名单应用包名
			    List<String> pckNames = getAppPackageNamesAllWhiteLists(ctx);
			    //将查询到的包名白名单全部解除掉
			    if(pckNames!=null && pckNames.size() > 0)
			    {
				    // As with the blacklist, names are removed one per call, and the first
				    // exception aborts the remaining removals.
				    for (String pckName : pckNames) {
				    	appPolicy.removeAppPackageNameFromWhiteList(pckName);
					}
			    }
		} catch (Exception e) {
			e.printStackTrace();
			TLog.error(e.getMessage());
		}
    }
    
    /**
     * 删除应用
     */
    public static boolean uninstallApplication(
            Context ctx,String packagename) {
    	boolean bRet = false;
    	 EnterpriseDeviceManager edm = (EnterpriseDeviceManager)ctx.getSystemService("enterprise_policy");
	        ApplicationPolicy appPolicy= edm.getApplicationPolicy();
	        try {
	        	 // The policy's boolean is returned as is; it is false both when the call reports
	        	 // failure and when it throws.
	        	 bRet = appPolicy.uninstallApplication(packagename, false);
	        	 if(bRet)
	 	        	TLog.debug("samsung SDK--删除应用成功:"+packagename);
	 	        else
	 	        	TLog.debug("samsung SDK--删除应用失败:"+packagename);
	        	 
			} catch (Exception e) {
				e.printStackTrace();
				TLog.error(e.getMessage());
			}
	       
	        return bRet;
    }
    
	/**
	 * 安装应用
	 */
	public static boolean installApplication(Context ctx,String url) {
		boolean bRet = false;
    	 EnterpriseDeviceManager edm = (EnterpriseDeviceManager)ctx.getSystemService("enterprise_policy");
	        ApplicationPolicy appPolicy= edm.getApplicationPolicy();
	        try {
	        	
	        	 // The url argument is passed straight through, and false is returned if the
	        	 // policy call throws.
	        	 bRet = appPolicy.installApplication(url, false);
			} catch (Exception e) {
				e.printStackTrace();
				TLog.error(e.getMessage());
			}
		return bRet;
	}
	
	/**
	 * 企业全局漫游API 三星
	 * @param bEnable false 关闭 true 开启
	 */
	public static boolean setRoamingData(
            Context ctx,boolean bEnable) {
		boolean bRet = false;
		EnterpriseDeviceManager edm = (EnterpriseDeviceManager)ctx.getSystemService("enterprise_policy");
		RoamingPolicy roamingPolicy= edm.getRoamingPolicy();
        try {
        	 // The value returned by setRoamingData is not read, so bRet becomes true whenever the
        	 // call returns without throwing, whatever the policy itself reports.
        	 roamingPolicy.setRoamingData(bEnable);
        	 bRet = true;
		} catch (Exception e) {
			e.printStackTrace();
			TLog.error(e.getMessage());
		}      
	    return bRet;
    }
}
