/*
 * A compound answer-option view: construction inflates layout_option_button into this view, reads
 * the option label, option text and correctness flag from XML attributes, and shows them in two
 * text views and a background layout. initViews copies the attribute values into fields before
 * recycling the attribute array, and only then does customiseButton apply those fields. The public
 * setters change the shown text later without touching the fields. isCorrect recolours the
 * background only for 1 or 0, so the default -1 leaves the layout's own background.
 */
package com.privarex.sscenglish.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privarex.sscenglish.R;

public class OptionButton extends LinearLayout
{
    private View rootView;
    private TypedArray typedArray;
    private TextView tvoption,tvoptiontext;
    /**
     * These fields hold attribute values only between reading them and customiseButton; setOption
     * and setOptionText write straight to the views instead.
     */
    private String option,optionText;
	private int isCorrect=-1;
	private RelativeLayout optionBackground;

    /**
     * Built in code: the layout is inflated and its child views looked up as for a declared view,
     * with no attributes.
     */
    public OptionButton(Context context)
	{
        this(context, null);
    }

    public OptionButton(Context context, @Nullable AttributeSet attrs)
	{
        super(context,attrs);
        initViews(context,attrs);
    }

    public OptionButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
        super(context,attrs,defStyleAttr);
        initViews(context,attrs);
    }

    private void initViews(Context context, AttributeSet attrs)
	{
        // Inflating with this view as root attaches the layout's children to it, so the
        // findViewById calls below find them.
        rootView = inflate(context, R.layout.layout_option_button, this);
        // With null attrs, as from the one-argument constructor, no values are present, so option
        // and optionText stay null and isCorrect stays -1.
        typedArray = context.getTheme().obtainStyledAttributes(attrs,R.styleable.OptionButton,0,0);
        tvoption=findViewById(R.id.option);
        tvoptiontext=findViewById(R.id.optionText);
		optionBackground=findViewById(R.id.optionBackground);

		try
		{
            option=typedArray.getString(R.styleable.OptionButton_option);
            optionText=typedArray.getString(R.styleable.OptionButton_optionText);
            // isCorrect arrives as a string attribute and is stored as an int; isCorrect(int) only
            // acts on 1 and 0. Without the attribute it stays -1.
            if (typedArray.hasValue(R.styleable.OptionButton_isCorrect))
                isCorrect=Integer.parseInt(typedArray.getString(R.styleable.OptionButton_isCorrect));
        }
		finally
		{
            // Recycling in finally frees the array even when parseInt throws on a non-numeric
            // value; the array must not be read after this.
            typedArray.recycle();
        }
        customiseButton();
    }

    public void setOption(String option)
	{
        tvoption.setText(option);
    }

    public void setOptionText(String optionText)
	{
        tvoptiontext.setText(optionText);
    }

    /**
     * Any value other than 1 or 0 leaves the current background as it is, so a colour once set is
     * not cleared through this method.
     */
    public void isCorrect(int correct)
	{
		if(correct==1)
		{
			tvoptiontext.setText(correct+"");
				optionBackground.setBackgroundColor(getResources().getColor(R.color.correct));
		}
		else if(correct==0)
		{
            optionBackground.setBackgroundColor(getResources().getColor(R.color.wrong));
		}

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void customiseButton()
	{
		tvoption.setText(option);
        tvoptiontext.setText(optionText);
        isCorrect(isCorrect);
    }
}
