package org.galvovel.core.net;

import android.os.Handler;

import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.galvovel.core.exception.NoResponseException;
import org.galvovel.core.exception.ResponseParseException;
import org.galvovel.core.model.AdInfo;
import org.galvovel.core.model.ConnectionInfoVo;
import org.galvovel.core.model.ContentVo;
import org.galvovel.core.model.HomeDataVo;
import org.galvovel.core.model.SpeedTestData;
import org.galvovel.core.model.TicketList;
import org.galvovel.core.model.UserVo;
import org.galvovel.core.util.PayloadCodec;

public final class ApiClient {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    static Handler mainHandler;

    public static ApiResponse executeSync(ApiRequest apiRequest) {
        String postToHosts = postToHosts(apiRequest);
        if (postToHosts == null) {
            throw new NoResponseException();
        }
        try {
            return parseResponse(apiRequest, postToHosts);
        } catch (Exception e) {
            throw new ResponseParseException();
        }
    }

    public static void initMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler();
        }
    }

    public static void executeAsync(ApiRequest apiRequest, ApiCallback apiCallback) {
        new Thread(new AsyncRequestTask(apiRequest, apiCallback)).start();
    }

    public static InputStream openStream(ApiRequest apiRequest) {
        if (apiRequest.hosts.size() == 0) {
            return null;
        }
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.setConnectTimeout(5, TimeUnit.SECONDS);
            okHttpClient.setReadTimeout(5, TimeUnit.SECONDS);
            okHttpClient.setConnectionPool(new ConnectionPool(0, 1));
            String str = apiRequest.hosts.get(0);
            String path = apiRequest.path != null ? apiRequest.path : "";
            if (str.startsWith("http://")) {
                str = str + path;
            } else {
                str = "http://" + str + path;
            }
            Response execute = okHttpClient.newCall(new Request.Builder().url(str).get().build()).execute();
            if (execute.isSuccessful()) {
                return execute.body().byteStream();
            }
            execute.body().close();
            throw new IOException("status code: " + execute.code());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    static ApiResponse parseResponse(ApiRequest apiRequest, String str2) throws JSONException {
        ApiResponse apiResponse = new ApiResponse();
        JSONObject jSONObject = new JSONObject(str2);
        apiResponse.status = jSONObject.getInt("status");
        if (jSONObject.has("msg")) {
            apiResponse.msg = jSONObject.getString("msg");
        }
        if (jSONObject.has("data") && jSONObject.getJSONObject("data") != null) {
            String str = apiRequest.path;
            if (str.equals("/api/register.json")) {
                apiResponse.data = new AdInfo(jSONObject.getJSONObject("data"));
            } else if (str.equals("/api/reset.json") || str.equals("") || str.equals("/api/connectionLog.json") || str.equals("") || str.equals("")) {
                apiResponse.data = new UserVo(jSONObject.getJSONObject("data"));
            } else if (str.equals("/api/location.json")) {
                apiResponse.data = new HomeDataVo(jSONObject.getJSONObject("data"));
            } else if (str.equals("/api/speedTestData.json")) {
                apiResponse.data = new SpeedTestData(jSONObject.getJSONObject("data"));
            } else if (str.equals("/api/acquire.json")) {
                apiResponse.data = new ConnectionInfoVo(jSONObject.getJSONObject("data"));
            } else if (str.equals("/api/ticket/listTicket.json") || str.equals("/api/ticket/new.json") || str.equals("/api/ticket/reply.json") || str.equals("")) {
                apiResponse.data = new TicketList(jSONObject.getJSONObject("data"));
            } else if (str.equals("") || str.equals("")) {
                apiResponse.data = new ContentVo(jSONObject.getJSONObject("data"));
            } else if (str.equals("/api/ticket/setViewed.json")) {
                apiResponse.data = new UserVo(jSONObject.getJSONObject("data"));
            }
        }
        return apiResponse;
    }

    private static OkHttpClient newHttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setConnectionPool(new ConnectionPool(0, 1));
        return okHttpClient;
    }

    public static ResponseBody fetchBody(ApiRequest apiRequest) throws IOException {
        if (apiRequest.hosts.size() == 0) {
            throw new IOException();
        }
        OkHttpClient newHttpClient = newHttpClient();
        String str = apiRequest.hosts.get(0);
        String path = apiRequest.path != null ? apiRequest.path : "";
        if (str.startsWith("http://")) {
            str = str + path;
        } else {
            str = "http://" + str + path;
        }
        Response execute = newHttpClient.newCall(new Request.Builder().url(str).get().build()).execute();
        if (execute.isSuccessful()) {
            return execute.body();
        }
        execute.body().close();
        throw new IOException("status code: " + execute.code());
    }

    // Tries each host in turn and returns the decoded body of the first successful response.
    static String postToHosts(ApiRequest apiRequest) {
        OkHttpClient newHttpClient = newHttpClient();
        for (String str : apiRequest.hosts) {
            try {
                Response execute = newHttpClient.newCall(new Request.Builder().url("http://" + str).post(RequestBody.create(JSON_MEDIA_TYPE, PayloadCodec.encode(apiRequest.toJson()))).build()).execute();
                if (!execute.isSuccessful()) {
                    execute.body().close();
                    throw new IOException("status code: " + execute.code());
                }
                return PayloadCodec.decode(execute.body().string());
            } catch (IOException | IllegalArgumentException e) {
                apiRequest.addFailedHost(str);
                e.printStackTrace();
            }
        }
        return null;
    }
}
