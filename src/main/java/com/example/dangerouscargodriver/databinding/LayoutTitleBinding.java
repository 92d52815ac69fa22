/*
 * Binds the shared title bar's back button and heading. It only wraps an existing view, so outer
 * bindings pass it the included title view instead of inflating it.
 */
package com.example.dangerouscargodriver.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.example.dangerouscargodriver.R;

public final class LayoutTitleBinding implements ViewBinding {
    private final View root;
    public final ImageButton ibBack;
    public final TextView headTitle;

    private LayoutTitleBinding(View v) {
        root = v;
        ibBack = v.findViewById(R.id.ib_back);
        headTitle = v.findViewById(R.id.head_title);
    }

    /**
     * There is no inflate method here. The caller has to pass a view that already contains ib_back
     * and head_title.
     */
    public static LayoutTitleBinding bind(View v) {
        return new LayoutTitleBinding(v);
    }

    @Override
    public View getRoot() { return root; }
}
