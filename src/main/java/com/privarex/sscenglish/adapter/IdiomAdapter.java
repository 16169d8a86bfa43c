/*
 * Shows idioms in a RecyclerView and narrows them by a search text. The Filter from getFilter
 * builds a match list from idiomList on a worker thread. publishResults then stores that list in
 * idiomListFiltered and calls notifyDataSetChanged. Binding, the item count and the row click
 * handler all read idiomListFiltered, so IdiomClickListener always receives the idiom shown in the
 * tapped row.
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
import com.privarex.sscenglish.models.IdiomsHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Lists idioms with a text filter; idiomList keeps the full set, while idiomListFiltered is
 * what rows, counts and clicks read.
 */
public class IdiomAdapter extends RecyclerView.Adapter<IdiomAdapter.MyViewHolder> implements Filterable {

    private Context context;
    private List<IdiomsHelper> idiomList;
    private List<IdiomsHelper> idiomListFiltered;
    private IdiomClickListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView idiom, usage, meaning;

        public MyViewHolder(View view) {
            super(view);
            idiom = view.findViewById(R.id.idiom);
            meaning = view.findViewById(R.id.meaning);
            usage = view.findViewById(R.id.usage);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The idiom is read from the filtered list at the holder's current adapter
                    // position, so after a search the callback gets the row on screen, not the
                    // entry at that index in idiomList.
                    listener.onIdiomSelected(idiomListFiltered.get(getAdapterPosition()));
                }
            });
        }
    }

    public IdiomAdapter(Context context, List<IdiomsHelper> idiomList, IdiomClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.idiomList = idiomList;
        // Both fields start as the same list object, so every idiom is shown until a search runs.
        this.idiomListFiltered = idiomList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.idioms_data, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final IdiomsHelper idiomsHelper = idiomListFiltered.get(position);

        // StringUtils.capitalize raises only the first character and leaves the rest as given, so
        // "break the ice" shows as "Break the ice".
        holder.idiom.setText(StringUtils.capitalize(idiomsHelper.getIdiom()));
        holder.meaning.setText(StringUtils.capitalize(idiomsHelper.getMeaning()));
        // Html.fromHtml turns the tag into a bold span, and TextUtils.concat keeps that span when
        // joining, giving a bold "Example :" followed by the plain usage text.
        holder.usage.setText(TextUtils.concat(Html.fromHtml("<b>Example :</b> "), idiomsHelper.getUsage()));
    }

    @Override
    public int getItemCount() {
        return idiomListFiltered.size();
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
                // An empty query returns idiomList itself, so clearing the search shows every
                // idiom again.
                if (charString.isEmpty()) {
                    filterResults.values = idiomList;
                } else {
                    List<IdiomsHelper> filteredList = new ArrayList<>();
                    // Query and fields are lower-cased before contains, so "ICE" matches "break
                    // the ice" anywhere in the idiom or meaning; a row matching both is still
                    // added once.
                    for (IdiomsHelper row : idiomList) {

                        // match on idiom or meaning
                        if (row.getIdiom().toLowerCase().contains(charString.toLowerCase()) || row.getMeaning().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Results replace the filtered list and every row is rebound; order follows
                // idiomList.
                idiomListFiltered = (ArrayList<IdiomsHelper>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Called from each row's click handler with the idiom that row shows.
     */
    public interface IdiomClickListener {
        void onIdiomSelected(IdiomsHelper idiomsHelper);
    }
}
