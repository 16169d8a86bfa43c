/*
 * Lists a user's attempts as rows labelled by their position and passes the chosen attempt's model
 * to an AttemptClickListener when that row's view button is tapped. The list and listener are held
 * as given, and the row count always follows the list's current size.
 */
package com.privarex.sscenglish.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.listeners.AttemptClickListener;
import com.privarex.sscenglish.models.AttemptedModel;

import java.util.List;

public class AttemptsAdapter extends RecyclerView.Adapter<AttemptsAdapter.ViewHolder>
{
    private List<AttemptedModel> attemptedModelList;
    private AttemptClickListener attemptClickListener;

    public AttemptsAdapter(List<AttemptedModel> attemptedModelList, AttemptClickListener attemptClickListener)
    {
        this.attemptedModelList = attemptedModelList;
        this.attemptClickListener = attemptClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView tvViewAttempt;
        public TextView tvAttemptName;
        public ViewHolder(View view)
        {
            super(view);
            tvAttemptName = view.findViewById(R.id.tvAttemptName);
            tvViewAttempt = view.findViewById(R.id.tvViewAttempt);
            tvViewAttempt.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The position is looked up when the click happens rather than captured at
                    // bind time, so a recycled holder reports the row it is showing now.
                    attemptClickListener.onAttemptClick(attemptedModelList.get(getAdapterPosition()));
                }
            });
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attempts, parent, false);
        return  new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        // Only the position is shown, plus one, so position 0 reads "Attempt - 1"; no model field
        // is bound to the row.
        holder.tvAttemptName.setText("Attempt - "+ (position+1));
    }

    @Override
    public int getItemCount()
    {
        return attemptedModelList.size();
    }
}
