/*
 * Hand-written view binding for activity_company_new_details. It inflates the layout once and
 * resolves each view by id in the constructor, so screens read the public fields instead of
 * calling findViewById. An id that is missing from the layout leaves its field null.
 */
package com.example.dangerouscargodriver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.example.dangerouscargodriver.R;

public final class ActivityCompanyNewDetailsBinding implements ViewBinding {
    private final View root;
    public final RecyclerView rvDsl;
    public final ImageView icBack;
    public final TextView tvCompanyName;
    public final TextView tvContact;
    public final TextView tvShare;

    private ActivityCompanyNewDetailsBinding(View v) {
        root = v;
        rvDsl = v.findViewById(R.id.rv_dsl);
        icBack = v.findViewById(R.id.ic_back);
        tvCompanyName = v.findViewById(R.id.tv_company_name);
        tvContact = v.findViewById(R.id.tv_contact);
        tvShare = v.findViewById(R.id.tv_share);
    }

    public static ActivityCompanyNewDetailsBinding inflate(LayoutInflater i) {
        // With a null parent, the root's layout_ attributes are ignored, and the activity's
        // setContentView supplies its own layout params.
        return new ActivityCompanyNewDetailsBinding(i.inflate(R.layout.activity_company_new_details, null));
    }

    @Override
    public View getRoot() { return root; }
}
