/*
 * Shows a list of home tabs, each a name over a background image loaded with Glide, and passes the
 * tapped tab's HomeHelper to a TabClickListener.
 */
package com.privarex.sscenglish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privarex.sscenglish.R;
import com.privarex.sscenglish.listeners.TabClickListener;
import com.privarex.sscenglish.models.HomeHelper;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {

    private List<HomeHelper> homeHelperList;
    public Context context;

    public TabClickListener tabClickListener;


    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        public TextView tvName;

        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tabname);
            imageView = view.findViewById(R.id.bgImage);
            // The listener is set once per holder and reads the adapter position at tap time, so
            // it reports the tab at the row's current place.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabClickListener.onTabClick(homeHelperList.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * The context argument is not stored. context is set from the parent in onCreateViewHolder and
     * used for the Glide loads during binding.
     */
    public HomeAdapter(Context context, List<HomeHelper> homeHelperList, TabClickListener tabClickListener) {
        this.homeHelperList = homeHelperList;
        this.tabClickListener = tabClickListener;
    }

    @Override
    public HomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflate the custom layout
        View customView = inflater.inflate(R.layout.row_home, parent, false);
        HomeAdapter.ViewHolder viewHolder = new HomeAdapter.ViewHolder(customView);
        this.context = parent.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HomeAdapter.ViewHolder holder, int position) {
        // Get the data model based on position
        HomeHelper hometab = homeHelperList.get(position);
        String tabname = hometab.getTabName();
        String tabimage = hometab.getTabImage();

        // Set item views based on your views and data model
        holder.tvName.setText(tabname);
        // thumbnail(0.5f) shows a half-size version first, and DiskCacheStrategy.ALL keeps the
        // source and resized images on disk for reuse when rows are recycled.
        Glide.with(context)
                .load(tabimage)
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return homeHelperList.size();
    }
}
