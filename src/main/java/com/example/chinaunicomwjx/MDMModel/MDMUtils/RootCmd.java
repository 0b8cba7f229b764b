/*
 * Runs a shell command string through "su" by writing it to the child's standard input, followed
 * by "exit", and reports whether the process exited with code 0. Calls are serialized on a shared
 * static lock, so this method runs one root shell at a time.
 */
package com.example.chinaunicomwjx.MDMModel.MDMUtils;

import com.quamevo.log.TLog;

import java.io.DataOutputStream;

public class RootCmd
{
   public static final Object lock1 = new Object();

   public static boolean su(String Cmd)
   {
      synchronized (lock1)
      {
         boolean ret = true;
         TLog.debug("start Cmd："+Cmd+"\n ");
         try
         {
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            // Cmd is written exactly as given, so the caller must end it with a newline; otherwise
            // the appended "exit" lands on the same line.
            os.writeBytes(Cmd);
            os.writeBytes("exit \n");
            os.flush();
            
            ProcessClearStream pcs1 = new ProcessClearStream(process.getInputStream(), "OUTPUT");
            ProcessClearStream pcs2 = new ProcessClearStream(process.getErrorStream(), "ERROR");
            
            pcs1.start();
            pcs2.start();
            // Blocks until the shell exits; any exception, including interruption, makes the
            // result false.
            int i = process.waitFor();

            if (i != 0)
               ret = false;
            System.out.println("process.waitFor:" + i);

         }
         catch (Exception e)
         {
            ret = false;
            TLog.debug("Error Cmd:"+Cmd+"\n"+e);
         }
         return ret;
      }
   }
}
