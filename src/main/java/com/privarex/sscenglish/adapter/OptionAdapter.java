/*
 * Lists a question's answer options as numbered rows, drawing a selected option with a different
 * border, and reports a tapped option to QuestionOptionClickListener. The selection state lives in
 * each QuestionOptionModel. The adapter reads isSelected only while binding, so a changed flag
 * shows on screen only after that row is rebound, for example by a notify call.
 */
package com.privarex.sscenglish.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.listeners.QuestionOptionClickListener;
import com.privarex.sscenglish.models.QuestionOptionModel;

import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.ViewHolder> {

    private List<QuestionOptionModel> questionOptionModelList;

    public QuestionOptionClickListener questionOptionClickListener;

    public OptionAdapter(List<QuestionOptionModel> questionOptionModelList, QuestionOptionClickListener questionOptionClickListener) {
        this.questionOptionModelList = questionOptionModelList;
        this.questionOptionClickListener = questionOptionClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_question_option, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final QuestionOptionModel questionOptionModel = questionOptionModelList.get(position);
        // Options are numbered from 1 by position. The "" makes the number a String, so setText
        // does not look it up as a resource id.
        holder.tvoptionnumber.setText((position + 1) + "");
        holder.tvoption.setText(questionOptionModel.getOption());

        // Both branches set a background because holders are recycled; otherwise a row could keep
        // the previous option's border.
        if (questionOptionModel.isSelected())
            holder.rloption.setBackgroundResource(R.drawable.border_selected_option);
        else
            holder.rloption.setBackgroundResource(R.drawable.border_unselected_option);
    }

    @Override
    public int getItemCount() {
        return questionOptionModelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvoptionnumber, tvoption;
        public RelativeLayout rloption;

        public ViewHolder(View itemView) {
            super(itemView);

            tvoptionnumber = itemView.findViewById(R.id.tvoptionnumber);
            tvoption = itemView.findViewById(R.id.tvoption);
            rloption = itemView.findViewById(R.id.rloption);

            // Only the rloption layout takes the tap, and it reports the model at the holder's
            // current adapter position.
            rloption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    questionOptionClickListener.onOptionClick(questionOptionModelList.get((ViewHolder.this.getAdapterPosition())));
                }
            });
        }
    }
}
