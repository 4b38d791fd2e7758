/*
 * Edits a collage on a square canvas as wide as the screen. It decodes one cached JPEG per photo
 * from the path given in the launching intent and places each in a cell of a layout built from the
 * intent's layout id. The user can then apply effects to a chosen cell, draw doodles, add a text
 * label, one frame and up to five draggable stickers. onCreate builds every view and gallery, and
 * onClick switches between the tool panels and bottom bars. The done button renders the canvas
 * into a bitmap, saves it as a PNG on external storage and opens the sharing screen. Public static
 * fields hold the edit mode and the effect and doodle settings that setAdjustment changes, and
 * onDestroy deletes the cache path.
 */
package com.zalratec.stich.collage.creator.free.hd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import com.collage.adapters.FontAdapter;
import com.collage.adapters.GalleryAdapter;
import com.zalratec.stich.collage.creator.free.hd.model.DoodleView;
import com.zalratec.stich.collage.creator.free.hd.model.ImageHolder;
import com.zalratec.stich.collage.creator.free.hd.model.MyRelativeLayout;
import com.zalratec.stich.collage.creator.free.hd.model.PhotoFrame;
import com.zalratec.stich.collage.creator.free.hd.model.RangeSlider;
import com.zalratec.stich.collage.creator.free.hd.model.ShapeSelectView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

import yuku.ambilwarna.AmbilWarnaDialog;

public class FourthActivity extends Activity implements View.OnClickListener {
	/**
	 * Static, so the value outlives this activity; the paint tool sets it to DOODLE.
	 */
	public static EditMode editMode;
	/**
	 * Sticker slots 0–4; addSticker writes them through stickerCount, stickerId or
	 * nextIndexToRemove, depending on the path taken.
	 */
	ImageView[] stickerArray = new ImageView[5];
	/**
	 * Entry i is decoded from cachePath + i + ".jpg" and is shown by imageCells entry i, so the
	 * two lists share their indexes.
	 */
	private ArrayList<Bitmap> cachedImages;

	/**
	 * Holds the latest snapshot rendered by the done button and is what saveBitmap writes.
	 */
	static Bitmap collageBitmap;
	public static int brushSize;
	public static int selectedColor;
	public static int doodleColorIndex;

	/**
	 * Inset in pixels around the image cells and the doodle area, derived from canvasSize in
	 * onCreate.
	 */
	public static int gutter;
	static int screenWidth;
	public static int screenDensity;
	/**
	 * Screen width in pixels; the canvas is square, so this is also its height.
	 */
	public static int canvasSize;
	public static int screenHeight;

	/**
	 * These effect values are static, so onCreate resets them each time the activity starts.
	 */
	static int effectIndex;
	static float effectStrength = 1;
	static int brightness = 0;
	static int imageCount;
	Context context;

	CollageLayout layout;

	private ColorPickerView colorPickerView;

	ProgressDialog dialog;
	// folder where the finished collage is saved
	final String outputPath = new StringBuilder(String.valueOf(Environment
			.getExternalStorageDirectory().getAbsolutePath())).append(
			"/Collage Creator New/").toString();

	String filename = null;

	boolean saved = false;

	DoodleView doodleView;

	ArrayList<ImageHolder> imageCells;

	CollageLayoutView collageLayoutView;

	View touchedView;

	/**
	 * True while a finger is on a sticker; deleteCounter only asks to delete while this is still
	 * true when it finishes.
	 */
	boolean stickerDown = true;

	/**
	 * Read by onRestart; when true, the activity goes to SwagatActivity and finishes.
	 */
	private boolean shouldReturnHome;
	static int defaultTextColor = Color.RED;
	/**
	 * Set by the delete dialog and cleared by the next addSticker, which reuses the deleted
	 * sticker's slot.
	 */
	boolean replaceSticker;
	int layoutId;
	int arraySize;
	/**
	 * Slot index in stickerArray of the sticker last deleted.
	 */
	private int stickerId;
	final int RESULT_SELECT = 102;
	final int RESULT_SHARE = 103;

	int currentImageNo = 0;
	int defaultPadding = 15;
	int defaultSpacing = 20;
	int defaultMargin = 15;

	boolean checkImage = false;
	boolean selectedItem = false;

	/**
	 * addSticker indexes this directly with the sticker gallery's click position, so the gallery
	 * must list stickers in this order and have no more items than this array.
	 */
	public int[] stickers = { R.drawable.stitch_sticker7, R.drawable.stitch_sticker8,

	R.drawable.stitch_sticker9, R.drawable.stitch_sticker10,
			R.drawable.stitch_sticker11, R.drawable.stitch_sticker12,
			R.drawable.stitch_sticker13, R.drawable.stitch_sticker14,
			R.drawable.stitch_sticker15, R.drawable.stitch_sticker16,
			R.drawable.stitch_sticker17, R.drawable.stitch_sticker18,
			R.drawable.stitch_sticker19, R.drawable.stitch_sticker20,
			R.drawable.stitch_sticker21, R.drawable.stitch_sticker22,
			R.drawable.stitch_sticker23, R.drawable.stitch_sticker24,
			R.drawable.stitch_sticker25, R.drawable.stitch_sticker26,
			R.drawable.stitch_sticker27, R.drawable.stitch_sticker28,
			R.drawable.stitch_sticker29, R.drawable.stitch_sticker30,
			R.drawable.stitch_sticker31, R.drawable.stitch_sticker32,
			R.drawable.stitch_sticker33, R.drawable.stitch_sticker34,
			R.drawable.stitch_sticker35, R.drawable.stitch_sticker36,
			R.drawable.stitch_sticker37, R.drawable.stitch_sticker38,
			R.drawable.stitch_sticker39, R.drawable.stitch_sticker40,
			R.drawable.stitch_sticker41, R.drawable.stitch_sticker42,
			R.drawable.stitch_sticker43, R.drawable.stitch_sticker44,
			R.drawable.stitch_sticker45, R.drawable.stitch_sticker46,
			R.drawable.stitch_sticker47, R.drawable.stitch_sticker48,
			R.drawable.stitch_sticker49, R.drawable.stitch_sticker50 };

	/**
	 * Number of sticker slots in use, from 0 to 5; at 5, addSticker overwrites slots instead of
	 * adding views.
	 */
	int stickerCount;

