/*
 * Holds one collage cell's rectangle, center and chosen image Uri, and turns it into a
 * rounded-rectangle path whose size, corner radius and offset come from static values in
 * EditCollageActivity at the moment buildPath runs. buildPath also refreshes roundBounds, the
 * rectangle other views hit-test against, and draw fills the path with a clearing paint.
 */
package com.zalratec.stich.collage.creator.free.hd.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;

import com.zalratec.stich.collage.creator.free.hd.EditCollageActivity;

public final class PhotoFrame {
    public RectF bounds;
    public RectF roundBounds;
    public float centerX;
    public float centerY;
    public Uri uri;
    Paint paint = new Paint();

    float radius;
    float scale = 1.0F;

    public PhotoFrame(float left, float top, float right, float bottom)
    {
        bounds = new RectF(left, top, right, bottom);
        centerX = (left + right) / 2.0F;
        centerY = (top + bottom) / 2.0F;
        buildPath();

        radius = 30.0F;

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // CLEAR mode makes draw erase the target canvas inside the rounded rectangle instead of
        // painting over it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        uri = null;
    }

    public final int getWidth()
    {
        return bounds == null ? 0 : (int)(bounds.right - bounds.left);
    }

    public final int getHeight()
    {
        return bounds == null ? 0 : (int)(bounds.bottom - bounds.top);
    }

    public final Path buildPath()
    {
        Path path = new Path();
        this.scale = EditCollageActivity.scale;
        radius = EditCollageActivity.selectionState;

        // The cell is scaled about its center, then both corners move by the margin: bounds
        // 0,0,100,200 at scale 0.9 with margin 5 give roundBounds 10,15,100,195.
        float deltaX = bounds.width() * scale / 2.0F;
        float deltaY = bounds.height() * scale / 2.0F;
        roundBounds = new RectF(
            (centerX - deltaX) + EditCollageActivity.margin, (centerY - deltaY) + EditCollageActivity.margin, (deltaX + centerX) + EditCollageActivity.margin, (deltaY + centerY) + EditCollageActivity.margin
        );
        path.addRoundRect(
            roundBounds, radius, radius, Path.Direction.CCW
        );
        return path;
    }

    public final void draw(Canvas canvas)
    {
        canvas.drawPath(buildPath(), paint);
    }
}
