/*
 * Lists exams with their name, series count and icon, and passes the tapped exam's model to an
 * ExamClickListener. The holder sets up the views and the row click once, onBindViewHolder fills
 * them for each position, and icons load through Glide as they scroll into view.
 */
package com.privarex.sscenglish.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privarex.sscenglish.R;
import com.privarex.sscenglish.listeners.ExamClickListener;
import com.privarex.sscenglish.models.ExamModel;

import java.util.List;

/**
 * Adapter class for filling the recyclerview.
 * Loading the data in to textview and
 * loading the image in to image view using glide api
 */

public class ExamsAdapter extends RecyclerView.Adapter<ExamsAdapter.ViewHolder>
{
    /**
     * Held as passed in; row count and click lookups both read it, so it must keep the same order
     * as the rows on screen.
     */
    private List<ExamModel> examModelList;
    private ExamClickListener examClickListener;

    public ExamsAdapter(List<ExamModel> examModelList, ExamClickListener examClickListener)
    {
        this.examModelList = examModelList;
        this.examClickListener = examClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView ivicon;
        public TextView examname;
        public TextView tvnumseries;

        public ViewHolder(View itemView)
        {

            super(itemView);
            this.ivicon = itemView.findViewById(R.id.ivexam);
            this.examname = itemView.findViewById(R.id.tvexamname);
            this.tvnumseries = itemView.findViewById(R.id.tvnumseries);
            // The whole row is clickable, and the position is read at click time so a recycled
            // holder reports the row it now shows.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    examClickListener.onExamClick(examModelList.get(getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_exam_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i)
    {
        // Each bind sets all three views, so a recycled row keeps nothing from its previous exam.
        ExamModel examModel = examModelList.get(i);
        viewHolder.examname.setText(examModel.getExam_name());
        viewHolder.tvnumseries.setText(examModel.getNum_series());
        loadImageIntoView(viewHolder.ivicon, examModel.getExam_icon());
    }

    // Loading icon in the background
    private void loadImageIntoView(ImageView ivWeb, String photoUrl) {
        // Loads the URL into the row's icon with a half-size thumbnail first; dontTransform shows
        // the image without Glide's resizing transforms, and ALL caches both the source and
        // resized copies on disk for later scrolls.
        Glide.with(ivWeb.getContext())
                .load(photoUrl)
                .thumbnail(0.5f)
                .crossFade()
                .dontAnimate()
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivWeb);
    }

    @Override
    public int getItemCount()
    {
        // Matches the list's current size; an empty list gives zero rows.
        return examModelList.size();
    }
}
