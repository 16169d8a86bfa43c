/*
 * Shows PhrasesHelper entries as grid cells labelled with getAlphabet, and reports a tapped cell
 * to PhrasesClickListener. Binding and the click handler both index phrasesHelpers by position, so
 * the reported entry is the one whose label the cell shows.
 */
package com.privarex.sscenglish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.listeners.PhrasesClickListener;
import com.privarex.sscenglish.models.PhrasesHelper;

import java.util.List;

public class PhrasesAdapter extends RecyclerView.Adapter<PhrasesAdapter.ViewHolder> {

    public Context context;
    private List<PhrasesHelper> phrasesHelpers;

    private PhrasesClickListener phrasesClickListener;

    public PhrasesAdapter(Context context, List<PhrasesHelper> phrasesHelpers, PhrasesClickListener phrasesClickListener) {
        this.phrasesClickListener = phrasesClickListener;
        this.context = context;
        this.phrasesHelpers = phrasesHelpers;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public TextView tvName;
        public View layout;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            tvName = v.findViewById(R.id.alphabet);

            // The click reads phrasesHelpers at the holder's current adapter position, so recycled
            // cells report the entry they show now.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    phrasesClickListener.onPhrasesClick(phrasesHelpers.get((ViewHolder.this.getAdapterPosition())));
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_phrase, parent, false);

        ViewHolder vh = new ViewHolder(v);

        // Each holder creation overwrites the context field with the parent's context, replacing
        // the one given to the constructor.
        context = parent.getContext();
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PhrasesHelper phrasesHelper = phrasesHelpers.get(position);
        holder.tvName.setText(phrasesHelper.getAlphabet());
    }

    @Override
    public int getItemCount() {
        return phrasesHelpers.size();
    }
}
