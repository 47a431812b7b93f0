/*
 * Sends HTTP GET and form-encoded POST requests with the Apache HttpClient and copies each
 * response body into a caller-supplied stream. Each request returns the HTTP status code or an
 * error code. initConnectivityOnce must be called before any request, because checkConnectivity,
 * which runs again before each request, dereferences the stored context reference. That check
 * records the active network's type and extra info in static fields shared by all callers.
 * httpGet, httpPostJson and httpPostParams build the request and its headers, then all go through
 * doHttpRequest. doHttpRequest creates a fresh client, applies timeouts and any non-Wi-Fi proxy,
 * executes the request and streams the body out through dumpResponseEntity.
 */
package com.zaldenex.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.zaldenex.core.XSJSdkCoreCode;
import com.zaldenex.core.XSJSdkCoreConstant;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 
 * 网络通信模块
 */
public class XSJNetworkHelper {
    /**
     * Held weakly, so keeping it here does not keep the context alive; once it is collected,
     * checkConnectivity stops refreshing type and apn.
     */
    static WeakReference<Context> contextRef;
    /**
     * Type of the active network as reported by NetworkInfo.getType, or -1 when no network is
     * active; 0 until the first check runs.
     */
    static int type;
    /**
     * Extra info reported for the active network, or null when none is active.
     */
    static String apn;


    /**
     * Each call replaces the stored context; the returned type is -1 when no network is active.
     */
    public static int initConnectivityOnce(Context context) {

        contextRef = new WeakReference<Context>(context);
        checkConnectivity();
        return type;
    }

    /**
     * 使用Http方式，执行Get请求。
     *
     * @param url    HTTP请求的URL地址
     * @param params 指定HTTP请求发送的请求头信息
     * @param out    返回HTTP请求响应内容保存的目标位置
     * @return HTTP协议的响应状态码
     */
    public static int httpGet(String url, Map<String, String> params, OutputStream out) {
        XSJLogUtil.d("Ready for HTTP/GET: " + url);
        HttpGet httpRequest = new HttpGet(url);

        // Entries of params become request headers, not query parameters; a null map sends none.
        if (params != null) {
            Iterator<String> ite = params.keySet().iterator();
            while (ite.hasNext()) {
                String name = ite.next();
                String value = params.get(name);
                httpRequest.addHeader(name, value);
            }
        }

        return doHttpRequest(httpRequest, out);
    }

