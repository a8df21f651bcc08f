/*
 * Parameterized Robolectric tests that run the same cases against FreemiumRecordingsActivity and
 * PremiumRecordingsActivity. Each case writes files into the recordings folder, opens the screen
 * and drives it as a user would. A row tap opens a four-item menu whose items play, share, rename
 * or delete the file. Playback runs on ShadowMediaPlayer with every file lasting 65 s. The tests
 * advance the main looper clock with idle to follow the player's time, progress bar and icon.
 * Sharing is checked by querying the URI that the app's FileProvider hands out.
 */
package com.mivivik.soundmagnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** Both recordings screens, as the app opens them, over files in Downloads/<app_name>. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class RecordingsTest {
    /**
     * Positions of the entries in a row's menu, in the order clickOnItem expects them.
     */
    private static final int PLAY = 0, SHARE = 1, RENAME = 2, DELETE = 3;

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Each array is one run, so every test runs once per screen class.
        return Arrays.asList(new Object[][] {{FreemiumRecordingsActivity.class}, {PremiumRecordingsActivity.class}});
    }

    private final Class<? extends Activity> screen;
    private File folder;
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    public RecordingsTest(Class<? extends Activity> screen) {
        this.screen = screen;
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        // As on a device, Downloads lies in external storage, the FileProvider's root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps its roots in a static map that outlives each test's storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // AsyncTask work runs inline on the calling thread, so a screen's background work is done
        // by the time the call that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Every file plays for 1:05.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        // The folder the screens read, Downloads/<app_name>, is created fresh under each test's
        // storage.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        folder.mkdirs();
    }

    @Test
    public void listsEveryFileAndATapOpensTheRowsMenu() throws IOException {
        open("one.mp3", "two.mp3");
        // The names are compared as sets, since this test does not check the list order.
        assertEquals(new HashSet<>(Arrays.asList("one.mp3", "two.mp3")), new HashSet<>(names()));
        assertEquals(View.GONE, view(R.id.emptyview_recordings).getVisibility());

        shadowOf((ListView) view(R.id.listview_recordings)).performItemClick(1);
        // The row menu offers its four actions.
        assertEquals(4, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter().getCount());
    }

    @Test
    public void emptyFolderShowsTheEmptyView() throws IOException {
        open();
        assertEquals(View.VISIBLE, view(R.id.emptyview_recordings).getVisibility());
        assertEquals(View.GONE, view(R.id.listview_recordings).getVisibility());
    }

    @Test
    public void playFollowsPausesSeeksAndResetsAtTheEnd() throws IOException {
        open("one.mp3");
        choose("one.mp3", PLAY);
        assertEquals(View.VISIBLE, view(R.id.layout_player).getVisibility());
        assertEquals("one.mp3", text(R.id.recordingTitleView));
        // 65000 ms shows as 01:05.
        assertEquals("01:05", text(R.id.totalDurationView));
        assertPlayIcon(R.mipmap.ic_pause);

        // Advancing the clock 2 s moves both the shown time and the bar, whose progress is in
        // milliseconds.
        idle(2);
        assertEquals("00:02", text(R.id.currentDurationView));
        assertEquals(2000, bar().getProgress());

        // Tapping the button while playing pauses; the clock keeps moving but the shown time
        // stays.
        view(R.id.playImageButton).performClick();
        assertPlayIcon(R.mipmap.round_play_arrow);
        idle(2);
        assertEquals("00:02", text(R.id.currentDurationView));

        // A user drag to 60000 ms seeks the player, and the label follows at once.
        shadowOf(bar()).getOnSeekBarChangeListener().onProgressChanged(bar(), 60000, true);
        assertEquals("01:00", text(R.id.currentDurationView));
        view(R.id.playImageButton).performClick();
        assertPlayIcon(R.mipmap.ic_pause);
        idle(2);
        assertEquals("01:02", text(R.id.currentDurationView));

        // From 01:02, five more seconds pass the 65 s end. Completion then resets the time, the
        // bar and the icon to the start.
        idle(5);
        assertEquals("00:00", text(R.id.currentDurationView));
        assertEquals(0, bar().getProgress());
        assertPlayIcon(R.mipmap.round_play_arrow);
    }

    @Test
    public void playerClosesSharesAndDeletesThePlayingFile() throws IOException {
        open("one.mp3", "two.mp3");
        choose("one.mp3", PLAY);
        view(R.id.closeButton).performClick();
        assertEquals(View.GONE, view(R.id.layout_player).getVisibility());

        choose("two.mp3", PLAY);
        view(R.id.shareImageButton).performClick();
        assertEquals("two.mp3", providedName(sharedUri()));

        // The player's own delete button removes the file with no confirmation, closes the player
        // and drops the row.
        view(R.id.playerDeleteButton).performClick();
        idle(0);
        assertEquals(View.GONE, view(R.id.layout_player).getVisibility());
        assertFalse(new File(folder, "two.mp3").exists());
        assertEquals(Collections.singletonList("one.mp3"), names());
    }

    @Test
    public void anotherPlayOrLeavingTheScreenReleasesThePlayer() throws Exception {
        open("one.mp3", "two.mp3");
        choose("one.mp3", PLAY);
        MediaPlayer first = player();
        choose("two.mp3", PLAY);
        // A second play releases the first player, which ends in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // The new player starts from zero, so one second shows 00:01.
        idle(1);
        assertEquals("00:01", text(R.id.currentDurationView));

        MediaPlayer second = player();
        // Leaving the screen releases the player it still holds.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    @Test
    public void shareOffersTheFileAsAudioThroughTheFileProvider() throws IOException {
        open("one.mp3");
        choose("one.mp3", SHARE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI must come from the app's FileProvider authority rather than being a file path.
        assertEquals("content://com.mivivik.soundmagnifier.fileprovider", uri.getScheme() + "://" + uri.getAuthority());
        assertEquals("one.mp3", providedName(uri));
    }

    @Test
    public void renameKeepsTheExtensionAndAnEmptyNameRenamesNothing() throws IOException {
        open("one.mp3");
        // The typed extension is dropped and the file keeps .mp3, so talk.aac becomes talk.mp3.
        rename("one.mp3", "talk.aac");
        assertEquals(Collections.singletonList("talk.mp3"), names());

        // A name of only spaces leaves the file as it was.
        rename("talk.mp3", "  ");
        assertEquals(Collections.singletonList("talk.mp3"), names());
    }

    @Test
    public void deleteRemovesTheFileOnlyWhenConfirmed() throws IOException {
        open("one.mp3");
        choose("one.mp3", DELETE);
        // Cancelling keeps both the file and its row.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(new File(folder, "one.mp3").exists());
        assertEquals(Collections.singletonList("one.mp3"), names());

        choose("one.mp3", DELETE);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(folder, "one.mp3").exists());
        // Deleting the only file switches the screen to the empty view.
        assertEquals(View.VISIBLE, view(R.id.emptyview_recordings).getVisibility());
    }

    private void open(String... names) throws IOException {
        for (String name : names) {
            // Each file's content is its own name, which just makes the file non-empty.
            Files.write(new File(folder, name).toPath(), name.getBytes());
        }
        controller = Robolectric.buildActivity(screen).setup();
        activity = controller.get();
        // idle(0) runs work already posted to the main looper, such as filling the list, without
        // advancing the clock.
        idle(0);
    }

    /** Taps the row of the named file and picks an item of the context menu that opens. */
    private void choose(String name, int item) {
        // The row index comes from the list's current order, so the name must already be listed.
        shadowOf((ListView) view(R.id.listview_recordings)).performItemClick(names().indexOf(name));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle(0);
    }

    private void rename(String name, String newName) {
        choose(name, RENAME);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleInput)).setText(newName);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    private void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(button).performClick();
        // Running posted work first lets the dialog close and the screen act before the check.
        idle(0);
        assertFalse(dialog.isShowing());
    }

    /** The names the list shows, in its order. */
    private List<String> names() {
        Adapter adapter = ((ListView) view(R.id.listview_recordings)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The adapter's items are the file names themselves.
            names.add((String) adapter.getItem(i));
        }
        return names;
    }

    private Uri sharedUri() {
        // Pops the next started activity, so call this once per share.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** The name of the file the app's FileProvider serves for the URI. */
    private String providedName(Uri uri) {
        // The FileProvider answers the query with the file's display name, and try-with-resources
        // closes the cursor.
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
        }
    }

    private MediaPlayer player() throws ReflectiveOperationException {
        // getField finds only public fields, so both screens must expose a public mediaPlayer.
        return (MediaPlayer) screen.getField("mediaPlayer").get(activity);
    }

    private void assertPlayIcon(int icon) {
        ImageButton button = activity.findViewById(R.id.playImageButton);
        // Checks which resource the button's drawable was created from, since the icon swaps
        // between play and pause.
        assertEquals(icon, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    private void idle(int seconds) {
        // idleFor advances the main looper clock and runs every task due in that span; 0 s runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private SeekBar bar() {
        return activity.findViewById(R.id.seekbarProgress);
    }
}
