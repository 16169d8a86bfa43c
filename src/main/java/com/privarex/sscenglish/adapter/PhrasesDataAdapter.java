/*
 * Shows phrases, each with a meaning and an example of usage, as RecyclerView rows and narrows
 * them by a typed query. Two list fields work together: the full list from the constructor is what
 * filtering searches, and the shown list is what binding and counting read. The Filter from
 * getFilter builds a new list of matches on a worker thread, and publishResults swaps that list in
 * as the shown list and redraws every row.
 */
package com.privarex.sscenglish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.models.PhrasesDataHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PhrasesDataAdapter extends RecyclerView.Adapter<PhrasesDataAdapter.MyViewHolder> implements Filterable {

    private Context context;
    private List<PhrasesDataHelper> phraseList;
    /**
     * Starts as the same list object as phraseList; after filtering it is either a new list of
     * matches or, for an empty query, phraseList itself again.
     */
    private List<PhrasesDataHelper> phraseListFiltered;

    public PhrasesDataAdapter(Context context, List<PhrasesDataHelper> phrasesDataHelpers){
        this.context = context;
        this.phraseList = phrasesDataHelpers;
        this.phraseListFiltered= phrasesDataHelpers;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row uses the idioms_data layout; attachToRoot is false because the RecyclerView
        // adds the view to itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.idioms_data, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PhrasesDataHelper phrasesDataHelper = phraseListFiltered.get(position);

        //notice how we want to set the value for this position based off of filtered data
        holder.idiom.setText(StringUtils.capitalize(phrasesDataHelper.getPhrase()));
        holder.meaning.setText(StringUtils.capitalize(phrasesDataHelper.getMeaning()));
        // Html.fromHtml makes the label a styled span and TextUtils.concat keeps that span when
        // joining, so only "Example :" is bold and the usage text stays plain.
        holder.usage.setText(TextUtils.concat(Html.fromHtml("<b>Example :</b> "), phrasesDataHelper.getUsage()));
    }

    @Override
    public int getItemCount() {
        return phraseListFiltered.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView idiom, meaning, usage;

        public MyViewHolder(View view) {
            super(view);
            idiom = view.findViewById(R.id.idiom);
            meaning = view.findViewById(R.id.meaning);
            usage = view.findViewById(R.id.usage);
        }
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

                // An empty query brings back the whole list as the very same object, not a copy.
                if (charString.isEmpty()) {
                    filterResults.values = phraseList;
                } else {
                    List<PhrasesDataHelper> filteredList = new ArrayList<>();
                    // A row matches when the query, with case ignored, appears anywhere in its
                    // meaning, phrase or usage; query "Cake" keeps the phrase "a piece of cake"
                    // because both sides are lowercased before contains. Matches keep their
                    // original order.
                    for (PhrasesDataHelper row : phraseList) {
                        // name match condition
                        if (row.getMeaning().toLowerCase().contains(charString.toLowerCase()) || row.getPhrase().toLowerCase().contains(charString.toLowerCase()) || row.getUsage().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                phraseListFiltered = (ArrayList<PhrasesDataHelper>) filterResults.values;
                // All rows are redrawn because the new list can differ from the old one in length
                // and order.
                notifyDataSetChanged();
            }
        };
    }
}
