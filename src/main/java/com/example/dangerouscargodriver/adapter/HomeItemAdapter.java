/*
 * Shows quick-link entries as rows of title and icon. Each row is inflated from item_home_link,
 * and Glide loads its icon on every bind. A tap goes to the caller's Click callback with the row's
 * current adapter position, and the caller then looks up the entry in its own list. The adapter
 * keeps the caller's list reference rather than a copy, so changes the caller makes show up after
 * the matching notify call.
 */
package com.example.dangerouscargodriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.dangerouscargodriver.R;
import com.example.dangerouscargodriver.bean.QuickLinkHomeBean;

import java.util.List;

/** 首页快捷入口 grid. */
public class HomeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface Click {
        void onClick(View v, int p);
    }

    private final Context context;
    private final List<QuickLinkHomeBean.ListDTO> list;
    private final Click click;

    public HomeItemAdapter(Context context, Object tag, List<QuickLinkHomeBean.ListDTO> list, Click click) {
        this.context = context;
        this.list = list;
        this.click = click;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract, and
        // nothing is cached in it, so every bind looks its views up again by id.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_link, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_title)).setText(list.get(position).getTitle());
        Glide.with(context).load(list.get(position).getIcon()).into((ImageView) v.findViewById(R.id.iv_icon));
        // The position is read when the tap happens, not when the row was bound, so a row that has
        // moved reports its new index. A removed row reports NO_POSITION (-1).
        v.setOnClickListener(view -> click.onClick(view, holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty grid instead of throwing.
        return list == null ? 0 : list.size();
    }
}
