/*
 * Drives the collage screens through Robolectric as a user would, using the helpers in Flow. The
 * launcher opens the layout list, and a swipe and a tap there open the editor on a layout id. The
 * editor's cells are filled from the gallery, the camera or a web address before Done hands the
 * saved cell images to the decorate screen. Tests read back started intents with started() and
 * call idle() after each result or dialog answer so posted work has run before asserting.
 */
package com.zalratec.stich.collage.creator.free.hd;

import static com.zalratec.stich.collage.creator.free.hd.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.sun.net.httpserver.HttpServer;
import com.zalratec.stich.collage.creator.free.hd.model.ZoomPanView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Start, choose a layout, the walkthrough, fill the cells, New, Back and Done.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditCollageTest {

	@Before
	public void setUp() {
		// Mounts the SD card and runs AsyncTasks inline, so loads and saves finish before
		// receiveResult or performClick returns; noSdCardIsReported overrides this storage state
		// afterwards.
		mountStorage();
	}

	@After
	public void tearDown() throws InterruptedException {
		// Quits any progress-dialog thread still looping so Robolectric's reset between tests does
		// not block; the result is ignored here.
		dialogThreadsEnd();
	}

	@Test
	public void launcherButtonOpensTheLayouts() {
		SwagatActivity start = Robolectric.setupActivity(SwagatActivity.class);
		ViewGroup content = start.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
		assertEquals(SelectCollageActivity.class.getName(),
				started(start).getComponent().getClassName());
	}

	@Test
	public void swipeTurnsThePageAndTapOpensTheEditor() {
		SelectCollageActivity select = Robolectric.setupActivity(SelectCollageActivity.class);
		// Drags 240 pixels left, from x 280 to x 40 at y 200, in four 10 ms steps, which the
		// flipper takes as a swipe to the next page.
		drag(select.getWindow().getDecorView(), 280, 200, 40, 200, 4);
		ViewFlipper pages = select.pages;
		assertEquals(1, pages.getDisplayedChild());
		// The indicator is drawn into a 320 x 16 bitmap and sampled on row 8; with integer
		// division the white pixel is read at x 136 (91 plus 45) and the grey one at x 91.
		Bitmap dots = Bitmap.createBitmap(320, 16, Bitmap.Config.ARGB_8888);
		select.indicator.draw(new Canvas(dots));
		// the second dot of four is the white one
		assertEquals(Color.WHITE, dots.getPixel(2 * 320 / 7 + 320 / 7, 8));
		assertEquals(0xff888888, dots.getPixel(2 * 320 / 7, 8));

		LinearLayout page = (LinearLayout) pages.getCurrentView();
		((ViewGroup) page.getChildAt(1)).getChildAt(1).performClick();
		Intent edit = started(select);
		assertEquals(EditCollageActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(7, edit.getIntExtra("layout_id", -1));
	}

	@Test
	public void walkthroughOpensOnceAndATapClosesIt() {
		// Only the first editor opened in a test starts the walkthrough; the second starts
		// nothing.
		assertEquals(WalkThroughActivity.class.getName(),
				started(editor(0)).getComponent().getClassName());
		assertNull(started(editor(0)));

		WalkThroughActivity walk = Robolectric.setupActivity(WalkThroughActivity.class);
		((ViewGroup) walk.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertTrue(walk.isFinishing());
	}

	@Test
	public void galleryPhotoIsRotatedByItsExifAndFitted() throws Exception {
		EditCollageActivity editor = editor(1);
		// A 400 x 300 photo tagged ROTATE_90 must arrive 300 wide and 400 high in cell 1, while
		// cell 0 stays empty and the hint stays on.
		fromGallery(editor, 1, photo("p.jpg", 400, 300, Color.BLUE,
				ExifInterface.ORIENTATION_ROTATE_90));
		ZoomPanView cell = cell(editor, 1);
		assertEquals(300, cell.bitmap.getWidth());
		assertEquals(400, cell.bitmap.getHeight());
		assertNull(cell(editor, 0).bitmap);
		assertTrue(editor.collageView.showHint);
	}

	@Test
	public void cameraPhotoFillsTheCell() throws Exception {
		// Registers MediaScanner under the media store's authority before the camera is started,
		// so the scan request on the output file gets an answer.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		EditCollageActivity editor = editor(0);
		started(editor);
		choose(editor, 0, R.id.from_camera);
		Intent capture = started(editor);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(output.getPath().endsWith("/Collage Creator New/collage_creator_new.png"));
		File shot = photo("shot.jpg", 200, 200, Color.RED, ExifInterface.ORIENTATION_NORMAL);
		// Puts the 200 x 200 shot at the output path the capture intent named; the result below
		// carries no data intent, so the cell can only be filled from that file.
		assertTrue(shot.renameTo(new File(output.getPath())));

		shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
		idle();
		assertEquals(200, cell(editor, 0).bitmap.getWidth());
		assertFalse(editor.collageView.showHint);

		// a cancelled camera leaves the next pick to the gallery
		editor = editor(1);
		// No started() call first: the walkthrough was already shown in this test, so the next
		// started intent is the capture.
		choose(editor, 0, R.id.from_camera);
		shadowOf(editor).receiveResult(started(editor), Activity.RESULT_CANCELED, null);
		fromGallery(editor, 0, photo("p.jpg", 120, 90, Color.BLUE,
				ExifInterface.ORIENTATION_NORMAL));
		assertEquals(120, cell(editor, 0).bitmap.getWidth());

		// the editor is recreated while the camera is in front
		ActivityController<EditCollageActivity> controller = Robolectric.buildActivity(
				EditCollageActivity.class, new Intent().putExtra("layout_id", 0)).setup();
		choose(controller.get(), 0, R.id.from_camera);
		// The recreated instance gets the camera result directly, with request code 0, and must
		// still fill cell 0; the first shot is still at the output path, hence width 200.
		controller.recreate();
		controller.get().onActivityResult(0, Activity.RESULT_OK, null);
		idle();
		assertEquals(200, cell(controller.get(), 0).bitmap.getWidth());
	}

	/**
	 * The system's media provider, which the framework asks to scan the camera's output file when
	 * the camera is started; the file keeps its file: URI here.
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Returns the given path as a file: URI under EXTRA_STREAM whatever the method; the other
		 * methods hold no data and report no rows changed.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void webAddressIsDownloadedIntoTheCell() throws Exception {
		byte[] jpeg = Files.readAllBytes(photo("web.jpg", 120, 90, Color.GREEN,
				ExifInterface.ORIENTATION_NORMAL).toPath());
		// Port 0 lets the system pick a free port; only /photo.jpg has a handler, so /none gets
		// the server's not-found answer.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/photo.jpg", exchange -> {
			exchange.sendResponseHeaders(200, jpeg.length);
			exchange.getResponseBody().write(jpeg);
			exchange.close();
		});
		server.start();
		try {
			EditCollageActivity editor = editor(0);
			started(editor);
			String address = "http://localhost:" + server.getAddress().getPort();
			for (String path : new String[] { "/none", "/photo.jpg" }) {
				choose(editor, 0, R.id.from_gallary);
				// The static flag is set again before each result; the last assertion checks that
				// the editor has cleared it.
				EditCollageActivity.pickingFromUrl = true;
				shadowOf(editor).receiveResult(started(editor), Activity.RESULT_OK,
						new Intent().putExtra("bitmap", address + path));
				idle();
				// Each download, failed or not, must have dismissed its progress dialog once the
				// main looper is idle.
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
			}
			// The latest toast is the one expected from the failed /none request, and the cell
			// holds the 120-pixel-wide photo from /photo.jpg.
			assertEquals("This Album has no Photo", ShadowToast.getTextOfLatestToast());
			assertEquals(120, cell(editor, 0).bitmap.getWidth());
			assertFalse(EditCollageActivity.pickingFromUrl);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void cancelInTheSourceDialogLeavesTheCellTappable() {
		EditCollageActivity editor = editor(0);
		choose(editor, 0, R.id.cancel_purchase);
		assertNull(cell(editor, 0).bitmap);
		// Clearing the shadow's record means the next assertion can only see a dialog shown by the
		// second tap.
		ShadowAlertDialog.reset();
		touch(cell(editor, 0), MotionEvent.ACTION_DOWN, 5, 5);
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void newAndBackAskFirst() {
		EditCollageActivity editor = editor(2);
		started(editor);
		editor.findViewById(R.id.newpic).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("All changes will be lost, do u want to continue ?",
				shadowOf(confirm).getMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		// Yes on New starts a fresh editor on the same layout id 2 and finishes this one.
		assertEquals(2, started(editor).getIntExtra("layout_id", -1));
		assertTrue(editor.isFinishing());

		editor = editor(2);
		editor.onBackPressed();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void doneNeedsEveryCellFilled() throws Exception {
		EditCollageActivity editor = editor(3);
		started(editor);
		File photo = photo("p.jpg", 400, 300, Color.BLUE, ExifInterface.ORIENTATION_NORMAL);
		// Layout 3 has four cells, and only three are filled here, so Done toasts and starts
		// nothing.
		for (int i = 0; i < 3; i++)
			fromGallery(editor, i, photo);
		editor.findViewById(R.id.done).performClick();
		assertEquals("please select the images first", ShadowToast.getTextOfLatestToast());
		assertNull(started(editor));

		fromGallery(editor, 3, photo);
		editor.findViewById(R.id.done).performClick();
		// True means the thread that showed Done's progress dialog has ended.
		assertTrue(dialogThreadsEnd());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent decorate = started(editor);
		assertEquals(FourthActivity.class.getName(), decorate.getComponent().getClassName());
		assertEquals(3, decorate.getIntExtra("layout_id", -1));
		assertEquals(4, decorate.getIntExtra("total", -1));
		String[] saved = new File(decorate.getStringExtra("cachePath")).list();
		// File.list gives no fixed order, so the names are sorted before comparing; each cell is
		// saved as a JPEG named by its index.
		Arrays.sort(saved);
		assertArrayEquals(new String[] { "0.jpg", "1.jpg", "2.jpg", "3.jpg" }, saved);
	}

	@Test
	public void noSdCardIsReported() {
		// Overrides the mounted state from setUp, so the editor alerts as soon as it starts; OK
		// finishes it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		EditCollageActivity editor = editor(0);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("SD Card Not Found !!", shadowOf(alert).getMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(editor.isFinishing());
	}
}
