// Stand-in for com.dlc.dlctreeselector (not served by any registry): a list dialog that picks up to maximum items.
package com.dlc.dlctreeselector;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.DialogFragment;

import java.util.*;

public class SelectDialog<T> extends DialogFragment {
    public interface GetTitle<T> { String getTitle(T item); }

    public interface BackchickList<T> { void back(List<T> picked); }

    private final List<T> data = new ArrayList<>();
    private DialogStyle style = DialogStyle.CENTER;
    private int maximum = 1;
    private GetTitle<T> getTitle = item -> String.valueOf(item);
    private BackchickList<T> backchickList;

    public SelectDialog() {
        setStyle(STYLE_NO_TITLE, 0);
    }

    public void setData(List<T> list) {
        data.clear();
        if (list != null) data.addAll(list);
    }

    public void setDialogStyle(DialogStyle style) { this.style = style; }

    public int getMaximum() { return maximum; }

    public void setMaximum(int maximum) { this.maximum = Math.max(1, maximum); }

    // Only flat lists: tree data (items with children) is refused.
    public void setTreeArray(boolean tree) {
        if (tree) throw new UnsupportedOperationException("tree data is not supported");
    }

    public void setGetTitle(GetTitle<T> getTitle) { this.getTitle = getTitle; }

    public void setBackchickList(BackchickList<T> backchickList) { this.backchickList = backchickList; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = requireContext();
        List<String> titles = new ArrayList<>();
        for (T item : data) titles.add(getTitle.getTitle(item));
        ListView list = new ListView(c);
        list.setBackgroundColor(Color.WHITE);
        boolean multi = maximum > 1;
        list.setAdapter(new ArrayAdapter<>(c, multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, titles));
        if (!multi) {
            list.setOnItemClickListener((p, v, pos, id) -> pick(Collections.singletonList(data.get(pos))));
            return list;
        }
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setOnItemClickListener((p, v, pos, id) -> {
            if (list.getCheckedItemCount() > maximum) list.setItemChecked(pos, false);
        });
        Button ok = new Button(c);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            List<T> picked = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < data.size(); i++) if (checked.get(i)) picked.add(data.get(i));
            pick(picked);
        });
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(ok);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (backchickList == null) dismissAllowingStateLoss();
        Window w = requireDialog().getWindow();
        if (w != null && style == DialogStyle.BOTTOM) {
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(-1, -2);
        }
    }

    private void pick(List<T> picked) {
        backchickList.back(picked);
        dismissAllowingStateLoss();
    }
}
