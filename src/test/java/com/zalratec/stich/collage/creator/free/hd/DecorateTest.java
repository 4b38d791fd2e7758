/*
 * Drives FourthActivity under Robolectric with native graphics. Each test starts with storage
 * mounted on a decorate screen for layout 1 with photos of colour PHOTO. It acts through clicks,
 * gallery picks, touches and dialog answers, and checks pixels, FourthActivity's statics and
 * started intents; close then waits for dialog threads.
 */
package com.zalratec.stich.collage.creator.free.hd;

import static com.zalratec.stich.collage.creator.free.hd.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.zalratec.stich.collage.creator.free.hd.model.PhotoFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The decorate screen reached from the editor, its effects, text, frames,
 * stickers and paint, Done, sharing, New and Back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecorateTest {
	/**
	 * Channels 200, 120 and 40 differ, so grey, inverted and tinted results can each be told apart
	 * from the photo; inverted it is 55, 135, 215.
	 */
	static final int PHOTO = Color.rgb(200, 120, 40);
	FourthActivity decorate;

	@Before
	public void open() throws Exception {
		mountStorage();
		// Layout 1 is two side-by-side halves, so cells 0 and 1 are the left and right photos.
		decorate = decorate(1, PHOTO);
		idle();
	}

	@After
	public void close() throws InterruptedException {
		dialogThreadsEnd();
	}

	Bitmap cellBitmap(int index) {
		ImageView cell = (ImageView) ((ViewGroup) decorate.findViewById(R.id.curImageViews))
				.getChildAt(index);
		return ((BitmapDrawable) cell.getDrawable()).getBitmap();
	}

	int cellColor(int index) {
		Bitmap bitmap = cellBitmap(index);
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/**
	 * Compares the blue, green and red bytes separately with a tolerance of 8 and ignores alpha:
	 * PHOTO against 196, 122, 42 passes.
	 */
	static void assertNear(int expected, int actual) {
		for (int shift = 0; shift < 24; shift += 8)
			assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 8);
	}

	void pick(int galleryId, int position) {
		AdapterView<?> gallery = decorate.findViewById(galleryId);
		idle();
		// The gallery holds views only for visible items, hence the offset by the first visible
		// position; idling first lets layout create them.
		gallery.performItemClick(gallery.getChildAt(position - gallery.getFirstVisiblePosition()),
				position, position);
		idle();
	}

	void click(int id) {
		decorate.findViewById(id).performClick();
	}

	Bitmap render(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void showsThePhotosInTheEditorsLayout() {
		for (int i = 0; i < 2; i++) {
			PhotoFrame frame = decorate.layout.frames.get(i);
			assertEquals(frame.getWidth(), cellBitmap(i).getWidth());
			assertEquals(frame.getHeight(), cellBitmap(i).getHeight());
			assertNear(PHOTO, cellColor(i));
		}
		Bitmap canvas = render(decorate.canvasLayout);
		PhotoFrame right = decorate.layout.frames.get(1);
		// Frame bounds are relative to the inner square, so canvas coordinates add
		// FourthActivity.gutter.
		assertNear(PHOTO, canvas.getPixel(FourthActivity.gutter + (int) right.bounds.centerX(),
				FourthActivity.gutter + (int) right.bounds.centerY()));
	}

	@Test
	public void effectsChangeTheTappedCellAndReplaceEachOther() throws InterruptedException {
		// Item 1 is grey, applied to cell 0, the cell selected at the start; once its dialog
		// threads end, the latest dialog must be closed.
		pick(R.id.gallery, 1);
		assertTrue(dialogThreadsEnd());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		int grey = cellColor(0);
		// Grey shows as red equal to blue within 2, while cell 1 keeps the photo.
		assertEquals(Color.red(grey), Color.blue(grey), 2);
		assertNear(PHOTO, cellColor(1));

		PhotoFrame right = decorate.layout.frames.get(1);
		// A down and an up at the right cell's centre x, 50 pixels down, select cell 1.
		touch(decorate.shapeSelectView, MotionEvent.ACTION_DOWN, right.roundBounds.centerX(), 50);
		touch(decorate.shapeSelectView, MotionEvent.ACTION_UP, right.roundBounds.centerX(), 50);
		assertEquals(1, decorate.shapeSelectView.selectedIndex);
		pick(R.id.gallery, 3);
		// Item 3 inverts the photo: 0xffffff - PHOTO leaves 55, 135, 215 in the low three bytes,
		// which are all that assertNear reads.
		assertNear(0xffffff - PHOTO, cellColor(1));
		pick(R.id.gallery, 2);
		// Item 2 is sepia; at full strength it turns the photo's red to about 178 and its blue to
		// about 124.
		assertTrue(Color.red(cellColor(1)) > Color.blue(cellColor(1)) + 40);
		pick(R.id.gallery, 0);
		// Item 0 brings the photo back, so each effect starts from the original rather than from
		// the last result; cell 0 keeps its grey.
		assertNear(PHOTO, cellColor(1));
		assertNear(grey, cellColor(0));
	}

	@Test
	public void textGoesOnTheCanvasInTheChosenColourFontAndSize() {
		click(R.id.style);
		click(R.id.text);
		((EditText) decorate.findViewById(R.id.edit_text)).setText("Hello");
		// After done_btn, the canvas text holds what was typed and its item row is shown.
		click(R.id.done_btn);
		assertEquals("Hello", decorate.textView.getText().toString());
		assertEquals(View.VISIBLE, decorate.findViewById(R.id.textItem_linarView).getVisibility());

		click(R.id.color_btn);
		idle();
		AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
		View hue = colours.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		// A press near the hue bar's left end, then OK, runs TextColorListener.onOk, which sets
		// both the text colour and the static defaultTextColor.
		hue.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, hue.getHeight() / 2f));
		answer(AlertDialog.BUTTON_POSITIVE);
		int colour = decorate.textView.getCurrentTextColor();
		assertTrue(colour != Color.BLACK && colour != Color.RED);
		assertEquals(colour, FourthActivity.defaultTextColor);

		Typeface before = decorate.textView.getTypeface();
		click(R.id.font_btn);
		Dialog fonts = ShadowDialog.getLatestDialog();
		ListView list = fonts.findViewById(R.id.id_list_view);
		assertEquals(35, list.getCount());
		// Item 4 of the 35 fonts gives a new typeface and closes the list.
		list.performItemClick(null, 4, 4);
		assertNotSame(before, decorate.textView.getTypeface());
		assertFalse(fonts.isShowing());

		click(R.id.size_btn);
		((SeekBar) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setProgress(35);
		// The size dialog's view is its SeekBar; progress 35 must give a text size of 55.
		assertEquals(55, decorate.textView.getTextSize(), 0.1);
	}

	@Test
	public void frameOverlaysAndTheFirstItemRemovesIt() {
		click(R.id.style);
		click(R.id.frame);
		// Item 2 adds the stitch_frame8 overlay as a child of the canvas.
		pick(R.id.frame_gallery, 2);
		ImageView frame = decorate.frame;
		assertSame(decorate.canvasLayout, frame.getParent());
		assertEquals(R.drawable.stitch_frame8,
				shadowOf(frame.getDrawable()).getCreatedFromResId());
		pick(R.id.frame_gallery, 0);
		assertNull(frame.getParent());
		assertNull(decorate.frame.getParent());
	}

	@Test
	public void stickersAddUpToFiveThenTakeTurns() {
		click(R.id.style);
		click(R.id.sticker);
		// The first sticker visit shows the tutorial, and closing it reveals the gallery; a later
		// visit skips the tutorial.
		assertEquals(View.VISIBLE, decorate.findViewById(R.id.sticker_tutorial).getVisibility());
		click(R.id.close_btn);
		assertEquals(View.VISIBLE, decorate.findViewById(R.id.sticker_gallery).getVisibility());
		int children = decorate.canvasLayout.getChildCount();
		for (int i = 0; i < 7; i++)
			pick(R.id.sticker_gallery, i);
		// Seven picks add only five views: picks 5 and 6 go back into slots 0 and 1 in turn.
		assertEquals(children + 5, decorate.canvasLayout.getChildCount());
		assertEquals(decorate.stickers[5],
				shadowOf(decorate.stickerArray[0].getDrawable()).getCreatedFromResId());
		assertEquals(decorate.stickers[6],
				shadowOf(decorate.stickerArray[1].getDrawable()).getCreatedFromResId());

		click(R.id.back);
		click(R.id.sticker);
		assertEquals(View.GONE, decorate.findViewById(R.id.sticker_tutorial).getVisibility());
	}

	@Test
	public void stickerDragsAndAHoldOffersToDeleteIt() {
		decorate.addSticker(0);
		decorate.addSticker(1);
		ImageView sticker = decorate.stickerArray[0];
		touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
		touch(sticker, MotionEvent.ACTION_MOVE, 60, 40);
		touch(sticker, MotionEvent.ACTION_UP, 60, 40);
		LinearLayout.MarginLayoutParams at = (LinearLayout.MarginLayoutParams) sticker
				.getLayoutParams();
		assertEquals(50, at.leftMargin);
		assertEquals(30, at.topMargin);

		touch(sticker, MotionEvent.ACTION_DOWN, 60, 40);
		// Holding for 1.1 seconds without moving raises the delete prompt; OK clears that
		// sticker's bitmap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("Delete this sticker?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertNull(((BitmapDrawable) sticker.getDrawable()).getBitmap());
		decorate.addSticker(9);
		// The cleared slot 0 is filled next, and the following sticker goes to slot 2, leaving
		// slot 1 alone.
		assertEquals(decorate.stickers[9],
				shadowOf(decorate.stickerArray[0].getDrawable()).getCreatedFromResId());
		decorate.addSticker(3);
		assertEquals(decorate.stickers[1],
				shadowOf(decorate.stickerArray[1].getDrawable()).getCreatedFromResId());
		assertEquals(decorate.stickers[3],
				shadowOf(decorate.stickerArray[2].getDrawable()).getCreatedFromResId());
	}

	@Test
	public void paintDrawsInThePickedColourAndWidthAndUndoRemovesTheNewest() {
		click(R.id.paint);
		idle();
		// Paint opens on cyan; a touch at the picker's left end selects red, which the toolbar's
		// swatch then shows.
		assertEquals(Color.CYAN, FourthActivity.selectedColor);
		View picker = ((ViewGroup) decorate.findViewById(R.id.colorpicker)).getChildAt(0);
		touch(picker, MotionEvent.ACTION_DOWN, 0, 5);
		assertEquals(Color.RED, FourthActivity.selectedColor);
		ViewGroup tools = decorate.findViewById(R.id.doodleItems);
		Bitmap shown = render(tools.getChildAt(0));
		assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		View slider = tools.getChildAt(1);
		touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, slider.getHeight() / 2f);
		// A touch at the slider's middle gives a stroke width of 10, within 1.
		assertEquals(10, FourthActivity.strokeWidth, 1);

		View doodle = decorate.doodleView;
		stroke(doodle, 60);
		// Two thirds of the way across the picker is hue 240, blue.
		touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() * 2 / 3f, 5);
		int blue = FourthActivity.selectedColor;
		stroke(doodle, 120);
		Bitmap drawn = render(doodle);
		assertEquals(Color.RED, drawn.getPixel(110, 60));
		assertEquals(blue, drawn.getPixel(110, 120));
		// Eight pixels below the red line is clear, because a width-10 stroke reaches only 5 to
		// each side.
		assertEquals(0, drawn.getPixel(110, 60 + 8));

		click(R.id.undo);
		drawn = render(doodle);
		assertEquals(Color.RED, drawn.getPixel(110, 60));
		assertEquals(0, drawn.getPixel(110, 120));
	}

	/**
	 * A stroke across the drawing, with a frame drawn before the finger lifts.
	 */
	void stroke(View doodle, int y) {
		touch(doodle, MotionEvent.ACTION_DOWN, 20, y);
		touch(doodle, MotionEvent.ACTION_MOVE, 110, y);
		touch(doodle, MotionEvent.ACTION_MOVE, 200, y);
		render(doodle);
		touch(doodle, MotionEvent.ACTION_UP, 200, y);
	}

	Intent save() {
		click(R.id.done);
		return started(decorate);
	}

	@Test
	public void doneSavesTheCollageAsNumberedPngs() throws Exception {
		Intent share = save();
		assertEquals(SharingPicActivity.class.getName(), share.getComponent().getClassName());
		String path = share.getStringExtra("SelectedUri");
		// The first save here is number 1; its width equals canvasSize, and the left cell's
		// centre, offset by gutter, shows the photo.
		assertTrue(path.endsWith("/Collage Creator New/Collage Creator_1.png"));
		Bitmap saved = android.graphics.BitmapFactory.decodeFile(path);
		assertEquals(FourthActivity.canvasSize, saved.getWidth());
		PhotoFrame left = decorate.layout.frames.get(0);
		assertNear(PHOTO, saved.getPixel(FourthActivity.gutter + (int) left.bounds.centerX(),
				FourthActivity.gutter + (int) left.bounds.centerY()));
		assertTrue(decorate.isFinishing());

		// A new decorate screen on layout 0 saves as number 2, so numbering continues across
		// activities.
		decorate = decorate(0, PHOTO);
		assertTrue(save().getStringExtra("SelectedUri").endsWith("Collage Creator_2.png"));
	}

	@Test
	public void doneWithoutStorageSaysSo() {
		// With storage unmounted, Done starts nothing and shows a toast instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertNull(save());
		assertEquals("Could not save to temporary location...\nPlease insert SD card",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheSavedPng() {
		// save()'s intent opens SharingPicActivity, whose root holds the image and then the Share
		// button.
		SharingPicActivity sharing = Robolectric.buildActivity(SharingPicActivity.class, save())
				.setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) sharing.findViewById(android.R.id.content))
				.getChildAt(0);
		assertNotNull(((ImageView) root.getChildAt(0)).getDrawable());
		root.getChildAt(1).performClick();
		Intent chooser = started(sharing);
		// Share starts a chooser wrapping ACTION_SEND with a PNG stream that points at an existing
		// Collage Creator_ file.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(stream.getPath()).getName().startsWith("Collage Creator_"));
		assertTrue(new File(stream.getPath()).isFile());
	}

	@Test
	public void newAndBackConfirmAndBackLeavesTheStyleBar() {
		click(R.id.style);
		ShadowAlertDialog.reset();
		decorate.onBackPressed();
		// With the style bar open, Back returns to the main bar without asking.
		assertEquals(View.VISIBLE, decorate.findViewById(R.id.bottom_linear).getVisibility());
		assertEquals(View.GONE, decorate.findViewById(R.id.bottom_linear_back).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		decorate.onBackPressed();
		// A second Back asks first, and declining keeps the screen; New asks with its own message,
		// and accepting finishes.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(decorate.isFinishing());
		click(R.id.newpic);
		assertEquals("All changes will be lost, do u want to continue ?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(decorate.isFinishing());
	}
}
