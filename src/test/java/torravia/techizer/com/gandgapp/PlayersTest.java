/*
 * Checks the toggles of the two recording lists under Robolectric's media shadows. Before each
 * test, four recording URLs are registered and a create listener collects every MediaPlayer in
 * creation order, so players.get(n) is the n-th player any screen made in that test. The tests
 * cover start and stop with the seek bar moving, the champion awards and text, a second tap on
 * another row ending the first player, release when the screen is left, and a load failure that
 * shows a toast and unchecks the toggle.
 */
package torravia.techizer.com.gandgapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Standard detailing and champions: rows whose toggle plays the row's recording. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest extends ServerTest {
    /**
     * Filled by the create listener; JUnit makes a new test instance for each test, so it starts
     * empty every time.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** Stands in for the host's audio: the recordings are known media of ten seconds. */
    @Before
    public void knownRecordings() {
        // A source with no registered info cannot be prepared under the shadow; the third
        // champion's file is left out here and gets an exception in its own test.
        for (String file : new String[]{"glucofine.mp3", "cardiosafe.mp3", "ravi_detailing.mp3", "sunita_camp.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/std_brief/" + file),
                    new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        // The listener receives each player as it is created, including those a screen creates
        // inside a click handler.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * The data source the shadow recorded, compared as a string against DataSource.toDataSource of
     * the expected URL.
     */
    private static String source(MediaPlayer player) {
        return shadowOf(player).getDataSource().toString();
    }

    @Test
    public void detailingRowTogglePlaysItsRecordWithTheSeekBarFollowing() throws Exception {
        StandardDetailing screen = Robolectric.buildActivity(StandardDetailing.class).setup().get();
        ListView list = list(screen);
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        row(list, 1);
        assertEquals("Glucofine detailing", text(first, R.id.TextViewTitle));

        first.findViewById(R.id.TogglePlay).performClick();
        // Idling runs what the click posted to the main looper, which must happen before isPlaying
        // holds.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource("http://media.example/std_brief/glucofine.mp3").toString(), source(players.get(0)));
        assertTrue(players.get(0).isPlaying());
        // Five of the ten seconds pass, so a seek bar on a 0 to 100 scale should sit near 50; the
        // 40 to 60 window allows for update timing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int progress = ((SeekBar) first.findViewById(R.id.SeekBarTestPlay)).getProgress();
        assertTrue("progress " + progress, progress >= 40 && progress <= 60);

        // A second click on the same toggle must stop the player it started.
        first.findViewById(R.id.TogglePlay).performClick();
        assertFalse(players.get(0).isPlaying());
    }

    @Test
    public void championsShowTheirAwardAndPlayTheirAudio() throws Exception {
        Champions screen = Robolectric.buildActivity(Champions.class).setup().get();
        ListView list = list(screen);
        assertEquals(3, list.getAdapter().getCount());
        // Award drawables follow row order: gold for the first row, silver for the second, the one
        // named brons for the third.
        int[] awards = {R.drawable.gold, R.drawable.silver, R.drawable.brons};
        String[][] shown = {{"Best detailing", "Ravi Kumar", "Pune"}, {"Best camp", "Sunita Patil", "Nashik"},
                {"Best CME", "Anil Shah", "Mumbai"}};
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            assertEquals(shown[i][0], text(row, R.id.TextViewTitle));
            assertEquals(shown[i][1], text(row, R.id.textViewMRName));
            assertEquals(shown[i][2], text(row, R.id.textViewCityName));
            ImageView award = (ImageView) row.findViewById(R.id.ImageViewChampionAward);
            // getCreatedFromResId gives the drawable resource the image was set from, so each
            // row's award can be compared by id.
            assertEquals(awards[i], shadowOf(award.getDrawable()).getCreatedFromResId());
        }

        // row() builds a fresh view for position 1, so the click goes through a new row's toggle.
        View second = row(list, 1);
        second.findViewById(R.id.TogglePlay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The rows checked above started nothing, so index 0 is the player this toggle created.
        assertEquals(DataSource.toDataSource("http://media.example/std_brief/sunita_camp.mp3").toString(), source(players.get(0)));
        assertTrue(players.get(0).isPlaying());
        second.findViewById(R.id.TogglePlay).performClick();
        assertFalse(players.get(0).isPlaying());
    }

    @Test
    public void onlyTheLastRecordingTappedPlaysAndLeavingReleasesIt() throws Exception {
        ActivityController<StandardDetailing> detailing = Robolectric.buildActivity(StandardDetailing.class).setup();
        ListView details = list(detailing.get());
        row(details, 0).findViewById(R.id.TogglePlay).performClick();
        // Tapping a second row while the first plays must end the first player.
        row(details, 1).findViewById(R.id.TogglePlay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // END is the shadow's state after release(), so the first player must be released, not
        // just paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(players.get(1).isPlaying());
        // pause, stop and destroy is the sequence of leaving a screen, and it must release the
        // player still playing.
        detailing.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        // Runs what the destroyed screen left on the main looper before the champions screen is
        // built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ActivityController<Champions> champions = Robolectric.buildActivity(Champions.class).setup();
        ListView list = list(champions.get());
        row(list, 0).findViewById(R.id.TogglePlay).performClick();
        row(list, 1).findViewById(R.id.TogglePlay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Indices 2 and 3 follow the detailing screen's two players in the shared list.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(2)).getState());
        assertTrue(players.get(3).isPlaying());
        champions.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(3)).getState());
    }

    @Test
    public void aChampionRecordingThatCannotLoadIsToldAndItsToggleGoesOff() throws Exception {
        // The shadow throws this exception when a player is given this URL, so loading the third
        // champion's recording fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://media.example/std_brief/anil_cme.mp3"),
                new IOException("unreachable"));
        Champions screen = Robolectric.buildActivity(Champions.class).setup().get();
        View third = row(list(screen), 2);
        third.findViewById(R.id.TogglePlay).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Unable to play the recording", ShadowToast.getTextOfLatestToast());
        // The toggle must end up unchecked after the failure so the row does not look as if it is
        // playing.
        assertFalse(((ToggleButton) third.findViewById(R.id.TogglePlay)).isChecked());
    }
}
