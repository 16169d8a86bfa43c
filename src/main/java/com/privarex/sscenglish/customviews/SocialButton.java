/*
 * A compound button made of an icon and a label: construction inflates layout_social_button into
 * this view, reads the ButtonIcon drawable and text attributes, recycles the attribute array, and
 * customiseButton then shows them. The icon is applied as the ImageView's background rather than
 * its image source, both here and in setIcon, so it is stretched to the view's bounds. The setters
 * replace the attribute values and can be called any number of times after construction.
 */
package com.privarex.sscenglish.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privarex.sscenglish.R;

public class SocialButton extends LinearLayout
{
    private View rootView;
    private TypedArray typedArray;
    private Drawable drawable;
    private TextView textView;
    private ImageView imageView;
    private String TEXT;

    /**
     * Built in code: the layout is inflated and textView and imageView looked up as for a declared
     * view, with no attributes.
     */
    public SocialButton(Context context)
	{
        this(context, null);
    }

    public SocialButton(Context context, @Nullable AttributeSet attrs)
	{
        super(context, attrs);
        initViews(context, attrs);
    }

    public SocialButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs)
	{
        rootView = inflate(context, R.layout.layout_social_button, this);
        // With null attrs, as from the one-argument constructor, getDrawable and getString give
        // null, so the button starts with no text and no icon.
        typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ButtonIcon, 0, 0);
        textView = rootView.findViewById(R.id.btntext);
        imageView = rootView.findViewById(R.id.btnicon);
        try
		{
            drawable= typedArray.getDrawable(R.styleable.ButtonIcon_btnIcon);
            TEXT=typedArray.getString(R.styleable.ButtonIcon_btnText);
        }
		finally
		{
            // The drawable and text are copied out first, because the array is unusable once
            // recycled.
            typedArray.recycle();
        }
        customiseButton();
    }

    public void setText(String value)
	{
        textView.setText(value);
    }

    public void setIcon(Drawable drawable)
	{
        // Passing null removes the icon.
        imageView.setBackground(drawable);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void customiseButton()
	{
        textView.setText(TEXT);
        imageView.setBackground(drawable);
    }
}
