/*
 * Lists test series with a name, time, question count, score and icon, and hands the series to a
 * TestSeriesClickListener when its button is tapped. Each row is bound straight from the model at
 * its position, with the icon loaded through Glide. Only the button, not the whole row, responds
 * to taps.
 */
package com.privarex.sscenglish.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privarex.sscenglish.R;
import com.privarex.sscenglish.listeners.TestSeriesClickListener;
import com.privarex.sscenglish.models.TestSeriesModel;

import java.util.List;

public class TestSeriesAdapter extends RecyclerView.Adapter<TestSeriesAdapter.ViewHolder>{

    private List<TestSeriesModel> testSeriesModelList;
    private TestSeriesClickListener testSeriesClickListener;

    public TestSeriesAdapter(List<TestSeriesModel> testSeriesModelList, TestSeriesClickListener testSeriesClickListener){
        this.testSeriesModelList = testSeriesModelList;
        this.testSeriesClickListener = testSeriesClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(layoutInflater.inflate(R.layout.item_series_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        TestSeriesModel testSeriesModel = testSeriesModelList.get(position);

        holder.examname.setText(testSeriesModel.getSeries_name());
        holder.tvtime.setText(testSeriesModel.getSeries_time_in_seconds());
        holder.tvnumquestion.setText(testSeriesModel.getQuestion_count());
        holder.tvscore.setText(testSeriesModel.getScore());
        // The icon loads asynchronously; Glide's into() replaces any earlier request on the same
        // ImageView, so on a recycled row a late image from the previous series does not land
        // here.
        loadImageIntoView(holder.ivicon, testSeriesModel.getExam_icon());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Button seriesButton;
        public TextView examname,tvtime, tvnumquestion, tvscore;
        public ImageView ivicon;

        public ViewHolder(View v) {
            super(v);
            ivicon = v.findViewById(R.id.ivexam);
            examname = v.findViewById(R.id.tvexamname);
            seriesButton = v.findViewById(R.id.seriesButton);
            tvtime = v.findViewById(R.id.tvtime);
            tvnumquestion = v.findViewById(R.id.tvnumquestions);
            tvscore = v.findViewById(R.id.tvscore);

            seriesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps that arrive while the row has no adapter position, such as during
                    // removal, are dropped rather than reading index -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    testSeriesClickListener.onTestClick(testSeriesModelList.get(getAdapterPosition()));
                }
            });
        }
    }

    private void loadImageIntoView(ImageView imageView, String imageUrl){
        // Glide is tied to the view's context, so the request follows that context's lifecycle.
        // thumbnail(0.5f) first shows the image at half size, dontTransform skips any scaling
        // transformation, and DiskCacheStrategy.ALL keeps both the source and the resized image on
        // disk, so later rows with the same URL can load from the disk cache without going to the
        // network.
        Glide.with(imageView.getContext())
                .load(imageUrl)
                .thumbnail(0.5f)
                .crossFade()
                .dontAnimate()
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * Each model is one row, so an empty list shows no rows.
     */
    public int getItemCount() {
        return testSeriesModelList.size();
    }
}
