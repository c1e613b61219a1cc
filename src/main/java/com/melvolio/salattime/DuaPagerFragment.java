/*
 * Shows the Ramadan duas from DatabaseManager in a ViewPager with a CircleIndicator, opening on
 * the dua whose first field equals the "duaDBID" argument. The pager and its adapter sit in static
 * fields so other classes can reach the live page views. Each page selection restyles that page's
 * text with sizes held by DuaPagerAdapter, stops the audio and sets the play button's state. A
 * drag that ends idle on the first or last page without settling jumps to the other end, so paging
 * loops.
 */
package com.melvolio.salattime;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.model.NineStringBag;
import com.melvolio.database.DatabaseManager;
import com.melvolio.salattime.india.R;
import com.utils.DuaStorage;
import com.melvolio.dua.AudioPlayer;
import com.melvolio.dua.PlayerState;
import com.utils.LoopPageChangeListener;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class DuaPagerFragment extends Fragment {
    private ArrayList<NineStringBag> duas;
    /**
     * Static, so one adapter and one pager are shared by every instance and read by other classes;
     * each onCreateView overwrites both.
     */
    public static DuaPagerAdapter adapter;
    public static ViewPager pager;
    private String placeholder="";
    private int currentPage;
    private int scrollState;
    String duaId;
    int duaIndex;

    private void wrapIfIdle() {
        if (!isSettling()) {
            wrapAround();
        }
    }

    private boolean isSettling() {
        return scrollState == ViewPager.SCROLL_STATE_SETTLING;
    }

    /**
     * The last index is the count minus 1, so with 5 pages a stop on page 4 moves to page 0 and a
     * stop on page 0 moves to page 4, without animation; middle pages are left alone.
     */
    private void wrapAround() {
        int realPageCount = pager.getAdapter().getCount() - 1;
        if (currentPage == 0) {
            pager.setCurrentItem(realPageCount, false);
        } else if (currentPage == realPageCount) {
            pager.setCurrentItem(0, false);
        }
    }

    private void onPageSelected(int position) {
    }

    /**
     * Runs before scrollState takes the new value, so wrapIfIdle sees the previous state. Only a
     * drag that goes straight to idle wraps, as when pulling past an end page, while a swipe that
     * settles onto an end page stays there.
     */
    private void handleIdleState(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            wrapIfIdle();
        }
    }

    /**
     * Stops the dua audio on every onPause call while it is playing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(PlayerState.isPlaying())
        AudioPlayer.stop(DuaPagerAdapter.playImage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            duaId = getArguments().getString("duaDBID");
        }
        Log.d("DREG duaDBID",duaId);
        duas=(new DatabaseManager()).getRamadanDuas();
        // "0" means start at the first dua; otherwise a linear search on getFirst picks the index,
        // and when nothing matches duaIndex keeps its current value, 0 for a new fragment.
        if(!duaId.equals("0")) {
            for (int i = 0; i < duas.size(); i++) {
                if (duas.get(i).getFirst().equals(duaId)) {
                    duaIndex = i;
                    break;
                }
            }
        }
        else{
            duaIndex=0;
        }
        View view = inflater.inflate(R.layout.dua_pager_layout, container, false);

        // Pager
        adapter = new DuaPagerAdapter(getActivity(), duas);

        pager = (ViewPager) view.findViewById(R.id.pager_layout);
        // The adapter's size and share buttons find their page's views in this static pager.
        ViewPagerActivity.viewPager = pager;
        CircleIndicator circleIndicator = (CircleIndicator) view.findViewById(R.id.indicator);


        pager.setAdapter(adapter);
        circleIndicator.setViewPager(pager);
         pager.setOnPageChangeListener(new LoopPageChangeListener(pager));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // The listener below is attached after this call, so it never sees this first selection,
        // and currentPage is set by hand.
        pager.setCurrentItem(duaIndex);
        currentPage = duaIndex;
        onPageSelected(duaIndex);

        // setOnPageChangeListener holds a single listener, so this one takes the place of the
        // LoopPageChangeListener set above and carries its own copy of the wrap logic.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                DuaPagerFragment.this.onPageSelected(position);
                // Page views are found by a tag made of a prefix plus the position, so the adapter
                // must tag each page's views the same way, e.g. "namazPagerTitle3" for page 3.
                TextView t = (TextView) pager.findViewWithTag("namazDuaFojilot" + currentPage);
                TextView t1 = (TextView) pager.findViewWithTag("namazDuaFojilotName" + currentPage);
                TextView nt = (TextView) pager.findViewWithTag("namazPagerTitle" + currentPage);
                TextView dt = (TextView) pager.findViewWithTag("namazPagerDua" + currentPage);
                TextView tt = (TextView) pager.findViewWithTag("namazPagerTrans" + currentPage);
                TextView mt = (TextView) pager.findViewWithTag("namazPagerMeaning" + currentPage);
                TextView st = (TextView) pager.findViewWithTag("namazPagerSource" + currentPage);
                final ImageView imgPlay = (ImageView) pager.findViewWithTag("imgPlay" + currentPage);
                nt.setTextSize(DuaPagerAdapter.titleTextSize);
                dt.setTextSize(DuaPagerAdapter.duaTextSize);
                tt.setTextSize(DuaPagerAdapter.transTextSize);
                mt.setTextSize(DuaPagerAdapter.meaningTextSize);
                st.setTextSize(DuaPagerAdapter.sourceTextSize);
                t.setTextSize(DuaPagerAdapter.detailsTextSize);
                t1.setTextSize(DuaPagerAdapter.detailsNameTextSize);
                AudioPlayer.stop(DuaPagerAdapter.playImage);
                // The ninth field names the dua's audio, and a res of 0 is taken as no bundled raw
                // file. An empty name hides the button, and no raw file with no "<name>.mp3" in
                // DuaStorage shows the download icon. Otherwise it shows play.
                int res=NamajShikkhaActivity.getInstance().getResourceId("raw",duas.get(currentPage).getNinth(),0);
                if (TextUtils.isEmpty(duas.get(currentPage).getNinth())) {
                    imgPlay.setVisibility(View.GONE);
                } else if (res==0 && !DuaStorage.ensureFolderExists(duas.get(currentPage).getNinth().trim()+".mp3")) {
                   imgPlay.setBackgroundResource(R.drawable.download);
                } else {
                    imgPlay.setBackgroundResource(R.drawable.play);

                }
            }



            @Override
            public void onPageScrollStateChanged(int state) {
                handleIdleState(state);
                scrollState = state;
            }
        });

        return view;
    }
}
