/*
 * Wraps OkHttp for calls to Global.apiUrl + path, all carrying Global.token except
 * PostNoTokenUncompress. Post and PostOnce gzip the JSON body through GzipRequest; the other
 * senders post it plain or as a GET. Every synchronous call goes through Execute and ReadBody,
 * which return the body whatever the HTTP status and unzip it when it is gzip. PostFile instead
 * enqueues a multipart upload and reports back through a Handler message.
 */
package com.talnevan.lchb;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//同步网络请求（在子线程或Thread.run中调用），地址为Global.apiUrl + path；
//服务器连不上、超时或出错时返回""，调用处按失败处理
public class HttpUtils {

    /**
     * Content type of every JSON body, gzipped or plain.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Shared client for all requests except PostOnce: 10 s to connect, 30 s each to read and
     * write.
     */
    private static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    //只发一次：连接失败时不自动重发（实名、银行卡认证等不能重复提交）
    private static OkHttpClient clientOnce = client.newBuilder()
            .retryOnConnectionFailure(false)
            .build();

    //请求体gzip压缩，要求返回压缩数据
    public static String Post(String json, String path) {
        try {
            // Any failure, including compression, timeout and I/O errors, ends in the empty string
            // below.
            return Execute(client, GzipRequest(json, path));
        } catch (Exception e) {
        }
        return "";
    }

    public static String PostOnce(String json, String path) {
        try {
            // Same gzip request as Post, but sent on clientOnce.
            return Execute(clientOnce, GzipRequest(json, path));
        } catch (Exception e) {
        }
        return "";
    }

    //请求体不压缩，要求返回不压缩
    public static String PostUncompress(String json, String path) {
        try {
            Request request = new Request.Builder()
                    .url(Global.apiUrl + path)
                    .header("token", Global.token)
                    .header("Accept-Encoding", "identity")
                    .post(RequestBody.create(JSON, json.getBytes(StandardCharsets.UTF_8)))
                    .build();
            return Execute(client, request);
        } catch (Exception e) {
        }
        return "";
    }

    //注册、找回密码时获取短信验证码，不带token
    public static String PostNoTokenUncompress(String json, String path) {
        try {
            // No token header is sent.
            Request request = new Request.Builder()
                    .url(Global.apiUrl + path)
                    .header("Accept-Encoding", "identity")
                    .post(RequestBody.create(JSON, json.getBytes(StandardCharsets.UTF_8)))
                    .build();
            return Execute(client, request);
        } catch (Exception e) {
        }
        return "";
    }

    //地址为Global.apiUrl + path + param，要求返回压缩数据
    public static String Get(String path, String param) {
        try {
            Request request = new Request.Builder()
                    .url(Global.apiUrl + path + param)
                    .header("token", Global.token)
                    .header("Accept-Encoding", "gzip")
                    .get()
                    .build();
            return Execute(client, request);
        } catch (Exception e) {
        }
        return "";
    }

    //上传文件（multipart/form-data，文件字段名file），在后台线程执行；
    //成功发送nSuccess（obj为返回的字符串），失败发送nFail（obj为错误信息）
    public static void PostFile(String path, Map<String, String> params, File file, final Handler handler, final int nSuccess, final int nFail) {
        // Returns at once. Every path, whether a build error, a network failure, an error status,
        // a read error or success, ends in exactly one message to handler.
        try {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as the text null.
                body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
            // The file is sent under field "file" with its own file name, as
            // application/octet-stream.
            body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
            Request request = new Request.Builder()
                    .url(Global.apiUrl + path)
                    .header("token", Global.token)
                    .post(body.build())
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    SendMessage(handler, nFail, "上传失败：" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            SendMessage(handler, nSuccess, ReadBody(response));
                        } else {
                            SendMessage(handler, nFail, "上传失败：" + response.code());
                        }
                    } catch (Exception e) {
                        SendMessage(handler, nFail, "上传失败：" + e.getMessage());
                    } finally {
                        // Closes the response whatever the outcome, which frees the connection.
                        response.close();
                    }
                }
            });
        } catch (Exception e) {
            SendMessage(handler, nFail, "上传失败：" + e.getMessage());
        }
    }

    private static Request GzipRequest(String json, String path) throws IOException {
        // A null result from compress becomes an empty body. ISO_8859_1 turns each char from 0 to
        // 255 into one byte of the same value.
        String sZip = GZipUtil.compress(json, GZipUtil.GZIP_ENCODE_UTF_8);
        byte[] body = sZip == null ? new byte[0] : sZip.getBytes(StandardCharsets.ISO_8859_1);
        return new Request.Builder()
                .url(Global.apiUrl + path)
                .header("token", Global.token)
                .header("Accept-Encoding", "gzip")
                .header("Content-Encoding", "gzip")
                .post(RequestBody.create(JSON, body))
                .build();
    }

    //执行请求，返回内容（服务器返回的是错误状态也照样返回内容，由调用处判断code）
    private static String Execute(OkHttpClient httpClient, Request request) throws IOException {
        // try-with-resources closes the response even when reading the body throws.
        try (Response response = httpClient.newCall(request).execute()) {
            return ReadBody(response);
        }
    }

    //返回数据是gzip压缩的先解压，否则按UTF-8读取
    private static String ReadBody(Response response) throws IOException {
        // A response with no body reads as "".
        if (response.body() == null) {
            return "";
        }
        byte[] bytes = response.body().bytes();
        String sRet;
        // A body of 0 or 1 byte goes straight to UTF-8 decoding without the gzip check.
        if (bytes.length > 1 && GZipUtil.isGzip(bytes)) {
            sRet = GZipUtil.uncompressToString(bytes);
        } else {
            sRet = new String(bytes, StandardCharsets.UTF_8);
        }
        // A null from decompression becomes "".
        return sRet == null ? "" : sRet;
    }

    /**
     * A new Message each time, with the text in obj, for the handler's thread to read.
     */
    private static void SendMessage(Handler handler, int what, String obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}
