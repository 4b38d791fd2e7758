package com.zalratec.stich.collage.creator.free.hd;

import com.zalratec.stich.collage.creator.free.hd.model.PhotoFrame;

import java.util.ArrayList;

/**
 * The cells of one collage, in the order their images are numbered.
 */
public final class CollageLayout {
	public ArrayList<PhotoFrame> frames = new ArrayList<PhotoFrame>();
}
