package com.zalratec.stich.collage.creator.free.hd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalratec.stich.collage.creator.free.hd.model.ZoomPanView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Drives the app the way a user does: photos on the SD card, the editor's cells filled through
 * the source dialog, Done on to the decorate screen.
 */
public final class Flow {

	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * A width x height JPEG of one colour, with the given EXIF orientation.
	 */
	public static File photo(String name, int width, int height, int color, int orientation)
			throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
		return file;
	}

	public static EditCollageActivity editor(int layoutId) {
		return Robolectric.buildActivity(EditCollageActivity.class,
				new Intent().putExtra("layout_id", layoutId)).setup().get();
	}

	public static ZoomPanView cell(EditCollageActivity editor, int index) {
		return (ZoomPanView) ((RelativeLayout) editor.findViewById(R.id.outer)).getChildAt(index);
	}

	public static MotionEvent event(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	/**
	 * A drag from (x0, y0) to (x1, y1) in steps 10 ms apart, ending in ACTION_UP.
	 */
	public static void drag(View view, float x0, float y0, float x1, float y1, int steps) {
		long start = SystemClock.uptimeMillis();
		for (int i = 0; i <= steps; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, action,
					x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, 0));
		}
	}

	/**
	 * Presses a button of the newest AlertDialog.
	 */
	public static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	public static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(event(action, x, y));
	}

	/**
	 * Taps the cell and presses one of the source dialog's buttons.
	 */
	public static void choose(EditCollageActivity editor, int cell, int button) {
		touch(cell(editor, cell), MotionEvent.ACTION_DOWN, 5, 5);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
	}

	public static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	public static void fromGallery(EditCollageActivity editor, int cell, File photo) {
		shadowOf(editor).clearNextStartedActivities();
		choose(editor, cell, R.id.from_gallary);
		Intent pick = started(editor);
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		idle();
	}

	/**
	 * Fills every cell of the layout with a photo of the given colour, presses Done and opens the
	 * decorate screen on the editor's intent.
	 */
	public static FourthActivity decorate(int layoutId, int color) throws Exception {
		EditCollageActivity editor = editor(layoutId);
		File photo = photo("photo.jpg", 400, 300, color, ExifInterface.ORIENTATION_NORMAL);
		for (int i = 0; i < editor.cells.size(); i++) {
			fromGallery(editor, i, photo);
		}
		editor.findViewById(R.id.done).performClick();
		return Robolectric.buildActivity(FourthActivity.class, started(editor)).setup().get();
	}

	/**
	 * The app shows its progress dialogs from threads that have loopers of their own, and each
	 * ends once its dialog is dismissed. This waits for them; one that still loops is quit, so
	 * that Robolectric's reset, which waits on each live looper, goes on, and false is returned.
	 */
	public static boolean dialogThreadsEnd() throws InterruptedException {
		boolean ended = true;
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper == Looper.getMainLooper())
				continue;
			looper.getThread().join(5000);
			if (looper.getThread().isAlive()) {
				looper.quit();
				ended = false;
			}
		}
		return ended;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