	/**
	 * Indexed by the frame gallery's click position; entry 0 stands for no frame, and setFrame
	 * adds no view for it.
	 */
	public int[] frames = { R.drawable.stitch_no_frame, R.drawable.stitch_frame7,
			R.drawable.stitch_frame8, R.drawable.stitch_frame9,
			R.drawable.stitch_frame10, R.drawable.stitch_frame11,
			R.drawable.stitch_frame12, R.drawable.stitch_frame13,
			R.drawable.stitch_frame14, R.drawable.stitch_frame15,
			R.drawable.stitch_frame16, R.drawable.stitch_frame17,
			R.drawable.stitch_frame18, R.drawable.stitch_frame19,
			R.drawable.stitch_frame20, R.drawable.stitch_frame21,
			R.drawable.stitch_frame22, R.drawable.stitch_frame23,
			R.drawable.stitch_frame24, R.drawable.stitch_frame25,
			R.drawable.stitch_frame26, R.drawable.stitch_frame27,
			R.drawable.stitch_frame28, R.drawable.stitch_frame29,
			R.drawable.stitch_frame30, R.drawable.stitch_frame31,
			R.drawable.stitch_frame32, R.drawable.stitch_frame33,
			R.drawable.stitch_frame34, R.drawable.stitch_frame35,
			R.drawable.stitch_frame36, R.drawable.stitch_frame37,
			R.drawable.stitch_frame38, R.drawable.stitch_frame39,
			R.drawable.stitch_frame40

	};

	public RelativeLayout canvasLayout;
	ImageView frame;

	Vector<Integer> selectedIndices = new Vector<Integer>();
	Vector<Integer> undoIndices = new Vector<Integer>();
	Vector<Integer> redoIndices = new Vector<Integer>();

	/**
	 * FONTS and fontNames are parallel: fontNames[i] is the label shown for asset FONTS[i]. Both
	 * must keep the same order and length (35).
	 */
	String[] FONTS = { "ARLRDBD.ttf", "Always In My Heart.ttf",
			"JOURNAL.ttf", "Anjelika Rose Hollow.ttf", "James_Fajardo.ttf",
			"Anjelika Rose Thin.ttf", "Joshe.ttf", "Anjelika Rose.ttf",
			"KGWaystoSayGoodbye.ttf", "Artbrush.ttf", "LearningCurve.ttf",
			"BRLNSB.ttf", "LearningCurveDashed.ttf", "BRLNSDB.ttf",
			"MyLuckyPenny.ttf", "BRLNSR.ttf", "Nighty Nights.ttf",
			"BurstMyBubble.ttf", "Quite Chocolatey.ttf",
			"CalendaryHands.ttf", "Sketch Nice.ttf",
			"Stephens Heavy Writing.ttf", "TalkingToTheMoon.ttf",
			"ThrowMyHandsUpintheAir.ttf", "Cheese Cake.ttf",
			"ThrowMyHandsUpintheAirBold.ttf", "Cursive standard Bold.ttf",
			"always forever.ttf", "Cursive standard.ttf", "girlnextdoor.ttf",
			"handsean.ttf", "GaelleingFont.ttf", "seriously.ttf",
			"Georgia Belle Hollow.ttf", "sixteen.ttf" };

	String[] sizes = { "20", "22", "24", "24", "26", "28", "30", "32",
			"34", "36", "38", "40" };
	String[] fontNames = { "ARLRDBD", "Always In My Heart", "JOURNAL",
			"Anjelika Rose Hollow", "James_Fajardo", "Anjelika Rose Thin",
			"Joshe", "Anjelika Rose", "KGWaystoSayGoodbye", "Artbrush",
			"LearningCurve", "BRLNSB", "LearningCurveDashed", "BRLNSDB",
			"MyLuckyPenny", "BRLNSR", "Nighty Nights", "BurstMyBubble",
			"Quite Chocolatey", "CalendaryHands", "Sketch Nice",
			"Stephens Heavy Writing", "TalkingToTheMoon",
			"ThrowMyHandsUpintheAir", "CheeseCake",
			"ThrowMyHandsUpintheAirBold", "Cursive standard Bold",
			"always forever", "Cursive standard", "girlnextdoor", "handsean",
			"GaelleingFont", "seriously", "Georgia Belle Hollow", "sixteen" };

	/**
	 * Parallel to imageNormalIcon: applyFilterToImage shows entry i for the clicked effect item
	 * and switches the previous item back to its normal icon, so both arrays need an entry for
	 * every effect gallery position.
	 */
	int[] imageSelectedIcon = { R.drawable.stitch_selecticon_nor,
			R.drawable.stitch_selecticon_2, R.drawable.stitch_selecticon_3,
			R.drawable.stitch_selecticon_6, R.drawable.stitch_selecticon_7,
			R.drawable.stitch_selecticon_8, R.drawable.stitch_selecticon_9,
			R.drawable.stitch_selecticon_10, R.drawable.stitch_selecticon_11,
			R.drawable.stitch_selecticon_15, R.drawable.stitch_selecticon_16,
			R.drawable.stitch_selecticon_17, R.drawable.stitch_selecticon_18,
			R.drawable.stitch_selecticon_19, R.drawable.stitch_selecticon_20,
			R.drawable.stitch_selecticon_21, R.drawable.stitch_selecticon_22,
			R.drawable.stitch_selecticon_23, R.drawable.stitch_selecticon_24,
			R.drawable.stitch_selecticon_25, R.drawable.stitch_selecticon_26 };

	public int[] imageNormalIcon = { R.drawable.stitch_normalicon_nor,
			R.drawable.stitch_normalicon_2, R.drawable.stitch_normalicon_3,
			R.drawable.stitch_normalicon_6, R.drawable.stitch_normalicon_7,
			R.drawable.stitch_normalicon_8, R.drawable.stitch_normalicon_9,
			R.drawable.stitch_normalicon_10, R.drawable.stitch_normalicon_11,
			R.drawable.stitch_normalicon_15, R.drawable.stitch_normalicon_16,
			R.drawable.stitch_normalicon_17, R.drawable.stitch_normalicon_18,
			R.drawable.stitch_normalicon_19, R.drawable.stitch_normalicon_20,
			R.drawable.stitch_normalicon_21, R.drawable.stitch_normalicon_22,
			R.drawable.stitch_normalicon_23, R.drawable.stitch_normalicon_24,
			R.drawable.stitch_normalicon_25, R.drawable.stitch_normalicon_26 };
	/**
	 * Doodle stroke width, changed through setAdjustment type 2.
	 */
	public static float strokeWidth = 20;
	/**
	 * The effect gallery item currently showing its selected icon, or null before the first effect
	 * pick.
	 */
	View selectedView;

	private AdView mAdView;

	private CollageLayoutBuilder builder;

	private DoodleToolbar doodleToolbar;

	private EffectApplier effectApplier;

	/**
	 * Starting text size; the size dialog starts its seek bar at this minus 20.
	 */
	private int defaultTextSize = 30;

	/**
	 * Prefix for the cached photo files, which are numbered 0 to total−1; onDestroy deletes this
	 * path.
	 */
	private String cachePath;

	/**
	 * Ids given to new stickers so the touch handler can find a sticker again with findViewById.
	 */
	private int nextViewId = 1;

	/**
	 * Ensures the doodle buffer is set up only on the first tap of the paint tool.
	 */
	private boolean paintModeOff = true;