    /**
     * 使用Http方式，执行Post请求。
     *
     * @param url      HTTP请求的URL地址
     * @param paramMap 指定HTTP请求发送的请求头信息
     * @param json     以"request"参数发送的JSON数据
     * @param out      返回HTTP请求响应内容保存的目标位置
     * @return HTTP协议的响应状态码
     */
    public static int httpPostJson(String url, Map<String, String> paramMap, byte[] json, OutputStream out) {
        XSJLogUtil.d("Ready for HTTP/POST: " + url);

        List<NameValuePair> paramNVpairs = new ArrayList<NameValuePair>();
        String jsonStr = null;
        try {
            // The bytes are decoded as UTF-8 and sent as the single form field named request, so
            // json must not be null.
            jsonStr = new String(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Example: the bytes of {"a":1} are sent as the form body request=%7B%22a%22%3A1%7D once
        // httpPostParams URL-encodes them.
        paramNVpairs.add(new BasicNameValuePair("request", jsonStr));
        XSJLogUtil.i("HTTP  request jsonStr: " + jsonStr);

        return httpPostParams(url, paramMap, paramNVpairs, out);

    }

    /**
     * 使用Http方式，执行Post请求。
     *
     * @param url          HTTP请求的URL地址
     * @param paramMap     指定HTTP请求发送的请求头信息
     * @param paramNVpairs 指定HTTP请求发送的参数信息
     * @param out          返回HTTP请求响应内容保存的目标位置
     * @return HTTP协议的响应状态码，没有参数时为-1
     */
    public static int httpPostParams(String url, Map<String, String> paramMap, List<NameValuePair> paramNVpairs, OutputStream out) {
        XSJLogUtil.d("Ready for HTTP/POST: " + url);

        // With no form fields nothing is sent and -1 is returned; httpPostJson always supplies one
        // field, so its calls never stop here.
        if (paramNVpairs == null || paramNVpairs.size() <= 0) {
            return -1;
        }
        HttpEntityEnclosingRequestBase httpRequest = new HttpPost(url);
        if (paramMap != null) {
            Iterator<String> ite = paramMap.keySet().iterator();
            while (ite.hasNext()) {
                String name = ite.next();
                String value = paramMap.get(name);
                httpRequest.addHeader(name, value);
                XSJLogUtil.i("head-name =" + name + "    value = " + value + "\n", true);
            }
        }
        Iterator<NameValuePair> i = paramNVpairs.iterator();
        while (i.hasNext())
            XSJLogUtil.i("Input params: " + i.next() + "\n", true);
        try {
            // UrlEncodedFormEntity encodes the pairs as UTF-8 and sets the
            // application/x-www-form-urlencoded content type.
            httpRequest.setEntity(new UrlEncodedFormEntity(paramNVpairs, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return doHttpRequest(httpRequest, out);

    }

    /**
     * 检查当前的网络环境。
     */
    static boolean checkConnectivity() {
        // If the context has been collected, the check is skipped and true is returned, with type
        // and apn keeping their previous values.
        Context ctx = contextRef.get();
        if (ctx != null) {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();

            // No active network records type -1 and returns false, which also makes setProxy skip
            // the proxy.
            if (ni == null) {
                type = -1;
                apn = null;
                XSJLogUtil.i("No active connectivity available.");
                return false;
            } else {
                type = ni.getType();
                apn = ni.getExtraInfo();
                XSJLogUtil.d("Active connectivity details: type=" + type
                        + ", extra=" + ni.getExtraInfo() + ", more=[" + ni + "]");
            }
        }

        return true;
    }

    /**
     * 执行实际的HTTP请求。
     *
     * @param request HTTP请求
     * @param out     HTTP请求响应目标存储
     * @return SC_OK / 200 如果操作成功
     */
    static int doHttpRequest(HttpUriRequest request, OutputStream out) {
        // A new client is built for every request, and shut down after it, so no connections or
        // cookies are shared between calls.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams localHttpParams = httpClient.getParams();

        // Set timeout.
        HttpConnectionParams.setConnectionTimeout(localHttpParams, XSJSdkCoreConstant.NEWWORK_CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(localHttpParams, XSJSdkCoreConstant.NEWWORK_SO_TIMEOUT);
        localHttpParams.setBooleanParameter("http.protocol.handle-redirects", true);

        setProxy(httpClient);

        // Disabling Expect: 100-continue sends a POST body at once instead of waiting for the
        // server's interim reply.
        HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), false);

        // This stays -1 if execute fails, and becomes -1 again if reading the body fails, because
        // out may then hold only part of it.
        int status = XSJSdkCoreCode.XSJ_ERROR_EXCEPTION;
        InputStream nis = null;

        try {
            HttpResponse response = httpClient.execute(request);
            // Set as soon as a response arrives, so a non-2xx code is returned as is and its body
            // is still copied to out.
            status = response.getStatusLine().getStatusCode();

            XSJLogUtil.d("HTTP Status: " + status);

            HttpEntity entity = response.getEntity();
            Header contentEncoding = entity.getContentEncoding();
            nis = entity.getContent();

            int length = dumpResponseEntity(nis, out,
                    contentEncoding != null ? contentEncoding.getValue() : null);

            XSJLogUtil.d("Response bytes received: " + length);

        } catch (Exception error) {
            error.printStackTrace();
            XSJLogUtil.e(error.getMessage());
            // A non-IO exception raised after the response arrived keeps the received status,
            // while an IO failure such as a read timeout replaces it with the error code.
            if (error instanceof IOException) {
                status = XSJSdkCoreCode.XSJ_ERROR_EXCEPTION;
            }

        } finally {
            // The response stream and the client's connections are closed here. out is left open
            // for the caller.
            if (nis != null) {
                try {
                    nis.close();
                } catch (Exception e) {
                }
            }
            httpClient.getConnectionManager().shutdown();
        }

        return status;
    }

    /**
     * 设置HTTP请求的代理，如果存在的话。
     *
     * @param client HTTP客户端
     */
    private static void setProxy(DefaultHttpClient client) {
        // A proxy is applied only on an active non-Wi-Fi network, and only when the platform
        // reports a default proxy host.
        if (checkConnectivity() && type != ConnectivityManager.TYPE_WIFI) {
            String proxyHost = Proxy.getDefaultHost();

            if (proxyHost != null) {
                int proxyPort = Proxy.getDefaultPort();
                HttpHost proxy = new HttpHost(proxyHost, proxyPort);
                XSJLogUtil.d("Use proxy: " + proxy);

                // This affects only this client, since doHttpRequest builds a new client for every
                // request.
                client.getParams().setParameter("http.route.default-proxy", proxy);
            }
        }
    }

    /**
     * 处理Http响应的数据。
     *
     * @param nis             从Http请求流中读取响应数据的流
     * @param out             用于存储响应数据的流
     * @param contentEncoding 内容编码格式
     * @return 读取数据的数量或者0
     * @throws IOException 无法读取数据的异常
     */
    static int dumpResponseEntity(InputStream nis, OutputStream out, String contentEncoding) throws IOException {
        // With a null out the body is not read at all and 0 is returned; doHttpRequest still
        // closes the stream afterwards.
        if (out != null) {
            int size = 0;
            byte[] bytes = new byte[512];
            int readed;
            // Example: a 1300-byte body may arrive as reads of 512, 512 and 276, giving size 1300;
            // each read can return fewer bytes than the buffer holds, so size is summed from the
            // returned counts.
            while ((readed = nis.read(bytes)) != -1) {
                size += readed;
                out.write(bytes, 0, readed);
                XSJLogUtil.d(" read buffer " + bytes);
                XSJLogUtil.d(" read total " + size);
            }

            return size;
        } else {
            return 0;
        }
    }
}
