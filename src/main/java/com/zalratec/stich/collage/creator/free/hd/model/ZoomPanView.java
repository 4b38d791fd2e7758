/*
 * One collage cell that shows a photo scaled by scale and shifted by offsetX and offsetY, with the
 * offset applied after the scale so offsets are in the bitmap's own pixels. An empty cell asks
 * EditCollageActivity for a photo on touch down; once a bitmap is assigned and fitBitmap has run,
 * pinches change the scale within its limits, drags and flings move the offsets within the range
 * clampOffsets sets, and a long press asks for another photo. cropBitmap and drawCropped render
 * the same view elsewhere and then recycle the source bitmap.
 */
package com.zalratec.stich.collage.creator.free.hd.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.zalratec.stich.collage.creator.free.hd.EditCollageActivity;

public final class ZoomPanView extends View implements
    GestureDetector.OnGestureListener,
    ScaleGestureDetector.OnScaleGestureListener {
    public final int index;
    public Bitmap bitmap;
    public PhotoFrame frame;
    public boolean bitmapSet;
    /**
     * Static, so it is shared by every cell: cropBitmap turns touch off for all of them and each
     * new instance turns it back on.
     */
    public static boolean touchEnabled;
    float scale;
    int backgroundColor;
    float offsetX;
    float offsetY;
    float frameWidth;
    float frameHeight;
    float minOffsetX;
    float minOffsetY;
    float maxOffsetX;
    float maxOffsetY;
    float minScale;
    float maxScale;
    boolean scaling;
    boolean inactive;
    boolean moved;
    private EditCollageActivity activity;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public ZoomPanView(
        Context context, EditCollageActivity activity, PhotoFrame frame, int index
    ) {
        super(context);
        minScale = 0.25F;
        maxScale = 1F;
        scaling = false;
        inactive = false;
        moved = false;
        touchEnabled = true;
        this.gestureDetector = new GestureDetector(context, this);
        this.scaleDetector = new ScaleGestureDetector(context, this);
        this.activity = activity;
        bitmapSet = false;
        this.index = index;
        this.frame = frame;
        frameWidth = this.frame.bounds.width();
        frameHeight = this.frame.bounds.height();
        scale = 1F;
        backgroundColor = Color.GRAY;
        // A frame that already has a Uri starts loading at once, and setting bitmapSet first stops
        // a tap during the load from requesting another photo.
        if(frame.uri != null)
        {
            bitmapSet = true;
            this.activity.loadCellImage(this);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension((int)frameWidth, (int)frameHeight);
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(bitmap!=null) {bitmapSet = true;}
        if(bitmap != null)
        {
            // A recycled bitmap is dropped and bitmapSet cleared, so the next tap on the cell
            // requests a photo again.
            if(bitmap.isRecycled())
            {
                Log.w("ResizeView", "I got a recycled Bitmap to Draw");
                bitmap = null;
                bitmapSet = false;
            } else
            {
                canvas.scale(scale, scale);
                canvas.drawBitmap(bitmap, offsetX, offsetY, null);
            }
        }
    }

    private void clampOffsets()
    {
        // Needs a non-null bitmap: fitBitmap returns before calling it without one, and onScale
        // only runs from touches passed to the detector when a bitmap is present.
        maxOffsetX = -EditCollageActivity.margin;
        maxOffsetY = -EditCollageActivity.margin;
        // The visible area is frameWidth / scale bitmap pixels wide: with frame 300, scale 0.75,
        // bitmap 600 and margin 5, offsetX may range from 400 - 600 + 5 = -195 up to -5.
        minOffsetX = frameWidth / scale - bitmap.getWidth() - maxOffsetX;
        minOffsetY = frameHeight / scale - bitmap.getHeight() - maxOffsetY;
        // When the scaled bitmap is narrower than the cell the range collapses, and the offset is
        // pinned at minus the margin.
        if(minOffsetX > maxOffsetX)
        {
            minOffsetX = maxOffsetX;
        }
        if(minOffsetY > maxOffsetY)
        {
            minOffsetY = maxOffsetY;
        }
        offsetX = Math.min(Math.max(minOffsetX, offsetX), maxOffsetX);
        offsetY = Math.min(Math.max(offsetY, minOffsetY), maxOffsetY);
    }


    @Override
    public final boolean onTouchEvent(MotionEvent movement)
    {
        boolean isTouched = false;
        if (touchEnabled) {
            // A down with no bitmap goes to the photo request below; any other event with no
            // bitmap returns false.
            if (movement.getAction() != MotionEvent.ACTION_DOWN || this.bitmap != null) {
                if (this.bitmap != null) {
                    this.scaleDetector.onTouchEvent(movement);
                    // The pan detector is skipped during a pinch so the two fingers do not also
                    // scroll the image.
                    if (!this.scaling) {
                        this.gestureDetector.onTouchEvent(movement);
                    }
                    // Lifting the finger ends the gesture, so a later long press can request a
                    // photo again.
                    if (movement.getAction() == MotionEvent.ACTION_UP) {
                        this.scaling = false;
                        this.moved = false;
                    }
                    isTouched = true;
                }
            } else if (!this.bitmapSet) {
                Log.d("check", "ondown");
                requestPhoto();
                isTouched = true;
            }
            else{
                isTouched = true;
            }


        }
        return isTouched;

    }

    private void requestPhoto() {
        this.bitmapSet = true;
        this.activity.onCellClicked(this);
    }

    public final synchronized void fitBitmap() {
        if (this.bitmap == null || this.bitmap.isRecycled()) {
            Log.e("check", "ResizeView setImageBitmap(): received recycled or bull bitmap");
            this.bitmapSet = false;
            this.bitmap = null;
            return;
        }
        this.bitmapSet = true;
        EditCollageActivity.currentIndex++;
        float bw = this.bitmap.getWidth();
        float bh = this.bitmap.getHeight();
        // minScale is the smallest scale that covers the frame on both axes: a 600x800 bitmap in a
        // 300x200 frame gets max(0.5, 0.25) = 0.5, maxScale 1.0, and starts halfway at 0.75.
        this.minScale = Math.max(this.frame.bounds.width() / bw, this.frame.bounds.height() / bh);
        this.maxScale = this.minScale * 2.0f;
        this.scale = this.minScale + this.maxScale;
        this.scale /= 2.0f;
        invalidate();
        clampOffsets();
        invalidate();
    }

    @Override
    public final boolean onDown(MotionEvent motionevent)
    {
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent initialEvent, MotionEvent currentEvent, float velocityX, float velocityY)
    {
        moved = true;
        float duration;
        // Each loop divides by 10 until the magnitude is at most 1, so the event time and both
        // velocities end below one: a velocity of 2500 becomes 0.25, and the offset moves by its
        // product with the reduced time.
        for (duration = currentEvent.getEventTime(); duration > 1.0F; duration /= 10.0F)
        {
        }
        for (; Math.abs(velocityX)> 1.0F; velocityX /= 10F)
        {
        }
        for (; Math.abs(velocityY)> 1.0F; velocityY /= 10F)
        {
        }
        velocityX *= duration;
        velocityY *= duration;
        // Only the bound in the direction of motion is applied, as in onScroll.
        if (velocityX < 0.0F)
        {
            offsetX = Math.max(minOffsetX, velocityX + offsetX);
        }
        else
        {
            offsetX = Math.min(maxOffsetX, velocityX + offsetX);
        }
        if (velocityY < 0.0F)
        {
            offsetY = Math.max(minOffsetY, velocityY + offsetY);
        }
        else
        {
            offsetY = Math.min(maxOffsetY, velocityY + offsetY);
        }
        invalidate();
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent event)
    {
        // A long press replaces the photo only if the gesture has neither panned nor zoomed.
        if (bitmap != null && !moved && !scaling)
        {
            requestPhoto();
        }
    }

    @Override
    public final boolean onScroll(MotionEvent movement1, MotionEvent movement2, float distX, float distY)
    {
        moved = true;
        // distX is the previous minus the current position, so subtracting it moves the image with
        // the finger; only the limit it is moving toward is checked.
        if (distX > 0.0F)
        {
            offsetX = Math.max(minOffsetX, offsetX - distX);
        }
        else
        {
            offsetX = Math.min(maxOffsetX, offsetX - distX);
        }
        if (distY > 0.0F)
        {
            offsetY = Math.max(minOffsetY, offsetY - distY);
        }
        else
        {
            offsetY = Math.min(maxOffsetY, offsetY - distY);
        }
        invalidate();
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent motionevent)
    {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionevent)
    {
        return false;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector)
    {
        scale = scale * scaleGestureDetector.getScaleFactor();
        // Clamped to the range set by fitBitmap, then the offsets are clamped again because the
        // visible area changed size.
        scale = Math.max(minScale, Math.min(scale, maxScale));
        clampOffsets();
        invalidate();
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector)
    {
        scaling = true;
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector scalegesturedetector)
    {
        scaling = false;
    }

    public final Bitmap cropBitmap()
    {
        touchEnabled = false;
        // The output is frame-sized and drawn with the same scale and offsets as onDraw, so it
        // matches what the cell shows; with no bitmap left the result stays blank.
        Bitmap croppedBitmap = Bitmap.createBitmap((int)frame.bounds.width(), (int)frame.bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedBitmap);
        canvas.scale(scale, scale);
        if(bitmap == null || bitmap.isRecycled()){
            Log.i("check","ResizeView: bitmap is null or recycled");
        }
        else {
            Log.i("check","ResizeView: bitmap is not null");
            canvas.drawBitmap(bitmap, offsetX, offsetY, null) ;
            // The source is recycled, so after cropping the cell draws nothing until it gets a new
            // bitmap.
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }

        Log.v("check","Bitmap is crroped and sent");
        return croppedBitmap;
    }

    public final void drawCropped(Canvas canvas)
    {
        // The scale is applied to the caller's canvas and left in place.
        canvas.scale(scale, scale);
        if(bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, offsetX, offsetY, null);
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }

    }
}
