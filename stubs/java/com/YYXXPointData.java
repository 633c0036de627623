// Stand-in for the data-point (analytics) SDK that DataPointManager loads by name: posts each event to point_url of assets/datapoint_config.properties.
package com;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvalix.point.DataPoint;
import com.ralvalix.point.EventData;
import com.ralvalix.point.ICallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

public class YYXXPointData implements DataPoint {
    private String url;
    private String deviceId = "";
    private String deviceType = "";

    @Override
    public void record(Context context, final EventData eventData, final ICallback callback) {
        if (url == null) {
            Properties p = new Properties();
            try (InputStream in = context.getAssets().open("datapoint_config.properties")) {
                p.load(in);
            } catch (Exception e) {
                // no settings: events are dropped
            }
            url = p.getProperty("point_url", "");
        }
        final String target = url;
        new Thread(() -> {
            int code = -1;
            String msg;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                String body = "pn=" + URLEncoder.encode(eventData.pn, "UTF-8")
                        + "&data=" + URLEncoder.encode(String.valueOf(eventData.data), "UTF-8")
                        + "&device=" + URLEncoder.encode(deviceId, "UTF-8") + "&type=" + deviceType;
                try (OutputStream os = c.getOutputStream()) {
                    os.write(body.getBytes("UTF-8"));
                }
                code = c.getResponseCode() == 200 ? 0 : c.getResponseCode();
                msg = eventData.pn;
            } catch (Exception e) {
                msg = String.valueOf(e);
            }
            final int result = code;
            final String message = msg;
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result, message));
        }).start();
    }

    @Override
    public void attachBaseContext(Application application, Context context) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onGrantedAgreement(boolean agree) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRequestPermissions(String permission) {
    }

    @Override
    public void setDeviceInfo(String key, String value) {
        deviceId = key;
        deviceType = value;
    }
}
