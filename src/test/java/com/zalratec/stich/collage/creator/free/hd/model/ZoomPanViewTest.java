/*
 * Tests one filled cell of a layout-0 editor by feeding it synthetic touch streams: drags to pan,
 * a two-pointer stream to pinch, and a held press for the change-photo dialog. Each test reads the
 * cell's scale and offset fields back against the limits it computed for a 400 x 300 photo.
 */
package com.zalratec.stich.collage.creator.free.hd.model;

import static com.zalratec.stich.collage.creator.free.hd.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.zalratec.stich.collage.creator.free.hd.EditCollageActivity;
import com.zalratec.stich.collage.creator.free.hd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * A filled cell pans, flings and pinches within its bounds, and a
 * long press offers to change the photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomPanViewTest {
	EditCollageActivity editor;
	ZoomPanView cell;

	@Before
	public void fillOneCell() throws Exception {
		mountStorage();
		editor = editor(0);
		started(editor);
		fromGallery(editor, 0, photo("p.jpg", 400, 300, Color.BLUE,
				ExifInterface.ORIENTATION_NORMAL));
		cell = cell(editor, 0);
	}

	@Test
	public void photoCoversTheCellHalfwayBetweenItsScales() {
		float width = cell.frame.bounds.width(), height = cell.frame.bounds.height();
		// The minimum scale is the larger of the two ratios, so the photo covers the cell both
		// ways: a 200 x 100 cell gives max(0.5, 0.33) = 0.5, a maximum of 1.0 and a start of 0.75.
		assertEquals(Math.max(width / 400, height / 300), cell.minScale, 1e-4);
		assertEquals(2 * cell.minScale, cell.maxScale, 1e-4);
		assertEquals(1.5f * cell.minScale, cell.scale, 1e-4);
		assertEquals(-EditCollageActivity.margin, cell.offsetX, 0);
		// For that 200-wide cell at scale 0.75 this is 266.7 - 400 + margin.
		assertEquals(width / cell.scale - 400 + EditCollageActivity.margin, cell.minOffsetX, 1e-3);
	}

	@Test
	public void panAndFlingStayWithinTheOffsets() {
		drag(cell, 200, 150, 100, 100, 5);
		assertTrue(cell.offsetX < cell.maxOffsetX && cell.offsetX > cell.minOffsetX);
		assertTrue(cell.offsetY < cell.maxOffsetY);
		// A 290-pixel drag right and down is clamped at both maximum offsets; the two leftward
		// drags then pin X at its minimum.
		drag(cell, 10, 10, 300, 300, 2);
		assertEquals(cell.maxOffsetX, cell.offsetX, 0);
		assertEquals(cell.maxOffsetY, cell.offsetY, 0);
		drag(cell, 300, 300, 0, 0, 2);
		drag(cell, 300, 300, 0, 0, 2);
		assertEquals(cell.minOffsetX, cell.offsetX, 0);
	}

	@Test
	public void pinchZoomsBetweenMinAndMaxScale() {
		// A fourfold spread from 1.5 times the minimum would overshoot, so scale stops at the
		// maximum; the reverse pinch stops at the minimum.
		pinch(200, 800);
		assertEquals(cell.maxScale, cell.scale, 1e-4);
		pinch(800, 200);
		assertEquals(cell.minScale, cell.scale, 1e-4);
		assertTrue(cell.offsetX >= cell.minOffsetX && cell.offsetX <= cell.maxOffsetX);
	}

	@Test
	public void longPressOffersToChangeThePhoto() {
		longPress();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you Really Want to change the image?", shadowOf(ask).getMessage());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertNotNull(cell.bitmap);

		longPress();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertNull(cell.bitmap);
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.from_gallary).performClick();
		assertEquals("android.intent.action.PICK", started(editor).getAction());
	}

	void longPress() {
		cell.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
		// Idles 100 ms past the long-press timeout so the long-press callback runs before the
		// finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(
				Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		cell.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 100));
	}

	/**
	 * Two fingers about the cell's middle, their span going from one width to the other.
	 */
	void pinch(float from, float to) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= 6; i++) {
			// For 200 to 800 the spans are 200, 200, 400, 600, 800, 800, 800.
			float span = i < 2 ? from : i > 4 ? to : from + (to - from) * (i - 1) / 3;
			// The second pointer goes down at step 1 and up at step 5, its index shifted into the
			// action bits.
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == 1 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
					: i == 5 ? MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
					: i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			int fingers = i == 0 || i == 6 ? 1 : 2;
			MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
			MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
			for (int f = 0; f < fingers; f++) {
				ids[f] = new MotionEvent.PointerProperties();
				ids[f].id = f;
				at[f] = new MotionEvent.PointerCoords();
				// Fingers sit either side of x 150, half the span away; a span of 200 puts them at
				// 50 and 250.
				at[f].x = 150 + (f == 0 ? -span : span) / 2;
				at[f].y = 150;
			}
			cell.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, action, fingers, ids,
					at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}
}
