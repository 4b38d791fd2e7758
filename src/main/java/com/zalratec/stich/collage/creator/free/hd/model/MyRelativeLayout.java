package com.zalratec.stich.collage.creator.free.hd.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The decorate screen's canvas: photos, board, drawing, text, stickers and frame.
 */
public class MyRelativeLayout extends RelativeLayout {
    /**
     * Off once the style bar or the save has taken over from picking cells.
     */
    public static boolean touchEnabled = true;

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
