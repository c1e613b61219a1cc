/*
 * Supplies a ViewPager with one page per NineStringBag item. Each page shows either a
 * prayer-information list or a dua with its Arabic text, further text sections, a source, a
 * details block and an audio button. instantiateItem inflates a page, fills it from the item's
 * fields, and calls setupItemViews to tag the views by position and wire the font-size and share
 * buttons. Those listeners later find the page's views again through the tags on
 * ViewPagerActivity.viewPager. Font sizes are held in static fields, loaded from preferences,
 * moved together by the plus and minus buttons and written back after each change; audio comes
 * from a raw resource, a file in the duatos folder, or a download.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.model.NineStringBag;
import com.melvolio.database.DatabaseManager;
import com.melvolio.dua.AudioPlayer;
import com.melvolio.model.NamajInfo;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.namajinfo.NamajInfoAdapter;
import com.melvolio.salattime.india.R;
import com.utils.ArabicShaper;
import com.utils.Constants;
import com.utils.DuaStorage;
import com.utils.PassThroughText;
import com.utils.PrayerUtils;

import java.util.ArrayList;

/**
 * Each page is built fresh in instantiateItem, and the root view itself is returned as the page
 * key. The per-page view fields below are reassigned on every instantiateItem call, so they always
 * point at the page built most recently, which need not be the page on screen.
 */
public class DuaPagerAdapter extends PagerAdapter {
    /**
     * Item of the most recent instantiateItem call. Within that call it is the same object as
     * items.get(position), which other steps read directly.
     */
    private NineStringBag currentItem;
    private Context context;
    private ArrayList<NineStringBag> items;
    private TextView transText;
    private TextView fojilotNameText;
    private TextView fojilotText;
    /**
     * Static, so it is shared by every adapter instance and overwritten by each page built. Code
     * that runs later, such as the click handler, uses the clicked view instead.
     */
    public static ImageView playImage;
    private TextView titleText;
    private TextView duaText;
    private TextView meaningText;
    private TextView sourceText;
    private float minTextSize = 10;

    /**
     * Static and shared across all pages and adapter instances. The constructor reloads them from
     * preferences, and the plus and minus listeners change them and persist them.
     */
    public static float titleTextSize;
    public static float duaTextSize;
    public static float transTextSize;
    public static float meaningTextSize;
    public static float sourceTextSize;
    public static float detailsNameTextSize;
    public static float detailsTextSize;

    private LayoutInflater inflater;
    private ImageView playButton;
    /**
     * Created in onPreExecute and dismissed in onDownloadFinished; a second download started
     * before the first ends replaces this reference.
     */
    public static ProgressDialog progressDialog;
    private RelativeLayout duaLayout;
    private ImageView plusButton;
    private ImageView minusButton;
    private ImageView shareButton;
    /**
     * Holds only the text built by the last buildShareText call, which overwrites it on each
     * share.
     */
    String shareText = "";
    /**
     * Set in instantiateItem and read in onPreExecute for the dialog message, so it has a value
     * once any page has been built.
     */
    private com.melvolio.model.LocalizedStrings strings;


    /**
     * The list reference is stored as is, and getCount reads its current size on every call.
     */
    public DuaPagerAdapter(Context context, ArrayList<NineStringBag> items) {
        this.context = context;
        this.items = items;
        initTextSizes(context);
    }

    /**
     * Each key is read through its own PrayerUtils getter; setupItemViews reads the same keys
     * through the same getters, and the plus and minus listeners write them.
     */
    private void initTextSizes(Context context) {
        titleTextSize = PrayerUtils.getFloatPreferenceDefault25(context, "TITLE_TEXT_SIZE");
        duaTextSize = PrayerUtils.getFloatPreferenceByVersion(context, "DUA_TEXT_SIZE");
        transTextSize = PrayerUtils.getFloatPreferenceDefault17(context, "TRANS_TEXT_SIZE");
        meaningTextSize = PrayerUtils.getFloatPreferenceDefault19(context, "MEANING_TEXT_SIZE");
        sourceTextSize = PrayerUtils.getFloatPreferenceDefault15(context, "SOURCE_TEXT_SIZE");
        detailsNameTextSize = PrayerUtils.getFloatPreferenceDefault24(context, "DETAILS_NAME_TEXT_SIZE");
        detailsTextSize = PrayerUtils.getFloatPreferenceDefault18(context, "DETAILS_TEXT_SIZE");
    }


