/*
 * Object for WebView page script; its single call method shows a short toast through the
 * application context rather than the stored context.
 */
package com.sydetix.spicytemptation.model;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.sydetix.spicytemptation.base.AppApplication;

public class MyOboject {

    private Context context;

    public MyOboject(Context context) {
        this.context = context;
    }

    /**
     * The annotation lets page script call this method once the object is added to a WebView.
     */
    @JavascriptInterface
    public void call() {
        Toast.makeText(AppApplication.getAppApplication(), "JS过来了", Toast.LENGTH_SHORT).show();
    }

}
