/*
 * Builds a square photo collage from the layout id in the launching intent, with one zoom-and-pan
 * cell view per frame, and lets the user fill each cell from the gallery, the camera or a URL.
 * Tapping a cell opens a source chooser, which starts the picker with the cell's position as the
 * request code. onActivityResult then hands the result to a background loader that decodes,
 * downsamples and rotates the image before giving it to that cell. Static fields such as
 * cellCount, margin, screenWidth and editMode are state shared by many of the methods. Tapping
 * done writes each filled cell's crop as a JPEG into a cache directory and passes that path and
 * the cell count to the next screen.
 */
package com.zalratec.stich.collage.creator.free.hd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ironsource.mobilcore.MobileCore;

import com.zalratec.stich.collage.creator.free.hd.model.ImageHolder;
import com.zalratec.stich.collage.creator.free.hd.model.PhotoFrame;
import com.zalratec.stich.collage.creator.free.hd.model.ZoomPanView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Also serves as the click listener for the new-picture and done buttons wired in onCreate.
 */
public class EditCollageActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Only CHANGEIMAGE is ever compared against. In that mode a tapped empty cell still asks for
	 * confirmation, and the other filled cells are redrawn into cellBitmaps before a new pick.
	 */
	enum EditMode {
		CHANGEIMAGE, DOODLE, CANCEL
	}

	/**
	 * When true, the next OK result is read as a URL string from the "bitmap" extra instead of a
	 * gallery or camera image. It is reset to false as soon as that result is read.
	 */
	public static boolean pickingFromUrl = false;
	/**
	 * scale, currentIndex and selectionState are static, so they outlive a single screen instance;
	 * onCreate resets them each time the screen is built.
	 */
	public static float scale = 1.0f;
	public static int currentIndex;
	public static int selectionState = 0;
	static int highlightColor = Color.RED;
	/**
	 * Number of frames and cells. It is also the bound that onActivityResult uses to accept a
	 * request code as a cell position, and exportCells lowers it for every empty cell it removes.
	 */
	static int cellCount;
	/**
	 * Pixel gap around the square collage area, derived from the screen width in onCreate.
	 */
	public static int margin;
	static int screenWidth;
	static EditMode editMode;
	public static int densityDpi;
	private Intent originalIntent;
	/**
	 * Null until exportCells runs. Once it is non-null, done proceeds even if some cells are
	 * empty, and the CHANGEIMAGE redraw indexes into it by cell position.
	 */
	private ArrayList<Bitmap> cellBitmaps;

	private CollageCreator collageCreator;
	private CollageLayoutBuilder layoutBuilder;

	/**
	 * The index of the cell that is currently selected
	 */
	private int selectedCellIndex;
	/**
	 * Taken from cells.size() before exportCells runs, so it also counts cells that the export
	 * then removes.
	 */
	private int totalCells;

	private ProgressDialog progressDialog;
	/**
	 * Last picked image URI, saved and restored across recreation.
	 */
	private Uri imageUri;
	/**
	 * When true, onRestart replaces this screen with SwagatActivity.
	 */
	private boolean shouldShowSwagat;
	private SharedPreferences.Editor walkEditor;
	Context context;
	int layoutId;
	CollageLayoutView collageView;
	ArrayList<ZoomPanView> cells;
	ArrayList<ImageHolder> imageSlots;
	CollageLayout collage;
	int tempIndex = 0;
	int innerSpacing = 15;
	int outerPadding = 20;
	int borderWidth = 15;
	/**
	 * Directory that receives the exported cell JPEGs named by position. It is emptied at the
	 * start of each export and passed to the next screen.
	 */
	final String cachePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/CollageCreatorNew_temp/";
	String currentFileName = null;

	/**
	 * Set once the camera intent is launched, so that an OK result is read from outputFilePath
	 * instead of the returned intent. It is cleared when that result arrives and on any failed or
	 * cancelled result.
	 */
	boolean awaitingCameraResult = false;
	boolean saveSucceeded = false;
	final int pickRequestCode = 102;
	/**
	 * Fixed file the camera is told to write to, so each capture overwrites the previous one.
	 */
	private final String outputFilePath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Collage Creator New/collage_creator_new.png";
	final int captureRequestCode = 103;

	private AdView adView;
	boolean adsEnabled = true;
	boolean interstitialEnabled = true;
	View activeView = null;
	int activeX = 0;
	int activeY = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_third);
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		// Both interstitial SDKs are initialized before the alternation below may show one of
		// them.
		MobileCore.init(this, getResources().getString(R.string.dev_hash_id),
				MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.ALL_UNITS);
		AppLovinSdk.initializeSdk(this);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The "show_interstitial" flag is flipped on every launch, so launches alternate. When it
		// is true, it becomes false and MobileCore shows. When it is false, it becomes true and
		// AppLovin shows if ready, then AnalyticsInitializer, and MobileCore only as the last
		// fallback.
		if (prefs.getBoolean("show_interstitial", false)) {
			// Show this interstitial
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("show_interstitial", false);
			edit.commit();

			MobileCore.showInterstitial(this, null);

		}

		else {
			// Alternate: show another network's interstitial now and
			// MobileCore's the next time

			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("show_interstitial", true);
			edit.commit();

			if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
				AppLovinInterstitialAd.show(this);
			}

			else {

				if (AnalyticsInitializer.isReady()) {
					AnalyticsInitializer.prepare();
					AnalyticsInitializer.show(this);
				} else {

					MobileCore.showInterstitial(this, null);

				}

			}

		}
		// The walkthrough opens only while "walk" in the "add" preferences is false; it is set to
		// true right after the first launch.
		SharedPreferences walkPrefs = getSharedPreferences("add", MODE_PRIVATE);
		boolean walkShown = walkPrefs.getBoolean("walk", false);
		if (!walkShown) {
			Intent in = new Intent(EditCollageActivity.this,
					WalkThroughActivity.class);
			startActivity(in);
			walkEditor = walkPrefs.edit();
			walkEditor.putBoolean("walk", true);
			walkEditor.commit();

		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int adWidth = metrics.widthPixels;

		((CollageCreator) getApplication()).setZoomLevel(adWidth);
		Log.i("sdcard", Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)
				+ "");
		// The camera file and the export cache both live on external storage. Both buttons finish
		// the screen, but the rest of onCreate still runs behind the dialog.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("SD Card Not Found !!").setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							finish();

						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							finish();
						}
					});
			final AlertDialog alert = builder.create();
			alert.show();
		}

		int height = getWindowManager().getDefaultDisplay().getHeight();
		// Screens under 500 pixels tall hide the header to leave room for the collage.
		if (height < 500) {
			findViewById(R.id.bheader).setVisibility(View.GONE);
		}

		densityDpi = getResources().getDisplayMetrics().densityDpi;
		originalIntent = getIntent();
		context = this;
		selectionState = 0;
		currentIndex = 0;
		scale = 1.0f;

		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		screenWidth = metrics.widthPixels;

		collageCreator = (CollageCreator) getApplication();

		findViewById(R.id.newpic).setOnClickListener(this);
		findViewById(R.id.done).setOnClickListener(this);

		// Example: screenWidth 720 gives (980 × 1.2) / 180 = 6.53, truncated to a 6-pixel margin.
		margin = (int) ((screenWidth + 260) * 1.2f / 180);

		layoutId = getIntent().getIntExtra("layout_id", 0);

		// The builder turns the width, layout id and margin into a CollageLayout whose frames
		// define the cells.
		layoutBuilder = new CollageLayoutBuilder(screenWidth, layoutId, margin);

		collage = layoutBuilder.getLayout();

		selectionState = 0;
		scale = 1.0f;

		collageView = new CollageLayoutView(screenWidth, this, collage);
		RelativeLayout frameLayout = (RelativeLayout) findViewById(R.id.frameView);

		// Clearing the container first keeps exactly one collage view inside it.
		frameLayout.removeAllViews();
		RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		collageView.setLayoutParams(rel);
		frameLayout.addView(collageView);
		// Creates the cell views; the collage stays empty until the user picks images.
		loadLayout(collage);
		Toast.makeText(getApplicationContext(),
				"Click Over Empty Area To Add An Image", Toast.LENGTH_SHORT)
				.show();

	}

	@Override
	public void onClick(View v) {

		// Restarting with the original intent rebuilds the same layout and discards every pick
		// made so far.
		if (v.getId() == R.id.newpic) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("All changes will be lost, do u want to continue ?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									startActivity(originalIntent);
									finish();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			final AlertDialog alert = builder.create();
			alert.show();
		}

		else if (v.getId() == R.id.done) {

			// Proceeds when every cell has a bitmap, or when an export has already created
			// cellBitmaps.
			if (allCellsFilled() || cellBitmaps != null) {

				totalCells = cells.size();

				// The dialog belongs to a thread of its own, so it is drawn while this thread exports
				// the cells; it is dismissed on that thread once they are saved, and the thread ends.
				final HandlerThread progressThread = new HandlerThread("progress") {
					protected void onLooperPrepared() {
						progressDialog = new ProgressDialog(EditCollageActivity.this);
						progressDialog.setMessage("Please Wait " + "Collage Creating....");
						progressDialog.setCancelable(false);
						progressDialog.show();
					}
				};
				progressThread.start();

				// The export runs on the UI thread. Any exception is only logged, and the next
				// screen is started either way.
				try {
					exportCells();
					for (int k = 0; k < cellBitmaps.size(); k++) {
						cellBitmaps.get(k).recycle();
					}
				} catch (Exception e) {
					Log.e("tag", e.getMessage());
				}
				// The dismiss is posted to the progress thread's looper because the dialog was
				// created on that thread; quit then ends the thread.
				new Handler(progressThread.getLooper()).post(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						progressThread.quit();
					}
				});

				// The next screen rebuilds the result from the layout id, the cell count and the
				// JPEGs in cachePath.
				Intent i = new Intent(EditCollageActivity.this,
						FourthActivity.class);
				i.putExtra("layout_id", layoutId);
				i.putExtra("total", totalCells);
				i.putExtra("cachePath", cachePath);
				startActivity(i);
				finish();
			}

			else {
				try {
					Toast.makeText(this, "please select the images first",
							Toast.LENGTH_SHORT).show();
				} catch (Exception ee) {
				}

			}
		}

	}

	@Override
	protected void onDestroy() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception ee) {
		}

		// The ad view is destroyed before super.onDestroy. The view tree under R.id.relate is then
		// detached so its drawables no longer point back into it.
		adView.destroy();
		super.onDestroy();

		releaseViews(findViewById(R.id.relate));
		System.gc();
	}

	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
		Log.i("check", "onPause ");
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The selected cell, the pending image URI and whether the camera is pending survive
		// recreation while the camera or gallery is in front.
		outState.putInt("rvId", selectedCellIndex);
		outState.putParcelable("imageUri", imageUri);
		outState.putBoolean("awaitingCameraResult", awaitingCameraResult);
		super.onSaveInstanceState(outState);
		Log.i("check", "onSaveInstanceState ");

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i("check", "onRestoreInstanceState ");
		super.onRestoreInstanceState(savedInstanceState);
		// The keys must match those written in onSaveInstanceState.
		selectedCellIndex = savedInstanceState.getInt("rvId");
		imageUri = savedInstanceState.getParcelable("imageUri");
		awaitingCameraResult = savedInstanceState.getBoolean("awaitingCameraResult");

	}

	/**
	 * Works depth first: at each level the background drawable's callback is cleared, and each
	 * group's children are released before the group itself is emptied.
	 */
	private void releaseViews(View v) {
		if (v.getBackground() != null)
			v.getBackground().setCallback(null);

		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				releaseViews(((ViewGroup) v).getChildAt(i));
			}
			((ViewGroup) v).removeAllViews();
		}
	}

	/**
	 * Children are deleted first because File.delete does not remove a non-empty directory. A
	 * missing path is not a directory, so only the delete call runs, and it does nothing.
	 */
	private static void deleteRecursively(File file) {
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}

	/**
	 * Returns true only when storage is mounted and the JPEG compress at quality 100 succeeds. The
	 * name is appended directly, so directory must end with a separator, and mkdir creates only
	 * the last level of the path.
	 */
	private static boolean saveBitmap(String directory, String fileName,
			Bitmap bitmap) {
		boolean status = false;
		final String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			FileOutputStream fout;
			File dir = new File(directory);
			if (!dir.exists())
				dir.mkdir();
			try {
				fout = new FileOutputStream(directory + fileName);
				status = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				fout.flush();
				fout.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				status = false;
			} catch (IOException e1) {
				e1.printStackTrace();
				status = false;
			} catch (Exception e) {
				e.printStackTrace();
				status = false;
			}
		}
		return status;
	}

	/**
	 * An empty cell list counts as filled.
	 */
	private boolean allCellsFilled() {
		for (ZoomPanView cell : cells) {
			if (cell.bitmap == null) {
				return false;
			}

		}
		return true;
	}

	/**
	 * The position i given to each cell is its index, which later serves as its picker request
	 * code.
	 */
	private void loadLayout(CollageLayout collage) {

		this.collage = collage;

		cells = new ArrayList<ZoomPanView>();
		cellCount = this.collage.frames.size();
		for (int i = 0; i < cellCount; i++) {
			PhotoFrame frame = this.collage.frames.get(i);
			cells.add(new ZoomPanView(getApplicationContext(), this, frame,
					i));
		}
		layoutCellViews(cells);

	}

	/**
	 * Empty cells are removed from both the frames and the cells, and i steps back so the cell
	 * that shifts into slot i is checked next. Each filled cell met triggers a pass that writes
	 * every filled cell as position.jpg. Example with cells A, empty, C: i=0 writes 0.jpg (A) and
	 * 2.jpg (C). The empty cell is then removed, C moves to position 1, and i=1 writes 0.jpg and
	 * 1.jpg.
	 */
	private void exportCells() {
		deleteRecursively(new File(cachePath));
		cellBitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i < cellCount; i++) {
			if (cells.get(i).bitmap == null) {
				ZoomPanView v = cells.get(i);
				// The removed cell stops reacting to touches, although its view is not taken out
				// of the layout here.
				v.touchEnabled = false;
				this.collage.frames.remove(i);
				cells.remove(i);
				i--;
				cellCount--;
			} else {
				for (int k = 0; k < cells.size(); k++) {
					ZoomPanView v = cells.get(k);
					currentFileName = k + ".jpg";

					if (v.bitmap != null) {
						saveSucceeded = saveBitmap(cachePath,
								currentFileName,
								cells.get(k).cropBitmap());
					}
				}
			}
		}

	}

	/**
	 * Rebuilds one ImageHolder with a fresh ImageView per frame and turns on frame drawing and the
	 * hint. Each layout run clears the container first, so the second call re-adds the same views.
	 */
	public final void buildImageSlots() {
		collageView.drawFrames = true;
		collageView.showHint = true;
		collageView.invalidate();

		this.imageSlots = new ArrayList<ImageHolder>();
		cellCount = this.collage.frames.size();
		for (int i = 0; i < cellCount; i++) {
			PhotoFrame frame = this.collage.frames.get(i);
			imageSlots.add(new ImageHolder(new ImageView(EditCollageActivity.this), frame,
					i));
		}
		layoutImageSlots(imageSlots);
		layoutImageSlots(imageSlots);
	}

	/**
	 * The container is a square with side screenWidth - 2 × margin, for example 720 - 12 = 708.
	 * Each cell takes its frame's size, left and top margins from its bounds, and right and bottom
	 * margins measured against screenWidth.
	 */
	private void layoutCellViews(ArrayList<ZoomPanView> cells) {
		RelativeLayout outer = (RelativeLayout) findViewById(R.id.outer);
		outer.removeAllViews();
		int side = screenWidth - margin * 2;
		RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(side, side);
		rel.setMargins(margin, margin, margin, margin);

		outer.setLayoutParams(rel);
		for (ZoomPanView cell : cells) {
			PhotoFrame frame = cell.frame;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					frame.getWidth(),
					frame.getHeight());
			params.setMargins((int) frame.bounds.left,
					(int) frame.bounds.top,
					(int) (screenWidth - frame.bounds.right),
					(int) (screenWidth - frame.bounds.bottom));
			cell.setLayoutParams(params);
			outer.addView(cell);

		}

	}

	/**
	 * Uses the same square container as layoutCellViews, but only offsets each slot by its frame's
	 * left and top.
	 */
	private void layoutImageSlots(ArrayList<ImageHolder> imageSlots) {
		RelativeLayout outer = (RelativeLayout) findViewById(R.id.curImageViews);
		outer.removeAllViews();
		int side = screenWidth - margin * 2;
		RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(side, side);
		rel.setMargins(margin, margin, margin, margin);

		outer.setLayoutParams(rel);
		for (ImageHolder slot : imageSlots) {
			PhotoFrame frame = slot.frame;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					frame.getWidth(),
					frame.getHeight());
			params.setMargins((int) frame.bounds.left,
					(int) frame.bounds.top,
					0,
					0);
			slot.imageView.setLayoutParams(params);
			outer.addView(slot.imageView);

		}

	}

	/**
	 * The index is captured so the dialog callbacks can fetch the cell again by position. A
	 * confirmed change recycles the old bitmap before the source chooser opens; a refusal clears
	 * bitmapSet so the cell can be tapped again.
	 */
	public final synchronized void onCellClicked(final ZoomPanView cell) {
		final int index = cells.indexOf(cell);
		selectedCellIndex = index;

		if (cell.bitmap == null && editMode != EditMode.CHANGEIMAGE) {
			showSourceDialog(this, cell);
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("Do you Really Want to change the image?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									ZoomPanView cell = cells.get(index);

									if (cell.bitmap != null) {
										cell.bitmap.recycle();
										if (cell.bitmap.isRecycled())
											Log.d("check", "space emptied");
										cell.bitmap = null;
									}
									showSourceDialog(EditCollageActivity.this, cell);
									dialog.cancel();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									cells.get(index).bitmapSet = false;
									dialog.cancel();
								}
							});
			final AlertDialog alert = builder.create();
			alert.show();
		}

	}

	/**
	 * In CHANGEIMAGE mode, each other filled cell draws its crop into the cellBitmaps entry at the
	 * same position, so that list must hold an entry for every such position.
	 */
	final void pickFromGallery(ZoomPanView cell) {
		// render the other filled cells into their stored bitmaps
		if (editMode == EditMode.CHANGEIMAGE) {
			for (int index = 0; index < cellCount; index++) {
				ZoomPanView cellView = cells.get(index);
				if (cellView == cell)
					continue;
				if (cellView.bitmap != null) {
					Bitmap bitmap = cellBitmaps.get(index);
					Canvas canvas = new Canvas(bitmap);
					cellView.drawCropped(canvas);
					cellView.bitmapSet = false;

				}
			}
		}

		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// the cell index serves as the request code
		startActivityForResult(intent, cell.index);

	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			Intent intentData) {
		URL newurl;
		// A cancelled or failed pick clears the cell's bitmapSet flag and the camera flag, so the
		// next pick is not read from the camera's file. Request codes are cell positions, so codes
		// at or above cellCount match no cell and are ignored.
		if (resultCode != RESULT_OK) {
			Log.i("check", "inside on activity for result gallary");
			awaitingCameraResult = false;
			if (requestCode < cellCount) {
				ZoomPanView cell = cells.get(requestCode);
				cell.bitmapSet = false;
			}

		} else if (requestCode < cellCount) {
			// URL results come from a picker that stores the address as a string in the "bitmap"
			// extra.
			if (pickingFromUrl) {

				pickingFromUrl = false;
				if (intentData != null) {
					ZoomPanView cell = cells.get(requestCode);
					try {
						newurl = new URL((String) intentData.getExtras().get(
								"bitmap"));

					} catch (MalformedURLException e) {
						// A malformed string leaves newurl null. downloadBitmap then fails inside
						// its try and returns null, so the cell is reset and a toast is shown.
						newurl = null;
						e.printStackTrace();
					}

					UrlImageLoader imageLoader = new UrlImageLoader(newurl,
							cell);
					imageLoader.execute();
				}
			} else {

				Log.i("check", "inside on activity");
				// The camera writes to outputFilePath, so its URI is rebuilt from that path rather
				// than read from the result.
				Uri imageFileUri = Uri.fromFile(new File(outputFilePath));
				ZoomPanView cell = cells.get(requestCode);

				if (awaitingCameraResult) {
					if (imageFileUri != null) {
						imageUri = imageFileUri;
						cell.frame.uri = imageFileUri;
					} else {
						Toast.makeText(EditCollageActivity.this, "SD card Not Mounted",
								Toast.LENGTH_SHORT).show();
					}
					awaitingCameraResult = false;
				} else {
					try {
						// A null intentData throws here; the exception is only logged, and
						// loadCellImage still runs with the cell's previous uri.
						if (intentData.getData() != null) {
							imageUri = intentData.getData();
							cell.frame.uri = intentData.getData();
						} else {
							Toast.makeText(EditCollageActivity.this, "SD card Not Mounted",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Log.i("check", "camera:" + e);

					}
				}
				loadCellImage(cell);
			}

		}
	}

	/**
	 * A new task is created for every load because an AsyncTask instance can be executed only
	 * once.
	 */
	public final synchronized void loadCellImage(ZoomPanView cell) {
		CellImageLoader imageLoader = new CellImageLoader();
		imageLoader.execute(cell);
	}

	/**
	 * The first non-null parameter is taken as the target cell. A progress dialog is shown from
	 * onPreExecute until onPostExecute.
	 */
	public final class CellImageLoader extends AsyncTask {
		private ProgressDialog progressDialog;
		ZoomPanView cell = null;

		@Override
		protected Object doInBackground(Object... params) {
			Bitmap bitmap = null;
			if (params.length != 0) {
				for (Object obj : params) {
					if (obj != null) {
						cell = (ZoomPanView) obj;
						// At extra-high density the image is decoded to the frame's own width and
						// height; otherwise both limits are the frame's longer side, so a 300×200
						// frame asks for 300×300.
						int maxDim = (int) Math.max(
								cell.frame.bounds.height(),
								cell.frame.bounds.width());

						if (densityDpi == DisplayMetrics.DENSITY_XHIGH)
							bitmap = decodeSampledBitmap(
									cell.frame.uri,
									(int) cell.frame.bounds.width(),
									(int) cell.frame.bounds.height());
						else
							bitmap = decodeSampledBitmap(cell.frame.uri, maxDim,
									maxDim);

						if (bitmap != null) {

							bitmap = rotateByExif(bitmap, cell.frame.uri);
						}
						else {
							cell.bitmapSet = false;
						}
						break;
					}

				}

			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Object result) {
			Bitmap bitmap = (Bitmap) result;
			// Errors from assigning or fitting the bitmap, or from finalize, are only logged, so
			// the dialog below is still dismissed.
			try {
				if (bitmap != null) {
					cell.bitmap = bitmap;
					cell.fitBitmap();
				}

				this.finalize();

				Log.d("AsyncTask", "onPostExecute: finalized");
			} catch (Throwable e) {
				Log.e("AsyncTask", "onPostExecute: finalizing: error: "
						+ e.toString());
			}
			if (progressDialog != null && progressDialog.isShowing()) {

				progressDialog.dismiss();

			}
			// Slots are rebuilt and the cells are pushed to the collage view on every completion.
			// The hint is hidden once all cells are filled or an export exists.
			buildImageSlots();
			collageView.setCells(cells);
			if (allCellsFilled() || cellBitmaps != null) {
				collageView.showHint = false;
				collageView.invalidate();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = ProgressDialog.show(EditCollageActivity.this, "",
					"PLease Wait..");

		}

	}

	/**
	 * Returns the input unchanged at angle 0. Otherwise it returns a rotated copy and recycles the
	 * source, so callers must use only the result: 90 degrees turns 400×300 into 300×400.
	 */
	public final Bitmap rotateByExif(Bitmap bitmap, Uri imageFileUri) {
		if (bitmap == null || bitmap.isRecycled())
			return null;
		Bitmap out = bitmap;
		float angle = readExifRotation(this, imageFileUri);
		if (angle != 0f) {

			Matrix m = new Matrix();
			m.preRotate(angle);
			out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), m, true);

			if (bitmap != null) {
				bitmap.recycle();
				System.gc();
			}

			if (out.isRecycled())
				out = null;
		}

		return out;
	}

	/**
	 * For content URIs the angle comes from the MediaStore ORIENTATION column; for file URIs it is
	 * mapped from the EXIF tag. Any other scheme, and any EXIF orientation besides 90, 180 and
	 * 270, gives 0.
	 */
	private static float readExifRotation(Context context, Uri imageFileUri) {
		float rotationAngle = 0;
		if (imageFileUri.getScheme().equals("content")) {
			String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
			Cursor cursor = context.getContentResolver().query(imageFileUri,
					projection, null, null, null);
			if (cursor.moveToFirst()) {
				rotationAngle = cursor.getInt(0);
			}
			cursor.close();
		} else if (imageFileUri.getScheme().equals("file")) {
			try {
				ExifInterface ei = new ExifInterface(imageFileUri.getPath());
				int orientation = ei.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotationAngle = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotationAngle = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotationAngle = 270;
					break;
				case ExifInterface.ORIENTATION_NORMAL:
				default:
					rotationAngle = 0;

				}
			} catch (IOException e) {
				Log.e("check", "Error checking exif", e);
			}
		}

		return rotationAngle;
	}

	/**
	 * Decodes in two passes: the first reads only the bounds, the second decodes with a sample
	 * size. The stream is reopened because the first decode consumed it.
	 */
	public final Bitmap decodeSampledBitmap(Uri path, int maxWidth, int maxHeight) {
		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inPurgeable = true;
			InputStream stream = getContentResolver().openInputStream(path);
			BitmapFactory.decodeStream(stream, null, options);
			stream.close();
			int photoWidth = options.outWidth;
			int photoHeight = options.outHeight;
			int scaleFactor = 1;
			// The factor comes from the shorter side. Example: a 4000×3000 photo with a 300×300
			// target is landscape, so the factor is round(3000 / 300) = 10.
			if (photoHeight > maxHeight || photoWidth > maxWidth) {
				if (photoWidth > photoHeight) {
					scaleFactor = Math.round((float) photoHeight / maxHeight);
				} else {
					scaleFactor = Math.round((float) photoWidth / maxWidth);
				}
			}

			options.inSampleSize = scaleFactor;
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			stream = getContentResolver().openInputStream(path);
			Bitmap bmp = BitmapFactory.decodeStream(stream, null, options);
			stream.close();
			// A subsampled bitmap is scaled to keep its aspect ratio while fully covering the
			// target. Example: a 300×200 target (r1 1.5) and a 500×250 bitmap (r2 2.0) take the r2
			// > r1 branch and become 400×200.
			if (EditCollageActivity.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
				// rescale a subsampled bitmap so it covers the requested size
				int outWidth = 0, outHeight = 0;
				float r1 = (float) maxWidth / maxHeight;
				float r2 = (float) bmp.getWidth() / bmp.getHeight();
				if (options.inSampleSize > 1) {
					if (r2 == r1) {
						bmp = Bitmap.createScaledBitmap(bmp, maxWidth, maxHeight, false);
					} else if (r2 > r1) {
						outHeight = maxHeight;
						outWidth = (int) (maxHeight * r2);
						bmp = Bitmap.createScaledBitmap(bmp, outWidth, outHeight, false);
					} else if (r2 < r1) {
						outWidth = maxWidth;
						outHeight = (int) (outWidth / r2);
						bmp = Bitmap.createScaledBitmap(bmp, outWidth, outHeight, false);
					}

				}
			}

			return bmp;

		} catch (FileNotFoundException e1) {
			try {
				Toast.makeText(getApplicationContext(),
						"The file doesnot exist on phone. Please download it and then try",
						Toast.LENGTH_SHORT).show();
			} catch (Exception e2) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	@Override
	public void onBackPressed() {

		// Leaving asks for confirmation because unsaved picks are lost when this screen finishes.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"All changes will be lost, do u want to continue ?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {

								EditCollageActivity.this.finish();

							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The chooser cannot be dismissed by outside taps, so the user must choose camera, gallery or
	 * cancel. Cancel clears bitmapSet so the cell stays selectable.
	 */
	private void showSourceDialog(Context ctx, final ZoomPanView cell) {

		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup nullParent = null;
		View v = inflater.inflate(R.layout.third_activity_dialog, nullParent);

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(EditCollageActivity.this,
						R.style.Theme_Dialog_Translucent));
		builder.setView(v);

		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setCancelable(false);

		ImageView fromCamera = (ImageView) v.findViewById(R.id.from_camera);
		ImageView fromGallery = (ImageView) v
				.findViewById(R.id.from_gallary);
		ImageView cancelButton = (ImageView) v
				.findViewById(R.id.cancel_purchase);

		fromGallery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickFromGallery(cell);
				dialog.dismiss();
			}
		});

		fromCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// render the other filled cells into their stored bitmaps
				if (editMode == EditMode.CHANGEIMAGE) {
					for (int index = 0; index < cellCount; index++) {
						ZoomPanView cellView = cells.get(index);
						if (cellView == cell)
							continue;
						if (cellView.bitmap != null) {
							Bitmap bitmap = cellBitmaps.get(index);
							Canvas canvas = new Canvas(bitmap);
							cellView.drawCropped(canvas);
							cellView.bitmapSet = false;

						}
					}
				}

				// Makes sure the directory of outputFilePath exists before the camera writes to
				// it; mkdir creates only this one level.
				String directoryPath = Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/Collage Creator New/";
				final String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state)) {

					File dir = new File(directoryPath);
					if (!dir.exists())
						dir.mkdir();

				}
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				try {
					Uri imageFileUri = Uri.fromFile(new File(outputFilePath));
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
					startActivityForResult(cameraIntent, cell.index);
					// The flag is set only after the launch returns; if startActivityForResult
					// throws, it keeps its previous value.
					awaitingCameraResult = true;
					Log.d("check", "fileUri : " + imageFileUri);

				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();

			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				cell.bitmapSet = false;
			}
		});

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
		// Runs only when the screen comes back from being stopped.
		if (shouldShowSwagat) {
			startActivity(new Intent(EditCollageActivity.this, SwagatActivity.class));
			finish();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	/**
	 * Downloads the image for a single cell from a URL, with no downsampling or EXIF rotation, and
	 * shows a progress dialog while it runs.
	 */
	final class UrlImageLoader extends AsyncTask {

		URL url;
		ProgressDialog progressDialog;
		private ZoomPanView cell;

		UrlImageLoader(URL url, ZoomPanView cell) {
			this.url = url;
			this.cell = cell;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return downloadBitmap();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(EditCollageActivity.this, "",
					"Please Wait fb...");

		}

		@Override
		protected void onPostExecute(Object result) {
			Bitmap bitmap = (Bitmap) result;
			if (progressDialog != null && progressDialog.isShowing()) {

				progressDialog.dismiss();

			}
			if (bitmap != null) {
				try {
					cell.bitmap = bitmap;
					cell.fitBitmap();
				} catch (Throwable e) {
					Log.e("AsyncTask", "onPostExecute: finalizing: error: " + e.toString());
				}
				buildImageSlots();
				collageView.setCells(cells);
				if (allCellsFilled() || cellBitmaps != null) {
					collageView.showHint = false;
					collageView.invalidate();
				}
			} else {
				// As after a failed decode, the cell stays empty and can be tapped again.
				cell.bitmapSet = false;
				Toast.makeText(EditCollageActivity.this, "This Album has no Photo",
						Toast.LENGTH_SHORT).show();
			}

		}

		/**
		 * Any exception, including a null url, makes the download return null.
		 */
		private Bitmap downloadBitmap() {
			try {

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;

				InputStream stream = url.openConnection().getInputStream();
				Bitmap bitmap1 = BitmapFactory.decodeStream(stream, null, options);
				stream.close();
				return bitmap1;

			} catch (Exception e) {

				return null;

			}

		}

	}


}
