/*
 * Lists LatestTabLinkModel entries as numbered rows showing each link name. A tapped row is handed
 * to LatestTabLinkClickListener. Binding and the click handler both index latestTabLinkModels by
 * position, so the row number, the name and the reported model all come from the same entry.
 */
package com.privarex.sscenglish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.listeners.LatestTabLinkClickListener;
import com.privarex.sscenglish.models.LatestTabLinkModel;

import java.util.List;

public class LatestTabLinkAdapter extends RecyclerView.Adapter<LatestTabLinkAdapter.ViewHolder> {

    private List<LatestTabLinkModel> latestTabLinkModels;

    public LatestTabLinkClickListener latestTabLinkClickListener;

    public LatestTabLinkAdapter(Context context, List<LatestTabLinkModel> latestTabLinkModels, LatestTabLinkClickListener latestTabLinkClickListener) {
        this.latestTabLinkModels = latestTabLinkModels;
        this.latestTabLinkClickListener = latestTabLinkClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_tab_link, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LatestTabLinkModel latestTabLinkModel = latestTabLinkModels.get(position);
        final String tab_name = latestTabLinkModel.getLink_name();

        // The numbers start at 1 and follow the list position, so the first row shows "1".
        // Appending "" makes the int a String, which stops setText from treating it as a string
        // resource id.
        holder.tvcount.setText((position+1) + "");
        holder.tvName.setText(tab_name);
    }

    @Override
    public int getItemCount() {
        return latestTabLinkModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName,tvcount;
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tabname);
            tvcount = itemView.findViewById(R.id.tvcount);
            imageView = itemView.findViewById(R.id.bgImage);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks the model up at the holder's current adapter position, so a recycled
                    // row reports the entry it shows.
                    latestTabLinkClickListener.onTabClick(latestTabLinkModels.get((ViewHolder.this.getAdapterPosition())));
                }
            });
        }
    }
}
