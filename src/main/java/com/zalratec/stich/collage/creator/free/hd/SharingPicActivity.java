/*
 * Decodes the PNG whose file path arrives in extra "SelectedUri" into an image filling the space
 * above a Share button. The button wraps an ACTION_SEND intent, typed image/png with a file Uri
 * for the same path, in a chooser.
 */
package com.zalratec.stich.collage.creator.free.hd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

/**
 * Shows the saved collage, whose path comes in extra "SelectedUri", and shares it.
 */
public class SharingPicActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String path = getIntent().getStringExtra("SelectedUri");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ImageView picture = new ImageView(this);
		// decodeFile yields null for a missing or unreadable file, which leaves the image empty.
		picture.setImageBitmap(BitmapFactory.decodeFile(path));
		root.addView(picture, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button share = new Button(this);
		share.setText("Share");
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("image/png");
				send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				startActivity(Intent.createChooser(send, "Share collage"));
			}
		});
		root.addView(share);
		setContentView(root);
	}
}
