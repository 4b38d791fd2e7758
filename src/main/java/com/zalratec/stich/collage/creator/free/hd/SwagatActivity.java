/*
 * Shows one centred button whose click starts SelectCollageActivity; this activity does not
 * finish, so Back returns here.
 */
package com.zalratec.stich.collage.creator.free.hd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The launcher: one button leads to the layouts.
 */
public class SwagatActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		// The root fills the window, so the button sits in its middle both ways.
		root.setGravity(Gravity.CENTER);
		Button start = new Button(this);
		start.setText("Create Collage");
		start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SwagatActivity.this,
						SelectCollageActivity.class));
			}
		});
		root.addView(start);
		setContentView(root);
	}
}