    @Override
    public int getCount() {
        // One page per item; an empty list gives a pager with no pages.
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the root view as the key, so identity comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView;
        // If the inflater service is missing, nothing is added to the container and null is
        // returned as the key.
        inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            itemView = inflater.inflate(R.layout.namaj_pager_container, container, false);

            // Refreshed on every page build; only the download dialog reads it.
            strings = AppConfig.currentReciter;
            currentItem = items.get(position);

            RelativeLayout rlNamajLayout = itemView.findViewById(R.id.rlNamajLayout);
            LinearLayout llNamajLayout = itemView.findViewById(R.id.llNamajLayout);
            // Any sixth field containing "namaj_info" switches the page to the info list. For
            // example, "namaj_info_wakt" gives the adapter the mode "wakt", and any other match,
            // such as "namaj_info_x", gives "fajayel".
            if (currentItem.getSixth().contains("namaj_info")) {
                llNamajLayout.setVisibility(View.VISIBLE);
                rlNamajLayout.setVisibility(View.GONE);

                AppCompatTextView tvTitle = (AppCompatTextView) itemView.findViewById(R.id.tvTitle);
                tvTitle.setTypeface(NamajShikkhaActivity.getInstance().getBanglaTypeface());
                tvTitle.setText(PassThroughText.forStorage(currentItem.getThird().trim()));

                RecyclerView mainRecyclerview = (RecyclerView) itemView.findViewById(R.id.recyclerView);
                mainRecyclerview.setNestedScrollingEnabled(false);
                // The info list is loaded from the database on each such page build, on the
                // calling thread.
                ArrayList<NamajInfo> namajInfo = DatabaseManager.getNamajInfo();

                mainRecyclerview.setLayoutManager(new LinearLayoutManager(context));
                // The context given to the constructor is cast to Activity here and in the share
                // dialog, so those paths need an Activity context.
                mainRecyclerview.setAdapter(new NamajInfoAdapter((Activity) context, namajInfo, currentItem.getSixth().contains("namaj_info_wakt") ? "wakt" : "fajayel"));

            } else {
                rlNamajLayout.setVisibility(View.VISIBLE);
                llNamajLayout.setVisibility(View.GONE);

            }

            // The dua views are bound on both branches, so the field setup below also runs for
            // info pages.
            final NestedScrollView scrollView;
            scrollView = (NestedScrollView) itemView.findViewById(R.id.scView);
            duaLayout = (RelativeLayout) itemView.findViewById(R.id.relDua);
            titleText = (TextView) itemView.findViewById(R.id.tvPagerTitle);
            duaText = (TextView) itemView.findViewById(R.id.tvPagerDua);
            transText = (TextView) itemView.findViewById(R.id.tvPagerTrans);
            meaningText = (TextView) itemView.findViewById(R.id.tvPagerMeaning);
            sourceText = (TextView) itemView.findViewById(R.id.tvPagerSource);
            fojilotNameText = (TextView) itemView.findViewById(R.id.tv_dua_fojilot_name);
            fojilotText = (TextView) itemView.findViewById(R.id.tv_dua_fojilot);
            playImage = (ImageView) itemView.findViewById(R.id.imgPlay);
            ImageView details = (ImageView) itemView.findViewById(R.id.imgDetails);
            // Captured in a local because the duaLayout field is overwritten when a neighbouring
            // page is built, while the details listener must scroll to this page's layout.
            final RelativeLayout pageDuaLayout = duaLayout;


            // Must come after the findViewById calls above, since setupItemViews tags and sizes
            // the fields they just assigned.
            setupItemViews(itemView, position);

            /////////////////////////////////set font//////////

            titleText.setTypeface(NamajShikkhaActivity.getInstance().getBanglaTypeface());
            titleText.setText(PassThroughText.forStorage(items.get(position).getThird().trim()));

            // The same 1.5 extra plus 1.5 multiplier spacing is applied to each Bengali section
            // only when premium is not unlocked.
            if (!Constants.premiumUnlocked) {
                titleText.setLineSpacing(1.5f, 1.5f);
            }
            duaText.setTypeface(NamajShikkhaActivity.getInstance().getArabicTypeface(), Typeface.NORMAL);
            // An empty or null fourth field hides the Arabic view, so the share text later skips
            // it only if the layout text is empty too.
            if (TextUtils.isEmpty(items.get(position).getFourth())) {
                duaText.setVisibility(View.GONE);
            } else {
                duaText.setVisibility(View.VISIBLE);
                // Shaping runs unless it is turned off; otherwise the raw trimmed text is shown,
                // with the substitutions below.
                if (!Constants.shapingDisabled) {
                    duaText.setText(ArabicShaper.shapeUnlessDisabled(currentItem.getFourth().trim()));
                } else {
                    // Substitute certain Arabic marks on API 18 and above
                    String txt = items.get(position).getFourth().trim();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        txt = txt
                                .replace("\u06DF", "\u0652")
                                .replace("\u06ED", "\u06E2")
                                .replace("\u060C", "'");
                    }
                    duaText.setText(txt);
                }
            }
            // Fifth, sixth and seventh fields each control one section: empty hides the view,
            // otherwise it gets the Bengali typeface and trimmed text.
            if (TextUtils.isEmpty(items.get(position).getFifth())) {
                transText.setVisibility(View.GONE);
            } else {
                transText.setTypeface(NamajShikkhaActivity.getInstance().getBanglaTypeface());
                transText.setText(PassThroughText.forStorage(items.get(position).getFifth().trim()));
                if (!Constants.premiumUnlocked) {
                    transText.setLineSpacing(1.5f, 1.5f);
                }
            }


