/*
 * Drains one input stream of a child process on its own thread and prints each line to standard
 * output, prefixed by the given label and ">". RootCmd starts one instance for the output stream
 * and one for the error stream, so neither pipe goes unread while the caller waits for the process
 * to exit.
 */
package com.example.chinaunicomwjx.MDMModel.MDMUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ProcessClearStream extends Thread
{
   private InputStream inputStream;
   private String      type;
   public ProcessClearStream(InputStream inputStream, String type)
   {
      this.inputStream = inputStream;
      this.type        = type;
   }

   @Override
   public void run()
   {
      InputStreamReader inputStreamReader = null;
      BufferedReader    br                = null;
      try
      {
         inputStreamReader = new InputStreamReader(inputStream);
         br                = new BufferedReader(inputStreamReader);
         String line = null;
         // readLine returns null only at end of stream, so the loop runs until the process closes
         // its side of the pipe.
         while ((line = br.readLine()) != null)
         {
            System.out.println(type + ">" + line);
         }
      }
      catch (IOException e)
      {
         e.printStackTrace();
      }
      finally
      {
         try
         {
            if (inputStreamReader != null)
               inputStreamReader.close();
            if (br != null)
               br.close();
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }
      }
   }
}
