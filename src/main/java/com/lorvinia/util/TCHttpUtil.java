/*
 * Wraps HTTP access for the app. An Apache HttpClient serves GET and POST calls, which hand back
 * the body as a string, stream or entity only when the status is 200. Two download methods use
 * HttpURLConnection to write a remote file to local storage and report progress through
 * broadcasts. Failures are mostly turned into an empty string, null or false rather than thrown.
 * Both download methods check the target path with isWithin before writing. httpDownload reads on
 * a new thread and returns at once, so its outcome reaches callers only as broadcasts and an
 * activity start.
 */
package com.lorvinia.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.TCApplication;
import com.risen.tclibrary.R;
import com.lorvinia.TCComActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Each instance builds its own client and pool through the field initializer calling
 * createHttpClient; the pool is thread-safe, so one instance may serve several threads.
 */
public class TCHttpUtil {

    // 创建HttpClient实例
    HttpClient httpClient = createHttpClient();

    /**
     * 返回json格式
     */
    public String httpGet(String url) {
        Log.i("TCHttpUtil", url);
        // A null url gives the same empty string as a failed or non-200 request, so callers cannot
        // tell these cases apart.
        if (url == null) {
            return "";
        }
        String json = "";
        HttpGet httpGet = new HttpGet(url);
        HttpResponse httpResponse;
        try {
            httpResponse = httpClient.execute(httpGet);
            // Only status 200 reads the body; otherwise any body is consumed so the pooled
            // connection is released for the next request.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                json = EntityUtils.toString(httpResponse.getEntity());
                Log.i("TCHttpUtil", "request:" + json);
            } else if (httpResponse.getEntity() != null) {
                httpResponse.getEntity().consumeContent();
            }
        } catch (IOException e) {
            json = "";
        }
        return json;
    }

    /**
     * 返回InputStream格式
     */
    public InputStream httpGetInputStream(String url) {
        if (url == null) {
            return null;
        }
        InputStream inputStream = null;
        HttpGet httpGet = new HttpGet(url);
        HttpResponse httpResponse;
        try {
            httpResponse = httpClient.execute(httpGet);
            // statusCode == 200 正常
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                inputStream = httpResponse.getEntity().getContent();
            }
        } catch (IOException e) {
        }
        return inputStream;
    }

    /**
     * 返回HttpEntity格式
     */
    public HttpEntity httpGetHttpEntity(String url) {
        Log.i("TEST", "httpGetHttpEntity(String url)__________" + url);
        HttpEntity httpEntity = null;
        HttpGet httpGet = new HttpGet(url);
        HttpResponse httpResponse;
        try {
            httpResponse = httpClient.execute(httpGet);
            Log.i("TEST", "httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
            // statusCode == 200 正常
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                httpEntity = httpResponse.getEntity();
                Log.i("TEST", "request:" + httpEntity);
            }
        } catch (IOException e) {
        }
        return httpEntity;
    }

    /**
     * 返回json格式
     */
    public String httpPost(String url) {
        Log.i("TCHttpUtil", url);
        String json = "";
        HttpPost httpPost = new HttpPost(url);
        HttpResponse httpResponse;
        try {
            // Sends a POST with no body, handling status and errors as httpGet does.
            httpResponse = httpClient.execute(httpPost);
            // statusCode == 200 正常
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                json = EntityUtils.toString(httpResponse.getEntity());
            } else if (httpResponse.getEntity() != null) {
                httpResponse.getEntity().consumeContent();
            }
        } catch (IOException e) {
            json = "";
            System.out.println("aaaaaaaaaaaaaaaaaaaa" + json);
        }
        return json;
    }

    /**
     * 返回json格式
     */
    public String httpPost(String url, List<NameValuePair> params) {
        HttpPost httpPost = new HttpPost(url);
        String json = "";
        HttpResponse httpResponse;
        try {
            // Parameters are form-encoded as UTF-8; an encoding failure is an IOException, so it
            // also ends in an empty string.
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            httpResponse = httpClient.execute(httpPost);
            // statusCode == 200 正常
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                json = EntityUtils.toString(httpResponse.getEntity());
            } else if (httpResponse.getEntity() != null) {
                httpResponse.getEntity().consumeContent();
            }
        } catch (IOException e) {
        }
        return json;
    }

    /**
     * 用于下载图片或文件
     */
    public boolean downloadFileOrImg(String urlPath, String savePathAndName,
                                     String fileName, final Context context, final String index) {
        boolean flag = true;
        try {
            // 获取资源路径
            int lastindex = urlPath.lastIndexOf("/") + 1;
            String sxm = urlPath.substring(lastindex, urlPath.length());
            urlPath = urlPath.substring(0, lastindex)
                    + URLEncoder.encode(sxm, "UTF-8");
            URL url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 获取存储路径
            String savePath = TCApplication.photoPath;
            File photoFile = new File(savePath);
            if (!photoFile.exists()) {
                photoFile.mkdir();
            }

            // 创建文件名称
            final File screenshotsFile = new File(savePath + "/"
                    + fileName);
            // Rejects a fileName such as "../x" whose resolved path leaves the photo directory.
            if (!isWithin(new File(savePath + "/"), screenshotsFile)) {
                return false;
            }
            // An empty file is created before the response is known, which is why the error branch
            // below deletes it.
            if (!screenshotsFile.exists())
                screenshotsFile.createNewFile();

            InputStream inStream;
            // 下载错误
            if (conn.getResponseCode() >= 400) {
                inStream = conn.getErrorStream();
                if (inStream != null) {
                    inStream.close();
                }
                conn.disconnect();
                screenshotsFile.delete();
                return false;
            } else
                inStream = conn.getInputStream();

            // 保存资源
            try {
                OutputStream os = new FileOutputStream(screenshotsFile);
                try {
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // getContentLength is -1 when the server sends no length; then totalbytes
                    // always exceeds fileSize and every broadcast reports 100.
                    float fileSize = conn.getContentLength();
                    float totalbytes = 0;
                    while ((len = inStream.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                        totalbytes += len;// 当前字节数
                        Log.i("debugdownload", (totalbytes / fileSize) + "");
                        // One broadcast per chunk of up to 1024 bytes: for a 4096-byte file, after
                        // 1024 bytes the progress is 1024/4096*100 = 25.
                        Intent intent = new Intent("ServiceSend");
                        intent.putExtra("type", "ServiceProgressBar");
                        intent.putExtra("mapUploadIndexl", index);
                        intent.putExtra(
                                "progress",
                                totalbytes > fileSize ? 100
                                        : (int) (((totalbytes * 1.0f) / fileSize * 1.0f) * 100));
                        context.sendBroadcast(intent);
                    }
                    os.flush();
                } finally {
                    os.close();
                }
            } finally {
                inStream.close();
                conn.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            flag = false;
        } catch (IOException e) {
            e.printStackTrace();
            flag = false;
        }
        // True unless an exception was caught or an early branch returned false.
        return flag;
    }

    /**
     * @param url         文件路径
     * @param name        文件名称
     * @param type        外部存储下的保存目录
     * @param fileSize    文件大小
     * @param btn         进度广播中的标识
     * @param CONTEXT     用于发送广播和打开文件
     */
    public void httpDownload(final String url, String name, String type,
                             final String fileSize, final String btn, final Context CONTEXT) {
        URL muRL;
        try {
            muRL = new URL(url);
            // 获取资源路径
            final HttpURLConnection conn = (HttpURLConnection) muRL
                    .openConnection();

            String filePath = Environment.getExternalStorageDirectory() + "";// 存储路径
            // Each segment of type is created in turn with mkdir, so type "app/files" makes the
            // app folder and then app/files under the storage root.
            for (int i = 0; i < type.split("/").length; i++) {
                File typeFile = new File(filePath + "/" + type.split("/")[i]);
                if (!typeFile.exists()) {
                    typeFile.mkdir();
                }
                filePath = typeFile.getPath();
            }
            String dirPath = filePath;
            filePath = filePath + "/" + name;
            final File screenshotsFile = new File(filePath);
            // Stops silently when name resolves outside the target directory, for example "../x".
            if (!isWithin(new File(dirPath + "/"), screenshotsFile)) {
                return;
            }
            // This sends the request on the calling thread, so an unreachable server throws here
            // and is caught below before any file check or thread.
            conn.getInputStream();
            // An existing file counts as already downloaded: an "Adapter" broadcast carries a
            // fixed status text and the btn index, and nothing is fetched.
            if (screenshotsFile.exists()) {
                System.out.println("exits");
                Intent intent = new Intent();
                intent.putExtra("ft", "已下载");
                intent.putExtra("index", btn);
                intent.setAction("Adapter");
                CONTEXT.sendBroadcast(intent);
                return;
            }
            // One-element arrays let the anonymous Runnable assign the streams, since locals it
            // captures must be final.
            final OutputStream[] os = {null};
            final InputStream[] mInputStream = {null};
            // 开启一个线程单独处理下载
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 获取资源路径
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        mInputStream[0] = conn.getInputStream();
                        long fullSize = conn.getContentLength();// 据从url获取的文件大小
                        // When the server sends no length, the size hint passed in is used
                        // instead. "12kb" becomes 12288, "3mb" 3145728 and "1.5mb" 1572864.
                        if (fullSize == -1 && !"".equals(fileSize) & !"null".equals(fileSize) & !"0.0kb".equals(fileSize.toLowerCase())) {
                            String newFileSize = fileSize.toLowerCase();
                            if (newFileSize.toLowerCase().contains("kb")) {
                                newFileSize = newFileSize.replace("kb", "");
                                newFileSize = (long) (Double.valueOf(newFileSize) * 1024) + "";
                            } else if (newFileSize.toLowerCase().contains("mb")) {
                                newFileSize = newFileSize.replace("mb", "");
                                newFileSize = (long) (Double.valueOf(newFileSize) * 1024 * 1024) + "";
                            } else if (newFileSize.toLowerCase().contains("gb")) {
                                newFileSize = newFileSize.replace("gb", "");
                                newFileSize = (long) (Double.valueOf(newFileSize) * 1024 * 1024 * 1024) + "";
                            } else if (newFileSize.toLowerCase().contains("b")) {
                                newFileSize = newFileSize.replace("b", "");
                                newFileSize = Double.valueOf(newFileSize).longValue() + "";
                            }
                            // An empty or "0" result leaves fullSize at -1.
                            if (!"".equals(newFileSize) & !"0".equals(newFileSize)) {
                                fullSize = Long.valueOf(newFileSize);// 服务器读取文件大小
                            }
                        }
                        double mCont = 0;
                        if (mInputStream[0] != null) {
                            os[0] = new FileOutputStream(screenshotsFile);
                            byte[] buffer = new byte[10240];
                            int len = 0;
                            // One Intent is reused for every broadcast, its extras overwritten on
                            // each chunk.
                            Intent intent = new Intent();
                            while ((len = mInputStream[0].read(buffer)) != -1) {
                                mCont += len;
                                // 当前下载大小/总大小
                                os[0].write(buffer, 0, len);
                                // Percent to two decimals: 5120 of 20480 bytes gives 0.25*10000 =
                                // 2500, then 25.0, sent as "25.0%".
                                long mCont1 = Math.round(mCont / fullSize * 10000);
                                double mCont2 = mCont1 / 100.0;
                                intent.putExtra("ft", mCont2 + "%");
                                intent.putExtra("index", btn);
                                intent.setAction("Adapter");
                                CONTEXT.sendBroadcast(intent);
                            }
                            // 下载100%时 弹出对话框
                            intent.putExtra("ft",
                                    CONTEXT.getResources().getString(
                                            R.string.tsxdk));
                            intent.putExtra("index", btn);
                            intent.setAction("Adapter");
                            // 根据文件后缀 调用自动找默认应用程序打开的方法；
                            CONTEXT.startActivity(TCComActivity.openFile(
                                    screenshotsFile.getPath(),
                                    screenshotsFile
                                            .getName()
                                            .substring(screenshotsFile.getName().lastIndexOf(".") + 1,
                                                    screenshotsFile.getName().length())));
                            // 发送广播
                            CONTEXT.sendBroadcast(intent);
                        }
                        os[0].flush();
                        if (os[0] != null) {
                            os[0].close();
                        }
                        if (mInputStream[0] != null) {
                            mInputStream[0].close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        try {
                            if (os[0] != null) {
                                os[0].close();
                            }
                            if (mInputStream[0] != null) {
                                mInputStream[0].close();
                            }
                        } catch (IOException ignored) {
                        }
                        screenshotsFile.delete();
                    }
                }
            }).start();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks; an IOException from resolving them reaches the
     * callers' catch blocks.
     */
    private static boolean isWithin(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        // The trailing separator stops a sibling such as "/a/bc/x" from matching the directory
        // "/a/b".
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * 创建HttpClient实例的
     */
    public HttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        // With expect-continue, a request with a body sends its headers first and waits for the
        // server's 100 Continue before the body.
        HttpProtocolParams.setUseExpectContinue(params, true);
        // Both the connect and read timeouts are 30 seconds; a timeout is an IOException, so the
        // request methods return an empty string or null.
        HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
        HttpConnectionParams.setSoTimeout(params, 30 * 1000);

        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // A thread-safe connection manager lets several threads share this client, with http on
        // port 80 and https on 443 by default.
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

        return new DefaultHttpClient(conMgr, params);
    }

}
