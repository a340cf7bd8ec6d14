/*
 * Sends form-encoded POSTs on a shared thread pool, parses the JSON reply with Gson, and posts the
 * outcome to the main thread. postCommon and postCommon_List go through request, which checks code
 * and delivers only data, or onFailure with the message. commonRequest parses the whole reply into
 * the prototype's class and always calls onSuccess, leaving code to the caller. Any exception from
 * the network, non-JSON text, a missing code or a type mismatch becomes onException. The session
 * rests on the process-wide CookieManager installed in the static block, and updatePhoto uploads
 * through a lazily built Qiniu UploadManager aimed at the host of BASE_URL.
 */
package com.dt.app.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dt.app.utils.Constant;
import com.dt.app.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：表单 POST 到服务器，返回 {"code":1,"message":"...","data":...}，
 * 在后台线程请求、解析，在主线程回调。会话靠服务器设置的 cookie 保持。
 */
public class RequestApi {

    /**
     * This value is used for both the connect timeout and the read timeout. A stalled server can
     * hold a call for 15 s to connect plus up to 15 s for each blocked read before onException.
     */
    private static final int TIMEOUT = 15000;

    /**
     * The cached pool adds threads as needed, so requests run in parallel. Two calls can finish,
     * and call back, in either order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * A Gson instance is thread-safe, so one instance is shared by all pool threads.
     */
    private static final Gson gson = new Gson();

    private static UploadManager uploadManager;

    static {
        // 保存登录后服务器下发的会话 cookie，后续请求自动带上
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    }

    /**
     * 请求成功(code 为 1)时把 data 按 prototype 的类型解析后回调；String 类型得到 data 的 JSON 文本
     */
    public static <T> void postCommon(Context context, String url, Map<String, Object> params,
                                      ResultLinstener<T> listener, T prototype) {
        // The prototype must not be null, because its class is read here on the caller's thread. A
        // String prototype gives a null type, so data arrives as JSON text: an object data {"n":1}
        // becomes the text {"n":1}, a string data "ok" keeps its quotes, and a missing data
        // becomes the text null.
        request(url, params, listener, prototype instanceof String ? null : prototype.getClass());
    }

    /**
     * 请求成功(code 为 1)时把 data(数组) 解析为 prototype 类型的列表后回调
     */
    public static <T> void postCommon_List(Context context, String url, Map<String, Object> params,
                                           ResultLinstener<List<T>> listener, T prototype) {
        // The element type comes from the prototype's runtime class, so an instance of a subclass
        // makes Gson build that subclass.
        request(url, params, listener, TypeToken.getParameterized(List.class, prototype.getClass()).getType());
    }

    /**
     * code 为 1 时把 data 按 type 解析(type 为 null 时取 data 的 JSON 文本)后回调，否则回调 onFailure
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void request(final String url, final Map<String, Object> params, final ResultLinstener listener,
                                final Type type) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String reply = post(url, params);
                    // Text that is not JSON, or a top-level array, throws here and ends in
                    // onException.
                    JsonObject json = new JsonParser().parse(reply).getAsJsonObject();
                    // A missing code throws and goes to onException. getAsInt also parses a
                    // string, so both 1 and "1" count as success.
                    if (json.get("code").getAsInt() != 1) {
                        postFailure(listener, message(json));
                        return;
                    }
                    // A missing data becomes JsonNull, which Gson turns into a null result. The
                    // listener must therefore accept null on success.
                    JsonElement data = data(json);
                    Object result = type == null ? data.toString() : gson.<Object>fromJson(data, type);
                    postSuccess(listener, result);
                } catch (Exception e) {
                    LogUtils.e("request " + url + " : " + e);
                    postException(listener, e.toString());
                }
            }
        });
    }

    /**
     * 把整个返回(code/message/data)按 prototype 的类型解析后回调，不论 code 是多少
     */
    public static <T> void commonRequest(Context context, final String url, final Map<String, Object> params,
                                         final ResultLinstener<T> listener, final T prototype) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String reply = post(url, params);
                    // Every code arrives here as success; only a reply that cannot be parsed into
                    // the prototype's class goes to onException.
                    T result = (T) gson.fromJson(reply, prototype.getClass());
                    postSuccess(listener, result);
                } catch (Exception e) {
                    LogUtils.e("commonRequest " + url + " : " + e);
                    postException(listener, e.toString());
                }
            }
        });
    }

    /**
     * 七牛上传：把本地文件 localPath 以 key 上传，成功时回调七牛的返回
     */
    public static void updatePhoto(String localPath, String key, String token, final ResultLinstener<JSONObject> listener) {
        // The trailing null means no upload options, so the defaults apply. The listener only ever
        // gets onSuccess or onFailure, never onException.
        getUploadManager().put(localPath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    listener.onSuccess(response);
                } else {
                    LogUtils.e("updatePhoto " + key + " : " + info);
                    listener.onFailure(info.error);
                }
            }
        }, null);
    }

    /**
     * 上传地址为服务器(BASE_URL 的主机和端口)，走 http
     */
    private static synchronized UploadManager getUploadManager() {
        // Synchronized lazy creation means concurrent first calls still build only one manager.
        if (uploadManager == null) {
            String hostPort;
            try {
                // getAuthority keeps the host and any port, such as host:8080. A malformed
                // BASE_URL makes every upload throw IllegalStateException on the caller's thread.
                hostPort = new URL(Constant.BASE_URL).getAuthority();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // 上传到自己的服务器，不向七牛的日志服务器上报上传记录
            com.qiniu.android.collect.Config.isUpload = false;
            Configuration config = new Configuration.Builder()
                    .zone(new FixedZone(new String[]{hostPort}))
                    .useHttps(false)
                    .build();
            uploadManager = new UploadManager(config);
        }
        return uploadManager;
    }

    /**
     * 表单 POST，返回响应正文
     */
    private static String post(String url, Map<String, Object> params) throws Exception {
        // Null params give an empty body; the POST is still sent with a length of 0.
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                body.append('=');
                // String.valueOf writes a long 12 as worksId=12 and a null value as the text null.
                // Pairs follow the map's iteration order, which HashMap does not fix.
                body.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The length must be set before getOutputStream. It sends Content-Length equal to the
            // encoded byte count and skips buffering the body.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // HttpURLConnection throws here for HTTP 4xx and 5xx statuses, so error pages reach
            // the listener as onException, not as parsed replies.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buffer.write(b, 0, n);
            }
            in.close();
            // The reply is always decoded as UTF-8, whatever charset the server declares.
            return new String(buffer.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * A missing data key is treated the same as an explicit JSON null.
     */
    private static JsonElement data(JsonObject json) {
        JsonElement data = json.get("data");
        return data == null ? JsonNull.INSTANCE : data;
    }

    /**
     * A missing message and a JSON null message both give null, so onFailure can receive null.
     */
    private static String message(JsonObject json) {
        JsonElement message = json.get("message");
        return message == null || message.isJsonNull() ? null : message.getAsString();
    }

    /**
     * The listener always runs on the main thread, even if the page that created it has since
     * closed.
     */
    private static <T> void postSuccess(final ResultLinstener<T> listener, final T result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
    }

    private static void postFailure(final ResultLinstener<?> listener, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(message);
            }
        });
    }

    private static void postException(final ResultLinstener<?> listener, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onException(message);
            }
        });
    }
}
