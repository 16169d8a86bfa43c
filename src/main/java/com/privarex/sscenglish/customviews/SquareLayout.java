/*
 * A RelativeLayout that measures itself as a square whose side follows the width constraint; the
 * constructors only pass their arguments through.
 */
package com.privarex.sscenglish.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

class SquareLayout extends RelativeLayout
{
    public SquareLayout(Context context)
	{
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs)
	{
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle)
	{
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes)
	{
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Uses the width spec for both dimensions to keep the layout square
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
        // For example, a parent offering exactly 300px of width gives a 300 by 300 view; the
        // parent's height spec is discarded, so the view can be taller than the space its parent
        // offered.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
