/*
 * Routes request results from EventBus to handler methods named by string. Each subclass fills
 * requestCompleteListener and requestErrorListener in registerRequestHandler, keyed by request
 * code. The matching public method is then found by reflection and invoked on the main thread.
 * Every registered activity receives every event and ignores codes missing from its own maps.
 */
package com.dorlaria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/** Hands request results to the public methods that the listener maps name; shows the errMsg an error method leaves. */
public abstract class BaseActivity extends Activity {
    /**
     * A handler named here must be public and declare exactly one HashMap parameter, because
     * getMethod matches the declared parameter type exactly.
     */
    protected Map<Integer, String> requestCompleteListener = new HashMap<>();
    protected Map<Integer, String> requestErrorListener = new HashMap<>();

    protected abstract void registerRequestHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerRequestHandler();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestComplete(RequestCompleteEvent event) {
        call(requestCompleteListener.get(event.what), HashMap.class, event.response);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestError(RequestErrorEvent event) {
        // The toast appears only when a handler exists for the code and errMsg is non-empty after
        // that handler ran, so the handler can set or replace the message first.
        if (call(requestErrorListener.get(event.what), RequestErrorEvent.class, event) && !TextUtils.isEmpty(event.errMsg)) {
            Toast.makeText(this, event.errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean call(String method, Class<?> type, Object arg) {
        if (method == null) {
            return false;
        }
        try {
            // A missing method, or an exception thrown inside the handler, surfaces here as
            // IllegalStateException.
            getClass().getMethod(method, type).invoke(this, arg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }
}
