// Stand-in for com.dlc.dlctreeselector (not served by any registry): a list dialog that picks an item.
package com.dlc.dlctreeselector;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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

    // Callers pick one item (maximum 1): a tap picks it.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = requireContext();
        List<String> titles = new ArrayList<>();
        for (T item : data) titles.add(getTitle.getTitle(item));
        ListView list = new ListView(c);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(c, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((p, v, pos, id) -> {
            backchickList.back(Collections.singletonList(data.get(pos)));
            dismissAllowingStateLoss();
        });
        return list;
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
}