	/**
	 * True until the first text tap; that tap opens the text editor, and later taps show the text
	 * tools bar.
	 */
	private boolean isTextInputShowing = true;
	/**
	 * Cleared once the style or paint tool is opened; after that the effects button only shows a
	 * toast.
	 */
	private boolean priorEffectPermission = true;
	int lastImageSelectedIndex = 0;
	/**
	 * Next slot to overwrite once five stickers exist, cycling 0 to 4.
	 */
	private int nextIndexToRemove;
	private LinearLayout bottomLinearBack;

	TextView textView;
	int selectedItemIndex = 0;

	ShapeSelectView shapeSelectView;
	/**
	 * The shape select view is added to the canvas lazily, on the first effect pick.
	 */
	private boolean shapeSelectViewNotAdded = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The effect path later replaces this field with a dialog it shows from its own thread.
		dialog = new ProgressDialog(this);
		dialog.setMessage("applying effect...");
		dialog.setCancelable(false);

		setContentView(R.layout.activity_fourth);
		// The ad view is paused, resumed and destroyed along with this activity in onPause,
		// onResume and onDestroy.
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		effectApplier = new EffectApplier(this);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenDensity = getResources().getDisplayMetrics().densityDpi;
		context = this;

		// Reset because static values keep whatever an earlier instance left in them.
		brightness = 0;
		effectIndex = 0;
		effectStrength = 1;

