/*
 * View binding for activity_job_search_and_recruitment. It resolves the title bar, the list and
 * the push button once at inflation. An id missing from the layout leaves its field null.
 */
package com.example.dangerouscargodriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.example.dangerouscargodriver.R;

public final class ActivityJobSearchAndRecruitmentBinding implements ViewBinding {
    private final View root;
    public final LayoutTitleBinding title;
    public final RecyclerView rvList;
    public final TextView tvPush;

    private ActivityJobSearchAndRecruitmentBinding(View v) {
        root = v;
        // The title bar is bound through the include's id, so the include tag has to keep the id
        // title.
        title = LayoutTitleBinding.bind(v.findViewById(R.id.title));
        rvList = v.findViewById(R.id.rv_list);
        tvPush = v.findViewById(R.id.tv_push);
    }

    public static ActivityJobSearchAndRecruitmentBinding inflate(LayoutInflater i) {
        // Inflated without a parent, so the root's layout_ attributes are ignored until the
        // activity attaches it.
        return new ActivityJobSearchAndRecruitmentBinding(i.inflate(R.layout.activity_job_search_and_recruitment, null));
    }

    @Override
    public View getRoot() { return root; }
}
