/*
 * Builds every layout id at one size and gathers each layout's edge positions into sets, so a
 * cell's edge can be matched against any neighbour's. The concatenated bounds strings give each
 * layout a key, and 16 distinct keys show that no two ids produce the same cells.
 */
package com.zalratec.stich.collage.creator.free.hd;

import static org.junit.Assert.*;

import android.graphics.RectF;

import com.zalratec.stich.collage.creator.free.hd.model.PhotoFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The 16 layouts tile the inner square: cells stay inside it, do not overlap, and each edge lies
 * on the square's border or margin away from a neighbour's.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageLayoutBuilderTest {

	@Test
	public void layoutsTileTheSquareMarginApart() {
		// Side 306 with an odd margin: a half cut rounds to 153, and minus margin / 2 = 3 gives a
		// right edge of 150 and a left edge of 157, exactly 7 apart.
		int width = 320, margin = 7, side = width - 2 * margin;
		HashSet<String> layouts = new HashSet<String>();
		for (int id = 0; id < 16; id++) {
			ArrayList<PhotoFrame> frames = new CollageLayoutBuilder(width, id, margin)
					.getLayout().frames;
			HashSet<Float> lefts = new HashSet<Float>(), tops = new HashSet<Float>();
			HashSet<Float> rights = new HashSet<Float>(), bottoms = new HashSet<Float>();
			String shape = "";
			for (PhotoFrame f : frames) {
				lefts.add(f.bounds.left);
				tops.add(f.bounds.top);
				rights.add(f.bounds.right);
				bottoms.add(f.bounds.bottom);
				shape += f.bounds;
			}
			layouts.add(shape);
			for (PhotoFrame f : frames) {
				RectF b = f.bounds;
				assertTrue(b.left >= 0 && b.top >= 0 && b.right <= side && b.bottom <= side);
				// The frame's integer size must match its float bounds truncated.
				assertEquals((int) b.width(), f.getWidth());
				assertEquals((int) b.height(), f.getHeight());
				assertTrue(b.left == 0 || rights.contains(b.left - margin));
				assertTrue(b.top == 0 || bottoms.contains(b.top - margin));
				assertTrue(b.right == side || lefts.contains(b.right + margin));
				assertTrue(b.bottom == side || tops.contains(b.bottom + margin));
				for (PhotoFrame g : frames)
					assertTrue(g == f || !RectF.intersects(b, g.bounds));
			}
		}
		assertEquals(16, layouts.size());
	}
}
