/*
 * Starts the launcher screen with storage mounted and saves a PNG of its drawn window, checking
 * only that the file is not empty.
 */
package com.zalratec.stich.collage.creator.free.hd;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app from its launcher activity, with storage mounted, and writes a screenshot of its
 * window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// setup() runs the activity through resume, so the window has been measured and laid out
		// before it is drawn.
		Activity launcher = Robolectric.buildActivity(SwagatActivity.class).setup().get();
		File shot = screenshot(launcher, "target/start.png");
		assertTrue(shot.length() > 0);
	}

	/**
	 * Draws the decor view at its laid-out size and writes it as PNG; the path is relative to the
	 * working directory, and FileOutputStream throws if that folder does not exist.
	 */
	static File screenshot(Activity activity, String path) throws Exception {
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File file = new File(path);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
