/*
 * An abstract fragment base that sets a log tag from a class name. Subclasses must handle success
 * and error responses, keyed by request code.
 */
package com.example.dangerouscargodriver.ui.fragment;

import android.util.Log;

import androidx.fragment.app.Fragment;

public abstract class HttpRequestFragment extends Fragment {
    protected String mHttpTag;

    protected void initHttpComponent(Class<?> c) {
        mHttpTag = c.getSimpleName();
        Log.d(mHttpTag, "http component ready");
    }

    protected abstract void onHttpResponse(int requestCode, String response);

    protected abstract void onHttpErrorResponse(int requestCode, String message);
}
