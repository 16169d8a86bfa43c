/*
 * Shows one-word entries, each with the word, its English meaning and its Hindi meaning, and
 * filters them by a search text across all three fields. The Filter from getFilter builds matches
 * from the full wordList on a worker thread. publishResults stores the matches in wordListFiltered
 * and calls notifyDataSetChanged. Binding and getItemCount read wordListFiltered, and rows have no
 * click handling.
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
import com.privarex.sscenglish.models.OneWordHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OneWordDataAdapter extends RecyclerView.Adapter<OneWordDataAdapter.MyViewHolder> implements Filterable {

    private Context context;
    private List<OneWordHelper> wordList;
    private List<OneWordHelper> wordListFiltered;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView idiom, usage, meaning;

        public MyViewHolder(View view) {
            super(view);

            // The idiom row layout is reused, so the views with ids idiom, meaning and usage hold
            // the word, the English meaning and the Hindi meaning.
            idiom = view.findViewById(R.id.idiom);
            meaning = view.findViewById(R.id.meaning);
            usage = view.findViewById(R.id.usage);
        }
    }

    public OneWordDataAdapter(Context context, List<OneWordHelper> wordList) {
        this.context = context;
        this.wordList = wordList;
        // This shares the list object with wordList until a non-empty query is applied.
        this.wordListFiltered = wordList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.idioms_data, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final OneWordHelper oneWordHelper = wordListFiltered.get(position);

        // capitalize changes only the first character; characters that have no case, as in many
        // scripts, come back unchanged.
        holder.idiom.setText(StringUtils.capitalize(oneWordHelper.getWord()));
        holder.meaning.setText(StringUtils.capitalize(oneWordHelper.getEnglish_meaning()));
        holder.usage.setText(StringUtils.capitalize(oneWordHelper.getHindi_meaning()));
    }

    @Override
    public int getItemCount() {
        return wordListFiltered.size();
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
                // An empty query gives back wordList itself, so every entry is shown again.
                if (charString.isEmpty()) {
                    filterResults.values = wordList;
                } else {
                    List<OneWordHelper> filteredList = new ArrayList<>();
                    // Query and fields are lower-cased, so "ABS" matches "absent" in the word or
                    // in either meaning. Because the checks are joined by ||, an entry is added
                    // once even when several fields match.
                    for (OneWordHelper row : wordList) {

                        // match on word, English meaning or Hindi meaning
                        if (row.getWord().toLowerCase().contains(charString.toLowerCase()) || row.getEnglish_meaning().toLowerCase().contains(charString.toLowerCase()) || row.getHindi_meaning().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The matches replace wordListFiltered and every row is rebound, in wordList
                // order.
                wordListFiltered = (ArrayList<OneWordHelper>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
