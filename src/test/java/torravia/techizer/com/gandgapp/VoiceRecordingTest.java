/*
 * Tests the voice recording screen for a signed-in user with two flows: record, stop, play and
 * submit, and a submit with no title. Robolectric's media player shadow is given the recorded
 * file's media info, and every created player is collected so playback of that file can be
 * checked. Because no microphone records anything, the test writes the recorder's output file
 * itself between the two record clicks. It then checks the dialog message, the entry the server
 * stored and the uploaded copy.
 */
package torravia.techizer.com.gandgapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordingTest extends ServerTest {
    /**
     * Rebuilt before each test, after sign-in.
     */
    private VoiceRecording screen;

    @Before
    public void openTheRecorder() {
        // Sign-in comes before the activity is built so the screen starts with the user whose E101
        // and MR the first test later expects in the stored recording.
        signIn("E101", "MR", "Ravi Kumar");
        screen = Robolectric.buildActivity(VoiceRecording.class).setup().get();
    }

    @Test
    public void recordingIsPlayedBackAndSentUnderItsTitle() throws Exception {
        File recorded = new File(Environment.getExternalStorageDirectory(), "MRAudio.mp3");
        final List<MediaPlayer> players = new ArrayList<>();
        // ShadowMediaPlayer needs media info registered for a data source before a player can use
        // it; 3000 is the duration in milliseconds and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Keeps every MediaPlayer created from here on, so the test can inspect the one the play
        // toggle creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // The first click starts recording: the label changes and the play toggle is hidden until
        // recording stops.
        screen.findViewById(R.id.ToggleRecord).performClick();
        assertEquals("Recording.....", text(screen, R.id.TextViewTapToRecord));
        assertEquals(View.GONE, screen.findViewById(R.id.TogglePlay).getVisibility());
        // stands in for the microphone: what the recorder wrote to its output file
        Files.write(recorded.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', 10, 1, 2, 3});
        // The second click stops recording, restores the label and shows the play toggle.
        screen.findViewById(R.id.ToggleRecord).performClick();
        assertEquals("Tap icon to record", text(screen, R.id.TextViewTapToRecord));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.TogglePlay).getVisibility());

        screen.findViewById(R.id.TogglePlay).performClick();
        // The data sources are compared by their string forms, which carry the file path.
        assertEquals(DataSource.toDataSource(recorded.getPath()).toString(), shadowOf(players.get(0)).getDataSource().toString());
        assertTrue(players.get(0).isPlaying());

        ((EditText) screen.findViewById(R.id.EditTextTitle)).setText("Glucofine tips");
        screen.findViewById(R.id.ButtonSubmit).performClick();
        // The submit is not finished when the click returns, so the test waits for the dialog
        // before reading the store.
        waitUntil(() -> dialogMessage() != null);

        assertEquals("Voice recording successfully send. ", dialogMessage());
        JSONObject kept = server.store.getJSONArray("recordings").getJSONObject(0);
        assertEquals("E101", kept.getString("emp_id"));
        assertEquals("MR", kept.getString("user_type"));
        assertEquals("Glucofine tips", kept.getString("std_title"));
        // The upload is named after the title plus .mp3, and its bytes must equal what was written
        // to the recorder's file.
        assertArrayEquals(Files.readAllBytes(recorded.toPath()),
                Files.readAllBytes(new File(folder.getRoot(), "uploads/Glucofine tips.mp3").toPath()));
    }

    @Test
    public void emptyTitleIsRefused() throws Exception {
        screen.findViewById(R.id.ButtonSubmit).performClick();
        // No dialog is expected here, so the test waits for background work to settle before it
        // checks that nothing reached the server.
        waitForBackgroundTasks();

        assertEquals("Please Enter title", ((EditText) screen.findViewById(R.id.EditTextTitle)).getError().toString());
        assertEquals(0, server.store.getJSONArray("recordings").length());
    }
}
