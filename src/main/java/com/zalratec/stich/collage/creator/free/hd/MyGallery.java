package com.zalratec.stich.collage.creator.free.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The effect gallery of the decorate screen.
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
