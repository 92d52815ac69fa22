/*
 * View binding for activity_job_posting. It resolves the title bar, the pull-to-refresh container,
 * the list and the release button once, so the screen uses the fields directly. An id missing from
 * the layout leaves its field null.
 */
package com.example.dangerouscargodriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.example.dangerouscargodriver.R;

public final class ActivityJobPostingBinding implements ViewBinding {
    private final View root;
    public final LayoutTitleBinding title;
    public final SmartRefreshLayout smrList;
    public final RecyclerView rvDsl;
    public final TextView tvRelease;

    private ActivityJobPostingBinding(View v) {
        root = v;
        // The title include is found by the id on its include tag, so that id has to stay on the
        // include.
        title = LayoutTitleBinding.bind(v.findViewById(R.id.title));
        smrList = v.findViewById(R.id.smr_list);
        rvDsl = v.findViewById(R.id.rv_dsl);
        tvRelease = v.findViewById(R.id.tv_release);
    }

    public static ActivityJobPostingBinding inflate(LayoutInflater i) {
        // With a null parent, the root's layout_ attributes are dropped, and setContentView
        // supplies its own.
        return new ActivityJobPostingBinding(i.inflate(R.layout.activity_job_posting, null));
    }

    @Override
    public View getRoot() { return root; }
}
