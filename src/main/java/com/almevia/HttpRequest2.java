/*
 * Small HTTP helpers on HttpURLConnection. doPost and doPostWithNoDialog send a POST body on a new
 * thread and call the HttpCallbackListener from that same worker thread, so listeners must move UI
 * work to the main thread themselves. doPost also closes GooglePayManger's progress dialog when it
 * ends. sendGet runs on the caller's thread and returns the body as well as reporting it.
 * changeInputStream reads a whole response into memory before decoding it.
 */
package com.almevia;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest2
{
    /**
     * The body is written exactly as given, so callers must pass it already encoded, for example
     * "a=1&b=2".
     */
    public static void doPost(final String URL_Verify, final String params, final HttpCallbackListener listener)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    URL url = new URL(URL_Verify);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");// 提交模式
                    // 发送POST请求必须设置doOutput
                    connection.setDoOutput(true);
                    // Both timeouts are 12000 ms, so a stalled connect or read ends in onError
                    // after about 12 seconds.
                    connection.setConnectTimeout(12000);
                    connection.setReadTimeout(12000);
                    // 获取URLConnection对象对应的输出流
                    PrintWriter printWriter = new PrintWriter(connection.getOutputStream());
                    // 发送请求参数
                    printWriter.print(params);//post的参数 xx=xx&yy=yy
                    // flush输出流的缓冲
                    printWriter.flush();
                    // Closing the writer finishes the request body; getResponseCode then waits for
                    // the server's status.
                    printWriter.close();

                    //开始获取数据
                    int code = connection.getResponseCode();

                    // Only 200 counts as success; any other status, including 204, goes to onError
                    // as the code and message, e.g. "404:   Not Found".
                    if (code == 200)
                    {
                        InputStream inputStream = connection.getInputStream();
                        String result = changeInputStream(inputStream, "UTF-8");

                        listener.onFinish(result);
                    }
                    else
                    {
                        listener.onError(String.format("%s", code + ":   " + connection.getResponseMessage()));
                    }
                    connection.disconnect();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // Formatting with %s turns a null message into the text "null". An exception
                    // thrown by onFinish also lands here, so onError then runs after onFinish.
                    listener.onError(String.format("%s", e.getMessage()));
                }
                finally {
                    // Runs after success, error or exception, so every doPost call ends by hiding
                    // the purchase spinner, whatever the request was for.
                    GooglePayManger.getInstance().hideProgressDialog();
                }
            }
        }).start();
    }

    /**
     * Same request, timeouts and callbacks as doPost, but leaves the progress dialog alone.
     */
    public static void doPostWithNoDialog(final String URL_Verify, final String params, final HttpCallbackListener listener)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    URL url = new URL(URL_Verify);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");// 提交模式
                    // 发送POST请求必须设置doOutput
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(12000);
                    connection.setReadTimeout(12000);
                    // 获取URLConnection对象对应的输出流
                    PrintWriter printWriter = new PrintWriter(connection.getOutputStream());
                    // 发送请求参数
                    printWriter.print(params);//post的参数 xx=xx&yy=yy
                    // flush输出流的缓冲
                    printWriter.flush();
                    printWriter.close();

                    //开始获取数据
                    int code = connection.getResponseCode();

                    if (code == 200)
                    {
                        InputStream inputStream = connection.getInputStream();
                        String result = changeInputStream(inputStream, "UTF-8");

                        listener.onFinish(result);
                    }
                    else
                    {
                        listener.onError(String.format("%s", code + ":   " + connection.getResponseMessage()));
                    }
                    connection.disconnect();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(String.format("%s", e.getMessage()));
                }
            }
        }).start();
    }

    /**
     * Blocks the calling thread, so it must not run on Android's main thread. strURL and strParams
     * are joined with "?", e.g. "/list" and "id=3" give "/list?id=3".
     */
    public static String sendGet(String strURL, String strParams, HttpCallbackListener listener)
    {
        BufferedReader reader = null;
        HttpURLConnection connection = null;

        String sResponse = "";

        try {

            String urlNameString = strURL + "?" + strParams;
            URL realUrl = new URL(urlNameString);

            // 打开和URL之间的连接
            connection = (HttpURLConnection) realUrl.openConnection();

            String ua = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)";
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent", ua);

            // Both timeouts are 8000 ms, shorter than the POST helpers.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            // 建立实际的连接
            connection.connect();

            // InputStreamReader without a charset uses the platform default; lines are joined
            // without separators, so a body "a\nb" comes back as "ab".
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line = "";
            while ((line = reader.readLine()) != null) {
                sResponse += line;
            }

            // getInputStream throws for error statuses, so those reach onError through the catch;
            // another non-200 status such as 204 calls neither callback. The collected text is
            // returned in every case, empty if nothing was read.
            int code = connection.getResponseCode();
            if (code == 200) {
                listener.onFinish(sResponse);
            }

        } catch (Exception e) {
            listener.onError(e.getMessage());
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return sResponse;
    }

    /**
     * Collects all bytes first and decodes once, so a multi-byte character split across two
     * 1024-byte reads still decodes correctly; an empty stream yields "". The stream is closed
     * even when reading fails.
     */
    private static String changeInputStream(InputStream inputStream, String encode) throws IOException {

        // 读取服务器返回的输入流
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;
        String result = null;

        try {
            while ((len = inputStream.read(data)) != -1)
            {
                outputStream.write(data, 0, len);
            }

            result = new String(outputStream.toByteArray(), encode);
        } finally {
            inputStream.close();
        }
        return result;
    }
}
