/*
 * Shows the Quran as page images in a page-curl view. Each page comes from bundled assets, from
 * JPEG copies saved in a hidden Pictures folder, or from a remote URL through Universal Image
 * Loader. onCreate runs setupViews and then startLoading, which scans the folder, builds the
 * online and offline page lists and picks one by network state. Both lists are built in reverse,
 * so page 1 sits at the last index. Decoded bitmaps are shared through the static bitmapCache,
 * keyed by image URI. PageAdapter draws cached pages at once and otherwise loads, saves and caches
 * them before drawing; Back resets the shared AppConfig position and closes the activity.
 */
package com.melvolio.my_quran.tos.quran;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.ActivityBase;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.my_quran.helpers.TextPassthrough;
import com.melvolio.salattime.india.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class QuranPageActivity extends ActivityBase {
	CurlView curlView;
	int curlState;
	private Typeface banglaTypeface;
	Button suraListButton, paraListButton;
	ProgressBar loadingBar;
	TextView loaderImage;
	ProgressDialog progressDialog;
	int pendingIndex;
	Context context;
	/**
	 * When true, the offline path opens at page 1; when false it seeks the page named by
	 * AppConfig.currentVerse. resetState sets it back to true.
	 */
	public static boolean openFromStart = true;
	/**
	 * Holds an ActivityInfo SCREEN_ORIENTATION value after setupViews, then 0 or 1 after each
	 * configuration change.
	 */
	public static int orientation;
	public static boolean sessionFlag = false;
	public static boolean isMobile = false;
	private static Context activityContext;
	/**
	 * Display size read in setupViews; renderPage uses it at low densities and showToast uses the
	 * height for its offset.
	 */
	public static int screenWidth, screenHeight;
	PageAdapter pageAdapter;
	ImageView zoomButton;
	ImageView link_open;
	/**
	 * Page lists in reverse page order: onlineItems has every page from 1 to 612, offlineItems
	 * only the asset pages and the files found on storage.
	 */
	ArrayList<SelectableItem> onlineItems, offlineItems;
	public static Bitmap zoomBitmap;
	SelectableItem selectableItem;
	/**
	 * Decoded page bitmaps keyed by the exact URI string held in a SelectableItem name, so an
	 * asset, file and remote URI for the same page are separate keys.
	 */
	public static HashMap<String, Bitmap> bitmapCache;

	int pageIndex = 0;
	String picturesPath = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_PICTURES).toString();
	/**
	 * Folder where saveBitmap writes pages and loadPageList looks for them; imageFolderName is
	 * static, so it is already set when this instance field is built.
	 */
	String imageDirPath = picturesPath + "/" + imageFolderName;
	File imageDir = new File(imageDirPath);
	private String temp = "";
	ArrayList<Integer> pageNumbers, imageNumbers;
	ArrayList<String> imagePaths, imageNames;
	Time time = new Time();
	/**
	 * Counts loadFirstImage calls since setupViews; the value decides whether a completed load
	 * starts the second page or shows the view.
	 */
	int count = 0;
	/**
	 * URI of the second page loadFirstImage fetches, set by startLoading before the first call.
	 */
	String url_string = "";
	Bitmap lastBitmap;
	/**
	 * Replaced by loadPageList with the last index of onlineItems, 611 for 612 pages.
	 */
	public static int lastPageIndex = 612;
	public static String imageFolderName = ".BanglaQuranImagesssssss";
	public static boolean ready = false;

	/**
	 * Supplies CurlView with page textures from a list of SelectableItem whose names are image
	 * URIs; index 0 holds the highest page number.
	 */
	private class PageAdapter implements CurlView.CurlPageProvider {
		Context context;
		ArrayList<SelectableItem> links_2 = new ArrayList<SelectableItem>();

		Bitmap mmm = null;
		DisplayImageOptions film;

		public PageAdapter(Context context,
				ArrayList<SelectableItem> links_2) {
			this.context = context;
			this.links_2 = links_2;

			// Page loads show the placeholder drawable while loading, on an empty URI and on
			// failure, decode as RGB_565 and use only the disk cache; decoded bitmaps are kept in
			// bitmapCache.
			film = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.quran_loading_icon)
					.showImageForEmptyUri(R.drawable.quran_loading_icon)
					.showImageOnFail(R.drawable.quran_loading_icon)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();

		}

		@Override
		public int getPageCount() {
			return links_2.size();
		}

		public SelectableItem getItem(int index) {
			return links_2.get(index);
		}

		// Uses the cached bitmap of the page when there is one, otherwise the
		// page image is loaded and drawn once loading completes.
		@Override
		public void updatePage(CurlPage page, int width,
				int height, int index) {
			SelectableItem item = getItem(index);
			System.out.println("index value " + index);
			if (bitmapCache.containsKey(item.getName())) {
				System.out.println(" contain hashmap");

				page.setTexture(renderPage(width, height, item.getName()), 3);
				page.setColor(Color.rgb(150, 150, 150), 2);
			} else {

				// Two requests start for the same URI: displayImage drives the progress dialog and
				// failure toasts, loadImage returns the bitmap. Both run asynchronously, so
				// updatePage returns with the page untextured and the listeners set the texture
				// later.
				ImageLoader imageLoader = ImageLoader.getInstance();

				imageLoader.displayImage(item.getName(), new NonViewAware(new ImageSize(250, 155), ViewScaleType.CROP),
						film, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								hideProgress();
								progressDialog.setMessage("Loading...");
								progressDialog.setCanceledOnTouchOutside(true);
								showProgress();
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								hideProgress();
								String message = null;
								switch (failReason.getType()) {
								case IO_ERROR:
									message = "Input/Output error";
									showToast(message);
									break;
								case DECODING_ERROR:
									message = "Image can't be decoded";
									showToast(message);
									break;
								case NETWORK_DENIED:
									message = "Downloads are denied";
									showToast(message);
									break;
								case OUT_OF_MEMORY:
									message = "Out Of Memory error";
									showToast(message);
									break;
								case UNKNOWN:
									message = "Unknown error";
									showToast(message);
									break;
								default:
									break;
								}

								// On failure the page shows the bundled first-page image, read
								// from assets.
								Bitmap fallback = AppUtils.loadAssetBitmap(
										getApplicationContext(),
										"hafezi_images/"
												+ String.format(
														"qm%d.png", 1));

								page.setTexture(fallback, 1);

								showToast("loading failed");

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								hideProgress();

							}
						}, new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String imageUri, View view,
									int current, int total) {
								// Any progress report closes the dialog opened in
								// onLoadingStarted.
								hideProgress();

							}
						});
				ImageSize targetSize = new ImageSize(250, 155);
				imageLoader.loadImage(item.getName(), targetSize, film, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						hideProgress();
						System.out.println("complete loading");
						if (!TextUtils.isEmpty(loadedImage.toString())) {

							// The bitmap is saved to the folder when no file of that name exists,
							// kept in lastBitmap and cached under its URI, so later updatePage
							// calls for this index take the cached branch.
							saveBitmap(imageUri, loadedImage, 1);
							lastBitmap = loadedImage;

							bitmapCache.put(imageUri, loadedImage);

							Bitmap pages = renderPage(width, height,
									imageUri);

							page.setTexture(pages, 3);
							page.setColor(Color.rgb(150, 150, 150), 2);
						}

					}
				});
			}
		}

		// Draws the cached page image centred on a white bitmap inside a grey
		// border.
		private Bitmap renderPage(int width, int height, String url) {
			// mmm is read from bitmapCache, so the URL must already be cached when this runs.
			mmm = bitmapCache.get(url);
			Bitmap mBitmap;
			final float scale = getResources().getDisplayMetrics().density;
			System.out.println("scale value " + scale);
			// At density 1 or 0.75 the bitmap takes the full screen size, and the drawing below
			// uses the bitmap's own size.
			if (scale == 1 || scale == 0.75) {
				mBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
						Bitmap.Config.ARGB_8888);
			} else {
				mBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
			}

			mBitmap.eraseColor(0xFFFFFFFF);
			Canvas c = new Canvas(mBitmap);
			Drawable d = new BitmapDrawable(context.getResources(), mmm);

			int margin = 7;
			int border = 3;
			Rect r = new Rect(margin, margin, mBitmap.getWidth() - margin, mBitmap.getHeight() - margin);

			// Example with a 1080x1920 target and a drawable reporting 1000x1500: r spans 7 to
			// 1073 by 7 to 1913 (1066x1906), imageWidth is 1060 and imageHeight 1060*1500/1000 =
			// 1590, which fits under 1900, so the width is kept.
			int imageWidth = r.width() - border * 2;
			int imageHeight = imageWidth * d.getIntrinsicHeight()
					/ d.getIntrinsicWidth();
			// If the width-based height is too tall, height is capped and width recomputed from
			// the aspect ratio, so the image fits inside the border.
			if (imageHeight > r.height() - border * 2) {
				imageHeight = r.height() - border * 2;
				imageWidth = imageHeight * d.getIntrinsicWidth()
						/ d.getIntrinsicHeight();
			}

			// Centres the bordered box inside r; integer division rounds down. In the example left
			// stays 7, right becomes 7+1060+6 = 1073, top 7+158-3 = 162 and bottom 162+1590+6 =
			// 1758.
			r.left += ((r.width() - imageWidth) / 2) - border;
			r.right = r.left + imageWidth + border + border;
			r.top += ((r.height() - imageHeight) / 2) - border;
			r.bottom = r.top + imageHeight + border + border;

			Paint p = new Paint();
			p.setColor(0xFFC0C0C0);
			c.drawRect(r, p);
			// Shrinks r by the border so the grey frame shows 3 pixels around the image; the
			// example image lands at 10,165 to 1070,1755.
			r.left += border;
			r.right -= border;
			r.top += border;
			r.bottom -= border;

			d.setBounds(r);
			d.draw(c);
			return mBitmap;
		}
	}

	/**
	 * CurlView size changed observer: two pages in landscape, one page
	 * otherwise.
	 */
	private class ViewModeListener implements CurlView.SizeChangedListener {
		@Override
		public void onSizeChanged(int width, int height) {
			if (width > height) {
				curlView.setViewMode(2);
			} else {
				curlView.setViewMode(1);
			}
		}

	}

	/**
	 * Maps display rotation to an ActivityInfo orientation, using the current width and height to
	 * tell whether the natural orientation is portrait. Example: a portrait phone at ROTATION_90
	 * reports width greater than height, takes the first branch and returns LANDSCAPE; a landscape
	 * tablet at ROTATION_90 reports height greater than width and returns PORTRAIT.
	 */
	private int getScreenOrientation() {
		final int rotation = getWindowManager().getDefaultDisplay().getRotation();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int orientation;
		// if the device's natural orientation is portrait:
		if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
				&& height > width
				|| (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
				&& width > height) {
			switch (rotation) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		}
		// if the device's natural orientation is landscape or if the device
		// is square:
		else {
			switch (rotation) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
		}

		return orientation;
	}

	/**
	 * Must run after setContentView, since it looks up views, and before startLoading, since it
	 * creates bitmapCache, onlineItems and the progress dialog that loading uses. It also
	 * initialises the global ImageLoader with a LIFO queue and a 50 MB disk cache with MD5 file
	 * names, and resets count and curlState.
	 */
	@SuppressLint("NewApi")
	public void setupViews() {
		activityContext = this;
		context = this;
		// A fontSize of 0 is treated as unset and raised to 1.
		if (AppConfig.fontSize == 0) {
			AppConfig.fontSize = 1;
		}
		if (!imageDir.mkdirs()) {

			imageDir.mkdirs();
		}
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();

		ImageLoader.getInstance().init(configuration);
		isMobile = false;
		WebView webview = new WebView(this);
		WebSettings webSettings = webview.getSettings();
		String ua = webSettings.getUserAgentString();
		// isMobile is decided only from the WebView user agent string.
		if (ua.contains("Mobile")) {
			System.out.println("Mobile ");
			isMobile = true;
		} else {
			// is tablet
			isMobile = false;
		}
		count = 0;
		curlState = 0;
		ready = true;

		progressDialog = new ProgressDialog(QuranPageActivity.this);

		// bitmapCache is static and replaced on every setup. onCreate calls setupViews before
		// startLoading, so the map exists before loadPageList writes into it. Only the pages used
		// last are kept.
		bitmapCache = AppUtils.newPageCache();
		onlineItems = new ArrayList<SelectableItem>();
		pageNumbers = new ArrayList<Integer>();
		pendingIndex = 0;
		// The Bangla handwriting font is loaded only for translation bn; otherwise the typeface
		// stays null, and setTypeface with null uses the default family in the given style.
		if (AppConfig.translationId.equals("bn")) {
			banglaTypeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/bangla/bensen_handwriting.ttf");
		} else {
			banglaTypeface = null;
		}

		orientation = getScreenOrientation();
		System.out.println("orientation value " + orientation);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		suraListButton = (Button) findViewById(R.id.sura_list);
		paraListButton = (Button) findViewById(R.id.para_list);

		loadingBar = (ProgressBar) findViewById(R.id.loading);

		zoomButton = (ImageView) findViewById(R.id.zoomButton);
		zoomButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int index = curlView.getCurrentIndex();

				// The bitmap is taken from the curl view's current index, so that page must be
				// cached.
				String img_name = imageDirPath + "/"
						+ String.format("qm%d.png", AppConfig.currentVerse);
				File file = new File(img_name);
				// pageAdapter is null until showCurlPages runs, so the zoom button reports a
				// missing page while the first pages are still loading.
				if (pageAdapter == null || !bitmapCache.containsKey(pageAdapter.getItem(index).getName())) {
					Toast.makeText(context, "Page is not found",
							Toast.LENGTH_SHORT).show();
				} else {
					System.out.println("current index k " + index);
					SelectableItem item = pageAdapter.getItem(index);
					// HafiziActivity.zoomBitmap is the static hand-off MultiTouch reads. It is null
					// when the page is not cached.
					HafiziActivity.zoomBitmap = bitmapCache.containsKey(item.getName()) ? bitmapCache
							.get(item.getName()) : null;
					System.out.println("current item link " + item.getName());
					Intent intent = new Intent(QuranPageActivity.this,
							MultiTouch.class);
					startActivity(intent);
				}
			}
		});
		curlView = (CurlView) findViewById(R.id.curl);

		loaderImage = (TextView) findViewById(R.id.loader_image);

		// While a verse plays, the labels are set directly in normal weight; otherwise they go
		// through TextPassthrough.passText and use the Bangla typeface in bold.
		if (AppConfig.isPlayingVerse) {
			suraListButton.setText("সূরা তালিকা ");
			suraListButton.setTypeface(null, Typeface.NORMAL);
			paraListButton.setText("পারা তালিকা ");
			paraListButton.setTypeface(null, Typeface.NORMAL);
		} else {
			suraListButton.setText(TextPassthrough.passText("সূরা তালিকা"));
			suraListButton.setTypeface(banglaTypeface, Typeface.BOLD);
			paraListButton.setText(TextPassthrough.passText("পারা তালিকা"));
			paraListButton.setTypeface(banglaTypeface, Typeface.BOLD);
		}
		suraListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuranPageActivity.this,
						OnlineSuraTalikaActivity.class);
				startActivity(intent);
			}
		});
		paraListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuranPageActivity.this,
						OnlineParaTalikaActivity.class);
				startActivity(intent);
			}
		});
		/* other apps open button listener */
		link_open = (ImageView) findViewById(R.id.link_other_app);
		link_open.setOnClickListener(view -> showSettingsMenu(view));
	}

	/**
	 * Dispatches popup menu choices by id; it returns true for every item, so the click counts as
	 * handled even for ids it does not match.
	 */
	private boolean handleMenuItem(final MenuItem item) {
		if (item.getItemId() == R.id.rate) {
			rateApp();
		} else if (item.getItemId() == R.id.moreapps) {
			openMoreApps();
		} else if (item.getItemId() == R.id.download_all) {
			showDownloadAllToast();
		}
		return true;
	}

	private void showDownloadAllToast() {
		Toast.makeText(
				context,
				"Your device internet haven't much speed to download all pages at-once!",
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * Opens the store page for this package through a market URI when AppUtils reports the device
	 * online; if opening throws, a message is shown instead.
	 */
	private void rateApp() {
		if (AppUtils.isOnline(context)) {
			try {
				AppUtils
						.openUrl(context,
								"market://details?id="
										+ context.getPackageName());
			} catch (Exception e) {
				e.printStackTrace();
				AppUtils.showMessage(context, "Not Loaded Successfully");
			}
		} else {
			AppUtils.showMessage(context,
					"Please check your internet connection");
		}
	}

	/**
	 * Puts the shared reading position back to its start values, with maxVerseCount 611 being the
	 * index of page 1 in onlineItems, and finishes the activity. It runs on the back key, so the
	 * next open starts from page 1.
	 */
	private void resetState() {
		AppConfig.maxVerseCount = 611;
		AppConfig.currentVerse = 0;
		AppConfig.lastVerse = 0;
		pageIndex = 0;
		openFromStart = true;
		sessionFlag = false;
		OnlineParaTalikaActivity.paraSelected = false;
		finish();
	}

	/**
	 * Wraps the chosen list in a new PageAdapter and hands it to curlView with the starting index.
	 * The index counts in the reversed list, so the last index is page 1; the last page cannot be
	 * curled, and ViewModeListener switches between one and two pages.
	 */
	public void showCurlPages(int current_index,
			ArrayList<SelectableItem> imageFiles) {
		System.out.println("current index " + current_index);
		System.out.println("getbitmap current item " + current_index);
		System.out.println("json curladapter 1 ");
		pageAdapter = new PageAdapter(this, imageFiles);

		System.out.println("json curladapter 2 ");
		curlView.setPageProvider(pageAdapter);
		System.out.println("json curladapter 3 ");
		curlView.setSizeChangedObserver(new ViewModeListener());
		System.out.println("json curladapter 4 ");
		curlView.setCurrentIndex(current_index);
		System.out.println("json curladapter 5 ");
		curlView.setBackgroundColor(0xFF202830);
		System.out.println("json curladapter 6 ");
		curlView.setEnableTouchPressure(true);
		System.out.println("json curladapter 7 ");
		curlView.setAllowLastPageCurl(false);
		System.out.println("json curladapter 8 ");
	}

	/**
	 * Posts the toast to the UI thread so image loader callbacks can call it; it appears
	 * horizontally centred, half the screen height below the top.
	 */
	public void showToast(final String message) {

		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Toast(context);
				Toast toast = Toast.makeText(context, message,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
						screenHeight / 2);
				toast.show();

			}
		});

	}

	/**
	 * Loads two pages before the curl view is shown: the page passed in, then the page in the
	 * url_string field. Each completion saves and caches the bitmap. After the second completion
	 * the dialog closes and showCurlPages runs, with the online list at maxVerseCount when index
	 * is 1 and the offline list at pageIndex otherwise. showCurlPages is reached only from
	 * onLoadingComplete; failures only show toasts.
	 */
	public void loadFirstImage(String url_string, int index) {
		count++;
		System.out.println("first image link " + url_string);

		System.out.println("json load first image 1");
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(url_string, new NonViewAware(new ImageSize(250, 155), ViewScaleType.CROP),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						hideProgress();
						System.out.println("started loading first");
						progressDialog.setMessage("Loading...");
						progressDialog.setCanceledOnTouchOutside(true);
						showProgress();

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						System.out.println("failed loading");
						hideProgress();
						String message = null;
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							showToast(message);
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							showToast(message);
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							showToast(message);
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							showToast(message);
							break;
						case UNKNOWN:
							message = "Unknown error";
							showToast(message);
							break;
						default:
							break;
						}

						showToast("loading failed");
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						hideProgress();

					}
				});
		System.out.println("json load first image 2");
		imageLoader.loadImage(url_string, new ImageSize(250, 155),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						System.out.println("complete loading");
						System.out.println("json load first image 3");
						if (!TextUtils.isEmpty(loadedImage.toString())) {
							saveBitmap(imageUri, loadedImage, 1);
							bitmapCache.put(imageUri, loadedImage);
							// count grows once per call, so it is 1 only when the first page
							// finishes; the recursive call uses the field url_string, not the
							// parameter, and keeps the same index.
							if (count == 1) {
								// also load the page next to the first one
								loadFirstImage(QuranPageActivity.this.url_string, index);
							} else {
								hideProgress();
								if (index == 1) {
									System.out
											.println("json load first image 4");
									showCurlPages(AppConfig.maxVerseCount,
											onlineItems);
									System.out
											.println("json load first image 5");
								} else {
									showCurlPages(pageIndex, offlineItems);
								}

							}

						}

					}
				});
	}

	/**
	 * Finds the first qmN.png, with N from 1 to 613, inside url and writes the bitmap under that
	 * name in the image folder as JPEG at quality 100, only if no such file exists yet. The
	 * trailing .png makes the match exact: qm11.png does not contain qm1.png. A URL with no match
	 * is saved as mm. When toast_show is non-zero, a new file gives a Page saved or Error in
	 * saving toast.
	 */
	public void saveBitmap(String url, Bitmap bitmap, int toast_show) {
		try {
			String img_name = "mm";
			int j = 1;
			boolean toast_reponse = true;
			time.setToNow();
			for (j = 1; j <= 613; j++) {
				if (url.contains(String.format("qm%d.png", j))) {
					System.out.println("file name contains");
					img_name = (String.format("qm%d.png", j));
					break;
				}
			}

			String path = imageDirPath + "/" + img_name;
			File img_file = new File(path);
			if (!img_file.exists()) {
				File file = new File(imageDir, img_name);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
				} catch (FileNotFoundException e1) {
					toast_reponse = false;
					e1.printStackTrace();
				} catch (IOException e) {
					toast_reponse = false;
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if (toast_show != 0) {
					String toast_msg = (toast_reponse == true) ? "Page saved"
							: "Error in saving";
					showToast(toast_msg);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds onlineItems for pages 1 to 612 by inserting each at index 0, so index 0 is page 612
	 * and index 611 is page 1. Pages 1 to 6 come from assets and are marked selected. Later pages
	 * use the saved file when one larger than 10 KB exists and the remote URL from AppUtils
	 * otherwise. Pages 1 to 5 are then decoded from assets, copied to the folder and cached under
	 * their asset URIs.
	 */
	public void loadPageList() {
		for (int i = 1; i < 613; i++) {
			String path = imageDirPath + "/" + String.format("qm%d.png", i);
			boolean exits = false;
			File file = new File(path);
			// files of 10 KB or less are treated as broken and removed
			if (file.exists()) {
				if (file.length() / 1024.0 > 10.0) {
					exits = true;
				} else {
					file.delete();
				}
			}

			String pageUrl;
			if (i == 1 || i == 2 || i == 3 || i == 4 || i == 5 || i == 6) {
				pageUrl = "assets://hafezi_images/"
						+ String.format("qm%d.png", i);

				selectableItem = new SelectableItem();
				selectableItem.setSelected(true);
				selectableItem.setName(pageUrl);

			} else {
				if (!exits) {
					temp = AppUtils.getHighQualityImageUrl(i);
					selectableItem = new SelectableItem();
					selectableItem.setSelected(false);
					selectableItem.setName(temp);

				} else {
					System.out.println("sd card ontains " + i);
					pageUrl = "file://" + path;
					selectableItem = new SelectableItem();
					selectableItem.setSelected(false);
					selectableItem.setName(pageUrl);

				}
			}

			onlineItems.add(0, selectableItem);
		}

		int i = 1;
		while (i <= 5) {
			String path = "hafezi_images/" + String.format("qm%d.png", i);
			Bitmap bitmap = AppUtils.loadAssetBitmap(getApplicationContext(), path);
			saveBitmap(path, bitmap, 0);
			// onlineItems.size() - i is page i's index, for example 612 - 1 = 611 for page 1, so
			// the cache key matches the item name PageAdapter looks up.
			bitmapCache.put(onlineItems.get(onlineItems.size() - i).getName(), bitmap);
			i++;
		}
		lastPageIndex = onlineItems.size() - 1;
	}

	/**
	 * A dialog that is already showing is dismissed and shown again; any exception from the dialog
	 * is ignored.
	 */
	void showProgress() {
		try {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog.show();
			} else {
				progressDialog.show();
			}
		} catch (final Exception e) {

		}
	}

	void hideProgress() {
		try {

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();

			}
		} catch (final Exception e) {

		}
	}

	/**
	 * Lists the image folder under /sdcard/Pictures and fills imageNumbers and imagePaths in
	 * ascending page order, taking each page number from the digits of the file name. Example:
	 * qm12.png and qm7.png give numbers 7 and 12 and paths ending qm7.png then qm12.png. Each
	 * sorted number finds a name, so after a complete scan imagePaths lines up index for index
	 * with imageNumbers, which buildOfflineList relies on.
	 */
	public void scanImageFiles() {
		System.out.println("Found read file called ");
		imageNumbers = new ArrayList<Integer>();
		imageNames = new ArrayList<String>();
		imagePaths = new ArrayList<String>();
		try {
			File dir = new File(
					"/sdcard/Pictures/" + imageFolderName);
			File[] files = dir.listFiles();
			String pod;
			// A missing folder throws, and a name without digits is skipped. The catch then leaves
			// the lists with whatever was added before.
			for (int i = 0; i < dir.listFiles().length; i++) {
				pod = files[i].getName();
				if (pod.replaceAll("\\D+", "").isEmpty())
					continue;
				imageNames.add(pod);
				System.out.println("Found file name " + pod);
				String newpod = pod.replaceAll("\\D+", "");
				imageNumbers.add(Integer.parseInt(newpod));
			}
			Collections.sort(imageNumbers);
			System.out.println("sorted image list size " + imageNumbers.size());
			String images_string;
			for (int i = 0; i < imageNumbers.size(); i++) {
				// Matches each sorted number back to the first file name with the same digits, so
				// two names with equal digits both yield that first name's path.
				for (int j = 0; j < imageNames.size(); j++) {
					String rep = imageNames.get(j).replaceAll("\\D+", "");
					if (Integer.parseInt(rep) == imageNumbers.get(i)) {
						images_string = "file:///mnt/sdcard/Pictures/"
								+ imageFolderName + "/" + imageNames.get(j);
						imagePaths.add(images_string);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds offlineItems from asset pages 1 to 5 plus every scanned file above page 5, inserting
	 * each at index 0. The assets go in first, so they end at the tail with page 1 last; the files
	 * follow in ascending order, so the highest page is at index 0. Example: files for pages 7 and
	 * 12 give 12, 7, 5, 4, 3, 2, 1. The five asset bitmaps are cached under their asset URIs.
	 */
	public void buildOfflineList() {
		offlineItems = new ArrayList<SelectableItem>();
		int i = 1;
		while (i <= 5) {
			String assetUrl = "assets://hafezi_images/" + String.format("qm%d.png", i);

			selectableItem = new SelectableItem();
			selectableItem.setSelected(true);
			selectableItem.setName(assetUrl);

			offlineItems.add(0, selectableItem);
			String path = "hafezi_images/" + String.format("qm%d.png", i);
			Bitmap bitmap = AppUtils.loadAssetBitmap(getApplicationContext(), path);
			bitmapCache.put(assetUrl, bitmap);
			i++;
		}
		int j, size = imagePaths.size();
		for (j = 0; j < size; j++) {
			if (imageNumbers.get(j) <= 5) {
				continue;
			}
			selectableItem = new SelectableItem();
			selectableItem.setSelected(false);
			selectableItem.setName(imagePaths.get(j));
			offlineItems.add(0, selectableItem);

		}
		// A currentVerse of 0 becomes the list size minus 2, for example 5 for the seven-item list
		// above.
		if (AppConfig.currentVerse == 0) {
			AppConfig.currentVerse = offlineItems.size() - 2;
		}

	}

	/**
	 * Builds all lists and cache entries, then picks where to start. Offline with openFromStart,
	 * it shows offlineItems at its last index, page 1. Offline otherwise, it finds the first item
	 * whose name contains qm{currentVerse}.png: a cached match is shown, an uncached one is loaded
	 * first, and no match shows loaderImage. Online, it starts at onlineItems index maxVerseCount,
	 * loading that page first unless it is cached.
	 */
	public void startLoading() {

		scanImageFiles();
		loadPageList();
		buildOfflineList();
		System.out.println("url offline array size  " + offlineItems.size());
		ArrayList<SelectableItem> imageFiles;
		int current_index = 0;
		if (!isNetworkAvailable()) {
			System.out.println("json offline url size " + offlineItems.size());

			if (!openFromStart) {
				pageIndex = AppConfig.currentVerse;
				System.out.println("json current offline index first "
						+ pageIndex);

				String current_image = String.format("qm%d.png", AppConfig.currentVerse);
				System.out.println("json url string " + current_image);
				boolean contains_current_index = false;
				for (int i = 0; i < offlineItems.size(); i++) {
					if (offlineItems.get(i).getName()
							.contains(current_image)) {
						pageIndex = i;
						contains_current_index = true;
						break;
					}
				}
				System.out.println("json url no internet currrent index  "
						+ pageIndex);
				if (!contains_current_index) {
					System.out.println("url no internet found false ");
					loaderImage.setVisibility(View.VISIBLE);
				} else {
					if (!bitmapCache.containsKey(offlineItems.get(pageIndex).getName())) {
						System.out
								.println("json current index offline second "
										+ pageIndex);
						// The item after pageIndex, one page number lower in the reversed list, is
						// the second image loadFirstImage fetches; index 2 makes it show the
						// offline list.
						url_string = offlineItems.get(pageIndex + 1).getName();
						loadFirstImage(offlineItems.get(pageIndex).getName(), 2);
					} else {
						System.out
								.println("json current index offline third  "
										+ pageIndex);
						current_index = pageIndex;
						imageFiles = offlineItems;
						showCurlPages(current_index, imageFiles);
					}
				}

			} else {
				pageIndex = offlineItems.size() - 1;
				current_index = pageIndex;
				imageFiles = offlineItems;
				showCurlPages(current_index, imageFiles);
			}
		} else {
			// With maxVerseCount 611 the item is page 1, whose asset URI loadPageList cached, so
			// this case goes straight to showCurlPages.
			if (!bitmapCache.containsKey(onlineItems.get(AppConfig.maxVerseCount)
					.getName())) {
				System.out.println("with internet and first image loading ");
				url_string = onlineItems.get(AppConfig.maxVerseCount + 1).getName();
				System.out.println("json befor load first image ");
				loadFirstImage(onlineItems.get(AppConfig.maxVerseCount).getName(), 1);
			} else {
				System.out.println("with internet and nott first image loading ");
				current_index = AppConfig.maxVerseCount;
				System.out.println("json before callcurladapter ");
				imageFiles = onlineItems;
				showCurlPages(current_index, imageFiles);
			}

		}

	}

	// check internet available or not
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// A missing active network counts as offline, which makes startLoading use offlineItems.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	// open all apps link
	private void openMoreApps() {

		// Opens a store search by publisher when online; if opening throws, the user is told the
		// store app is not installed.
		if (AppUtils.isOnline(context)) {
			try {
				AppUtils
						.openUrl(context,
								"market://search?q=pub:Sample+Studio");
			} catch (Exception e) {
				e.printStackTrace();
				AppUtils
						.showMessage(context,
								"Playstore is not installed into your device.Please install it to continue");
			}
		} else {
			AppUtils.showMessage(context,
					"Please check your internet connection");
		}

	}

	/**
	 * Overwrites the static orientation, which setupViews set to an ActivityInfo constant, with 0
	 * for landscape and 1 for portrait; these equal ActivityInfo's LANDSCAPE and PORTRAIT values.
	 * Any other orientation leaves it unchanged.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		System.out.println("orientation changed called ");
		// orientation is 1 in portrait mode
		// orientation is 0 in landscape mode
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = 0;
			System.out.println("landscapppppppppp");

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientation = 1;
			System.out.println("portraitttt");
		}

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quran_activity_new_hafezi);
		setupViews();
		startLoading();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The back key resets shared state and finishes the activity; false is returned for every key.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			resetState();

		}
		return false;
	}

	/**
	 * Inflates the settings popup anchored to the tapped view and sends each selection to
	 * handleMenuItem.
	 */
	private void showSettingsMenu(final View v) {
		final PopupMenu popup = new PopupMenu(this, v);
		final MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.quran_settings_menu, popup.getMenu());
		popup.setOnMenuItemClickListener(item -> handleMenuItem(item));
		popup.show();
	}

	/**
	 * Closes any progress dialog and passes the pause on to curlView; onResume does the same for
	 * resume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		hideProgress();
		curlView.onPause();
		System.out.println("home pause called");

	}

	@Override
	public void onResume() {
		super.onResume();
		hideProgress();
		curlView.onResume();

	}

	/**
	 * Hands the current curl index, boxed as an Integer, to the next instance across a
	 * configuration change.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		return curlView.getCurrentIndex();
	}
}