            if (TextUtils.isEmpty(items.get(position).getSixth())) {
                meaningText.setVisibility(View.GONE);
            } else {
                meaningText.setTypeface(NamajShikkhaActivity.getInstance().getBanglaTypeface());
                // The meaning is parsed as HTML and stored as spannable, so markup in the sixth
                // field is rendered rather than shown.
                meaningText.setText(android.text.Html.fromHtml(PassThroughText.forStorage(items.get(position).getSixth().trim())), TextView.BufferType.SPANNABLE);                if (!Constants.premiumUnlocked) {
                    meaningText.setLineSpacing(1.5f, 1.5f);
                }
            }

            if (TextUtils.isEmpty(items.get(position).getSeventh())) {
                sourceText.setVisibility(View.GONE);
            } else {
                sourceText.setTypeface(NamajShikkhaActivity.getInstance().getBanglaTypeface());
                sourceText.setText(PassThroughText.forStorage(items.get(position).getSeventh().trim()));
                if (!Constants.premiumUnlocked) {
                    sourceText.setLineSpacing(1.5f, 1.5f);
                }
            }
            // The eighth field drives three views at once: the details icon, the fixed "Details"
            // heading and the body.
            if (TextUtils.isEmpty(items.get(position).getEighth())) {
                details.setVisibility(View.GONE);
                fojilotNameText.setVisibility(View.GONE);
                fojilotText.setVisibility(View.GONE);
            } else {
                details.setVisibility(View.VISIBLE);
                fojilotNameText.setVisibility(View.VISIBLE);
                fojilotText.setVisibility(View.VISIBLE);

                fojilotNameText.setTypeface(NamajShikkhaActivity.getInstance().getBanglaTypeface());
                fojilotNameText.setText("Details");

                fojilotText.setTypeface(NamajShikkhaActivity.getInstance().getBanglaTypeface());
                String georgian = items.get(position).getEighth().trim();
                // Premium users get the trimmed text directly; others get it through
                // PassThroughText with the extra line spacing.
                if (Constants.premiumUnlocked) {
                    fojilotText.setText(georgian);
                } else {
                    fojilotText.setText(PassThroughText.forStorage(georgian));
                    fojilotText.setLineSpacing(1.5f, 1.5f);
                }

            }
            details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the layout bottom at click time, when layout has happened. A bottom of
                    // 0 means no scroll, and posting defers the scroll until the view's queued
                    // work has run.
                    final int scrollTo = pageDuaLayout.getBottom();
                    if (scrollTo > 0) {
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, scrollTo);
                            }
                        });
                    }
                }
            });


            // Looked up before the emptiness check below. The code treats 0 as meaning no bundled
            // clip, and then falls back to a file on storage.
            final int rawId = NamajShikkhaActivity.getInstance().getResourceId("raw", items.get(position).getNinth(), 0);


            // Icon choice: no ninth field hides the button; a bundled clip or a file that
            // ensureFolderExists accepts shows play; otherwise it shows download.
            if (!TextUtils.isEmpty(items.get(position).getNinth())) {

                if (rawId == 0) {
                    if (!DuaStorage.ensureFolderExists(items.get(position).getNinth().trim() + ".mp3")) {
                        playImage.setBackgroundResource(R.drawable.download);
                    } else {
                        playImage.setBackgroundResource(R.drawable.play);
                    }
                } else {
                    playImage.setBackgroundResource(R.drawable.play);
                }
            } else {
                playImage.setVisibility(View.GONE);
            }
            playImage.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                // The listener is attached to imgPlay itself, and findViewById on
                                // a view returns that view when its own id matches, so this is the
                                // clicked button. It is kept in a field for onDownloadFinished.
                                playButton = (ImageView) v.findViewById(R.id.imgPlay);
                                if (rawId != 0) {
                                    AudioPlayer.play(context, rawId, playButton);
                                } else {

                                    // The file name is the trimmed ninth field plus ".mp3". For
                                    // example, "dua12 " becomes "dua12.mp3", which is the name
                                    // used both for the storage check and for the download.
                                    String fileName = items.get(position).getNinth().trim() + ".mp3";
                                    // When the file is absent, a download starts or a toast is
                                    // shown, and in each of these cases control still reaches the
                                    // playUrl call below.
                                    if (!DuaStorage.ensureFolderExists(fileName)) {
                                        if (PrayerUtils.isInternetConnected(context)) {
                                            downloadAndPlay(fileName, v, position);
                                        } else {
                                            Toast.makeText(context, "Network Connection Disabled. " +
                                                    "Please Check Your Connection.", Toast.LENGTH_LONG).show();

                                        }
                                    }
                                    // Same folder name that downloadAndPlay passes to
                                    // FileDownloader, so downloaded files land where this path
                                    // looks.
                                    String path = Environment.getExternalStorageDirectory() + "/duatos/";
                                    AudioPlayer.playUrl(context, path + fileName, playButton);
                                }
                            } catch (Exception e) {
                                // Any failure while starting playback is only logged, so the tap
                                // does nothing visible.
                                e.printStackTrace();
                            }
                        }
                    }
            );
            // The view must be attached here because ViewPager expects instantiateItem to add the
            // page to the container itself.
            container.addView(itemView);
        } else {
            itemView = null;
        }

        return itemView;
    }

    /**
     * The anonymous AsyncTask keeps a reference to this adapter and its context until the download
     * finishes.
     */
    @SuppressLint("StaticFieldLeak")
    private void downloadAndPlay(final String fileName, final View view, final int position) {
        try {
            AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... params) {
                    String result;
                    try {
                        String url;
                        // The file name is appended to a fixed base URL, so the remote name must
                        // match the local one.
                        url = "http://cdn.dua-app.example/dua/" + fileName;
                        Log.i("DREG", "File Name=" + fileName);
                        Log.i("DREG", "Url =" + url);
                        // Whatever FileDownloader returns is passed on unchanged, and any
                        // exception turns into null.
                        result = FileDownloader.downloadFile("duatos", fileName, url, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = null;
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    // Runs on the main thread, so onDownloadFinished may touch views and show
                    // toasts.
                    onDownloadFinished(result, fileName, position);
                }

                @Override
                protected void onPreExecute() {
                    try {
                        // Shown before the background work starts, using the localized message
                        // from strings; the dialog is cancelable and has a maximum of 100.
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage(strings.getDownloading());
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMax(100);
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Started with no parameters, since the URL and name come from the captured fileName.
            task.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-null result shows the failure toast, and null shows the completion toast and goes on
     * to play.
     */
    private void onDownloadFinished(String result, String fileName, int position) {
        progressDialog.dismiss();
        if (result != null) {
            Toast.makeText(context, "Download Failed", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "Download Complete", Toast.LENGTH_LONG).show();
            String path = Environment.getExternalStorageDirectory() + "/duatos/";
            // playButton is the button from the last play tap, so the icon changes on that page.
            playButton.setBackgroundResource(R.drawable.play);
            String str = items.get(position).getNinth().trim() + ".mp3";
            // Plays only if the item at this position still names the same file. For example, if
            // ninth is "dua12", "dua12.mp3" must equal fileName.
            if (str.equals(fileName)) {
                AudioPlayer.playUrl(context, path + fileName, playButton);
            }
        }
    }


    /**
     * Uses the View-based overload and casts the container to ViewPager, removing the page view
     * that instantiateItem returned as the key.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }


    /**
     * Also reassigns duaLayout and the three button fields, so these too refer to the page being
     * built.
     */
    private void setupItemViews(View itemView, final int position) {
        // Tag views with the position so the listeners can find them in the pager
        fojilotText.setTag("namazDuaFojilot" + position);
        fojilotNameText.setTag("namazDuaFojilotName" + position);
        titleText.setTag("namazPagerTitle" + position);
        duaText.setTag("namazPagerDua" + position);
        transText.setTag("namazPagerTrans" + position);
        meaningText.setTag("namazPagerMeaning" + position);
        sourceText.setTag("namazPagerSource" + position);
        playImage.setTag("imgPlay" + position);

        // Reads the preferences again, which hold the values last written by the plus and minus
        // listeners.
        titleText.setTextSize(PrayerUtils.getFloatPreferenceDefault25(context, "TITLE_TEXT_SIZE"));
        duaText.setTextSize(PrayerUtils.getFloatPreferenceByVersion(context, "DUA_TEXT_SIZE"));
        transText.setTextSize(PrayerUtils.getFloatPreferenceDefault17(context, "TRANS_TEXT_SIZE"));
        meaningText.setTextSize(PrayerUtils.getFloatPreferenceDefault19(context, "MEANING_TEXT_SIZE"));
        sourceText.setTextSize(PrayerUtils.getFloatPreferenceDefault15(context, "SOURCE_TEXT_SIZE"));
        fojilotNameText.setTextSize(PrayerUtils.getFloatPreferenceDefault24(context, "DETAILS_NAME_TEXT_SIZE"));
        fojilotText.setTextSize(PrayerUtils.getFloatPreferenceDefault18(context, "DETAILS_TEXT_SIZE"));

        plusButton = (ImageView) itemView.findViewById(R.id.imgPlus);
        minusButton = (ImageView) itemView.findViewById(R.id.imgMinus);
        shareButton = (ImageView) itemView.findViewById(R.id.imgShare);
        duaLayout = (RelativeLayout) itemView.findViewById(R.id.relDua);

        // Views are found by tag through the pager at click time, so the sizes change on this
        // position's page even after the fields have moved on.
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView dFojilot = (TextView) ViewPagerActivity.viewPager.findViewWithTag("namazDuaFojilot" + position);
                TextView dFojilotName = (TextView) ViewPagerActivity.viewPager.findViewWithTag("namazDuaFojilotName" + position);

                TextView dTitle = (TextView) ViewPagerActivity.viewPager.findViewWithTag("namazPagerTitle" + position);
                TextView dDua = (TextView) ViewPagerActivity.viewPager.findViewWithTag("namazPagerDua" + position);
                TextView dTrans = (TextView) ViewPagerActivity.viewPager.findViewWithTag("namazPagerTrans" + position);

                TextView dMeaning = (TextView) ViewPagerActivity.viewPager.findViewWithTag("namazPagerMeaning" + position);
                TextView dSource = (TextView) ViewPagerActivity.viewPager.findViewWithTag("namazPagerSource" + position);
                // Only the stored meaning size is checked, and every size moves in step. For
                // example, meaning 29 grows to 30, and the next tap is refused.
                if (PrayerUtils.getFloatPreferenceDefault19(context, "MEANING_TEXT_SIZE") < 30) {
                    titleTextSize++;
                    // Since JELLY_BEAN_MR2 is API 18, this is true on API 17 and above, where the
                    // step is 1; older devices step by 2.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 || Build.VERSION.SDK_INT >= 17) {
                        duaTextSize = duaTextSize + 1;
                    } else {
                        duaTextSize = duaTextSize + 2;
                    }
                    transTextSize = transTextSize + 1;
                    meaningTextSize++;
                    sourceTextSize++;
                    detailsNameTextSize++;
                    detailsTextSize++;

                    // The new sizes are applied to the tagged views of this page only; other pages
                    // pick them up from preferences when rebuilt.
                    dTitle.setTextSize(titleTextSize);
                    dDua.setTextSize(duaTextSize);
                    dTrans.setTextSize(transTextSize);
                    dMeaning.setTextSize(meaningTextSize);
                    dSource.setTextSize(sourceTextSize);
                    dFojilot.setTextSize(detailsTextSize);
                    dFojilotName.setTextSize(detailsNameTextSize);

                    // All seven sizes are persisted after each tap, so the next setupItemViews
                    // call and a new adapter start from them.
                    PrayerUtils.setFloatPreference(context, "TITLE_TEXT_SIZE", titleTextSize);
                    PrayerUtils.setFloatPreference(context, "DUA_TEXT_SIZE", duaTextSize);
                    PrayerUtils.setFloatPreference(context, "TRANS_TEXT_SIZE", transTextSize);
                    PrayerUtils.setFloatPreference(context, "MEANING_TEXT_SIZE", meaningTextSize);
                    PrayerUtils.setFloatPreference(context, "SOURCE_TEXT_SIZE", sourceTextSize);
                    PrayerUtils.setFloatPreference(context, "DETAILS_NAME_TEXT_SIZE", detailsNameTextSize);
                    PrayerUtils.setFloatPreference(context, "DETAILS_TEXT_SIZE", detailsTextSize);
                } else {
                    // Cancels a freshly made empty toast and then shows the fixed limit message.
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).cancel();
                    Toast.makeText(context, "\u09ab\u09a8\u09cd\u099f \u09b8\u09ac\u099a\u09c7\u09df\u09c7 \u09ac\u09dc \u09b8\u09be\u0987\u099c\u09c7 \u0986\u099b\u09c7\u0964", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Mirror of the plus listener, with a lower bound. For example, meaning 11 shrinks to 10,
        // and further taps are refused.
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView dFojilot = (TextView) ViewPagerActivity.viewPager.findViewWithTag("namazDuaFojilot" + position);
                TextView dFojilotName = (TextView) ViewPagerActivity.viewPager.findViewWithTag("namazDuaFojilotName" + position);

                TextView dTitle = (TextView) ViewPagerActivity.viewPager.findViewWithTag("namazPagerTitle" + position);
                TextView dDua = (TextView) ViewPagerActivity.viewPager.findViewWithTag("namazPagerDua" + position);
                TextView dTrans = (TextView) ViewPagerActivity.viewPager.findViewWithTag("namazPagerTrans" + position);

                TextView dMeaning = (TextView) ViewPagerActivity.viewPager.findViewWithTag("namazPagerMeaning" + position);
                TextView dSource = (TextView) ViewPagerActivity.viewPager.findViewWithTag("namazPagerSource" + position);
                if (PrayerUtils.getFloatPreferenceDefault19(context, "MEANING_TEXT_SIZE") > 10) {
                    // The other sizes drop by the same amount, so a title of 25 with a meaning of
                    // 19 keeps the gap of 6 at every step.
                    titleTextSize--;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 || Build.VERSION.SDK_INT >= 17) {
                        duaTextSize = duaTextSize - 1;
                    } else {
                        duaTextSize = duaTextSize - 2;
                    }
                    transTextSize = transTextSize - 1;
                    meaningTextSize--;
                    sourceTextSize--;
                    detailsNameTextSize--;
                    detailsTextSize--;
                    dTitle.setTextSize(titleTextSize);
                    dDua.setTextSize(duaTextSize);
                    dTrans.setTextSize(transTextSize);
                    dMeaning.setTextSize(meaningTextSize);
                    dSource.setTextSize(sourceTextSize);
                    dFojilot.setTextSize(detailsTextSize);
                    dFojilotName.setTextSize(detailsNameTextSize);

                    PrayerUtils.setFloatPreference(context, "TITLE_TEXT_SIZE", titleTextSize);
                    PrayerUtils.setFloatPreference(context, "DUA_TEXT_SIZE", duaTextSize);
                    PrayerUtils.setFloatPreference(context, "TRANS_TEXT_SIZE", transTextSize);
                    PrayerUtils.setFloatPreference(context, "MEANING_TEXT_SIZE", meaningTextSize);
                    PrayerUtils.setFloatPreference(context, "SOURCE_TEXT_SIZE", sourceTextSize);
                    PrayerUtils.setFloatPreference(context, "DETAILS_NAME_TEXT_SIZE", detailsNameTextSize);
                    PrayerUtils.setFloatPreference(context, "DETAILS_TEXT_SIZE", detailsTextSize);
                } else {
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).cancel();
                    Toast.makeText(context, "\u09ab\u09a8\u09cd\u099f \u09b8\u09ac\u099a\u09c7\u09df\u09c7 \u099b\u09cb\u099f \u09b8\u09be\u0987\u099c\u09c7 \u0986\u099b\u09c7\u0964", Toast.LENGTH_SHORT).show();
                }

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is created on each tap and dismissed after sharing.
                final Dialog dialogShare = new Dialog(context);
                dialogShare.setContentView(R.layout.dua_dialog_others);
                dialogShare.setTitle("\u0995\u09aa\u09bf \u09aa\u09c7\u09b8\u09cd\u099f \u0985\u09aa\u09b6\u09a8");

                final TextView txtFacebook = (TextView) dialogShare.findViewById(R.id.txtFacebook);
                final TextView txtOK = (TextView) dialogShare.findViewById(R.id.txtOK);

                // The two option labels are passed through the localized-text helper using their
                // own layout text.
                PrayerUtils.setLocalizedText((Activity) context, txtFacebook, txtFacebook.getText().toString());
                PrayerUtils.setLocalizedText((Activity) context, txtOK, txtOK.getText().toString());

                ((TextView) dialogShare.findViewById(R.id.txtOK)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    public void onClick(View v) {
                        // Builds the text when OK is tapped, so it reflects the sizes and contents
                        // shown at that moment.
                        buildShareText(context, (int) position);

                        String sharingMessage = shareText;
                        // Below Honeycomb the older text clipboard API is used; otherwise a
                        // plain-text ClipData is set as the primary clip.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(sharingMessage);
                        } else {
                            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            android.content.ClipData clip = ClipData.newPlainText("article", sharingMessage);
                            clipboard.setPrimaryClip(clip);
                        }

                        // The text is both copied and offered through a chooser for any app that
                        // accepts plain text.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                        share.putExtra(Intent.EXTRA_TEXT, sharingMessage);
                        context.startActivity(Intent.createChooser(share, "Share using"));

                        dialogShare.dismiss();
                    }
                });
                dialogShare.show();
            }
        });
    }

    /**
     * Reads the displayed text from the tagged views, so the shaped Arabic and the rendered HTML
     * meaning are shared as shown.
     */
    private void buildShareText(Context context, int position) {

        TextView dFojilot = (TextView) ViewPagerActivity.viewPager.findViewWithTag("namazDuaFojilot" + position);
        TextView dFojilotName = (TextView) ViewPagerActivity.viewPager.findViewWithTag("namazDuaFojilotName" + position);

        TextView dTitle = (TextView) ViewPagerActivity.viewPager.findViewWithTag("namazPagerTitle" + position);
        TextView dDua = (TextView) ViewPagerActivity.viewPager.findViewWithTag("namazPagerDua" + position);
        TextView dTrans = (TextView) ViewPagerActivity.viewPager.findViewWithTag("namazPagerTrans" + position);

        TextView dMeaning = (TextView) ViewPagerActivity.viewPager.findViewWithTag("namazPagerMeaning" + position);
        TextView dSource = (TextView) ViewPagerActivity.viewPager.findViewWithTag("namazPagerSource" + position);

        // The title always starts the text, even when it is empty.
        shareText = dTitle.getText().toString();

        // Each later section is added only if non-empty, trimmed, after a blank line. For example,
        // a title "T" and a dua "D" give "T\n\nD".
        if (!TextUtils.isEmpty(dDua.getText().toString()))
            shareText += "\n\n" + dDua.getText().toString().trim();

        if (!TextUtils.isEmpty(dTrans.getText().toString()))
            shareText += "\n\n" + dTrans.getText().toString().trim();

        if (!TextUtils.isEmpty(dMeaning.getText().toString()))
            shareText += "\n\n" + dMeaning.getText().toString().trim();

        if (!TextUtils.isEmpty(dSource.getText().toString()))
            shareText += "\n\n" + dSource.getText().toString().trim();

        // The fixed details heading is not included; only the details body is.
        if (!TextUtils.isEmpty(dFojilot.getText().toString()))
            shareText += "\n\n" + dFojilot.getText().toString().trim();

        // Ends with a store link built from this app's package name.
        shareText += "\n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    @Override
    public Parcelable saveState() {
        // Returning null means no adapter state is saved or restored with the pager.
        return null;
    }
}
