/*
 * Sends ApiRequest objects to their host list over HTTP and turns replies into ApiResponse
 * objects. postToHosts encodes the request JSON with PayloadCodec, tries the hosts in order and
 * decodes the first good body. executeSync parses that body on the calling thread, while
 * executeAsync runs the same post on a new thread and hands the text to the main handler for
 * parsing. openStream and fetchBody instead issue a GET to the first host only and return the raw
 * body. Every call builds its own OkHttpClient whose pool keeps no idle connections.
 */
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
    /**
     * Set by initMainHandler; AsyncRequestTask posts results through it, so it must be set before
     * any executeAsync call that has a callback.
     */
    static Handler mainHandler;

    /**
     * Blocks the caller, with ten-second connect and read timeouts for each host tried. A null
     * body means no host succeeded and becomes NoResponseException; any parse error, such as a
     * missing status field, becomes ResponseParseException.
     */
    public static ApiResponse executeSync(ApiRequest apiRequest) {
        String body = postToHosts(apiRequest);
        if (body == null) {
            throw new NoResponseException();
        }
        try {
            return parseResponse(apiRequest, body);
        } catch (Exception e) {
            throw new ResponseParseException();
        }
    }

    public static void initMainHandler() {
        if (mainHandler == null) {
            // new Handler() binds to the calling thread's Looper, so this must run on the thread
            // that should receive results; later calls keep the first handler.
            mainHandler = new Handler();
        }
    }

    public static void executeAsync(ApiRequest apiRequest, ApiCallback apiCallback) {
        // Each call starts a fresh thread, and nothing limits how many run at once.
        new Thread(new AsyncRequestTask(apiRequest, apiCallback)).start();
    }

    public static InputStream openStream(ApiRequest apiRequest) {
        // Returns null instead of throwing when there are no hosts, on a non-2xx status or on any
        // IOException; the caller owns the returned stream and must close it.
        if (apiRequest.hosts.size() == 0) {
            return null;
        }
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.setConnectTimeout(5, TimeUnit.SECONDS);
            okHttpClient.setReadTimeout(5, TimeUnit.SECONDS);
            okHttpClient.setConnectionPool(new ConnectionPool(0, 1));
            String url = apiRequest.hosts.get(0);
            String path = apiRequest.path != null ? apiRequest.path : "";
            if (url.startsWith("http://")) {
                url = url + path;
            } else {
                url = "http://" + url + path;
            }
            Response response = okHttpClient.newCall(new Request.Builder().url(url).get().build()).execute();
            if (response.isSuccessful()) {
                return response.body().byteStream();
            }
            // Closing the failed body releases the connection before the IOException is raised and
            // then caught below.
            response.body().close();
            throw new IOException("status code: " + response.code());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads status as a required field and msg as an optional one, then picks the model class for
     * data by the exact request path. A path that matches no branch leaves data null even when the
     * reply contains a data object.
     */
    static ApiResponse parseResponse(ApiRequest apiRequest, String body) throws JSONException {
        ApiResponse apiResponse = new ApiResponse();
        JSONObject jSONObject = new JSONObject(body);
        apiResponse.status = jSONObject.getInt("status");
        if (jSONObject.has("msg")) {
            apiResponse.msg = jSONObject.getString("msg");
        }
        // getJSONObject throws when data is not an object, for example a JSON null, so such a
        // reply fails parsing instead of leaving data null.
        if (jSONObject.has("data") && jSONObject.getJSONObject("data") != null) {
            String path = apiRequest.path;
            if (path.equals("/api/register.json")) {
                apiResponse.data = new AdInfo(jSONObject.getJSONObject("data"));
            } else if (path.equals("/api/reset.json") || path.equals("") || path.equals("/api/connectionLog.json") || path.equals("") || path.equals("")) {
                apiResponse.data = new UserVo(jSONObject.getJSONObject("data"));
            } else if (path.equals("/api/location.json")) {
                apiResponse.data = new HomeDataVo(jSONObject.getJSONObject("data"));
            } else if (path.equals("/api/speedTestData.json")) {
                apiResponse.data = new SpeedTestData(jSONObject.getJSONObject("data"));
            } else if (path.equals("/api/acquire.json")) {
                apiResponse.data = new ConnectionInfoVo(jSONObject.getJSONObject("data"));
            } else if (path.equals("/api/ticket/listTicket.json") || path.equals("/api/ticket/new.json") || path.equals("/api/ticket/reply.json") || path.equals("")) {
                apiResponse.data = new TicketList(jSONObject.getJSONObject("data"));
            } else if (path.equals("") || path.equals("")) {
                apiResponse.data = new ContentVo(jSONObject.getJSONObject("data"));
            } else if (path.equals("/api/ticket/setViewed.json")) {
                apiResponse.data = new UserVo(jSONObject.getJSONObject("data"));
            }
        }
        return apiResponse;
    }

    /**
     * The timeouts are ten seconds, twice the five that openStream uses.
     */
    private static OkHttpClient newHttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setConnectionPool(new ConnectionPool(0, 1));
        return okHttpClient;
    }

    /**
     * Unlike openStream, every failure, including an empty host list, surfaces as IOException; the
     * caller must close the returned body.
     */
    public static ResponseBody fetchBody(ApiRequest apiRequest) throws IOException {
        if (apiRequest.hosts.size() == 0) {
            throw new IOException();
        }
        OkHttpClient client = newHttpClient();
        String url = apiRequest.hosts.get(0);
        String path = apiRequest.path != null ? apiRequest.path : "";
        if (url.startsWith("http://")) {
            url = url + path;
        } else {
            url = "http://" + url + path;
        }
        Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
        if (response.isSuccessful()) {
            return response.body();
        }
        response.body().close();
        throw new IOException("status code: " + response.code());
    }

    // Tries each host in turn and returns the decoded body of the first successful response.
    static String postToHosts(ApiRequest apiRequest) {
        OkHttpClient client = newHttpClient();
        // Hosts are tried in list order, and the first 2xx response returns at once, so later
        // hosts are never contacted.
        for (String host : apiRequest.hosts) {
            try {
                // The request path is not part of the URL; it travels inside the encoded JSON as
                // its path field. The body is rebuilt for each host, so each attempt carries fresh
                // filler values.
                Response response = client.newCall(new Request.Builder().url("http://" + host).post(RequestBody.create(JSON_MEDIA_TYPE, PayloadCodec.encode(apiRequest.toJson()))).build()).execute();
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new IOException("status code: " + response.code());
                }
                return PayloadCodec.decode(response.body().string());
            } catch (IOException | IllegalArgumentException e) {
                apiRequest.addFailedHost(host);
                e.printStackTrace();
            }
        }
        // Null means either that every host failed or that the host list was empty.
        return null;
    }
}
