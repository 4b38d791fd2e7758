/*
 * Horizontal slider that draws a blue filled track left of a round thumb and a grey track right of
 * it, and reports the thumb position as a percentage to FourthActivity.setAdjustment under slider
 * id 2 on each down, move and up event. All geometry is fixed in the constructor from the given
 * width and height, and the thumb starts at the right end, which reads as 100.
 */
package com.zalratec.stich.collage.creator.free.hd.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.zalratec.stich.collage.creator.free.hd.FourthActivity;

public final class RangeSlider extends View {
    int width;
    int height;
    int radius;
    RectF trackRect;
    float thumbX;
    int minX;
    int maxX;
    Paint paint;
    int thumbSize;
    FourthActivity activity;
    int sliderId;

    public RangeSlider(Context context, FourthActivity activity, int width, int height) {
        super(context);
        this.activity = activity;
        this.width = width;
        this.height = height;
        sliderId = 2;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2.0F);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.BLUE);
        // With height 40 and width 300, radius is 18, the thumb travels from x 20 to 262, and the
        // track is 6 pixels tall, from y 17 to 23.
        radius = this.height / 2 - 2;
        minX = radius +2;
        maxX = (this.width - radius) -2;
        thumbX = maxX;
        thumbSize = radius / 3;
        trackRect = new RectF(
            minX,
            (this.height - thumbSize) / 2,
            maxX,
            (this.height + thumbSize) / 2
        );
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(width, height);
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        paint.setAlpha(255);
        RectF filledRect = new RectF(trackRect.left, trackRect.top, thumbX, trackRect.bottom);
        RectF emptyRect = new RectF(thumbX, trackRect.top, trackRect.right, trackRect.bottom);
        int trackColor = Color.parseColor("#a8a8a8");
        paint.setColor(trackColor);
        // A circle of the track's thickness at each end rounds that end off, grey on the right and
        // blue on the left.
        canvas.drawCircle(trackRect.right, (trackRect.bottom + trackRect.top) / 2.0F, thumbSize / 2, paint);
        canvas.drawRoundRect(emptyRect, 0.0F, 0.0F, paint);
        paint.setARGB(255, 103, 200, 234);
        canvas.drawCircle(trackRect.left, (trackRect.bottom + trackRect.top) / 2.0F, thumbSize / 2, paint);
        canvas.drawRoundRect(filledRect, 0.0F, 0.0F, paint);
        paint.setAlpha(180);
        // The thumb is drawn last and partly transparent, with a radius of about radius / 1.3, so
        // it covers the boundary between the two colors.
        canvas.drawCircle(thumbX, (trackRect.bottom + trackRect.top) / 2.0F, (int)(radius / 1.3F), paint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        boolean handled = false;
        switch(event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            thumbX = event.getX();
            if(thumbX > maxX)
            {
                thumbX = maxX;
            } else
            if(thumbX < minX)
            {
                thumbX = minX;
            }
            // falls through to report the new value
        case MotionEvent.ACTION_UP:
            // Up reports the last clamped position without reading the event; on the example track
            // a thumb at 141 gives (121 * 100) / 242 = 50.
            FourthActivity.setAdjustment(
                sliderId,
                ((thumbX - minX) * 100F) / (maxX - minX)
            );
            invalidate();
            handled = true;
            break;
        }
        // Actions other than down, move and up return false.
        return handled;
    }
}
