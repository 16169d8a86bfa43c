/*
 * Lists a poll's options as lettered rows and colours them once the poll has an answer. answer
 * starts as the stored user_answer, and a negative value means the poll is unanswered. While
 * unanswered, a tap goes through to FeedOptionClickListener. FeedAdapter, as that listener,
 * records the choice and rebinds the poll with a fresh adapter.
 */
package com.privarex.sscenglish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.listeners.FeedOptionClickListener;
import com.privarex.sscenglish.models.OptionModel;

import java.util.List;

public class FeedOptionAdapter extends RecyclerView.Adapter<FeedOptionAdapter.ViewHolder> {

    private List<OptionModel> optionModelList;
    private FeedOptionClickListener feedOptionClickListener;
    /**
     * Index of the chosen option, or negative when none has been chosen. It is set only in the
     * constructor, so a tap never changes it in this adapter.
     */
    private int answer = -1;
    private int postposition;
    private Context context;
    /**
     * Row labels are picked by position, so index 0 shows A and index 2 shows C.
     */
    private String[] alphabet = {"A","B","C","D","E"};



    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvoption,tvoptiontext;
        public RelativeLayout optionBackground;

        public ViewHolder(View view) {
            super(view);
            tvoption = view.findViewById(R.id.option);
            tvoptiontext = view.findViewById(R.id.optionText);
            optionBackground = view.findViewById(R.id.optionBackground);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps count only while the poll is unanswered. isCorrect is reduced to 1 or
                    // 0, then passed along with the option index and the poll's row position.
                    if(answer < 0){
                        int correct = optionModelList.get(getAdapterPosition()).getIsCorrect() == 1 ? 1 : 0;
                        feedOptionClickListener.onFeedOptionClick(getAdapterPosition(),postposition,correct);
                    }
                }
            });
        }
    }

    public FeedOptionAdapter(List<OptionModel> optionModelList, FeedOptionClickListener optionClickListener, int useranswer, int postPosition) {
        this.optionModelList = optionModelList;
        feedOptionClickListener = optionClickListener;
        answer = useranswer;
        postposition = postPosition;
    }

    @Override
    public FeedOptionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflate the custom layout
        View view = inflater.inflate(R.layout.layout_option_button, parent, false);
        FeedOptionAdapter.ViewHolder viewHolder = new FeedOptionAdapter.ViewHolder(view);
        this.context = parent.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FeedOptionAdapter.ViewHolder holder, int position) {
        // Get the data model based on position
        OptionModel optionModel = optionModelList.get(position);
        // Once answered, the correct option gets the correct colour, a chosen wrong option gets
        // the wrong colour, and the rest are gray. For example, answer 0 with C correct gives A
        // wrong, C correct, and B and D gray. If the chosen option is correct, only that option is
        // coloured.
        if(answer >= 0){
            if(optionModel.getIsCorrect() == 1){
                holder.optionBackground.setBackgroundColor(context.getResources().getColor(R.color.correct));
            }else{
                if(position == answer){
                    holder.optionBackground.setBackgroundColor(context.getResources().getColor(R.color.wrong));
                }else{
                    holder.optionBackground.setBackgroundColor(context.getResources().getColor(R.color.lightgray));
                }
            }
        }else{
            holder.optionBackground.setBackgroundColor(context.getResources().getColor(R.color.lightgray));
        }
        holder.tvoption.setText(alphabet[position]);
        holder.tvoptiontext.setText(optionModel.getOption());
    }

    @Override
    public int getItemCount() {
        return optionModelList.size();
    }
}
