/*
 * Overlay that, while active, outlines the selected frame of a CollageLayout with a black stroke,
 * and on finger lift selects the frame under the touch. Hit-testing uses each frame's roundBounds,
 * which PhotoFrame.buildPath refreshes, and drawing calls buildPath again, so both follow the
 * current scale, margin and corner radius.
 */
package com.zalratec.stich.collage.creator.free.hd.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.zalratec.stich.collage.creator.free.hd.CollageLayout;
import com.zalratec.stich.collage.creator.free.hd.FourthActivity;

public final class ShapeSelectView extends View {
    public boolean active = false;
    public int selectedIndex;
    Path path = new Path();
    Paint paint = new Paint();
    int width;
    int height;
    CollageLayout layout;

    public ShapeSelectView(Context context, int width, int height, CollageLayout layout) {
        super(context);
        this.width = width;
        this.height = height;
        this.layout = layout;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        // The stroke is centered on the path, so it extends one gutter width to each side of the
        // frame's edge.
        paint.setStrokeWidth(FourthActivity.gutter*2);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(width, height);
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        if(active) {
            super.onDraw(canvas);
            // Guards against an index left over from a layout with fewer frames.
            if ((selectedIndex >= 0 && selectedIndex < layout.frames.size()) && layout.frames.size() > 0) {
                canvas.drawPath(layout.frames.get(selectedIndex).buildPath(), paint);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        boolean isClicked = false;
        switch(event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            // Down and move are consumed so that the up event is delivered to this view.
            isClicked = true;
            break;

        case MotionEvent.ACTION_UP:
            float currentX = event.getX();
            float currentY = event.getY();
            int size = layout.frames.size();
            int count = 0;
            // Takes the first frame in list order whose rounded bounds contain the point; a tap
            // outside every frame keeps the previous selection but still redraws.
            do
            {
                if(count >= size)
                {
                    break;
                }
                if(layout.frames.get(count).roundBounds.contains(currentX, currentY))
                {
                    selectedIndex = count;
                    break;
                }
                count++;
            } while(true);
            invalidate();
            isClicked = true;
            break;
        }
        return isClicked;
    }
}
