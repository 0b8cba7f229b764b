/*
 * Wraps the device's restriction and Bluetooth policy objects, obtained from the
 * "enterprise_policy" system service, in static helpers that return the policy call's boolean
 * result. Most helpers catch any exception, log its message and return false. setBlackList and
 * setWhiteList combine the clear, add and activate helpers into one sequence: both lists are
 * cleared, entries are added, and the device restriction is switched on only after the add
 * succeeds.
 */
package com.example.chinaunicomwjx.MDMModel.MDMUtils;

import android.app.enterprise.BluetoothPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.RestrictionPolicy;
import android.content.Context;

import com.quamevo.log.TLog;

import java.util.ArrayList;
import java.util.List;

public class SSBlueToothPolicy
{
   private static final String  TAG = "BluePolicy";

   /** * 允许蓝牙 */
   public static boolean allowBuletooth(Context context, boolean enable)
   {
      boolean result = false;
      // The cast expects the context to return an EnterpriseDeviceManager for this service name; a
      // failure here or on the next line happens before the try block and is not caught.
      EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
      RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();
      try
      {
         result = restrictionPolicy.allowBluetooth(enable);
      }
      catch (Exception e)
      {
         TLog.error(e.getMessage());
      }
      return result;
   }

   /** * 设置蓝牙黑白名单开关 */
   public static boolean activateBluetoothDeviceRestriction(Context context, boolean active)
   {
      boolean result = false;
      EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
      BluetoothPolicy bluetoothPolicy = edm.getBluetoothPolicy();
      try
      {
         result = bluetoothPolicy.activateBluetoothDeviceRestriction(active);
      }
      catch (Exception e)
      {
         TLog.error(e.getMessage());
      }
      return result;
   }

   /** * 添加蓝牙设备到黑名单 */
   public static boolean addBluetoothDevicesToBlackList(Context context, List<String> bluetoothDevices)
   {
      boolean result = false;
      EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
      BluetoothPolicy bluetoothPolicy = edm.getBluetoothPolicy();
      // A null list skips the policy call and yields false; an empty list is still passed through.
      if(bluetoothDevices != null)
      {
         try
         {
            result = bluetoothPolicy.addBluetoothDevicesToBlackList(bluetoothDevices);
         }
         catch (Exception e)
         {
            TLog.error(e.getMessage());
         }
      }
      return result;
   }

   /** * 添加蓝牙设备到白名单 */
   public static boolean addBluetoothDevicesToWhiteList(Context context, List<String> bluetoothDevices)
   {
      boolean result = false;
      EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
      BluetoothPolicy bluetoothPolicy = edm.getBluetoothPolicy();
      // Unlike the black-list helper, this one passes a null list on to the policy call; any
      // exception it raises is logged and gives false.
      try
      {
         result = bluetoothPolicy.addBluetoothDevicesToWhiteList(bluetoothDevices);
      }
      catch (Exception e)
      {
         TLog.error(e.getMessage());
      }
      return result;
   }

   /** * 清除蓝牙设备黑名单 */
   public static boolean clearBluetoothDevicesFromBlackList(Context context)
   {
      boolean result = false;
      EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
      BluetoothPolicy bluetoothPolicy = edm.getBluetoothPolicy();
      try
      {
         result = bluetoothPolicy.clearBluetoothDevicesFromBlackList();
      }
      catch (Exception e)
      {
         TLog.error(e.getMessage());
      }
      return result;
   }

   /** * 清除蓝牙设备白名单 */
   public static boolean clearBluetoothDevicesFromWhiteList(Context context)
   {
      boolean result = false;
      EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
      BluetoothPolicy bluetoothPolicy = edm.getBluetoothPolicy();
      try
      {
         result = bluetoothPolicy.clearBluetoothDevicesFromWhiteList();
      }
      catch (Exception e)
      {
         TLog.error(e.getMessage());
      }
      return result;
   }

   /** * 允许蓝牙传输文件 */
   public static boolean setAllowBluetoothDataTransfer(Context context, boolean flag)
   {
      boolean result = false;
      EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
      BluetoothPolicy bluetoothPolicy = edm.getBluetoothPolicy();
      try
      {
         result = bluetoothPolicy.setAllowBluetoothDataTransfer(flag);
      }
      catch (Exception e)
      {
         TLog.error(e.getMessage());
      }
      return result;
   }

   /** * 获取是否允许蓝牙传输文件策略 */
   public static boolean getAllowBluetoothDataTransfer(Context context)
   {
      EnterpriseDeviceManager edm = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
      BluetoothPolicy bluetoothPolicy = edm.getBluetoothPolicy();
      // There is no try block here, so an exception from the policy call reaches the caller
      // instead of becoming false.
      return bluetoothPolicy.getAllowBluetoothDataTransfer();
   }

   /**
    * 设置黑名单
    * 
    * @param context
    * @param 设备列表
    * @return 返回成功或者失败 注意：以上每个操作都有返回值，后续可以根据返回值进行判断，是否操作成功
    */
   public static boolean setBlackList(Context context, List<String> mClientlist)
   {
      // Starts as true, so a null or empty list, which only clears both lists, is reported as
      // success.
      boolean result = true;
      // The results of both clears are ignored; a failed clear does not stop the add that follows.
      clearBluetoothDevicesFromBlackList(context);
      clearBluetoothDevicesFromWhiteList(context);
      // 判断list是否为空，list不为空，执行代码
      if (mClientlist != null && mClientlist.size() != 0){
         //将list添加进入黑名单
         result = addBluetoothDevicesToBlackList(context, mClientlist);
         if (result) {
            // The restriction is activated only after the add succeeds; with an empty list it is
            // neither activated nor deactivated.
            result = activateBluetoothDeviceRestriction(context, true);
         }
      }
      return result;
   }
   /**
    * 设置白名单
    * 
    * @param context
    * @param 设备列表
    * @return 返回成功或者失败 注意：以上每个操作都有返回值，后续可以根据返回值进行判断，是否操作成功
    */
   public static boolean setWhiteList(Context context, List<String> mClientlist)
   {
      // Each step runs only if the previous one returned true, so the first failure is returned
      // and later steps are skipped. For example, if clearing the white list fails, nothing is
      // added and false comes back.
      boolean result = clearBluetoothDevicesFromBlackList(context);
      if (result) {
         result = clearBluetoothDevicesFromWhiteList(context);
         if (result) {
            // For a null or empty list, both lists end up cleared and the clear's true is
            // returned; no wildcard entry is added.
            if (mClientlist != null && mClientlist.size() != 0) {
               // A new list holds the single "*" entry, so the caller's list is never mixed with
               // the wildcard.
               List<String> mlist = new ArrayList<String>();
               mlist.add("*");
               //将*加入黑名单
               result = addBluetoothDevicesToBlackList(context, mlist);
               if (result) {
                  // 将list加入白名单
                  result = addBluetoothDevicesToWhiteList(context, mClientlist);
                  if (result) {
                     result = activateBluetoothDeviceRestriction(context, true);
                  }
               }
            }
         }
      }
      return result;
   }
}
