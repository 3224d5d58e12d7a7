package com.lorlazo.app.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;

import com.lorlazo.app.MyApplication;
import com.rustybrick.web.request.WebCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The requests to the congregation's server under settings.baseUrl: the app data
 * (GET api/appdata, with the web view's cookies, by which the server knows a logged-in member) and
 * the report of an opened notification (POST api/opened). Each runs in the background and hands
 * its result to the callback on the main thread.
 */
public class ApiRequest {

    private static final String PREF_KEY_CONFIG = "PREF_KEY_API_CONFIG";

    private final String url;
    private final Map<String, String> headers = new HashMap<>();
    private final String body;

    private ApiRequest(Context context, String path, String body) {
        url = MyApplication.from(context).settings.baseUrl + path;
        this.body = body;
        final String config = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_KEY_CONFIG, null);
        if (config != null)
            headers.put("X-SC-APP-CONFIG", config);
    }

    public static ApiRequest forAppData(Context context) {
        final ApiRequest request = new ApiRequest(context, "api/appdata", null);
        final String cookie = CookieManager.getInstance().getCookie(request.url);
        if (cookie != null)
            request.headers.put("Cookie", cookie);
        return request;
    }

    /** Reports that the notification of this uuid was opened, with the link it carried. */
    public static ApiRequest forUuid(Context context, String uuid, String uri) {
        final Uri.Builder form = new Uri.Builder().appendQueryParameter("uuid", uuid);
        if (uri != null)
            form.appendQueryParameter("link", uri);
        return new ApiRequest(context, "api/opened", form.build().getEncodedQuery());
    }

    /** Keeps the app data's config; later requests send it to the server. */
    public static void setConfig(Context context, String config) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_KEY_CONFIG, config).apply();
    }

    /** Runs the request in the background; the callback, if any, gets the result on the main thread. */
    public void execute(final WebCallback<DataRequest.Result> callback) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final DataRequest.Result result = DataRequest.perform(url, headers, body);
                if (callback != null) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                }
            }
        }, "ApiRequest").start();
    }
}
