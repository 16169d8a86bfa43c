/*
 * Shows the answer options of one quiz question as rows, each with an optional right or wrong
 * mark, and reports which row was tapped. The option and isCorrect lists are read at the same
 * position, and a tap hands the row's adapter position to the OptionClickListener, which is the
 * context given to the constructor.
 */
package com.privarex.sscenglish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.listeners.OptionClickListener;

import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ViewHolder> {


    public Context context;
    private List<String> option;
    private List<Boolean> isCorrect;
    private List<Boolean> isWrong;
    public OptionClickListener optionClickListener;

    /**
     * The context must implement OptionClickListener, or this cast throws ClassCastException while
     * the adapter is built. isCorrect needs at least as many entries as option, since binding
     * reads both at each position.
     */
    public QuestionAdapter(Context context, List<String> option, List<Boolean> isCorrect) {

        this.option = option;
        this.isCorrect = isCorrect;
        this.optionClickListener = (OptionClickListener) context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_quiz_option,parent, false);

        ViewHolder vh = new ViewHolder(v);
        // The context field is only set here, from the parent, because the constructor does not
        // store it.
        context = parent.getContext();

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        String options = option.get(position);
        holder.optionText.setText(options);

        // Each isCorrect entry has three states: null hides the mark and frees its space with
        // GONE, true shows the correct drawable and false the wrong one. Every branch sets
        // visibility, so a recycled row never keeps an old mark.
        if (isCorrect.get(position) != null){
            holder.imageView.setVisibility(View.VISIBLE);
            if (isCorrect.get(position)) {
                holder.imageView.setBackgroundResource(R.drawable.correct);
            } else {
                holder.imageView.setBackgroundResource(R.drawable.wrong);
            }
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return option.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView optionText;
        public RelativeLayout questionBox;
        public ImageView imageView;
        public View layout;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            optionText = v.findViewById(R.id.optionName);
            questionBox = v.findViewById(R.id.questionBox);
            imageView = v.findViewById(R.id.answerStatus);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition gives the row's current place in the adapter, which can
                    // differ from the position it was bound at if items moved since then.
                    optionClickListener.onOptionClick(getAdapterPosition());

                }
            });
        }
    }



}
