/*
 * Shows every dua of one category as a swipeable page that opens on a chosen dua, and keeps
 * swipe-back, text sizes and the play button in step with the current page. onCreateView reads the
 * category and dua ids from the arguments, loads that category's duas, stores the category name as
 * the title and builds the pager. onStop later puts the reciter's dua label back as the title. The
 * adapter and pager are held in static fields, so onPause and the page listener work on whichever
 * instance was created last.
 */
package com.melvolio.dua;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melvolio.database.DatabaseManager;
import com.melvolio.dua.model.Dua;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.salattime.india.R;
import com.utils.Constants;
import com.utils.DuaStorage;
import com.utils.PrayerUtils;
import com.utils.swipeback.SwipeBackFragment;
import com.utils.swipeback.SwipeBackLayout.EdgeMode;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

@SuppressLint("StaticFieldLeak")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DuaPagerFragment extends SwipeBackFragment {

    /**
     * Reassigned on each onCreateView. onPause and the page listener read playIcon from it, so it
     * has to be set before either of them runs.
     */
    public static DuaPagerAdapter pagerAdapter;
    public static ViewPager pager;
    String duaDbId, categoryDbId;
    /**
     * The page listener indexes this list by page number, which matches the list handed to the
     * adapter.
     */
    private ArrayList<Dua> duas;
    int startPosition;

    @Override
    public void onPause() {
        super.onPause();
        // Audio is stopped here only when something is playing. The page listener stops it on
        // every page change.
        if (PlayerState.isPlaying()) {
            AudioPlayer.stop(pagerAdapter.playIcon);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        PrayerUtils.setStringPreference(getActivity(), DuaActivity.titleText, AppConfig.currentReciter.getDuaDurood());
        // DuaActivity.getInstance() has to return a live activity here, because the toolbar is
        // redrawn from the title stored just above.
        DuaActivity.getInstance().updateToolbar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            DatabaseManager.initDatabaseByName(getActivity(), "assets_database");
        } catch (Exception e) {
            // A database that fails to open is only printed, and the queries below still run.
            e.printStackTrace();
        }
        // getArguments() has to carry both "duaDBID" and "catDBID". A missing duaDBID makes the
        // equals check below throw.
        duaDbId = getArguments().getString("duaDBID");
        categoryDbId = getArguments().getString("catDBID");
        duas = DatabaseManager.getDuasByCategory(categoryDbId);
        // Finds the pager index of the requested dua by id. For example, ids "12", "15", "20" with
        // duaDBID "15" give startPosition 1. An id that is not in the list leaves startPosition
        // unchanged, which is 0 on a fresh fragment.
        if (!duaDbId.equals("0")) {
            for (int i = 0; i < duas.size(); i++) {
                if (duas.get(i).getDuaId().equals(duaDbId)) {
                    System.out.println(duas.get(i).getAudioName());
                    startPosition = i;
                    break;
                }
            }
        } else {
            startPosition = 0;
        }

        if (Constants.shapingEnabled)
            PrayerUtils.loadInterstitialAd(getActivity());

        // The category name is trimmed before it is stored as the title. onStop() overwrites it later.
        PrayerUtils.setStringPreference(getActivity(), DuaActivity.titleText, DatabaseManager.getDuaCategory(categoryDbId).getSecond().trim());
        View rootView = inflater.inflate(R.layout.dua_pager_layout, container, false);
        pagerAdapter = new DuaPagerAdapter(getActivity(), duas);

        pager = (ViewPager) rootView.findViewById(R.id.pager_layout);
        CircleIndicator indicator = (CircleIndicator) rootView.findViewById(R.id.indicator);

        pager.setAdapter(pagerAdapter);
        indicator.setViewPager(pager);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            pager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        }
        // The jump to startPosition happens before the page listener is added, so onPageSelected
        // does not run for the opening page. Its swipe-back level is set just below instead.
        pager.setCurrentItem(startPosition);

        getSwipeBackLayout().setEdgeOrientation(1);
        // Swipe-back is only allowed from the first page
        if (pager.getCurrentItem() == 0) {
            getSwipeBackLayout().setEdgeLevel(EdgeMode.ONE_FOURTH);
        } else {
            getSwipeBackLayout().setEdgeLevel(EdgeMode.NO_EDGE);
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // The same rule as for the opening page: edge swipe-back is on only at page 0.
                if (i == 0) {
                    getSwipeBackLayout().setEdgeLevel(EdgeMode.ONE_FOURTH);
                } else {
                    getSwipeBackLayout().setEdgeLevel(EdgeMode.NO_EDGE);
                }

                // Views are found by a tag prefix plus the page index, so page 3 gives
                // "tvPagerTitle3". findViewWithTag returns null when no attached view has that
                // tag, so the selected page has to be laid out with these tags.
                TextView duafojilot = (TextView) pager.findViewWithTag("duaFojilot" + i);
                TextView duaFojilotName = (TextView) pager.findViewWithTag("duaFojilotName" + i);

                TextView tvTitle = (TextView) pager.findViewWithTag("tvPagerTitle" + i);
                TextView tvDua = (TextView) pager.findViewWithTag("tvPagerDua" + i);
                TextView tvTrans = (TextView) pager.findViewWithTag("tvPagerTrans" + i);
                TextView tvMeaning = (TextView) pager.findViewWithTag("tvPagerMeaning" + i);
                TextView tvSource = (TextView) pager.findViewWithTag("tvPagerSource" + i);
                ImageView imgPlay = (ImageView) pager.findViewWithTag("imgPlay" + i);
                // Reapplies the sizes held in DuaPagerAdapter's static fields, so a size changed
                // while another page was showing takes effect on this one.
                tvTitle.setTextSize(DuaPagerAdapter.titleTextSize);
                tvDua.setTextSize(DuaPagerAdapter.duaTextSize);
                tvTrans.setTextSize(DuaPagerAdapter.transTextSize);
                tvMeaning.setTextSize(DuaPagerAdapter.meaningTextSize);
                tvSource.setTextSize(DuaPagerAdapter.sourceTextSize);
                duafojilot.setTextSize(DuaPagerAdapter.detailsTextSize);
                duaFojilotName.setTextSize(DuaPagerAdapter.detailsNameTextSize);

                // Audio is stopped on every page change, whether or not it was playing.
                AudioPlayer.stop(pagerAdapter.playIcon);

                // The audio name is passed here untrimmed, but it is trimmed before ".mp3" is
                // appended below. For example, " morning " checks "morning.mp3".
                int downloadState = DuaActivity.getInstance().getAudioResId(duas.get(i).getAudioName());

                // No audio name hides the button. No bundled audio (0) and ensureFolderExists false
                // for "<name>.mp3" show download. Everything else shows play.
                if (TextUtils.isEmpty(duas.get(i).getAudioName())) {
                    imgPlay.setVisibility(View.GONE);
                } else if (downloadState == 0 && !DuaStorage.ensureFolderExists(duas.get(i).getAudioName().trim() + ".mp3")) {
                    imgPlay.setBackgroundResource(R.drawable.download);
                } else {
                    imgPlay.setBackgroundResource(R.drawable.play);
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

        });

        // The fragment displays the view returned here, not rootView.
        return attachToSwipeBack(rootView);
    }

}
