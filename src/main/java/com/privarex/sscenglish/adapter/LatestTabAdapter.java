/*
 * Shows LatestTabModel entries as tiles, each with a background colour, a name and an icon loaded
 * by Glide. A tapped tile is passed to LatestTabClickListener. Binding and the click handler both
 * index latestTabModels, so the reported model is the one drawn in that row.
 */
package com.privarex.sscenglish.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privarex.sscenglish.R;
import com.privarex.sscenglish.listeners.LatestTabClickListener;
import com.privarex.sscenglish.models.LatestTabModel;

import java.util.List;

public class LatestTabAdapter extends RecyclerView.Adapter<LatestTabAdapter.ViewHolder> {

    private List<LatestTabModel> latestTabModels;

    public LatestTabClickListener latestTabClickListener;

    public LatestTabAdapter(Context context, List<LatestTabModel> latestTabModels, LatestTabClickListener latestTabClickListener) {
        this.latestTabModels = latestTabModels;
        this.latestTabClickListener = latestTabClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_website_tab, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LatestTabModel latestTabModel = latestTabModels.get(position);
        final String tab_name = latestTabModel.getTab_name();
        final String tab_icon = latestTabModel.getTab_icon();

        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" or a colour name and
        // throws IllegalArgumentException for anything else, so getTab_color must return one of
        // those.
        holder.llbox.setBackgroundColor(Color.parseColor(latestTabModel.getTab_color()));

        holder.tvName.setText(tab_name);

        // Glide shows a thumbnail at half the full size (0.5f) first, then cross-fades to the full
        // image. With DiskCacheStrategy.ALL, both the source and the resized result are cached on
        // disk.
        Glide.with(holder.imageView.getContext())
                .load(tab_icon)
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return latestTabModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public ImageView imageView;
        public LinearLayout llbox;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tabname);
            imageView = itemView.findViewById(R.id.bgImage);
            llbox = itemView.findViewById(R.id.tabBox);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current adapter position, so a recycled view reports the
                    // model it shows now.
                    latestTabClickListener.onTabClick(latestTabModels.get((ViewHolder.this.getAdapterPosition())));
                }
            });
        }
    }
}
