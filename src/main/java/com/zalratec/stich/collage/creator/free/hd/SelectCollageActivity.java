/*
 * Stores the screen width and the editor's margin in statics, then fills a ViewFlipper with four
 * pages of 2x2 CollageLayoutView previews above a page indicator. Tapping a preview starts
 * EditCollageActivity with its index in extra "layout_id". A horizontal fling, checked before
 * views see the touch, flips the page and updates the indicator.
 */
package com.zalratec.stich.collage.creator.free.hd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.zalratec.stich.collage.creator.free.hd.model.PageIndicatorView;

/**
 * The 16 layouts, 4 to a page on 4 pages. A swipe turns the page; a tap opens the editor on that
 * layout.
 */
public class SelectCollageActivity extends Activity {
	public static int screenWidth;
	ViewFlipper pages;
	PageIndicatorView indicator;
	GestureDetector swipeDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// PhotoFrame punches its hole at this margin, so the previews use the editor's margin.
		EditCollageActivity.margin = (int) (((float) screenWidth + 260) * 1.2f / 180);
		// At 1080 pixels the margin is 1340 * 1.2 / 180 = 8.93, truncated to 8, and each preview
		// is 432 wide, so a row of two with 8-pixel margins takes 896.
		int previewWidth = screenWidth * 2 / 5;

		pages = new ViewFlipper(this);
		for (int page = 0; page < 4; page++) {
			LinearLayout grid = new LinearLayout(this);
			grid.setOrientation(LinearLayout.VERTICAL);
			grid.setGravity(Gravity.CENTER);
			for (int row = 0; row < 2; row++) {
				LinearLayout line = new LinearLayout(this);
				line.setGravity(Gravity.CENTER);
				for (int column = 0; column < 2; column++) {
					// Gives 0 to 15 in page order, one per LAYOUTS entry: page 2, row 1, column 0
					// is 10.
					final int layoutId = page * 4 + row * 2 + column;
					CollageLayoutView preview = new CollageLayoutView(previewWidth, this,
							new CollageLayoutBuilder(previewWidth, layoutId,
									EditCollageActivity.margin).getLayout());
					preview.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent edit = new Intent(SelectCollageActivity.this,
									EditCollageActivity.class);
							edit.putExtra("layout_id", layoutId);
							startActivity(edit);
						}
					});
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							previewWidth, previewWidth);
					params.setMargins(8, 8, 8, 8);
					line.addView(preview, params);
				}
				grid.addView(line);
			}
			pages.addView(grid);
		}

		indicator = new PageIndicatorView(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Zero height with weight 1 lets the pages take all the height left after the indicator.
		root.addView(pages, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(indicator);
		setContentView(root);

		swipeDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						int page = pages.getDisplayedChild();
						// A negative x velocity is a leftward fling; the page checks stop at the
						// first and last page.
						if (velocityX < 0 && page < 3) {
							pages.showNext();
						} else if (velocityX > 0 && page > 0) {
							pages.showPrevious();
						} else {
							// Returning false leaves the event to the normal dispatch.
							return false;
						}
						indicator.setCurrentPage(pages.getDisplayedChild());
						return true;
					}
				});
	}

	/**
	 * A swipe anywhere turns the page and is not passed on as a tap.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return swipeDetector.onTouchEvent(event) || super.dispatchTouchEvent(event);
	}
}
