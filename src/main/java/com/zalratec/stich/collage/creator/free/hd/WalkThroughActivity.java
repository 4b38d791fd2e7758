/*
 * Shows fixed help text in one padded TextView that fills the window; a click anywhere on it
 * finishes the activity.
 */
package com.zalratec.stich.collage.creator.free.hd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * How to use the editor, shown once; a tap or Back closes it.
 */
public class WalkThroughActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView help = new TextView(this);
		help.setTextSize(18);
		help.setPadding(24, 24, 24, 24);
		help.setText("Tap an empty cell to add a photo from the gallery or the camera.\n\n"
				+ "Drag or pinch a photo to place it; hold it to change it.\n\n"
				+ "Done takes the collage on to effects, text, frames, stickers and paint.\n\n"
				+ "Tap to start.");
		help.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish returns to the activity below this one in the stack.
				finish();
			}
		});
		setContentView(help);
	}
}
