// Working replacement for xUtils 2's HttpUtils: downloads a URL into a file with HttpURLConnection.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Runs on a background thread; callbacks come on the main thread. autoResume continues a partial
     * file with a Range request; autoRename takes the server's Content-Disposition file name.
     */
    public void download(final String url, final String target, final boolean autoResume,
                         final boolean autoRename, final RequestCallBack<File> callBack) {
        // Nothing is returned that could cancel the download, whereas xUtils returns an
        // HttpHandler that can stop it.
        MAIN.post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        new Thread() {
            public void run() {
                try {
                    final File file = fetch(url, new File(target), autoResume, autoRename, callBack);
                    MAIN.post(new Runnable() {
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        public void run() {
                            callBack.onFailure(e instanceof HttpException ? (HttpException) e
                                    : new HttpException(e), e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }

    private static File fetch(String url, File file, boolean autoResume, boolean autoRename,
                              final RequestCallBack<File> callBack) throws IOException, HttpException {
        long have = autoResume && file.exists() ? file.length() : 0;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (have > 0) c.setRequestProperty("Range", "bytes=" + have + "-");
            int code = c.getResponseCode();
            if (code == 416 && have > 0) return file; // already complete
            if (code >= 300) throw new HttpException(code + " " + c.getResponseMessage());
            if (code != 206) have = 0;
            long length = c.getContentLength();
            final long total = length < 0 ? -1 : have + length;
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(file, have > 0);
            try {
                byte[] buf = new byte[8192];
                long current = have;
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    final long now = current += n;
                    // onLoading is posted after every read of up to 8192 bytes, whereas xUtils
                    // spaces its progress calls by a rate interval.
                    MAIN.post(new Runnable() {
                        public void run() {
                            callBack.onLoading(total, now, false);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            String cd = c.getHeaderField("Content-Disposition");
            int i = cd == null ? -1 : cd.indexOf("filename=");
            if (autoRename && i >= 0) {
                File named = new File(file.getParentFile(), cd.substring(i + 9).split(";")[0].replace("\"", "").trim());
                if (file.renameTo(named)) file = named;
            }
            return file;
        } finally {
            c.disconnect();
        }
    }
}
