/*
 * Lists words with a Hindi meaning, synonyms and antonyms, lets the user narrow them with a query,
 * and reports a tapped word to a SynonymsClickListener. The two list fields start as the same
 * list. The Filter from getFilter searches the full list on a worker thread, and publishResults
 * makes the matches the shown list, which binding, counting and tap handling all read. Because
 * taps read the shown list, the word passed on is the one seen on screen, not the one at that
 * index in the full list.
 */
package com.privarex.sscenglish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.listeners.SynonymsClickListener;
import com.privarex.sscenglish.models.SynonymsHelper;

import java.util.ArrayList;
import java.util.List;

public class SynonymsAdapter extends RecyclerView.Adapter<SynonymsAdapter.ViewHolder> implements Filterable {

    /**
     * synonymsHelpers is the full list the filter searches; synonymsHelpersFilterList is what the
     * rows show.
     */
    private List<SynonymsHelper> synonymsHelpers, synonymsHelpersFilterList;
    private SynonymsClickListener synonymsClickListener;
    public Context context;

    public SynonymsAdapter(Context context, List<SynonymsHelper> synonymsHelpers, SynonymsClickListener synonymsClickListener) {
        this.synonymsClickListener = synonymsClickListener;
        this.context = context;
        this.synonymsHelpers = synonymsHelpers;
        this.synonymsHelpersFilterList = synonymsHelpers;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_synonyms_data, parent, false);

        ViewHolder vh = new ViewHolder(v);
        // Replaces the constructor's context with the parent's context each time a holder is made.
        context = parent.getContext();
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SynonymsHelper synonymsHelper = synonymsHelpersFilterList.get(position);

        holder.tvWord.setText(synonymsHelper.getWord());
        holder.tvHindi.setText(synonymsHelper.getHindimeaning());
        // The labels are added only for display, so the filter below matches raw field text, not
        // "Synonym(s) - " or "Antonym(s) - ".
        holder.tvSynonyms.setText("Synonym(s) - "+synonymsHelper.getSynonyms());
        holder.tvAntonyms.setText("Antonym(s) - "+synonymsHelper.getAntonyms());
    }



    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Worked out on the filter thread into the results alone; the shown list changes
                // in publishResults, on the UI thread.
                FilterResults filterResults = new FilterResults();

                // An empty query makes the full list object itself the shown list again.
                if (charString.isEmpty()) {
                    filterResults.values = synonymsHelpers;
                } else {
                    List<SynonymsHelper> filteredList = new ArrayList<>();
                    // A row matches when the lowercased query appears in any of its four text
                    // fields, checked in order and stopping at the first hit; query "bright" keeps
                    // a row whose synonyms read "Bright, Shining" even if its word is different.
                    for (SynonymsHelper row : synonymsHelpers) {
                        // name match condition
                        if (row.getWord().toLowerCase().contains(charString.toLowerCase()) || row.getHindimeaning().toLowerCase().contains(charString.toLowerCase()) || row.getSynonyms().toLowerCase().contains(charString.toLowerCase()) || row.getAntonyms().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                synonymsHelpersFilterList = (ArrayList<SynonymsHelper>) filterResults.values;
                // All rows are redrawn because the match list can differ in length from the
                // previous one.
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemCount() {
        return synonymsHelpersFilterList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public View layout;
        public TextView tvWord,tvHindi,tvSynonyms,tvAntonyms;
        public Context context;

        public ViewHolder(View v){
            super(v);
            layout = v;
            tvWord = v.findViewById(R.id.word);
            tvHindi = v.findViewById(R.id.hindi);
            tvSynonyms = v.findViewById(R.id.synonym);
            tvAntonyms = v.findViewById(R.id.antonym);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                   // Reads from the filtered list, so the tapped index lines up with the word the
                   // row shows.
                   synonymsClickListener.onSynonymsClick(synonymsHelpersFilterList.get(getAdapterPosition()));
                }
            });
        }
    }
}