		findViewById(R.id.effects).setOnClickListener(this);
		findViewById(R.id.style).setOnClickListener(this);
		findViewById(R.id.newpic).setOnClickListener(this);
		findViewById(R.id.paint).setOnClickListener(this);
		findViewById(R.id.done).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.text).setOnClickListener(this);
		findViewById(R.id.frame).setOnClickListener(this);
		findViewById(R.id.sticker).setOnClickListener(this);
		findViewById(R.id.close_btn).setOnClickListener(this);
		// Stickers, the frame and the shape select view are added to this layout, and it is the
		// view the done button renders.
		canvasLayout = (RelativeLayout) findViewById(R.id.myview);

		textView = (TextView) findViewById(R.id.text_view);
		textView.setTextSize(defaultTextSize);
		textView.setTextColor(Color.BLACK);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		canvasSize = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Example: canvasSize 1080 gives (1080 + 260) × 1.2 / 180 = 8.93, truncated to a gutter of
		// 8.
		gutter = (int) (((canvasSize + 260) * 1.2f) / 180);

		ImageView headerImageView = (ImageView) findViewById(R.id.header_view);
		ImageView dummyImageView = (ImageView) findViewById(R.id.imageView);
		// The canvas gets a fixed square size in its layout params, which the done button's
		// measure pass relies on.
		dummyImageView.setLayoutParams(new RelativeLayout.LayoutParams(
				canvasSize, canvasSize));
		canvasLayout.getLayoutParams().width = canvasLayout.getLayoutParams().height = canvasSize;
		TextFitter textFitter = new TextFitter(textView,
				headerImageView.getHeight(), dummyImageView);
		textFitter.fit();

		Intent intent = getIntent();
		// Defaults apply if the extras are missing: layout 0 and one image; cachePath has no
		// default.
		layoutId = intent.getIntExtra("layout_id", 0);
		arraySize = intent.getIntExtra("total", 1);
		cachePath = intent.getStringExtra("cachePath");

		cachedImages = new ArrayList<Bitmap>();
		// A file that cannot be decoded gives a null entry, so the list indexes still match the
		// file numbers.
		for (int i = 0; i < arraySize; i++) {
			Log.i("check", "cachepath" + cachePath);
			Bitmap bm = BitmapFactory.decodeFile(cachePath + i + ".jpg");
			cachedImages.add(bm);
		}

		// The layout's frames decide how many image cells there are and where they sit.
		builder = new CollageLayoutBuilder(screenWidth, layoutId, gutter);
		layout = builder.getLayout();

		brightness = 0;
		effectStrength = 1.0f;

		collageLayoutView = new CollageLayoutView(screenWidth,
				FourthActivity.this, layout);

		// The frame view is cleared first, so the collage layout view is its only child.
		RelativeLayout frameLayout = ((RelativeLayout) findViewById(R.id.frameView));
		frameLayout.removeAllViews();

		collageLayoutView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		frameLayout.addView(collageLayoutView);

		layout = builder.getLayout();

		MyGallery myGallery = (MyGallery) findViewById(R.id.gallery);
		// Adapter mode 2 backs the effect gallery; a click passes the item position to
		// applyFilterToImage.
		myGallery.setAdapter(new GalleryAdapter(this, 2));

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) myGallery
				.getLayoutParams();
		// A negative left margin pulls the gallery left. Example: with width 1080 it is −(540 +
		// 180) = −720.
		mlp.setMargins(-(metric.widthPixels / 2 + canvasSize / 6),
				mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
		myGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int i, long l) {
				applyFilterToImage(i, view);
			}

		});

		// The shape select view is created here but only added to the canvas by the first effect
		// pick.
		colorPickerView = new ColorPickerView(context, this);
		shapeSelectView = new ShapeSelectView(context, canvasSize, canvasSize, layout);

		((LinearLayout) findViewById(R.id.colorpicker)).addView(colorPickerView);
		findViewById(R.id.colorpicker).setVisibility(View.GONE);

		// Example: canvasSize 1080 gives size 216, so the toolbar and the undo button are 216×108
		// and the slider is 648×108.
		int size = canvasSize / 5;

		LinearLayout llItem = ((LinearLayout) findViewById(R.id.doodleItems));

		doodleToolbar = new DoodleToolbar(context, this, size, size / 2);
		llItem.addView(doodleToolbar, 0);

		RangeSlider slider = new RangeSlider(context, this, size * 3, size / 2);
		llItem.addView(slider, 1);

		ImageView undoView = ((ImageView) findViewById(R.id.undo));
		undoView.setLayoutParams(new LinearLayout.LayoutParams(size, size / 2));
		undoView.setOnClickListener(this);
		llItem.setVisibility(View.GONE);

		// Must run after collageLayoutView, layout and cachedImages are all set, since it reads
		// all three.
		populateImageCells();

		doodleView = new DoodleView(this);

		RelativeLayout paintView = ((RelativeLayout) findViewById(R.id.paintview));
		paintView.removeAllViews();

		// The paint area gets the same gutter inset and size as the image cell container, so
		// strokes line up with the photos.
		int curCanvasSize = canvasSize - gutter * 2;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				curCanvasSize, curCanvasSize);
		params.setMargins(gutter, gutter, gutter, gutter);
		paintView.setLayoutParams(params);

		doodleView.setLayoutParams(new RelativeLayout.LayoutParams(canvasSize,
				canvasSize));
		paintView.addView(doodleView);

		if (cachedImages != null) {
			findViewById(R.id.gallery).setVisibility(View.VISIBLE);

			((ImageView) findViewById(R.id.effects))
					.setImageResource(R.drawable.stitch_effects);
			// Adapter mode 0 backs the frame gallery, and a click sets the frame at that position.
			Gallery frameGallery = (Gallery) findViewById(R.id.frame_gallery);
			frameGallery.setAdapter(new GalleryAdapter(this, 0));
			((ViewGroup.MarginLayoutParams) frameGallery.getLayoutParams())
					.setMargins(-(metric.widthPixels / 2 + screenWidth / 6),
							mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
			frameGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterview, View view,
						int i, long l) {
					setFrame(i);
				}

			});

			// Adapter mode 1 backs the sticker gallery, and a click adds the sticker at that
			// position.
			Gallery stickerGallery = (Gallery) findViewById(R.id.sticker_gallery);
			stickerGallery.setAdapter(new GalleryAdapter(this, 1));
			((ViewGroup.MarginLayoutParams) stickerGallery.getLayoutParams())
					.setMargins(-(metric.widthPixels / 2 + screenWidth / 6),
							mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
			stickerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterview, View view,
						int i, long l) {
					addSticker(i);

				}

			});
		}

	}

	final void addSticker(final int i) {
		Log.i("check", "addSticker " + i);
		int stickerResId = stickers[i];

		// At most five stickers exist, held in stickerArray slots 0–4. A pending replacement takes
		// its slot from stickerId, which the delete dialog sets, and leaves the count as it was. The
		// replacement is honoured only while fewer than five stickers have been added.
		if (stickerCount < 5) {// new sticker

			// count is the value stickerCount takes at the end. Example of a replacement: with
			// stickerCount 3 and stickerId 1, count stays 3, the new view goes into slot 1, and
			// stickerCount is set back to 3 below.
			int count = stickerCount + 1;
			if (replaceSticker) {
				count = stickerCount;
				stickerCount = stickerId;
				replaceSticker = false;
			}

			// On the replacement path the cleared view from the delete dialog stays in
			// canvasLayout, and this slot now refers to the new view.
			stickerArray[stickerCount] = new ImageView(this);
			stickerArray[stickerCount].setImageResource(stickerResId);

			// A unique id is needed because the move handler finds the sticker again by id.
			stickerArray[stickerCount].setId(nextViewId++);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_LEFT);
			canvasLayout.addView(stickerArray[stickerCount], params);

			// Each sticker gets its own listener, whose fields remember where the drag started.
			stickerArray[stickerCount]
					.setOnTouchListener(new View.OnTouchListener() {

						int lastLeftMargin;
						int lastTopMargin;

						float lastX;
						float lastY;

						float newX;
						float newY;

						@Override
						public boolean onTouch(View source, MotionEvent event) {
							Log.i("ontouch", "sticker toched  ...");
							// Set on every event, so the delete dialog acts on whichever sticker
							// was touched last.
							touchedView = source;
							stickerDown = true;

							switch (event.getAction()) {

							case MotionEvent.ACTION_DOWN:
								Log.i("ontouch", "sticker toched down...");
								RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) source
										.getLayoutParams();
								// Raw screen coordinates keep the drag distance correct while the
								// view moves under the finger.
								lastX = event.getRawX();
								lastY = event.getRawY();

								lastLeftMargin = lParams.leftMargin;
								lastTopMargin = lParams.topMargin;
								// a long press without moving asks to delete the sticker
								deleteCounter.start();

								break;
							case MotionEvent.ACTION_MOVE:
								Log.i("ontouch", "sticker toched move...");
								ImageView currImageView = (ImageView) findViewById(source
										.getId());

								// The new params copy the current width and height; only the
								// margins change.
								RelativeLayout.LayoutParams curParams = new RelativeLayout.LayoutParams(
										currImageView.getLayoutParams());

								int rawX = (int) event.getRawX();
								int rawY = (int) event.getRawY();
								float distX = rawX - lastX;
								float distY = rawY - lastY;

								// Moving more than 10 px in either direction cancels the
								// long-press delete timer.
								if (Math.abs(distX) > 10 || Math.abs(distY) > 10)
									deleteCounter.cancel();

								// The new position is the start margin plus the finger's travel,
								// then clamped into the canvas. Example: canvas 1080, sticker
								// width 200, start 900 and a move of +50 give 950, which is
								// clamped to 880.
								newX = distX + lastLeftMargin;
								newY = lastTopMargin + distY;

								if (newX + currImageView.getWidth() > canvasSize) {
									newX = canvasSize - currImageView.getWidth();
								}
								if (newY + currImageView.getHeight() > canvasSize) {
									newY = canvasSize
											- currImageView.getHeight();
								}
								if (newX <= 0)
									newX = 0;
								if (newY <= 0)
									newY = 0;

								// The margins are the sticker's position inside canvasLayout.
								curParams.leftMargin = (int) newX;
								curParams.topMargin = (int) newY;

								currImageView.setLayoutParams(curParams);
								break;
							case MotionEvent.ACTION_UP:
								// Clearing the flag makes a timer that finishes after the finger
								// lifts cancel itself instead of asking.
								stickerDown = false;
								break;
							}

							// Returning true keeps this listener receiving the rest of the
							// gesture.
							return true;
						}
					});

			stickerCount = count;

		} else {// old sticker

			// Once all five slots are used, a new pick only swaps the image in the next slot in
			// turn. Example: after slot 4 the index wraps to 0.
			stickerArray[nextIndexToRemove].setImageResource(stickerResId);
			nextIndexToRemove++;
			if (nextIndexToRemove > 4)
				nextIndexToRemove = 0;
		}
	}

	/**
	 * A single one-second, one-shot timer shared by all stickers; only onFinish does any work.
	 */
	final CountDownTimer deleteCounter = new CountDownTimer(1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// The delete prompt appears only if the finger is still down after the full second.
			if (stickerDown) {
				AlertDialog.Builder build = new AlertDialog.Builder(
						FourthActivity.this);
				build.setMessage("Delete this sticker?").setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										ImageView image = (ImageView) touchedView;
										image.setImageBitmap(null);
										replaceSticker = true;
										// The sticker view stays in the layout with its image
										// cleared. The next pick goes through the replaceSticker
										// path in addSticker, into this sticker's slot.
										stickerId = Arrays.asList(stickerArray).indexOf(touchedView);

									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				build.create().show();
			} else
				cancel();
		}
	};

	/**
	 * Applies effect position to the photo cell chosen in the shape select view, replacing that
	 * cell's bitmap and the gallery item's icons.
	 */
	final void applyFilterToImage(final int position, View view) {

		// Runs once: afterwards the shape select view stays on the canvas for choosing which cell
		// the effects apply to.
		if (shapeSelectViewNotAdded) {
			shapeSelectView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			canvasLayout.addView(shapeSelectView);
			shapeSelectView.setVisibility(View.VISIBLE);
			shapeSelectView.active = true;
			shapeSelectViewNotAdded = false;
		}

		// selectedIndex picks both the cachedImages entry and the imageCells entry changed below.
		Log.d("check", "selceted image : " + shapeSelectView.selectedIndex);
		// The previous item goes back to its normal icon by way of the stored selectedItemIndex.
		if (selectedView != null) {
			((ImageView) selectedView)
					.setImageResource(imageNormalIcon[selectedItemIndex]);
			selectedView.invalidate();
		}

		((ImageView) view).setImageResource(imageSelectedIcon[position]);
		view.invalidate();
		selectedView = view;
		selectedItemIndex = position;

		// Position 0 is the plain icon and gets no progress dialog. Other positions show one from
		// a separate thread with its own Looper. That thread reassigns the dialog field, and the
		// dialog is dismissed on that thread below, which then ends.
		final HandlerThread progressThread = new HandlerThread("effect") {
			@Override
			protected void onLooperPrepared() {
				dialog = ProgressDialog.show(FourthActivity.this, "",
						"applying effect..", true, true);
			}
		};
		if (position != 0) {
			progressThread.start();
		}

		// reload the untouched image from the cache before applying the effect
		cachedImages.get(shapeSelectView.selectedIndex).recycle();
		// Because each pick starts from the cached file, effects do not stack. Example: picking
		// effect 3 and then effect 5 leaves only effect 5 on the photo.
		cachedImages.set(
				shapeSelectView.selectedIndex,
				BitmapFactory.decodeFile(cachePath + shapeSelectView.selectedIndex
						+ ".jpg"));

		// The helper recycles the freshly decoded bitmap and returns a new bitmap with the same
		// pixels, or the input itself if the temp file cannot be used.
		Bitmap bitmap = copyBitmapViaTempFile(cachedImages.get(shapeSelectView.selectedIndex));
		cachedImages.set(shapeSelectView.selectedIndex, effectApplier.apply(position, bitmap));
		imageCells.get(shapeSelectView.selectedIndex).showBitmap(
				cachedImages.get(shapeSelectView.selectedIndex));
		if (position != 0) {
			// HandlerThread.getLooper waits until the thread's looper is ready, so the dismiss
			// runs after the dialog has been shown on that thread.
			new Handler(progressThread.getLooper()).post(new Runnable() {
				@Override
				public void run() {
					try {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					} catch (Exception e) {

					}
					progressThread.quit();
				}
			});
		}
		// Redraws the container that holds the image cells.
		findViewById(R.id.curImageViews).invalidate();
		Log.i("check", "aagya");

	}

	/**
	 * Keeps at most one frame on the canvas: the previous frame view is always removed, and a new
	 * one is added only for positions other than 0.
	 */
	final void setFrame(int position) {

		if (frame != null) {
			canvasLayout.removeView(frame);
			canvasLayout.invalidate();
		}

		frame = new ImageView(context);
		if (position != 0)// position 0 means no frame
		{
			// The frame covers the whole square canvas, so its image is scaled to canvasSize on
			// both sides.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					canvasSize,
					canvasSize);
			frame.setImageResource(frames[position]);

			params.addRule(RelativeLayout.ALIGN_LEFT);
			canvasLayout.addView(frame, params);

		}

	}

	@Override
	public void onClick(View v) {

		// Only the sticker branch uses these preferences, for its one-time tutorial flag.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Each branch first swaps the tab icons so that only the tapped tool shows its selected
		// image.
		if (v.getId() == R.id.newpic) {
			((ImageView) findViewById(R.id.newpic))
					.setImageResource(R.drawable.stitch_newpic);
			((ImageView) findViewById(R.id.effects))
					.setImageResource(R.drawable.stitch_effects1);
			((ImageView) findViewById(R.id.style))
					.setImageResource(R.drawable.stitch_style1);
			((ImageView) findViewById(R.id.paint))
					.setImageResource(R.drawable.stitch_paint1);
			findViewById(R.id.gallery).setVisibility(View.GONE);
			findViewById(R.id.textItem_linarView).setVisibility(View.GONE);
			findViewById(R.id.colorpicker).setVisibility(View.GONE);
			findViewById(R.id.doodleItems).setVisibility(View.GONE);
			// Confirming finishes the activity, and onDestroy then deletes the cached photos.
			AlertDialog.Builder build = new AlertDialog.Builder(
					FourthActivity.this);
			build.setMessage("All changes will be lost, do u want to continue ?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			build.create().show();

		} else if (v.getId() == R.id.effects) {
			((ImageView) findViewById(R.id.newpic))
					.setImageResource(R.drawable.stitch_newpic1);
			((ImageView) findViewById(R.id.effects))
					.setImageResource(R.drawable.stitch_effects);
			((ImageView) findViewById(R.id.style))
					.setImageResource(R.drawable.stitch_style1);
			((ImageView) findViewById(R.id.paint))
					.setImageResource(R.drawable.stitch_paint1);
			// Once the style or paint tool has been opened, effects stay blocked for the rest of
			// this activity.
			if (priorEffectPermission) {
				if (cachedImages != null) {
					findViewById(R.id.gallery).setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(this, "please select the images first",
							Toast.LENGTH_SHORT).show();
				}
				findViewById(R.id.colorpicker).setVisibility(View.GONE);
				findViewById(R.id.doodleItems).setVisibility(View.GONE);
			} else {
				Toast.makeText(this, "You can't apply Effect now",
						Toast.LENGTH_SHORT).show();
			}
		} else

		if (v.getId() == R.id.style) {
			((ImageView) findViewById(R.id.newpic))
					.setImageResource(R.drawable.stitch_newpic1);
			((ImageView) findViewById(R.id.effects))
					.setImageResource(R.drawable.stitch_effects1);
			((ImageView) findViewById(R.id.style))
					.setImageResource(R.drawable.stitch_style);
			((ImageView) findViewById(R.id.paint))
					.setImageResource(R.drawable.stitch_paint1);
			// Opening style turns off cell selection and MyRelativeLayout's static touch flag,
			// blocks effects, and swaps the first bottom bar for the second one with text, frame
			// and sticker tools.
			if (cachedImages != null) {
				shapeSelectView.setVisibility(View.GONE);
				shapeSelectView.active = false;
				MyRelativeLayout.touchEnabled = false;
				priorEffectPermission = false;
				findViewById(R.id.bottom_linear).setVisibility(View.GONE);
				findViewById(R.id.bottom_linear_back).setVisibility(
						View.VISIBLE);
				findViewById(R.id.gallery).setVisibility(View.GONE);
			} else {
				((ImageView) findViewById(R.id.style))
						.setImageResource(R.drawable.stitch_style1);
				Toast.makeText(this, "please select the images first",
						Toast.LENGTH_SHORT).show();
			}
			findViewById(R.id.frame_gallery).setVisibility(View.GONE);
			findViewById(R.id.sticker_gallery).setVisibility(View.GONE);

			findViewById(R.id.gallery).setVisibility(View.GONE);
			findViewById(R.id.colorpicker).setVisibility(View.GONE);
			findViewById(R.id.doodleItems).setVisibility(View.GONE);

		} else if (v.getId() == R.id.paint) {

			((ImageView) findViewById(R.id.newpic))
					.setImageResource(R.drawable.stitch_newpic1);
			((ImageView) findViewById(R.id.effects))
					.setImageResource(R.drawable.stitch_effects1);
			((ImageView) findViewById(R.id.style))
					.setImageResource(R.drawable.stitch_style1);
			((ImageView) findViewById(R.id.paint))
					.setImageResource(R.drawable.stitch_paint);
			if (cachedImages != null) {
				priorEffectPermission = false;

				shapeSelectView.setVisibility(View.GONE);
				shapeSelectView.active = false;

				// The first paint tap enables the doodle view and sets up its buffer; later taps
				// only show the tools.
				if (paintModeOff) {
					doodleView.enabled = true;
					doodleView.initBuffer();
					paintModeOff = false;
				}

				findViewById(R.id.colorpicker).setVisibility(View.VISIBLE);
				findViewById(R.id.doodleItems).setVisibility(View.VISIBLE);

				editMode = EditMode.DOODLE;
				// The color picker is placed at the coordinates held by the collage layout view.
				colorPickerView.setPosition(collageLayoutView.pickerX, collageLayoutView.pickerY);
				Log.i("nik color", "x" + collageLayoutView.pickerX
						+ collageLayoutView.pickerY);

				colorPickerView.active = true;
			} else {
				((ImageView) findViewById(R.id.paint))
						.setImageResource(R.drawable.stitch_paint1);
				Toast.makeText(this, "please select the images first",
						Toast.LENGTH_SHORT).show();
			}

			findViewById(R.id.frame_gallery).setVisibility(View.GONE);
			findViewById(R.id.sticker_gallery).setVisibility(View.GONE);

			findViewById(R.id.gallery).setVisibility(View.GONE);

		} else if (v.getId() == R.id.undo) {
			// The undo button is registered in onCreate beside the doodle tools.
			doodleView.undo();
		} else if (v.getId() == R.id.done) {
			if (cachedImages != null) {
				((ImageView) findViewById(R.id.done))
						.setImageResource(R.drawable.stitch_done);
				((ImageView) findViewById(R.id.effects))
						.setImageResource(R.drawable.stitch_effects1);
				((ImageView) findViewById(R.id.style))
						.setImageResource(R.drawable.stitch_style1);

				findViewById(R.id.textItem_linarView).setVisibility(View.GONE);
				findViewById(R.id.frame_gallery).setVisibility(View.GONE);
				findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
				findViewById(R.id.gallery).setVisibility(View.GONE);

				// The shape select view sits inside canvasLayout, so it is hidden before the
				// snapshot to keep it out of the saved image.
				shapeSelectView.setVisibility(View.GONE);
				shapeSelectView.active = false;
				MyRelativeLayout.touchEnabled = false;

				// render the whole collage view into a bitmap
				// EXACTLY specs take the layout params' width and height as pixel sizes. The
				// canvas must therefore have a fixed size in its layout params, not MATCH_PARENT
				// or WRAP_CONTENT, or the measure gets a negative size.
				canvasLayout.measure(View.MeasureSpec.makeMeasureSpec(
						canvasLayout.getLayoutParams().width,
						View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
						canvasLayout.getLayoutParams().height,
						View.MeasureSpec.EXACTLY));
				canvasLayout.layout(0, 0, canvasLayout.getMeasuredWidth(),
						canvasLayout.getMeasuredHeight());

				// RGB_565 uses 2 bytes per pixel and has no alpha. Example: a 1080×1080 canvas
				// takes 2,332,800 bytes.
				Bitmap snapshot = Bitmap.createBitmap(canvasLayout.getWidth(),
						canvasLayout.getHeight(), Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(snapshot);
				canvasLayout.draw(canvas);
				collageBitmap = snapshot;

				if (snapshot != null) {

					try {
						try {
							// The counter in the "one time" preferences goes up on each save and
							// numbers the file. Example: the fourth save writes "Collage
							// Creator_4.png". timeOfDay, the milliseconds since local midnight, is
							// only the fallback value passed to getInt.
							SharedPreferences countspr = getSharedPreferences(
									"one time", Context.MODE_PRIVATE);
							int prefsamount = countspr.getInt("count", 0);
							SharedPreferences.Editor sp = countspr.edit();
							sp.putInt("count", prefsamount + 1);
							sp.commit();

							Calendar calendar = Calendar.getInstance();
							long offset = calendar.get(Calendar.ZONE_OFFSET) + calendar
									.get(Calendar.DST_OFFSET);

							int timeOfDay = (int) ((calendar.getTimeInMillis() + offset) % 86400000L);
							filename = "Collage Creator_"
									+ countspr.getInt("count", timeOfDay) + ".png";
							saved = saveBitmap(outputPath, filename,
									collageBitmap);

							if (saved) {
								// The media scan makes the new file visible to gallery apps.
								MediaScannerConnection
										.scanFile(
												this,
												new String[] { outputPath
														+ filename },
												new String[] { "image/*" },
												new MediaScannerConnection.OnScanCompletedListener() {
													@Override
													public void onScanCompleted(
															String path, Uri uri) {
														Log.d("check",
																"inside scan completed");
													}
												});
								Toast.makeText(
										this,
										"Image is saved to " + outputPath + " "
												+ filename, Toast.LENGTH_LONG)
										.show();
							}

							if (!saved) {
								Toast.makeText(
										this,
										"Could not save to temporary location...\nPlease insert SD card",
										Toast.LENGTH_SHORT).show();
							} else {
								// The sharing screen gets the full file path in "SelectedUri", and
								// this activity then finishes.
								Intent sharingIntent = new Intent(this,
										SharingPicActivity.class);
								sharingIntent.putExtra("SelectedUri",
										outputPath + filename);
								startActivity(sharingIntent);
								finish();

								Log.d("check", "outside scan completed");
							}

						} catch (ActivityNotFoundException anfe) {
						}
					} catch (Exception e) {
					}

				}

			} else {
				Toast.makeText(this, "please select the images first",
						Toast.LENGTH_SHORT).show();

			}

		} else if (v.getId() == R.id.back) {

			((ImageView) findViewById(R.id.style))
					.setImageResource(R.drawable.stitch_style1);
			findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_linear_back).setVisibility(View.GONE);
			findViewById(R.id.gallery).setVisibility(View.GONE);

			findViewById(R.id.frame_gallery).setVisibility(View.GONE);
			findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
			findViewById(R.id.textItem_linarView).setVisibility(View.GONE);

		} else if (v.getId() == R.id.text) {

			((ImageView) findViewById(R.id.text))
					.setImageResource(R.drawable.stitch_text);
			((ImageView) findViewById(R.id.frame))
					.setImageResource(R.drawable.stitch_frames1);

			findViewById(R.id.frame_gallery).setVisibility(View.GONE);
			findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.sticker))
					.setImageResource(R.drawable.stitch_stickers1);
			// The first tap opens the text editor; later taps show the text tools bar instead.
			if (isTextInputShowing) {

				findViewById(R.id.done_btn).setBackgroundResource(
						R.drawable.stitch_textbutton_normal);
				findViewById(R.id.text_smily_inner_layout).setVisibility(View.VISIBLE);
				EditText editText = ((EditText) findViewById(R.id.edit_text));
				editText.setVisibility(View.VISIBLE);
				editText.invalidate();
				editText.setTextColor(Color.BLACK);

				editText.setTextSize(32);
				isTextInputShowing = false;
			} else {
				findViewById(R.id.textItem_linarView).setVisibility(
						View.VISIBLE);
			}

		} else if (v.getId() == R.id.frame) {

			((ImageView) findViewById(R.id.frame))
					.setImageResource(R.drawable.stitch_frames);
			((ImageView) findViewById(R.id.text))
					.setImageResource(R.drawable.stitch_text1);
			((ImageView) findViewById(R.id.sticker))
					.setImageResource(R.drawable.stitch_stickers1);
			findViewById(R.id.textItem_linarView).setVisibility(View.GONE);
			findViewById(R.id.frame_gallery).setVisibility(View.VISIBLE);
			findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
		} else if (v.getId() == R.id.sticker) {
			// The first sticker tap shows the tutorial instead of the gallery; its close button
			// then opens the sticker gallery.
			if (!prefs.getBoolean("first_time", false)) {
				// show the sticker tutorial only once
				SharedPreferences.Editor editor = prefs.edit();
				if (editor != null)
					editor.putBoolean("first_time", true);
				editor.commit();
				findViewById(R.id.sticker_tutorial).setVisibility(View.VISIBLE);
			} else {
				((ImageView) findViewById(R.id.sticker))
						.setImageResource(R.drawable.stitch_stickers);
				((ImageView) findViewById(R.id.frame))
						.setImageResource(R.drawable.stitch_frames1);
				((ImageView) findViewById(R.id.text))
						.setImageResource(R.drawable.stitch_text1);
				findViewById(R.id.textItem_linarView).setVisibility(View.GONE);
				findViewById(R.id.frame_gallery).setVisibility(View.GONE);
				findViewById(R.id.sticker_gallery).setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.close_btn) {
			findViewById(R.id.sticker_tutorial).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.sticker))
					.setImageResource(R.drawable.stitch_stickers);
			((ImageView) findViewById(R.id.frame))
					.setImageResource(R.drawable.stitch_frames1);
			((ImageView) findViewById(R.id.text))
					.setImageResource(R.drawable.stitch_text1);
			findViewById(R.id.textItem_linarView).setVisibility(View.GONE);
			findViewById(R.id.frame_gallery).setVisibility(View.GONE);
			findViewById(R.id.sticker_gallery).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Returns false without writing anything when external storage is not mounted. path must end
	 * with a separator, since the file name is appended directly.
	 */
	private static boolean saveBitmap(String path, String fileName,
			Bitmap bitmap) {
		boolean saved = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File outputDir = new File(path);
			if (!outputDir.exists())
				outputDir.mkdirs();
			try {
				FileOutputStream fos = new FileOutputStream(path + fileName);
				// PNG is lossless, so the quality value of 100 has no effect; the result reports
				// whether encoding succeeded.
				saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				saved = false;
			} catch (IOException ioe) {
				ioe.printStackTrace();
				saved = false;
			} catch (Exception e) {
				e.printStackTrace();
				saved = false;
			}
		}
		return saved;
	}

	/**
	 * Builds one ImageHolder per layout frame and shows cachedImages entry i in cell i. It throws
	 * if "total" supplied fewer images than the layout has frames.
	 */
	private void populateImageCells() {
		collageLayoutView.initialized = true;
		collageLayoutView.invalidate();

		imageCells = new ArrayList<ImageHolder>();
		imageCount = layout.frames.size();

		for (int i = 0; i < imageCount; i++) {
			PhotoFrame frame = layout.frames.get(i);
			imageCells.add(new ImageHolder(new ImageView(this), frame, i));
		}
		layoutImageCells(imageCells);
		for (int i = 0; i < imageCount; i++) {

			imageCells.get(i).showBitmap(cachedImages.get(i));
		}
	}

	/*
	 * Put the images with appropriate position on view for editing, according
	 * to the current layout
	 */
	private void layoutImageCells(ArrayList<ImageHolder> ivs) {

		RelativeLayout container = (RelativeLayout) findViewById(R.id.curImageViews);
		container.removeAllViews();
		// Example: canvasSize 1080 and gutter 8 give a 1064-pixel square container placed at (8,
		// 8).
		int curCanvasSize = canvasSize - gutter * 2;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				curCanvasSize, curCanvasSize);
		params.setMargins(gutter, gutter, gutter, gutter);
		container.setLayoutParams(params);

		for (ImageHolder iv : ivs) {
			PhotoFrame f = iv.frame;
			// Each cell takes its frame's size and sits at the frame's top-left corner within the
			// container.
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(f.getWidth(),
					f.getHeight());
			p.setMargins((int) f.bounds.left, (int) f.bounds.top, 0, 0);

			iv.imageView.setLayoutParams(p);
			container.addView(iv.imageView);
		}
	}

	/**
	 * Handles the text tool buttons: edit, color, font and size.
	 */
	public void textClick(View v) {
		if (v.getId() == R.id.edit_btn) {
			findViewById(R.id.done_btn).setBackgroundResource(
					R.drawable.stitch_textbutton_normal);
			findViewById(R.id.text_smily_inner_layout).setVisibility(View.VISIBLE);
			EditText editText = ((EditText) findViewById(R.id.edit_text));
			editText.setVisibility(View.VISIBLE);
			editText.setTextColor(Color.BLACK);
			editText.setTextSize(32);
			textView.setVisibility(View.VISIBLE);

		} else if (v.getId() == R.id.color_btn) {
			try {
				TextColorListener listener = new TextColorListener(this);
				// The color dialog opens on defaultTextColor, and the listener handles the color
				// chosen.
				new AmbilWarnaDialog(this, defaultTextColor, listener).show();
			} catch (Exception e) {
				Log.i("check", "textClick " + e);
			}
		} else if (v.getId() == R.id.font_btn) {
			LayoutInflater inflater = (LayoutInflater) FourthActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View fontView = inflater.inflate(R.layout.fourth_font_list, null, false);
			ListView listView = (ListView) fontView
					.findViewById(R.id.id_list_view);
			listView.setAdapter(new FontAdapter(FourthActivity.this, FONTS, fontNames));
			listView.setTextFilterEnabled(true);
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.requestFocus(0);
			final Dialog dialog = new Dialog(FourthActivity.this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialog.setTitle("Select Font");
			dialog.setContentView(fontView);
			dialog.setCancelable(true);

			dialog.getWindow()
					.getAttributes().gravity = Gravity.LEFT
					| Gravity.TOP;

			dialog.show();

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView,
						View objc, int position, long id) {
					// The click position indexes FONTS, and the file is loaded from the assets
					// root by that name.
					Typeface type = Typeface.createFromAsset(getAssets(),
							FONTS[position]);
					textView.invalidate();
					if (textView.isShown()) {
						textView.setTypeface(type);
					} else {
						textView.setTypeface(type);
						textView.setVisibility(View.VISIBLE);
					}
					dialog.dismiss();
				}

			});

		} else if (v.getId() == R.id.size_btn) {

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Adjust Text Size");

			SeekBar bar = new SeekBar(this);

			// Progress 0–35 maps to text sizes 20–55. The bar starts at 10, which is size 30;
			// changes set only the text view, so the bar starts there again on reopening.
			bar.setMax(35);

			bar.setProgress(defaultTextSize - 20);

			bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				private int size;

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {

					size = progress + 20;

					textView.setTextSize(size);

					textView.invalidate();

				}

			});

			alert.setView(bar);

			alert.setNegativeButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});

			alert.create();
			alert.show();
		}
	}

	public void smilyBarClick(View v) {
		// Closes the editor, hides the keyboard and copies the typed text into the label shown on
		// the canvas.
		if (v.getId() == R.id.done_btn) {

			findViewById(R.id.done_btn).setBackgroundResource(
					R.drawable.stitch_textbutton_rollover);

			findViewById(R.id.text_smily_inner_layout).setVisibility(View.GONE);
			findViewById(R.id.textItem_linarView).setVisibility(View.VISIBLE);
			if (v != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			textView.setText(((EditText) findViewById(R.id.edit_text)).getText());
			textView.invalidate();
			textView.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Maps a slider value to a static setting by type: 0 for effect strength, 1 for brightness, 2
	 * for stroke width.
	 */
	public static void setAdjustment(int type, float value) {

		switch (type) {
		case 0:
			// Strength is clamped to 0.3–1.0. Example: 150 gives 1.0, 60 gives 0.6, and 20 gives
			// 0.2, raised to 0.3.
			effectStrength = value / 100.0f;
			if (effectStrength > 1.0f) {
				effectStrength = 1.0f;
				break;
			}
			if (effectStrength < 0.3)
				effectStrength = 0.3f;
			break;

		case 1:
			// Example: a value of 50 gives brightness 65.
			brightness = (int) (1.3f * value);
			break;

		case 2:
			// A value of 100 gives 20, the initial strokeWidth. Unknown types are ignored.
			strokeWidth = 0.2f * value;
			break;

		default:
			break;
		}
	}

	/**
	 * Copies the picker's current color into the static selectedColor and into the doodle toolbar.
	 */
	public final void syncDoodleSettings() {
		selectedColor = colorPickerView.getCurrentColor();
		doodleToolbar.setCurrentColor(selectedColor);
	}

	@Override
	public void onBackPressed() {

		// Back hides the sticker tutorial if it is showing, then either returns from the second
		// bottom bar or asks before finishing.
		if (findViewById(R.id.sticker_tutorial).getVisibility() == View.VISIBLE) {
			findViewById(R.id.sticker_tutorial).setVisibility(View.INVISIBLE);
		}
		bottomLinearBack = (LinearLayout) findViewById(R.id.bottom_linear_back);
		if (bottomLinearBack.getVisibility() == View.VISIBLE) {
			findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_linear_back).setVisibility(View.GONE);
			findViewById(R.id.gallery).setVisibility(View.GONE);
			findViewById(R.id.frame_gallery).setVisibility(View.GONE);
			findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
			findViewById(R.id.textItem_linarView).setVisibility(View.GONE);
			findViewById(R.id.text_smily_inner_layout).setVisibility(View.GONE);
		} else {
			AlertDialog.Builder build = new AlertDialog.Builder(this);
			build.setMessage("All changes will be lost, do u want to continue ?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									finish();

								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			build.create().show();
		}

	}

	@Override
	protected void onDestroy() {
		// Removes the cached photo files written for this collage before the activity is torn
		// down.
		deleteRecursively(new File(cachePath));
		mAdView.destroy();
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onPause() {
		mAdView.pause();
		super.onPause();
		Log.i("check", "onPause ");
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAdView.resume();

	}

	/**
	 * Deletes children before their parent, because a directory must be empty before it can be
	 * deleted.
	 */
	private static void deleteRecursively(File file) {
		if (file.isDirectory())
			for (File child : file.listFiles())
				deleteRecursively(child);

		file.delete();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (shouldReturnHome) {
			startActivity(new Intent(this, SwagatActivity.class));
			finish();
		}
	}

	/**
	 * Within this activity only DOODLE is assigned, when the paint tool opens.
	 */
	public enum EditMode {
		CHANGEIMAGE, DOODLE, CANCEL;
	}

	@Override
	protected void onPostCreate(Bundle state) {
		super.onPostCreate(state);

	}

	// Copies the bitmap's pixels through a memory-mapped temporary file so
	// the original can be recycled before the copy is allocated.
	private static Bitmap copyBitmapViaTempFile(Bitmap b) {
		// Starts as the input, so the input is returned unchanged if the temp file cannot be
		// opened or mapped.
		Bitmap result = b;
		File file;
		try {
			// A fixed file name at the root of external storage, reused by every call.
			file = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "temp.tmp");
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			int width = b.getWidth();
			int height = b.getHeight();
			Bitmap.Config config = b.getConfig();
			FileChannel fc = raf.getChannel();
			// The mapping holds exactly the pixel data. Example: a 1000×800 ARGB_8888 bitmap has
			// 4000 bytes per row, so 3,200,000 bytes.
			MappedByteBuffer mbb = fc.map(FileChannel.MapMode.READ_WRITE, 0,
					b.getRowBytes() * height);
			b.copyPixelsToBuffer(mbb);
			// Recycling before allocating the copy means only the file mapping, not a second
			// bitmap, holds the pixels in the meantime.
			b.recycle();
			System.gc();
			result = Bitmap.createBitmap(width, height, config);
			((Buffer) mbb).position(0);
			result.copyPixelsFromBuffer(mbb);
			fc.close();
			raf.close();
			file.delete();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
