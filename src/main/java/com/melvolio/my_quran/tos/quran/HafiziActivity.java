/*
 * Shows numbered page images (qm1.jpg onward) in a swipeable ViewPager, and points the user to
 * another reader app found by package name. onCreate builds the page list through loadPages and
 * hands it to PageAdapter. For each page, loadPages picks a bundled asset, a copy already saved in
 * a hidden folder under the public Pictures directory, or a remote URL. PageAdapter loads each
 * page through Universal Image Loader, keeps every finished bitmap in the static pageBitmaps map
 * and writes it to that folder through savePage, so a later launch reads it from disk. The zoom
 * button passes the current page's cached bitmap to MultiTouch through the static zoomBitmap. The
 * static currentPage follows the pager and is reused when onResume rebuilds the adapter after a
 * sura or para list selection.
 */
package com.melvolio.my_quran.tos.quran;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.salattime.india.R;
import com.utils.base.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class HafiziActivity extends BaseActivity {

    /**
     * One entry per page in reverse order: index 0 is the last page and the highest index is
     * qm1.jpg. Each name is the URI given to the image loader, and the selected flag is true only
     * for the asset-bundled pages.
     */
    ArrayList<SelectableItem> pages;
    SelectableItem page;

    private String pageUrl;

    /**
     * Set true in onResume and false in onPause, so it tells whether this screen is in the
     * foreground.
     */
    public static boolean isActive;
    /**
     * An index into pages, not a page number; with 612 entries, index 611 holds qm1.jpg and index
     * 0 holds qm612.jpg.
     */
    public static int currentPage;
    public static HashMap<String, Bitmap> pageBitmaps;
    Button suraListButton, paraListButton;

    Context context;
    ViewPager viewPager;
    ImageView pageImageView;
    ImageView zoomButton;
    PageAdapter pageAdapter;
    /**
     * Set just before MultiTouch is started and read by that screen, since the bitmap is not put
     * in the Intent.
     */
    public static Bitmap zoomBitmap;
    private Typeface banglaTypeface;
    /**
     * Both stay null unless the delayed download dialog is scheduled, which is why onBackPressed
     * and onDestroy check them before removing the callback.
     */
    private Handler retryHandler;
    private Runnable retryRunnable;

    String picturesPath;
    String imageFolderPath;
    File imageFolder;
    /**
     * The leading dot marks the folder as hidden on Unix-style file systems; loadPages and
     * savePage both build their paths from this name.
     */
    public static String imageFolderName = ".BanglaQuranImagesssssss";

    Time time;

    /**
     * The paths are fixed when the activity object is constructed, before onCreate runs; the
     * folder itself is created in onCreate.
     */
    public HafiziActivity() {
        pageUrl = "";
        picturesPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString();
        imageFolderPath = picturesPath + "/" + imageFolderName;
        imageFolder = new File(imageFolderPath);
        time = new Time();
    }

    private void openParaList(View view) {
        Intent intent = new Intent(this, OnlineParaTalikaActivity.class);
        startActivity(intent);
    }

    private void openSuraList(View view) {
        Intent intent = new Intent(this, OnlineSuraTalikaActivity.class);
        startActivity(intent);
    }

    /**
     * The icon comes from assets, and try-with-resources closes the stream; if the asset cannot be
     * opened, the IOException goes to the caller, which only logs it, so no dialog appears.
     */
    private void showOpenHafiziDialog() throws IOException {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        Drawable d;
        try (InputStream in = context.getAssets().open("more_apps_images/" + "ic_hafizi_quran-min.png")) {
            d = Drawable.createFromStream(in, null);
        }

        build.setTitle("Hafizi Quran")
                .setIcon(d)
                .setMessage("Hafizi Quran App is installed. Do you want to read from Hafizi Quran App?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Storing the preference makes the next onCreate skip this dialog and
                        // switch to the other app at once.
                        AppUtils.commitBoolean(HafiziActivity.this, "open_hafezi", true);
                        // Finishing before the launch takes this screen out of the back stack, so
                        // returning from the other app does not land here.
                        finish();
                        AppUtils.launchAppByPackage(HafiziActivity.this,
                                "com.melvolio.hafeziquran");
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });

        AlertDialog alert = build.create();
        alert.show();

    }

    /**
     * Runs from the delayed retryRunnable scheduled in onCreate and uses the same asset icon as
     * the open dialog.
     */
    private void showDownloadHafiziDialog() throws IOException {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        Drawable d;
        try (InputStream in = context.getAssets().open("more_apps_images/" + "ic_hafizi_quran-min.png")) {
            d = Drawable.createFromStream(in, null);
        }

        build.setTitle("Hafizi Quran")
                .setIcon(d)
                .setMessage("Do you want to Download Hafizi Quran App?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();

                        AppUtils.openPlayStore(HafiziActivity.this,
                                "com.melvolio.hafeziquran");
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = build.create();
        alert.show();

    }

    /**
     * Posts to the UI thread so it can be called from any thread; context is this activity, set in
     * onCreate, so the cast holds. The vertical offset is half of AppConfig.failureCount.
     */
    public void showToast(final String message) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = new Toast(context);
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                        0, AppConfig.failureCount / 2);
                toast.show();
            }
        });
    }

    /**
     * Copies one page bitmap into the image folder at full JPEG quality, naming the file after the
     * page found in urlName; a nonzero showMsg reports the result in a toast.
     */
    public void savePage(String urlName, Bitmap bitmap, int showMsg) {
        try {
            // This fallback name is used when urlName contains none of the page names tried below.
            String imageName ="mm";
            boolean success = false;
            time.setToNow();
            for (int i = 1; i <= 613; i++) {
                if (urlName.contains(String.format("qm%d.jpg", i))) {
                    System.out.println("file name contains");
                    imageName = String.format("qm%d.jpg", i);
                    break;
                }
            }

            // create a File object for the output file
            String fileName = imageFolderPath + "/" + imageName;
            File newFile=new File(fileName);
            if(newFile.exists()){
                return;
            }
            File outputFile = new File(imageFolder, imageName);
            // now attach the OutputStream to the file object, instead of a String representation
            FileOutputStream fos = null;
            // These catches only cover failures to open or write the file; either one leaves
            // success false, so the toast reports the error.
            try {
                fos = new FileOutputStream(outputFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                success = true;
            } catch (FileNotFoundException e) {
                success = false;
                e.printStackTrace();
            } catch (IOException e) {
                success = false;
                e.printStackTrace();
            }
            // Both shown callers pass 0, so those saves are silent.
            if (showMsg != 0) {
                String message= success?"Page saved":"Error in saving";
                showToast(message);
            }

            return;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills pages for qm1.jpg to qm612.jpg, choosing each source in order: asset, saved file, then
     * remote URL. It then copies asset pages into the image folder.
     */
    public void loadPages() {
        // Runs i from 1 to 612, so pages ends up with 612 entries.
        for (int i = 1; i < 613; i++) {
            String pageAssetsUrl = "Pictures/" + HafiziActivity.imageFolderName + "/" + String.format("qm%d.jpg", i);
            String imagePath = imageFolderPath + "/" + String.format("qm%d.jpg", i);

            File file = new File(imagePath);
            boolean sdCardBinary = false;

            // saved pages of 10 KB or less are treated as broken and removed
            if (file.exists()) {
                // The size in KB must be strictly above 10. A 10240-byte file gives 10.0 and is
                // deleted, then fetched again; a 10241-byte file is kept and read from disk.
                double size = file.length() / 1024.0;
                double fileSize = (double) size;
                if (fileSize > 10)
                    sdCardBinary = true;
                else file.delete();
            }

            String imageUrl;
            // the first pages ship with the app's assets
            if (i == 1 || i == 2 || i == 3 || i == 4 || i == 5 || i == 6) {
                imageUrl = "assets://hafezi_images/" + String.format("qm%d.jpg", i);
                page = new SelectableItem();
                page.setSelected(true);
                page.setName(imageUrl);
            } else {
                if (!sdCardBinary) {
                    pageUrl = AppUtils.getLowQualityImageUrl(i);
                    page = new SelectableItem();
                    page.setSelected(false);
                    page.setName(pageUrl);
                } else {
                    System.out.println("sd card ontains " + i);
                    imageUrl = "file://" + imagePath;
                    page = new SelectableItem();
                    page.setSelected(false);
                    page.setName(imageUrl);
                }
            }
            // Inserting at the front reverses the order, which places qm1.jpg at the last index.
            pages.add(0, page);
        }
        // Each asset path contains its qmN.jpg name, so savePage stores it under that name in the
        // folder unless a file of that name already exists.
        for (int i = 1; i <= 5; i++) {
            String fileName = "hafezi_images/" + String.format("qm%d.jpg", i);
            Bitmap b = AppUtils.loadAssetBitmap(getApplicationContext(),fileName);
            savePage(fileName, b, 0);
        }
    }

    @Override
    public void onBackPressed() {

        // Removing the pending callback stops the download dialog from being shown after the user
        // has left this screen.
        if (retryHandler != null && retryRunnable != null) {
            retryHandler.removeCallbacks(retryRunnable);
        }

        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quran_actvity_hafezi_2);
        // Clearing both static flags means onResume rebuilds the adapter only after one of the
        // list screens sets a flag again.
        OnlineParaTalikaActivity.paraSelected = false;
        OnlineSuraTalikaActivity.suraSelected = false;
        viewPager = (ViewPager) findViewById(R.id.pager);
        suraListButton = (Button) findViewById(R.id.sura_list);
        paraListButton = (Button) findViewById(R.id.para_list);
        zoomButton = (ImageView) findViewById(R.id.zoomButton);
        pages = new ArrayList<SelectableItem>();
        // Cached bitmaps are static and start empty on each create, keyed by the image URI
        // reported on load. Only the pages used last are kept.
        pageBitmaps = AppUtils.newPageCache();
        currentPage = 0;
        context = this;

        // The Bangla font is loaded only when the translation id is "bn"; otherwise the field
        // stays null.
        if (AppConfig.translationId.equals("bn")) {
            banglaTypeface = Typeface
                    .createFromAsset(context.getAssets(),
                            "fonts/bangla/bensen_handwriting.ttf");
        } else {
            banglaTypeface = null;
        }
        // mkdirs returns false both on failure and when the folder already exists; in either case
        // it is called once more.
        if (!imageFolder.mkdirs()) {
            imageFolder.mkdirs();
        }
        // The disk cache holds 52428800 bytes, which is 50 × 1024 × 1024 or 50 MB. LIFO order
        // serves the most recently requested page first, so the page just swiped to is not stuck
        // behind older requests.
        final ImageLoaderConfiguration imgConfig = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(52428800)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // The loader must be initialised before PageAdapter calls displayImage, so this runs ahead
        // of setAdapter.
        ImageLoader.getInstance().init(imgConfig);

        loadPages();
        // Starting at the last index opens the pager on qm1.jpg.
        currentPage = pages.size() - 1;
        pageAdapter = new PageAdapter(context);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(currentPage);
        zoomButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The lookup works only for pages that have finished loading since this onCreate,
                // because pageBitmaps starts empty each time and is filled only in
                // onLoadingComplete.
                SelectableItem page = pages.get(currentPage);
                zoomBitmap = pageBitmaps.containsKey(page.getName()) ? pageBitmaps
                        .get(page.getName()) : null;
                if (zoomBitmap == null) {
                    Toast.makeText(context, "Page is not found",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(HafiziActivity.this,
                            com.melvolio.my_quran.tos.quran.MultiTouch.class);
                    startActivity(intent);
                }
            }
        });
        suraListButton.setText(AppConfig.currentReciter.getSurahList());
        // Style 0 is Typeface.NORMAL, and null selects the default typeface.
        suraListButton.setTypeface(null, 0);
        paraListButton.setText(AppConfig.currentReciter.getChapterList());
        paraListButton.setTypeface(null, 0);


        suraListButton.setOnClickListener(this::openSuraList);
        paraListButton.setOnClickListener(this::openParaList);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageSelected(int page) {
                // Keeps currentPage in step with the pager, because the zoom button and onResume
                // both read it.
                currentPage = page;
            }
        });

        // If the other app is installed and the stored preference is set, this screen closes and
        // that app opens at once; if it is installed but the preference is not set, the user is
        // asked first.
        if (AppUtils.isPackageAvailable("com.melvolio.hafeziquran", getPackageManager())) {

            if (AppUtils.getBooleanPreferenceOrFalse(this,
                    "open_hafezi")) {
                finish();
                AppUtils.launchAppByPackage(this, "com.melvolio.hafeziquran");
            } else {
                try {
                    showOpenHafiziDialog();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            // offer the download on every fifth visit
            int val = AppUtils.getIntPreferenceOrZero(this,
                    "hafezi_link");
            // The stored count is read before it is increased, so counts 0, 5, 10 and so on (the
            // 1st, 6th and 11th visit) schedule the dialog.
            if (val % 5 == 0) {
                retryHandler = new Handler();
                retryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showDownloadHafiziDialog();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                };
                // The dialog appears after 10000 ms, that is 10 seconds, unless the callback is
                // removed first.
                retryHandler.postDelayed(retryRunnable, 10000);
            }

            Log.d("DREG", val + " val");

            // The counter goes up on every visit in which the other app is missing, whether or not
            // the dialog was scheduled.
            val++;
            AppUtils.commitInt(this,
                    "hafezi_link", val);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
        System.out.println("json activity deactive");

    }

    @Override
    public void onDestroy() {
        // Removes the pending dialog callback here too, covering exits other than the back button.
        if (retryHandler != null && retryRunnable != null) {
            retryHandler.removeCallbacks(retryRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;

        // The adapter is rebuilt only when a list screen has set its static flag, and the pager
        // then jumps to whatever currentPage holds at that point.
        if (OnlineParaTalikaActivity.paraSelected
                || OnlineSuraTalikaActivity.suraSelected) {
            pageAdapter = new PageAdapter(context);
            viewPager.setAdapter(pageAdapter);
            viewPager.setCurrentItem(currentPage);
        }
    }

    /**
     * Inflates one image page per position, with content from pages; each finished load is cached
     * in pageBitmaps and saved to disk.
     */
    private class PageAdapter extends androidx.viewpager.widget.PagerAdapter {
        /**
         * The failure drawable covers both empty URIs and failed loads. IN_SAMPLE_INT scales down
         * by whole-number factors, and RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap
         * memory.
         */
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.quran_loading_failed)
                .showImageOnFail(R.drawable.quran_loading_failed).resetViewBeforeLoading(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the inflated layout itself, so the page object and its view
            // are the same instance.
            return arg0.equals(arg1);
        }

        @Override
        public void restoreState(Parcelable p, ClassLoader c) {
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.quran_item_pager_image,
                    view, false);
            assert imageLayout != null;
            pageImageView = (ImageView) imageLayout
                    .findViewById(R.id.image);
            final ProgressBar spinner = (ProgressBar) imageLayout
                    .findViewById(R.id.loading);
            // Each page's ImageView takes its position as its view id.
            pageImageView.setId(position);
            ImageLoader.getInstance().displayImage(pages.get(position).getName(),
                    pageImageView,displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            Log.d("MyHafeziActivity", "position started called"
                                    + " " + position);
                            spinner.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                             FailReason failReason) {
                            // The message stays null for a failure type not listed below.
                            String message = null;
                            switch (failReason.getType()) {
                                case IO_ERROR:
                                    message = "Input/Output error";
                                    break;
                                case DECODING_ERROR:
                                    message = "Image can't be decoded";
                                    break;
                                case NETWORK_DENIED:
                                    message = "Downloads are denied";
                                    break;
                                case OUT_OF_MEMORY:
                                    message = "Out Of Memory error";
                                    break;
                                case UNKNOWN:
                                    message = "Unknown error";
                                    break;
                            }
                            Log.d("MyHafeziActivity", message);
                            spinner.setVisibility(View.GONE);

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                            spinner.setVisibility(View.GONE);

                            // The first bitmap stored for a URI stays in the map; a later load of
                            // the same URI only triggers the save below.
                            if (!pageBitmaps.containsKey(imageUri))
                                pageBitmaps.put(imageUri, loadedImage);

                            // savePage returns early when the file already exists, so pages loaded
                            // from disk are not written again.
                            savePage(imageUri, loadedImage, 0);
                        }
                    });

            // addView at index 0 places the new page first among the container's children.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        private LayoutInflater inflater;

        /**
         * The inflater comes from the activity context given here and is used for every page in
         * instantiateItem.
         */
        PageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

    }

}
