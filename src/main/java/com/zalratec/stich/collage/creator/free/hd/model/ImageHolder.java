/*
 * Links an ImageView to the PhotoFrame it shows and its position in the layout, and displays a
 * bitmap in that view.
 */
package com.zalratec.stich.collage.creator.free.hd.model;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class ImageHolder {
    public ImageView imageView;
    public PhotoFrame frame;
    int position;
    boolean loaded;

    public ImageHolder(
        ImageView view, PhotoFrame frame, int position
    ) {
        imageView = view;
        this.frame = frame;
        this.position = position;
        loaded = false;
    }

    public final void showBitmap(Bitmap bitmap)
    {
        // FIT_XY stretches the bitmap to the view's exact bounds without keeping its aspect ratio.
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.invalidate();
    }
}
