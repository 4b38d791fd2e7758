/*
 * Draws a row of four dots, the selected one white and the rest grey, sized from the screen width
 * held in SelectCollageActivity; setCurrentPage moves the highlight and requests a redraw.
 */
package com.zalratec.stich.collage.creator.free.hd.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.zalratec.stich.collage.creator.free.hd.SelectCollageActivity;

public final class PageIndicatorView extends View {
    int width;
    int height;
    float spacing;
    float dotRadius;
    float startX;
    int centerY;
    int selected;
    int count;
    SelectCollageActivity activity;
    Paint activePaint;
    Paint inactivePaint;

    public PageIndicatorView(SelectCollageActivity activity) {
        super(activity);
        this.activity = activity;
        count = 4;
        inactivePaint = new Paint();
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setAntiAlias(true);
        inactivePaint.setColor(Color.GRAY);
        activePaint = new Paint();
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setAntiAlias(true);
        activePaint.setColor(Color.WHITE);
        width = SelectCollageActivity.screenWidth;
        height = SelectCollageActivity.screenWidth / 20;
        // Integer division gives equal gaps: with width 700 the spacing is 100 and the dots sit at
        // x 200, 300, 400 and 500.
        spacing = width / (count + 3);
        startX = 2F * spacing;
        // With width 700 the height is 35, so the radius is 17 and the center row is 17, which
        // keeps each dot inside the view.
        dotRadius = (height - 1) / 2;
        centerY = height / 2;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(width, height);
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        for(int i = 0; i < count; i++)
        {
            if(selected != i) {
                canvas.drawCircle(startX + i * spacing, centerY, dotRadius, inactivePaint);
            }else {
                canvas.drawCircle(startX + i * spacing, centerY, dotRadius, activePaint);
            }

        }
    }

    public final void setCurrentPage(int page)
    {
        // Pages above count are ignored and leave the previous dot highlighted.
        if(page <= count)
        {
            selected = page;
            invalidate();
        }
    }
}
