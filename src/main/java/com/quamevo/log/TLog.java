/*
 * Appends leveled log lines to one text file per calendar day, using static settings shared by all
 * calls. Callers may call init first to set the directory, optional encryption and whether debug
 * lines are dropped; otherwise the defaults apply. Each level method passes through writeLog,
 * which gets today's file from checkLogFileIsExist (which also prunes older daily files) and then
 * appends a timestamped line naming the calling class, method and source line.
 */
package com.quamevo.log;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 本地日志
 */
public class TLog {

	//版本号
	private static final String version = "0.1";
	private static final String logKey = "changeme";
	private static final int logSaveNum = 5;
	//初始化参数,默认开发版本,默认不进行加解密,默认存储路径
	private static boolean isPorductionVersion = false;
	private static boolean isLogEncrypt = false;
	/**
	 * The default directory is the root of external storage; init can replace it.
	 */
	private static String logSavePath = Environment.getExternalStorageDirectory().getPath() + "/";
	
	private TLog(){
		
	}
	/**
	 * 初始化TLog日志系统
	 * @param context 上下文
	 * @param isPorductionVersion 发布产品时设置为true，此时不写debug日志
	 * @param isEncrypt Log文件是否加密保存
	 * @param logSavePath Log文件保存路径
	 */
	public static void init(Context context,boolean isPorductionVersion,boolean isEncrypt,String logSavePath){
		TLog.isLogEncrypt = isEncrypt;
		// A null or empty path keeps the current directory, and a trailing slash is added so file
		// names can be appended directly.
		if(logSavePath!=null&&logSavePath.length()>0){
			TLog.logSavePath = logSavePath.endsWith("/") ? logSavePath : logSavePath +"/";
		}
		TLog.isPorductionVersion = isPorductionVersion;
		// The version line goes through info, so it is written only in production mode, after the
		// flags above are set.
		if(isPorductionVersion){
			TLog.info("您使用的Log-sdk版本号："+version);
		}
	}

	/**
	 * 以debug方式记录日志
	 * @param content 内容
	 */
	public static void debug(String content) {
		writeLog(content , "debug");
	}

	/**
	 * 以info方式记录日志
	 * @param content 内容
	 */
	public static void info(String content) {
		writeLog(content , "info");
	}

	/**
	 * 以warning方式记录日志
	 * @param content 内容
	 */
	public static void warning(String content) {
		writeLog(content , "warning");
	}

	/**
	 * 以error方式记录日志
	 * @param content 内容
	 */
	public static void error(String content) {
		writeLog(content , "error");
	}

	/**
	 * 记录日志
	 * @param msg 内容
	 * @param level 日志等级
	 */
	private static void writeLog(String msg , String level) {
		
		if(msg == null)
			return ;
		
		File file = checkLogFileIsExist();
		
		if(file == null)
			return ;
		
		// Debug suppression is checked after the daily file is obtained, so a dropped debug call
		// still creates today's file and prunes old ones.
		if((level.equalsIgnoreCase("debug")) && isPorductionVersion)
			return ;

		FileOutputStream out = null;
		
		try {
			
			// Index 0 is writeLog, 1 is the public level method, and 2 is the code that called it;
			// calling writeLog from anywhere else shifts this.
			StackTraceElement[] stacks = new Throwable().getStackTrace();
			String stackClassName = stacks[2].getClassName();
			String stackMethodName = stacks[2].getMethodName();
			int stackLineIndex = stacks[2].getLineNumber();
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = sdf.format(new Date());
			
			out = new FileOutputStream(file , true);

			String content = time+"["+level+"]"+" "+stackClassName+":"+stackMethodName+"("+stackLineIndex+"行) --- "+msg;
			
			// If encryption throws, the plain line is written instead.
			if(isLogEncrypt){
				try {
					content = Des.encryptDES(content,logKey);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			out.write(content.getBytes());
			// Each entry ends with CRLF, so there is one entry per line even when encryption is
			// on.
			out.write("\r\n".getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			
			if(out!=null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 只保留最近5个日志文件
	 */
	private static void saveFiveDaysLog() {
		File dir = new File(logSavePath);
		File[] files = dir.listFiles();
		// This pre-check counts every entry in the directory, but only names shaped like
		// yyyy-MM-dd.txt are pruned.
		if (files != null && files.length > logSaveNum) {
			List<String> list = new ArrayList<String>();
			for (int idx = 0; idx < files.length; idx++) {
				if (files[idx].getName().matches("\\d{4}-\\d{2}-\\d{2}\\.txt")) {
					list.add(files[idx].getName());
				}
			}
			// Zero-padded yyyy-MM-dd names sort in date order, oldest first; with 7 matching
			// files, i runs from 0 to 1 and the two oldest are deleted.
			Collections.sort(list);
			if(list.size()>logSaveNum){
				for(int i=0;i<list.size()-logSaveNum;i++){
					File file=new File(logSavePath+list.get(i));
					if(file.exists()){
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * 检查当天日志文件是否存在,不存在则创建
	 */
	private static File checkLogFileIsExist(){
		File dir = new File(logSavePath);
		if(!dir.exists()){
			dir.mkdirs();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf.format(new Date());
		File file = new File(logSavePath+time+".txt");

		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Pruning runs after today's file exists, so that file counts among the five kept, as the
		// newest.
		saveFiveDaysLog();
		return file;
	}
}
