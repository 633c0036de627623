/*
 * Sends a payment notify URL and retries it on a schedule until the server answers with code 1.
 * Each message carries a map holding "url" and an optional "resend_times" counter stored as a
 * string. handleMessage sends the request; on a failure or a non-success answer it reposts the
 * same map with the counter raised. Delays grow through 10, 30, 60, 180 and 300 seconds, so a URL
 * is sent at most six times, after which nothing more happens.
 */
package payment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvalix.sdk.SDKEntry;

import net.HttpClient;
import net.ResponseCallback;

import java.util.HashMap;

import app.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlHandler extends Handler {
	// the notify and its retries run on the main looper, whichever thread sends the message
	public UrlHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The same map object is reused across retries, so the counter written into it is what the
		// next message reads.
		final HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
		final String payUrl = (String) data.get("url");
		int retryRecord = 0;
		if (data.containsKey("resend_times")) {
			// A missing counter means the first send, with retryCount 0.
			retryRecord = Integer.valueOf((String) data.get("resend_times"));
			data.remove("resend_times");
		}
		final int retryCount = retryRecord;

		HttpClient.send(payUrl, new ResponseCallback.HttpCallback() {
			@Override
			public void onSuccess(String response) {
				JSONObject resObj = null;
				try {
					resObj = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// optInt gives -1 when "code" is absent or not a number, which counts as failure;
				// JSON that does not parse leaves resObj null and also leads to a retry.
				if (resObj != null && resObj.optInt("code", -1) == 1) {
					SDKEntry.getSdkInstance().payCall.onPaySuccess("pay success");
				} else if (retryCount < 5) {
					data.put("resend_times", "" + (retryCount + 1));
					Message trymsg = new Message();
					trymsg.what = 1;
					trymsg.obj = data;
					LogUtil.log("PaymentNotify-payInfo:"+data.toString());
					// retryCount chooses the delay: after the third failed send retryCount is 2,
					// the map gets "3", and the next send follows 60 seconds later.
					switch (retryCount) {
					case 0:
						// 尝试10秒后第一次
						sendMessageDelayed(trymsg, 10 * 1000);
						break;
					case 1:
						// 尝试30秒后第二次
						sendMessageDelayed(trymsg, 30 * 1000);
						break;
					case 2:
						// 尝试60秒后第三次
						sendMessageDelayed(trymsg, 60 * 1000);
						break;
					case 3:
						// 尝试180秒后第四次
						sendMessageDelayed(trymsg, 180 * 1000);
						break;
					case 4:
						// 尝试300秒后最后一次
						sendMessageDelayed(trymsg, 300 * 1000);
						break;
					default:
						break;
					}
				}
			}

			@Override
			public void onFailure(int code, String message) {
				// Network and HTTP failures follow the same schedule as an answer without code 1.
				if (retryCount < 5) {
					data.put("resend_times", "" + (retryCount + 1));
					Message trymsg = new Message();
					trymsg.what = 1;
					trymsg.obj = data;
					LogUtil.log("PaymentNotify-payInfo: NetWork Error" + data.toString());
					switch (retryCount) {
					case 0:
						// 尝试10秒后第一次
						sendMessageDelayed(trymsg, 10 * 1000);
						break;
					case 1:
						// 尝试30秒后第二次
						sendMessageDelayed(trymsg, 30 * 1000);
						break;
					case 2:
						// 尝试60秒后第三次
						sendMessageDelayed(trymsg, 60 * 1000);
						break;
					case 3:
						// 尝试180秒后第四次
						sendMessageDelayed(trymsg, 180 * 1000);
						break;
					case 4:
						// 尝试300秒后最后一次
						sendMessageDelayed(trymsg, 300 * 1000);
						break;
					default:
						break;
					}
				}
			}
		});
	}
}
