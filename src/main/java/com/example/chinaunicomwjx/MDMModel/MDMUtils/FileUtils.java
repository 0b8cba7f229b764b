/*
 * Streams an InputStream into a named file under the external storage root, creating the folder
 * first, and hands back the File handle whether or not the copy finished.
 */
package com.example.chinaunicomwjx.MDMModel.MDMUtils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    /**
     * Copies input to external storage as dir + fileName (dir like "/emm/db/") and returns the file.
     */
    public File write2SDFromInput(String dir, String fileName, InputStream input) {
        // dir is joined to the storage root as plain text, so it needs its own leading and
        // trailing separators.
        File folder = new File(Environment.getExternalStorageDirectory() + dir);
        // The result of mkdirs is ignored; if the folder cannot be made, opening the file below
        // throws and is caught.
        folder.mkdirs();
        File file = new File(folder, fileName);
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            byte[] buff = new byte[1024 * 4];
            int len;
            // Copies in 4 KB chunks until read returns -1; the input stream is not closed here, so
            // the caller still owns it.
            while ((len = input.read(buff)) != -1) {
                output.write(buff, 0, len);
            }
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Also reached after an IOException, so the returned file may be missing, empty or only
        // partly written.
        return file;
    }
}
