/*
 * View binding for activity_job_wanted. It resolves the title bar, the detail list and the bottom
 * actions (call, feedback, share, shelves, out, delete) once at inflation, so the screen can show,
 * hide or wire each action through these fields. An id missing from the layout leaves its field
 * null.
 */
package com.example.dangerouscargodriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.example.dangerouscargodriver.R;

public final class ActivityJobWantedBinding implements ViewBinding {
    private final View root;
    public final LayoutTitleBinding title;
    public final RecyclerView rvDsl;
    public final FrameLayout flCallPhone;
    public final TextView tvCallPhone;
    public final TextView tvFeedback;
    public final TextView tvShare;
    public final TextView tvShelves;
    public final TextView tvOut;
    public final TextView tvDelete;

    private ActivityJobWantedBinding(View v) {
        root = v;
        // Bound through the include's id, so the include tag has to keep the id title, or bind
        // receives null and every title field lookup fails.
        title = LayoutTitleBinding.bind(v.findViewById(R.id.title));
        rvDsl = v.findViewById(R.id.rv_dsl);
        flCallPhone = v.findViewById(R.id.fl_call_phone);
        tvCallPhone = v.findViewById(R.id.tv_call_phone);
        tvFeedback = v.findViewById(R.id.tv_feedback);
        tvShare = v.findViewById(R.id.tv_share);
        tvShelves = v.findViewById(R.id.tv_shelves);
        tvOut = v.findViewById(R.id.tv_out);
        tvDelete = v.findViewById(R.id.tv_delete);
    }

    public static ActivityJobWantedBinding inflate(LayoutInflater i) {
        // Inflated with a null parent, so the root's layout_ attributes are ignored until
        // setContentView attaches it.
        return new ActivityJobWantedBinding(i.inflate(R.layout.activity_job_wanted, null));
    }

    @Override
    public View getRoot() { return root; }
}
