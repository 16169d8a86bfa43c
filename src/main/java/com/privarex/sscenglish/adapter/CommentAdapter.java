/*
 * Shows comments in a list, each row with the user's name, the comment text, its time and the
 * user's icon loaded from a URL by Glide. The adapter only reads the list it is given, one row per
 * element, and has no click handling.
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
import com.privarex.sscenglish.models.CommentModel;

import java.util.List;

/**
 * Adapter class for filling the recyclerview.
 * Loading the data in to textview and
 * loading the image in to image view using glide api
 */

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder>
{
    /**
     * Held as passed in; getItemCount reads its size on each call, so the caller must call the
     * notify methods after changing it for the rows to update.
     */
    private List<CommentModel> commentModelList;

    public CommentAdapter(List<CommentModel> commentModelList)
    {
        this.commentModelList = commentModelList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView tvusername;
        public TextView tvcomment;
        public TextView tvtime;
        public ImageView ivusericon;


        /**
         * Views are looked up once per holder and reused each time the holder is rebound to
         * another comment.
         */
        public ViewHolder(View view)
        {
            super(view);
            this.tvusername = view.findViewById(R.id.tvusername);
            this.tvcomment = view.findViewById(R.id.tvcomment);
            this.tvtime = view.findViewById(R.id.tvtime);
            // The icon view comes from the id ivprofileicon.
            this.ivusericon = view.findViewById(R.id.ivprofileicon);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view =  LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_comment, viewGroup, false);
        return  new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i)
    {
        CommentModel commentModel = commentModelList.get(i);
        viewHolder.tvusername.setText(commentModel.getUser_name());
        viewHolder.tvcomment.setText(commentModel.getComment());
        // The time is shown exactly as the model holds it; no formatting happens here.
        viewHolder.tvtime.setText(commentModel.getComment_time());

        // Glide is tied to the view's context; thumbnail(0.5f) shows a half-size preview first,
        // ALL keeps both the source and resized images in the disk cache, and into() on a recycled
        // view replaces its earlier request so a row does not show a previous user's icon.
        Glide.with(viewHolder.ivusericon.getContext())
                .load(commentModel.getUser_icon())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.ivusericon);

    }

    @Override
    public int getItemCount()
    {
        return commentModelList.size();
    }
}
