/*
 * Turns raw HTTP response bodies into RequestResult objects. The stream overload reads the whole
 * body into one string and passes it to the string overload. That overload treats any body that is
 * not a JSON object as a bare status word. Otherwise it lets Gson build a RequestResult whose data
 * type getType picks from the endpoint path. One shared instance, holding one Gson, is reached
 * through getInstance.
 */
package com.galrelor.http;

import com.galrelor.log.Logger;
import com.galrelor.model.response.AppUpdateInfo;
import com.galrelor.model.response.CertificationRsp;
import com.galrelor.model.response.CurrencyConvertResult;
import com.galrelor.model.response.InitInfo;
import com.galrelor.model.response.LoginInfo;
import com.galrelor.model.response.MyCardOrderInfo;
import com.galrelor.model.response.MyCardPayResult;
import com.galrelor.model.response.OrderInfo;
import com.galrelor.model.response.OrderStatus;
import com.galrelor.model.response.PayConfig;
import com.galrelor.model.response.PlaceOrderInfo;
import com.galrelor.model.response.RealNameInfo;
import com.galrelor.model.response.RequestResult;
import com.galrelor.model.response.VisitorRsp;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

/**
 * 解析返回数据
 */
public class ResponseParser {
    /**
     * One Gson reused for every parse.
     */
    private final Gson mGson = new Gson();

    /**
     * Private; the only instance is built by Holder.
     */
    private ResponseParser() {
    }

    public static ResponseParser getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Unchecked because Gson returns a RequestResult of the type mapped for the URL, cast to the
     * caller's T; asking for any other T fails with ClassCastException only when the data is read.
     */
    @SuppressWarnings("unchecked")
    public <T> RequestResult<T> parseResponse(String url, String response) {
        boolean isObject;
        try {
            // Parsed only to test the shape; the tree is discarded and Gson parses the body again
            // below.
            isObject = new JsonParser().parse(response).isJsonObject();
        } catch (JsonParseException e) {
            // An HTML error page or plain text of several words.
            isObject = false;
        }
        // Arrays, numbers, strings and JSON null all land here, not only unparseable text.
        if (!isObject) {
            RequestResult<T> result = new RequestResult<>();
            // Exact, case-sensitive match: "success" gives result true with msg "success"; "OK" or
            // "Success" give result false with msg "fail". The original body is dropped and the
            // data stays unset.
            if ("success".equals(response)) {
                result.setResult(true);
                result.setMsg(response);
            } else {
                result.setResult(false);
                result.setMsg("fail");
            }
            return result;
        }

        // Plain text replace over the whole body, so an empty array in a field whose model type is
        // an object deserializes to null instead of failing; for example {"data":[]} becomes
        // {"data":null}.
        response = response.replace("[]", "null");

        // The data type depends only on the URL path, not on the body.
        Type type = getType(url);
        return mGson.fromJson(response, type);
    }

    public <T> RequestResult<T> parseResponse(String url, InputStream response) {
        // readLine strips line terminators, so a multi-line body is joined into one line with no
        // separators; InputStreamReader uses the platform default charset.
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(response));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            // After an IOException, whatever was read so far is still parsed below.
            Logger.e(e);
        } finally {
            if (null != reader) {
                try {
                    // Closing the reader also closes the stream that was passed in.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return parseResponse(url, builder.toString());
    }

    /**
     * 根据请求的url获取返回数据对应的类型
     *
     * @param url 请求的url
     */

    private Type getType(String url) {
        // The url must start with WebApi.BASE_URL; the prefix is cut by length only, without
        // comparing text, so BASE_URL + "Api/Common/Login" yields "Api/Common/Login". A url
        // shorter than BASE_URL throws StringIndexOutOfBoundsException.
        String simpleUrl = url.substring(WebApi.BASE_URL.length());
        // Matching is exact and case-sensitive, so a path with a query string or different letter
        // case falls to the default; HasVisitor is listed with a lowercase "common".
        switch (simpleUrl) {
            case "Api/Member/GetPay":
                return new TypeToken<RequestResult<PayConfig>>() {
                }.getType();
            case "Api/Common/SdkInit":
                return new TypeToken<RequestResult<InitInfo>>() {
                }.getType();
            case "Api/Common/FusionInit":
                return new TypeToken<RequestResult<InitInfo>>() {
                }.getType();
            case "Api/Common/Login":
                return new TypeToken<RequestResult<LoginInfo>>() {
                }.getType();
            case "Api/Common/Register":
                return new TypeToken<RequestResult<LoginInfo>>() {
                }.getType();

            // With Object as the data type, Gson builds maps, lists, strings, numbers or booleans
            // instead of a model class.
            case "Api/Common/RequestSMS":
                return new TypeToken<RequestResult<Object>>() {
                }.getType();
            case "Api/Common/SdkUpdate":
                return new TypeToken<RequestResult<AppUpdateInfo>>() {
                }.getType();

            case "Api/Common/FBLogin":
                return new TypeToken<RequestResult<LoginInfo>>() {
                }.getType();
            case "Api/Common/LineLogin":
                return new TypeToken<RequestResult<LoginInfo>>() {
                }.getType();
            case "Api/Common/FusionLogin":
                return new TypeToken<RequestResult<LoginInfo>>() {
                }.getType();
            case "Api/Member/FusionPay":
                return new TypeToken<RequestResult<PlaceOrderInfo>>() {
                }.getType();
            case "Api/Member/GetOrderStatus":
                return new TypeToken<RequestResult<OrderStatus>>() {
                }.getType();
            case "Api/Mycard/getAuthCode":
                return new TypeToken<RequestResult<MyCardOrderInfo>>() {
                }.getType();
            case "Api/Rolemember/Roleinfo":
                return new TypeToken<RequestResult<Object>>() {
                }.getType();
            case "Api/Member/Logshiming":
                return new TypeToken<RequestResult<CertificationRsp>>() {
                }.getType();
            case "home/Rolemember/memberinfo":
                return new TypeToken<RequestResult<RealNameInfo>>() {
                }.getType();
            case "Api/Member/CenterToPay":
                return new TypeToken<RequestResult<OrderInfo>>() {
                }.getType();
            case "Api/PayBack/getPayconfig":
                return new TypeToken<RequestResult<CurrencyConvertResult>>() {
                }.getType();
            case "Api/Member/Loginout":
                return new TypeToken<RequestResult<Object>>() {
                }.getType();
            case "Api/common/HasVisitor":
                return new TypeToken<RequestResult<VisitorRsp>>() {
                }.getType();
            case "Api/Mycard/checkMycardPay":
                return new TypeToken<RequestResult<MyCardPayResult>>() {
                }.getType();
            // Any unlisted path also gets Object data.
            default:
                return new TypeToken<RequestResult<Object>>() {
                }.getType();
        }
    }

    /**
     * The JVM creates the instance once, when getInstance first loads Holder.
     */
    private static class Holder {
        private static final ResponseParser INSTANCE = new ResponseParser();
    }

}
