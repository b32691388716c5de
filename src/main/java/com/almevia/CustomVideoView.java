package com.almevia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Width and height both start from the height spec, so they are equal before the ratio step.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int nResultHeight = getDefaultSize(getHeight(), heightMeasureSpec);
        int nResultWidth = getDefaultSize(getHeight(), heightMeasureSpec);

        double fLimitRate = 2.1666666;

        // Integer division of two equal values gives 1, so the else branch runs. For example,
        // height 1080 gives width (int)(1080 / 2.1666666) = 498. A height of 0 skips the division
        // and gives 0 by 0.
        if (nResultHeight != 0 && nResultWidth / nResultHeight > fLimitRate) {
            // over supporting rate(fLimitRate)
            nResultHeight = (int)(nResultWidth * fLimitRate);
        } else {
            // under supporting rate(fLimitRate)
            nResultWidth = (int)(nResultHeight / fLimitRate);
        }

        setMeasuredDimension(nResultWidth, nResultHeight);
    }
}
