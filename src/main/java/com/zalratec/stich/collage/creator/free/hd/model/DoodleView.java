/*
 * Freehand drawing layer: while enabled and in doodle edit mode, touches build a smoothed Path
 * that onDraw shows live over an offscreen bitmap, and lifting the finger paints that path into
 * the bitmap and records it. initBuffer must run after enabled is set true, because it creates the
 * bitmap, canvas, paint and stroke list that touch, draw and undo use. Color and stroke width are
 * read from FourthActivity on each draw, and undo rebuilds the bitmap from the recorded strokes.
 */
package com.zalratec.stich.collage.creator.free.hd.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zalratec.stich.collage.creator.free.hd.FourthActivity;

import java.util.ArrayList;

public final class DoodleView extends View {
    Bitmap buffer;
    Canvas bufferCanvas;
    Paint paint;
    Path currentPath;
    float lastX;
    float lastY;
    public boolean enabled;
    /**
     * Finished strokes, newest at index 0, each holding its own copy of the paint settings so
     * later color or width changes leave it unchanged.
     */
    ArrayList<StrokeRecord> strokes;
    int colorIndex;
    int bufferWidth;
    int bufferHeight;

    public DoodleView(Context context) {
        super(context);
        colorIndex = 0;
        // The size is the canvas and screen dimensions minus the gutter, and onMeasure reports
        // exactly this size whatever the parent's specs are.
        bufferWidth = FourthActivity.canvasSize - FourthActivity.gutter;
        bufferHeight = FourthActivity.screenHeight - FourthActivity.gutter;
        enabled = false;
    }

    public final void initBuffer()
    {
        // Does nothing while disabled, so calling it before enabled is set leaves every drawing
        // field null.
        if(enabled)
        {
            // Each call drops all recorded strokes, so undo cannot reach strokes drawn before it.
            strokes = new ArrayList<StrokeRecord>();
            if(buffer != null && buffer.isRecycled())
            {
                buffer = null;
            }
            try
            {
                buffer = Bitmap.createBitmap(bufferWidth, bufferHeight, Bitmap.Config.ARGB_8888);
            }catch(Exception exception){
                Log.i("check","initialize +creating bitmap"+exception);
            }
            currentPath = new Path();
            bufferCanvas = new Canvas(buffer);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(FourthActivity.strokeWidth);
            invalidate();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(bufferWidth, bufferHeight);
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        Log.d("check","paint VIewon draw");
        if(enabled)
        {
            super.onDraw(canvas);
            if(buffer != null && !buffer.isRecycled()) {
                // Color and width are pushed into the shared paint on each frame, so the values
                // copied for a stroke at finger lift are the ones in effect at its last redraw.
                paint.setColor(FourthActivity.selectedColor);
                paint.setStrokeWidth(FourthActivity.strokeWidth);
                canvas.drawBitmap(buffer, 0.0F, 0.0F, null);
                canvas.drawPath(currentPath, paint);
            }
            else{
                buffer =null;
            }

        }

    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        boolean isDrawn = false;
        // Outside doodle mode it returns false, so the touch can go to other views.
        if(FourthActivity.editMode == FourthActivity.EditMode.DOODLE)
        {
            if(!enabled)
            {
                return false;
            }

            int action = event.getAction();
            switch(action) {
                case MotionEvent.ACTION_DOWN:
                    float x = event.getX();
                    float y = event.getY();
                    FourthActivity.doodleColorIndex = colorIndex;
                    currentPath = new Path();
                    lastX = x;
                    lastY = y;
                    currentPath.moveTo(lastX, lastY);
                    break;

                case MotionEvent.ACTION_UP:
                    if (buffer != null) {
                        bufferCanvas.drawPath(currentPath, paint);
                        StrokeRecord strokeRecord = new StrokeRecord(currentPath, paint);
                        // Inserted at the front, and undo removes index 0, so the last stroke
                        // drawn is the first one undone.
                        strokes.add(0, strokeRecord);
                        currentPath = new Path();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    float currentX = event.getX();
                    float currentY = event.getY();
                    // Moves under 3 pixels on both axes add no curve. Otherwise a quadratic
                    // segment uses the last point as control and ends at the midpoint: from
                    // (10,10) to (14,10) it curves to (12,10), which smooths the line.
                    if(Math.abs(lastX - currentX) >= 3F || Math.abs(lastY - currentY) >= 3F)
                    {
                        currentPath.quadTo(lastX, lastY, (lastX + currentX) / 2.0F, (lastY + currentY) / 2.0F);
                    }
                    lastX = currentX;
                    lastY = currentY;
                    break;

                default:
                    return false;
            }
            invalidate();
            isDrawn = true;
        }

        return isDrawn;
    }

    public final void undo()
    {
        if(strokes.size()> 0)
        {
            if(buffer != null)
            {
                buffer.recycle();
                buffer = null;
                System.gc();
            }
            buffer = Bitmap.createBitmap(bufferWidth, bufferHeight, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
            // Replays every stroke except index 0, oldest first, onto a new blank bitmap: with
            // strokes [C,B,A] it redraws A, then B, and then removes C.
            for(int i = strokes.size() - 1; i>0; i--)
            {
                bufferCanvas.drawPath(strokes.get(i).path, strokes.get(i).paint);
            }
            strokes.remove(0);
            invalidate();
        }
    }

    /**
     * Snapshot of one finished stroke: keeps the given path and copies color, style and width into
     * a new anti-aliased paint.
     */
    private final class StrokeRecord {
        Path path;
        Paint paint;

        StrokeRecord(Path p, Paint pa) {
            path = p;
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(pa.getColor());
            paint.setStyle(pa.getStyle());
            paint.setStrokeWidth(pa.getStrokeWidth());
        }
    }
}
