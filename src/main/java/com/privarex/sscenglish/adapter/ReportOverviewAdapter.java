/*
 * Shows numbered question tiles for a test report. Each tile shows whether its question was
 * answered and whether it was marked, and a tap passes that question and its position to the
 * ReportPositionClickListener.
 */
package com.privarex.sscenglish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.listeners.ReportPositionClickListener;
import com.privarex.sscenglish.models.QuestionModel;

import java.util.List;

public class ReportOverviewAdapter extends RecyclerView.Adapter<ReportOverviewAdapter.ViewHolder> {

    private List<QuestionModel> questionModelList;
    private Context context;
    private ReportPositionClickListener reportPositionClickListener;

    public ReportOverviewAdapter(List<QuestionModel> questionModelList, ReportPositionClickListener reportPositionClickListener) {
        this.questionModelList = questionModelList;
        this.reportPositionClickListener = reportPositionClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_detail, parent, false);
        ViewHolder vh = new ViewHolder(v);
        // Stored here and used by onBindViewHolder to load drawables and colours, so binding
        // relies on a holder having been created first, which RecyclerView does before it binds
        // one.
        context = parent.getContext();

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        QuestionModel questionModel = questionModelList.get(position);


        // Numbering starts at one: position 0 shows "1" and position 4 shows "5".
        holder.tvquestionnumber.setText(Integer.toString(position+1));

        // The review label is hidden first and shown again only for marked questions, so a
        // recycled tile never keeps the label of an earlier question.
        holder.tvreview.setVisibility(View.GONE);
        if (questionModel.isMarked()) {
            holder.tvreview.setVisibility(View.VISIBLE);
        }
        // The string "none_selected" picks the unattempted background and any other selection
        // picks the attempted one. getSelected must not return null, since equals is called on its
        // result.
        if (questionModel.getSelected().equals("none_selected")) {
            holder.tvquestionnumber.setBackground(context.getResources().getDrawable(R.drawable.bg_unattempted));
            holder.tvquestionnumber.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.tvquestionnumber.setBackground(context.getResources().getDrawable(R.drawable.bg_attempted));
            holder.tvquestionnumber.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvquestionnumber, tvreview;

        public ViewHolder(final View v) {
            super(v);
            tvquestionnumber = v.findViewById(R.id.tvquestionnumber);
            tvreview = v.findViewById(R.id.tvreview);


            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Both the model and its index come from the current adapter position at the
                    // moment of the tap.
                    reportPositionClickListener.onPositionClick(questionModelList.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }


    public int getItemCount() {
        return questionModelList.size();
    }

}
