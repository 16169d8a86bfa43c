/*
 * Shows one row per LevelHelper with its level text and reports a tapped level through
 * LevelClickListener. Binding, getItemCount and the click handler all read levelListFiltered, so
 * the rows follow that list's order and a tap returns the level drawn in that row.
 */
package com.privarex.sscenglish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.listeners.LevelClickListener;
import com.privarex.sscenglish.models.LevelHelper;

import java.util.List;

/**
 * Lists levels and reports a tapped level to levelClickListener; with no filter here,
 * levelListFiltered always stays the same list as levelList.
 */
public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.MyViewHolder> {

    private Context context;
    private List<LevelHelper> levelList;
    private List<LevelHelper> levelListFiltered;
    private LevelClickListener levelClickListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView level;
        public MyViewHolder(View view) {
            super(view);
            level = view.findViewById(R.id.level);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's current index, so a recycled holder
                    // passes on the level it displays.
                    levelClickListener.onLevelClick(levelListFiltered.get(getAdapterPosition()));
                }
            });
        }
    }

    public LevelAdapter(Context context, List<LevelHelper> levelList, LevelClickListener levelClickListener) {
        this.context = context;
        this.levelList = levelList;
        // Both fields hold the caller's list object, so later changes to that list appear once a
        // notify method is called.
        this.levelListFiltered = levelList;
        this.levelClickListener = levelClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_level, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final LevelHelper levelHelper = levelListFiltered.get(position);
        holder.level.setText(levelHelper.getLevel());
    }

    @Override
    public int getItemCount() {
        return levelListFiltered.size();
    }
}
