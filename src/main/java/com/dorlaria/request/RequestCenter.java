/*
 * Table of server requests built from XML resources, used to send JSON POSTs through the app's
 * Volley queue. registerRequestHandler must run first: it fills urls and results per request code,
 * and send reads both. Outcomes are posted on EventBus as a RequestCompleteEvent or a
 * RequestErrorEvent, which BaseActivity routes to handlers.
 */
package com.dorlaria.request;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorlaria.app.BaseApp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Requests defined in res/xml: {@code <request what="codes" url>}, its {@code <result name type list>} the answer fields that are beans. */
public class RequestCenter {
    private static final RequestCenter instance = new RequestCenter();
    private final Map<Integer, String> urls = new HashMap<>();
    /**
     * For each code, the answer fields to convert with Gson and their target types; all codes of
     * one request element share one map.
     */
    private final Map<Integer, Map<String, Type>> results = new HashMap<>();
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static RequestCenter getInstance() {
        return instance;
    }

    public void registerRequestHandler(Context context, Class<?> xmlClass) throws Exception {
        // Each public field of xmlClass must be a static int holding an XML resource id; otherwise
        // getInt(null) throws.
        for (Field field : xmlClass.getFields()) {
            XmlResourceParser parser = context.getResources().getXml(field.getInt(null));
            Map<String, Type> types = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "request".equals(parser.getName())) {
                    types = new HashMap<>();
                    // The codes are separated by single spaces. what="2 5" with url="login" maps
                    // both 2 and 5 to login and to the same types map. A later registration of the
                    // same code overwrites the earlier one.
                    for (String what : parser.getAttributeValue(null, "what").split(" ")) {
                        urls.put(Integer.valueOf(what), parser.getAttributeValue(null, "url"));
                        results.put(Integer.valueOf(what), types);
                    }
                } else if (event == XmlPullParser.START_TAG && "result".equals(parser.getName())) {
                    Type type = Class.forName(parser.getAttributeValue(null, "type"));
                    // With list="true" the field is read as a List of that class rather than a
                    // single object.
                    if (parser.getAttributeBooleanValue(null, "list", false)) {
                        type = TypeToken.getParameterized(List.class, type).getType();
                    }
                    // Adds the entry to the map of the nearest preceding request element.
                    types.put(parser.getAttributeValue(null, "name"), type);
                }
            }
            parser.close();
        }
    }

    public void send(int what, String name, Object param) {
        Map<String, Type> types = results.get(what);
        // The body is one JSON object whose only key is name; for example, name "user" gives
        // {"user":{...}}, with dates written as yyyy-MM-dd HH:mm:ss.
        String body = gson.toJson(Collections.singletonMap(name, param));
        Response.ErrorListener failed = error -> {
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = what;
            event.exception = error;
            EventBus.getDefault().post(event);
        };
        // The URL is MP_HOST followed by the registered path, so MP_HOST must be set before the
        // first send.
        BaseApp.getInstance().getHttpManager().add(new JsonObjectRequest(Request.Method.POST, UrlConstants.MP_HOST + urls.get(what), body, json -> {
            RequestCompleteEvent evt = new RequestCompleteEvent();
            evt.what = what;
            evt.response = new HashMap<>();
            try {
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = json.opt(key);
                    // Fields listed in the types map become beans; the others keep their org.json
                    // form, such as String, Number or JSONObject.
                    evt.response.put(key, types.containsKey(key) ? gson.fromJson(value.toString(), types.get(key)) : value);
                }
                EventBus.getDefault().post(evt);
            } catch (RuntimeException e) {
                // A conversion failure, such as a JsonSyntaxException, is posted as an error event
                // instead of a partial result.
                failed.onErrorResponse(new VolleyError(e));
            }
        }, failed));
    }
}
