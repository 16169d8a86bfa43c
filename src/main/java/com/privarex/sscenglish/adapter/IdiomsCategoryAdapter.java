/*
 * Shows idiom categories in a RecyclerView and narrows them by a search text on the category name.
 * The Filter from getFilter computes matches from the full categoryList on a worker thread.
 * publishResults stores them in categoryListFiltered and calls notifyDataSetChanged. Row binding,
 * getItemCount and the click handler all read categoryListFiltered, so ContactsAdapterListener is
 * told of the category shown in the tapped row, whatever search is active.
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
import com.privarex.sscenglish.models.IdiomsCategoryHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Lists idiom categories with a name filter; categoryList holds all categories, and
 * categoryListFiltered holds the ones currently shown and clickable.
 */
public class IdiomsCategoryAdapter extends RecyclerView.Adapter<IdiomsCategoryAdapter.MyViewHolder> implements Filterable {

    private Context context;
    private List<IdiomsCategoryHelper> categoryList;
    private List<IdiomsCategoryHelper> categoryListFiltered;
    private ContactsAdapterListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView category;

        public MyViewHolder(View view) {
            super(view);
            category = view.findViewById(R.id.category);

            // The click reads categoryListFiltered at the holder's current adapter position, so
            // after a search the callback gets the category shown in that row rather than the one
            // at that index in categoryList.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // send selected category in callback
                    listener.onContactSelected(categoryListFiltered.get(getAdapterPosition()));
                }
            });
        }
    }


    public IdiomsCategoryAdapter(Context context, List<IdiomsCategoryHelper> categoryList, ContactsAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.categoryList = categoryList;
        // This is the same list object as categoryList until the first non-empty query.
        this.categoryListFiltered = categoryList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.idioms_category, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final IdiomsCategoryHelper idiomsCategoryHelper = categoryListFiltered.get(position);
        // capitalize raises only the first letter, so "animals" shows as "Animals"; the rest of
        // the name keeps its case.
        holder.category.setText(StringUtils.capitalize(idiomsCategoryHelper.getCategory()));
    }

    @Override
    public int getItemCount() {
        return categoryListFiltered.size();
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
                // An empty query returns categoryList itself, so clearing the search brings back
                // every category.
                if (charString.isEmpty()) {
                    filterResults.values = categoryList;
                } else {
                    List<IdiomsCategoryHelper> filteredList = new ArrayList<>();
                    // The query and each name are lower-cased before contains, so "COL" matches
                    // "Colours"; the text may appear at any position in the name.
                    for (IdiomsCategoryHelper row : categoryList) {

                        // match on category name
                        if (row.getCategory().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps in the matched categories and rebinds every row; order is kept from
                // categoryList.
                categoryListFiltered = (ArrayList<IdiomsCategoryHelper>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Called once per tap with the category from the tapped row.
     */
    public interface ContactsAdapterListener {
        void onContactSelected(IdiomsCategoryHelper idiomsCategoryHelper);
    }
}
