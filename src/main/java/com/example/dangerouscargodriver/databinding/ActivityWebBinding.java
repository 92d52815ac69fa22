/*
 * View binding for activity_web. It resolves the title bar and the WebView once at inflation, so
 * the screen reads them as fields.
 */
package com.example.dangerouscargodriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import androidx.viewbinding.ViewBinding;
import com.example.dangerouscargodriver.R;

public final class ActivityWebBinding implements ViewBinding {
    private final View root;
    public final LayoutTitleBinding title;
    public final WebView webView;

    private ActivityWebBinding(View v) {
        root = v;
        // The title bar is bound from the include's id, so that id has to stay on the include tag.
        title = LayoutTitleBinding.bind(v.findViewById(R.id.title));
        webView = v.findViewById(R.id.web_view);
    }

    public static ActivityWebBinding inflate(LayoutInflater i) {
        return new ActivityWebBinding(i.inflate(R.layout.activity_web, null));
    }

    @Override
    public View getRoot() { return root; }
}
