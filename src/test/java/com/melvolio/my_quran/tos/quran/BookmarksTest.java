/*
 * Checks the bookmark list opened from the Quran screen. open writes one "bookmark"+id preference
 * per verse id, taps the bookmark button, follows to the list and waits for it to load, so each
 * test starts with just the verses it names. Removing a row clears its preference and shrinks the
 * list until the empty view replaces it. The play button downloads the verse's audio and plays it,
 * or shows the server message when the host stalls.
 */
package com.melvolio.my_quran.tos.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;

import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.my_quran.helpers.TranslationFiles;
import com.melvolio.salattime.india.R;
import com.stubs.LocalHosts;
import com.testsupport.AppRun;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The saved verses, as the verse screens save them ("bookmark" + id = id). */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    private static BookMarkListActivity open(String... verseIds) throws Exception {
        QuranActivity quran = QuranRun.open("bn", "bn_translation");
        // Verse ids count across the whole Quran: as the rows below check, id 5 shows as Al-Fatiha
        // 5 and id 6225 as Al-Ikhlas 4, sura 112.
        for (String id : verseIds) AppUtils.commitString(quran, "bookmark" + id, id);
        quran.findViewById(R.id.bookmark_id).performClick();
        BookMarkListActivity bookmarks = AppRun.follow(quran);
        QuranRun.awaitLoading();
        return bookmarks;
    }

    private static String row(ListView list, int position) {
        // With no view to reuse, the adapter inflates a new row for the position, so the row
        // reflects the list's current contents without the list being laid out.
        return AppRun.text(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void savedVersesAreListedAndRemoved() throws Exception {
        BookMarkListActivity bookmarks = open("5", "6225");
        ListView list = bookmarks.findViewById(R.id.list_view);
        // Exactly the two saved verses, with their sura and verse number and translation.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("(আল-ফাতিহা-5)\nإِيَّاكَ نَعْبُدُ وَإِيَّاكَ نَسْتَعِينُ\n"
                + "আমরা কেবল তোমারই ইবাদত করি এবং কেবল তোমারই কাছে সাহায্য চাই।\n", row(list, 0));
        assertTrue(row(list, 1).startsWith("(আল-ইখলাস-4)\n"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.bookmarkView).performClick();
        QuranRun.awaitLoading();
        // Removal leaves the key holding an empty string rather than deleting it, and the toast
        // uses the current reciter's removal text.
        assertEquals("", AppUtils.getStringPreference(bookmarks, "bookmark5"));
        assertEquals(AppConfig.currentReciter.getRemovedFromBookmark(), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(row(list, 0).startsWith("(আল-ইখলাস-4)\n"));

        // Removing the last bookmark swaps the list for the empty view.
        list.getAdapter().getView(0, null, list).findViewById(R.id.bookmarkView).performClick();
        QuranRun.awaitLoading();
        assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.no_item_view).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void savedVerseAudioIsDownloadedThenPlayed() throws Exception {
        LocalHosts.start();
        BookMarkListActivity bookmarks = open("6225");
        // For sura 112 verse 4 the file is <sura>/<three-digit verse>.mp3 in the reciter's folder,
        // while the server names it by sura and verse joined, 112004.mp3.
        File audio = TranslationFiles.quranFile("112", "004.mp3", false, AppConfig.reciterFolderKey);
        // The shadow player needs info for that exact path, here 60 seconds long, before playback
        // can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ListView list = bookmarks.findViewById(R.id.list_view);
        list.getAdapter().getView(0, null, list).findViewById(R.id.playView).performClick();
        QuranRun.awaitLoading();
        // Quran_APP/<reciter>/112/004.mp3 from .../ayat/112004.mp3, and it plays.
        assertEquals(new File("stubs/files/quran-audio/reciters/maher/ayat/112004.mp3").length(), audio.length());
        // The player is read from the activity's private field.
        MediaPlayer player = (MediaPlayer) QuranRun.field(bookmarks, "mediaPlayer");
        assertTrue(player.isPlaying());
    }

    @Test
    public void savedVerseAudioFromAServerThatStallsEndsWithTheServerMessage() throws Exception {
        // The host answers, sends the start of the body and then sends nothing more.
        try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Port 0 picks a free loopback port; a backlog of one is enough for the single
            // download connection.
            Thread stalling = new Thread(() -> {
                try (Socket client = host.accept()) {
                    // Promises 1000 body bytes but sends only three, then holds the socket open
                    // for 30 seconds, so the client blocks reading instead of seeing the stream
                    // end.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\nID3".getBytes(StandardCharsets.US_ASCII));
                    client.getOutputStream().flush();
                    Thread.sleep(30000);
                } catch (Exception e) {
                    // The test has ended.
                }
            });
            // As a daemon, the sleeping thread cannot keep the JVM alive; closing the server
            // socket when the try ends makes its calls throw into the empty catch.
            stalling.setDaemon(true);
            stalling.start();
            BookMarkListActivity bookmarks = open("6225");
            // The proxy properties are set only after the list is open, so only plain HTTP
            // requests made from the tap on reach this socket.
            System.setProperty("http.proxyHost", host.getInetAddress().getHostAddress());
            System.setProperty("http.proxyPort", String.valueOf(host.getLocalPort()));
            ListView list = bookmarks.findViewById(R.id.list_view);
            list.getAdapter().getView(0, null, list).findViewById(R.id.playView).performClick();
            // Waits for any toast, then requires it to be the server message.
            QuranRun.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Server Not Responding.\nTry Later", ShadowToast.getTextOfLatestToast());
            // The partial download must not remain as the verse's file, or a later tap would find
            // only three bytes.
            assertTrue(!TranslationFiles.quranFile("112", "004.mp3", false, AppConfig.reciterFolderKey).exists());
        } finally {
            LocalHosts.start();
        }
    }
}
