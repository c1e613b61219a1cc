/*
 * Pages through the duas of one category. Each page's text size and audio icon are refreshed when
 * that page becomes selected. onCreate reads the "duaDBID" and "catDBID" extras, loads the
 * category's items, starts on the page whose first field equals the dua id, and takes the toolbar
 * title from the category. On each page selection, the swipe-back edge is enabled only on page 0,
 * the combined text is rebuilt, the page's tagged views get the adapter's static text sizes,
 * playback is stopped, and the play or download icon is chosen. viewPager and pagerAdapter are
 * static and are cleared on destroy only if they still refer to this activity's pager.
 */
package com.melvolio.salattime;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.melvolio.salattime.india.R;
import com.utils.Constants;
import com.melvolio.dua.AudioPlayer;
import com.melvolio.dua.PlayerState;
import com.utils.PrayerUtils;
import com.utils.swipeback.SwipeBackLayout;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class ViewPagerActivity extends com.utils.swipeback.SwipeBackActivity {

    /**
     * Holds the joined text of the current page. buildText overwrites it on every call.
     */
    private String text = "";
    private Toolbar toolbar;
    public static Typeface banglaFont, arabicFont;
    private Activity activity;

    public static com.melvolio.salattime.DuaPagerAdapter pagerAdapter;
    private ArrayList<com.model.NineStringBag> items;
    public static ViewPager viewPager;

    int startIndex;
    String duaId;
    String catId;

    /**
     * Joins fields three to eight, trimmed, with a blank line between them and empty fields
     * skipped. For example, a third field of "A ", a fourth of "B" and an empty fifth give
     * "A\n\nB".
     */
    private void buildText(int position) {
        text = items.get(position).getThird().trim();

        if (!TextUtils.isEmpty(this.items.get(position).getFourth())) {
            text += "\n\n" + this.items.get(position).getFourth().trim();
        }
        if (!TextUtils.isEmpty(this.items.get(position).getFifth())) {
            text += "\n\n" + this.items.get(position).getFifth().trim();
        }
        if (!TextUtils.isEmpty(this.items.get(position).getSixth())) {
            text += "\n\n" + this.items.get(position).getSixth().trim();
        }
        if (!TextUtils.isEmpty(this.items.get(position).getSeventh())) {
            text += "\n\n" + this.items.get(position).getSeventh().trim();
        }
        if (!TextUtils.isEmpty(this.items.get(position).getEighth())) {
            text += "\n\n" + this.items.get(position).getEighth().trim();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);

        activity = this;

        PrayerUtils.applyTranslucentStatusBar(this, this.findViewById(R.id.statusBarBackground));// top bar - color

        toolbar = ((Toolbar) findViewById(R.id.app_bar));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_chevron_left);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // centered - toolbar title
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tvTitle);
        // Only the title's color is set here. Its text is set once the category title has been
        // read.
        tvTitle.setTextColor(Color.parseColor("#F7E076"));

        banglaFont = (com.melvolio.my_quran.helpers.AppConfig.translationId.equals("bn")) ? Typeface.createFromAsset(activity.getAssets(), "fonts/bangla/bensen_handwriting.ttf") : null;
        arabicFont = Typeface.createFromAsset(getAssets(), "fonts/arabic/DroidNaskhRegular.ttf");
        Constants.shapingEnabled = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
        // Unlike TimeTableActivity, this screen always sets shapingDisabled to true.
        Constants.shapingDisabled = true;

        Bundle extras = getIntent().getExtras();

        // Without extras, both ids stay null.
        if (extras != null) {
            duaId = extras.getString("duaDBID");
            catId = extras.getString("catDBID");
        }

        // This instance is used only for the category title. The items come from a static call.
        com.melvolio.database.DatabaseManager databaseManager = new com.melvolio.database.DatabaseManager();
        items = com.melvolio.database.DatabaseManager.getNamajShikkha(catId);

        // finding start index
        startIndex = 0;
        // An id of "0" starts on the first page, and so does an id that matches no item.
        if (!duaId.equals("0")) {
            for (int index = 0; index < items.size(); index++) {
                if (items.get(index).getFirst().equals(duaId)) {
                    System.out.println(items.get(index).getNinth());
                    startIndex = index;
                    break;
                }
            }
        }

        // The category title's second field, trimmed, becomes the toolbar title.
        PrayerUtils.setLocalizedText(activity, tvTitle, databaseManager.getCategoryTitle(catId).getSecond().trim());


        pagerAdapter = new DuaPagerAdapter(this, items);
        viewPager = (ViewPager) findViewById(R.id.pager_layout);
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        // A single page needs no position dots.
        if (items.size() == 1) indicator.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= 14) {
            viewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        }

        // Set before the page listener is added, so onPageSelected does not run for the start
        // page. That is why buildText is called directly on the next line.
        viewPager.setCurrentItem(startIndex);

        buildText(startIndex);

        getSwipeBackLayout().setEdgeOrientation(1);

        // Follows the same rule as onPageSelected: the swipe-back edge is active only while page 0
        // is showing.
        setEdgeMode(viewPager.getCurrentItem() == 0 ? SwipeBackLayout.EdgeMode.ONE_FOURTH : SwipeBackLayout.EdgeMode.NO_EDGE);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                if (position == 0)
                    setEdgeMode(SwipeBackLayout.EdgeMode.ONE_FOURTH);
                else
                    setEdgeMode(SwipeBackLayout.EdgeMode.NO_EDGE);

                buildText(position);

                // Each view is found by a tag made of a fixed prefix plus the page position. The
                // tags must match those on the page views for these lookups to return them.
                TextView tvFojilot = (TextView) viewPager.findViewWithTag("namazDuaFojilot" + position);
                TextView tvFojilotName = (TextView) viewPager.findViewWithTag("namazDuaFojilotName" + position);
                TextView tvTitle = (TextView) viewPager.findViewWithTag("namazPagerTitle" + position);
                TextView tvDua = (TextView) viewPager.findViewWithTag("namazPagerDua" + position);
                TextView tvPronounciation = (TextView) viewPager.findViewWithTag("namazPagerTrans" + position);
                TextView tvMeaning = (TextView) viewPager.findViewWithTag("namazPagerMeaning" + position);
                TextView tvReference = (TextView) viewPager.findViewWithTag("namazPagerSource" + position);
                ImageView img_play = (ImageView) viewPager.findViewWithTag("imgPlay" + position);

                // Reapplies the static sizes from DuaPagerAdapter, so sizes changed there show on
                // the newly selected page.
                tvTitle.setTextSize(com.melvolio.salattime.DuaPagerAdapter.titleTextSize);
                tvDua.setTextSize(com.melvolio.salattime.DuaPagerAdapter.duaTextSize);
                tvPronounciation.setTextSize(com.melvolio.salattime.DuaPagerAdapter.transTextSize);
                tvMeaning.setTextSize(com.melvolio.salattime.DuaPagerAdapter.meaningTextSize);
                tvReference.setTextSize(com.melvolio.salattime.DuaPagerAdapter.sourceTextSize);

                tvFojilot.setTextSize(com.melvolio.salattime.DuaPagerAdapter.detailsTextSize);
                tvFojilotName.setTextSize(com.melvolio.salattime.DuaPagerAdapter.detailsNameTextSize);
                // if any other play image is clicked first to pause
                AudioPlayer.stop(DuaPagerAdapter.playImage);

                // A result of 0 is treated below as the item having no bundled raw audio.
                int isOurVoice = NamajShikkhaActivity.getInstance().getResourceId("raw", items.get(position).getNinth(), 0);

                // An item with no audio name hides its play button.
                if (TextUtils.isEmpty(items.get(position).getNinth())) {
                    img_play.setVisibility(View.GONE);
                } else {
                    // The download icon appears only when there is no bundled resource and
                    // ensureFolderExists returns false for the trimmed name plus ".mp3". For
                    // example, "dua1 " checks "dua1.mp3".
                    if (isOurVoice == 0 && !com.utils.DuaStorage.ensureFolderExists(items.get(position).getNinth().trim() + ".mp3")) {
                        img_play.setBackgroundResource(R.drawable.download);
                    } else {
                        img_play.setBackgroundResource(R.drawable.play);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops only if something is playing.
        if (PlayerState.isPlaying()) AudioPlayer.stop(DuaPagerAdapter.playImage);// pause playback when leaving the screen
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static fields are cleared only if they still point to this activity's pager, so a
        // newer instance's pager and adapter are left intact.
        if (viewPager == findViewById(R.id.pager_layout)) {
            viewPager = null;
            pagerAdapter = null;
        }
    }
}
