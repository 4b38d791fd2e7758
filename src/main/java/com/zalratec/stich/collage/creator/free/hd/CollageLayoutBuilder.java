package com.zalratec.stich.collage.creator.free.hd;

import com.zalratec.stich.collage.creator.free.hd.model.PhotoFrame;

/**
 * Builds layout layoutId inside the square of side width - 2 * margin. Each layout lists its cells
 * as left, top, right, bottom fractions of that square. An edge on the square's border stays
 * there; an inner edge is pulled back half a margin on each side, so neighbours lie margin apart.
 */
public final class CollageLayoutBuilder {
	static final float H = 1 / 2f, T = 1 / 3f, TT = 2 / 3f;
	static final float[][] LAYOUTS = {
			{ 0, 0, 1, 1 },
			{ 0, 0, H, 1, H, 0, 1, 1 },
			{ 0, 0, 1, H, 0, H, 1, 1 },
			{ 0, 0, H, H, H, 0, 1, H, 0, H, H, 1, H, H, 1, 1 },
			{ 0, 0, T, 1, T, 0, TT, 1, TT, 0, 1, 1 },
			{ 0, 0, 1, T, 0, T, 1, TT, 0, TT, 1, 1 },
			{ 0, 0, H, 1, H, 0, 1, H, H, H, 1, 1 },
			{ 0, 0, H, H, 0, H, H, 1, H, 0, 1, 1 },
			{ 0, 0, 1, H, 0, H, H, 1, H, H, 1, 1 },
			{ 0, 0, H, H, H, 0, 1, H, 0, H, 1, 1 },
			{ 0, 0, 1, H, 0, H, T, 1, T, H, TT, 1, TT, H, 1, 1 },
			{ 0, 0, T, H, T, 0, TT, H, TT, 0, 1, H, 0, H, 1, 1 },
			{ 0, 0, H, 1, H, 0, 1, T, H, T, 1, TT, H, TT, 1, 1 },
			{ 0, 0, H, T, 0, T, H, TT, 0, TT, H, 1, H, 0, 1, 1 },
			{ 0, 0, H, T, H, 0, 1, T, 0, T, H, TT, H, T, 1, TT, 0, TT, H, 1, H, TT, 1, 1 },
			{ 0, 0, T, T, T, 0, TT, T, TT, 0, 1, T, 0, T, T, TT, T, T, TT, TT, TT, T, 1, TT, 0, TT, T, 1,
					T, TT, TT, 1, TT, TT, 1, 1 } };

	private final int size;
	private final int layoutId;
	private final int margin;

	public CollageLayoutBuilder(int width, int layoutId, int margin) {
		this.size = width - 2 * margin;
		this.layoutId = layoutId;
		this.margin = margin;
	}

	public CollageLayout getLayout() {
		CollageLayout layout = new CollageLayout();
		float[] cells = LAYOUTS[layoutId];
		for (int i = 0; i < cells.length; i += 4) {
			layout.frames.add(new PhotoFrame(edge(cells[i], true), edge(cells[i + 1], true),
					edge(cells[i + 2], false), edge(cells[i + 3], false)));
		}
		return layout;
	}

	/**
	 * start is true for a left or top edge. The cell ending at an inner cut and the one starting
	 * there are exactly margin apart.
	 */
	private int edge(float fraction, boolean start) {
		if (fraction == 0 || fraction == 1)
			return (int) (fraction * size);
		int end = Math.round(fraction * size) - margin / 2;
		return start ? end + margin : end;
	}
}
