/*
 * Shows the files in the app's recordings folder and plays, shares, renames or deletes them from a
 * context menu. onCreate styles the window, finds the views and starts a LoadRecordingsTask, which
 * lists file names off the main thread and then installs a new list and adapter. Rename and delete
 * reload through the same task. A row tap opens the context menu, whose play item builds a fresh
 * MediaPlayer, wires the player controls to listeners that receive the activity, and starts a
 * progress handler. Menu positions index into recordingNames, and stopPlayback and onDestroy stop
 * and release the player.
 */
package com.mivivik.soundmagnifier;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import components.CloseClickListener;
import components.PlayPauseClickListener;
import components.PlaybackCompletionListener;
import components.PlaybackSeekListener;
import components.ProgressUpdateRunnable;
import components.RecordingsAdapter;
import components.SeekPositionListener;
import components.ShareClickListener;
import utils.RecordingUtils;

public class PremiumRecordingsActivity extends AppCompatActivity
{
    /**
     * The progress bar of the player panel, which playerLayout shows and hides.
     */
    public SeekBar seekBar;

    public LinearLayout playerLayout;

    /**
     * The absolute folder path cached in onCreate, used to build paths for playback and
     * deleteRecording.
     */
    public String recordingsPath;

    /**
     * At most one player at a time; a new play releases the previous one.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Created again for each play and used to post the progress updates.
     */
    public Handler progressHandler;

    /**
     * File names in the order the last load returned, replaced by every reload.
     */
    public List<String> recordingNames;

    public ListView recordingsList;

    public RecordingsAdapter recordingsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The screen stays on while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Window flags and bar colours are set before super.onCreate and the content view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.deepAshColor));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.deepAshColor));
        }

        super.onCreate(savedInstanceState);

        // Volume keys on this screen change the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.activity_premium_recordings);

        ((TextView) findViewById(R.id.emptyview_recordings)).setTypeface(Typeface.createFromAsset(getAssets(), "bahnschrift.ttf"));

        recordingNames = new ArrayList<>();

        seekBar = findViewById(R.id.seekbarProgress);

        playerLayout = findViewById(R.id.layout_player);

        recordingsList = findViewById(R.id.listview_recordings);

        recordingsList.setEmptyView(findViewById(R.id.emptyview_recordings));

        registerForContextMenu(recordingsList);

        // Creates the folder so the cached path and the first listing refer to a directory that
        // exists.
        if (!getRecordingsDirectory().exists()) getRecordingsDirectory().mkdirs();

        recordingsPath = getRecordingsDirectory().getAbsolutePath();

        new LoadRecordingsTask().execute();
    } //public void onCreate(Bundle savedInstanceState)

    @Override
    public boolean onContextItemSelected(MenuItem menuItem)
    {
        // The result of this call is ignored; the value returned at the end comes from a second
        // call.
        super.onContextItemSelected(menuItem);

        // 0 is both the starting progress and the delay of the first progress update, so that
        // update runs right away.
        int defaultPosition = 0;

        final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();

        if (menuItem.getItemId() == R.id.play)
        {
            final String thisTrackName = recordingNames.get(menuInfo.position);

            ((TextView) findViewById(R.id.recordingTitleView)).setText(thisTrackName);

            // Built from the cached folder path and the name at the row's position.
            String pathName = recordingsPath + "/" + thisTrackName;

            // A previous player that is still playing is stopped, and any previous player is
            // released.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.stop();

            if (mediaPlayer != null) mediaPlayer.release();

            mediaPlayer = new MediaPlayer();

            try
            {
                // prepare() is synchronous. On failure the player is released and hidden, a
                // message says so, and the method returns.
                mediaPlayer.setDataSource(pathName);

                mediaPlayer.prepare();
            }
            catch (IOException e)
            {
                mediaPlayer.release();

                mediaPlayer = null;

                stopPlayback();

                Toast.makeText(this, getString(R.string.recording_cannot_be_played), Toast.LENGTH_LONG).show();

                return super.onContextItemSelected(menuItem);
            }

            // Each control gets a listener object that receives the activity, and the share and
            // delete buttons also receive this track's name.
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));

            findViewById(R.id.shareImageButton).setOnClickListener(new ShareClickListener(this, thisTrackName));

            findViewById(R.id.playerDeleteButton).setOnClickListener(new PlayerDeleteClickListener(this, thisTrackName));

            findViewById(R.id.closeButton).setOnClickListener(new CloseClickListener(this));

            findViewById(R.id.playImageButton).setOnClickListener(new PlayPauseClickListener(this));

            ((SeekBar) findViewById(R.id.seekbarProgress)).setProgress(defaultPosition);

            ((SeekBar) findViewById(R.id.seekbarProgress)).setMax(mediaPlayer.getDuration());

            ((SeekBar) findViewById(R.id.seekbarProgress)).setOnSeekBarChangeListener(new SeekPositionListener(this));

            ((TextView) findViewById(R.id.currentDurationView)).setText(getString(R.string.default_time));

            ((TextView) findViewById(R.id.totalDurationView)).setText(RecordingUtils.getDurationText(this, thisTrackName));

            ((ImageButton) findViewById(R.id.playImageButton)).setImageResource(R.mipmap.ic_pause);

            // The seek bar keeps only one change listener, so the PlaybackSeekListener set below
            // replaces the SeekPositionListener set above.
            findViewById(R.id.layout_player).setVisibility(View.VISIBLE);

            ((SeekBar) findViewById(R.id.seekbarProgress)).setMax(mediaPlayer.getDuration());

            ((SeekBar) findViewById(R.id.seekbarProgress)).setProgress(0);

            ((SeekBar) findViewById(R.id.seekbarProgress)).setOnSeekBarChangeListener(new PlaybackSeekListener(this));

            findViewById(R.id.layout_player).setVisibility(View.VISIBLE);

            ((SeekBar) findViewById(R.id.seekbarProgress)).setProgress(defaultPosition);

            ((SeekBar) findViewById(R.id.seekbarProgress)).setMax(mediaPlayer.getDuration());

            // Created on the main thread, so the progress runnable runs there.
            progressHandler = new Handler();

            mediaPlayer.start();

            progressHandler.postDelayed(new ProgressUpdateRunnable(this), defaultPosition);
        }
        else if (menuItem.getItemId() == R.id.share)
        {
            RecordingUtils.shareRecording(this, recordingNames.get(menuInfo.position));
        }
        else if (menuItem.getItemId() == R.id.rename)
        {
            // Playback stops and the panel hides before the rename dialog opens.
            stopPlayback();

            final View renameView = getLayoutInflater().inflate(R.layout.item_rename, null, false);

            AlertDialog.Builder renameBuilder = new AlertDialog.Builder(this);

            renameBuilder.setView(renameView);

            ((EditText) renameView.findViewById(R.id.titleInput)).setTypeface(Typeface.createFromAsset(getAssets(), "bahnschrift.ttf"));

            renameBuilder.setPositiveButton(getString(R.string.rename), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Strips known extensions from the typed text, so with old name "REC_1.wav"
                    // the input "Talk.mp3" becomes "Talk" and then "Talk.wav".
                    String newName = ((EditText) renameView.findViewById(R.id.titleInput)).getText().toString().trim().replace(".mp3", "").replace(".aac", "").replace(".amr", "").replace(".wav", "");

                    boolean renamed = false;

                    if (!newName.isEmpty())
                    {
                        String oldText = recordingNames.get(menuInfo.position);

                        // Keeps the extension from the last dot, e.g. "REC_1.wav" → ".wav", or
                        // none when the name has no dot.
                        String end = oldText.lastIndexOf('.') < 0 ? "" : oldText.substring(oldText.lastIndexOf('.'));

                        File recordFrom = new File(getRecordingsDirectory().getAbsolutePath() + "/" + oldText);
                        File recordTo = new File(getRecordingsDirectory().getAbsolutePath() + "/" + newName + end);

                        // A missing source file or an existing target is skipped, and the list
                        // reloads either way.
                        renamed = recordFrom.exists() && !recordTo.exists() && recordFrom.renameTo(recordTo);
                    }

                    // Reloads whether or not the rename happened, and the toast reports the
                    // outcome.
                    new LoadRecordingsTask().execute();

                    Toast.makeText(PremiumRecordingsActivity.this, getString(renamed ? R.string.recording_renamed_successfully : R.string.recording_not_renamed), Toast.LENGTH_LONG).show();
                }
            });

            renameBuilder.setNegativeButton(getString(R.string.cancel), new RenameCancelListener());

            renameBuilder.show();
        }
        else if (menuItem.getItemId() == R.id.delete)
        {
            AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this);

            deleteBuilder.setMessage(getString(R.string.delete_recording_question));

            deleteBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    stopPlayback();

                    // The name is looked up when OK is pressed, using the position from when the
                    // menu opened.
                    boolean deleted = deleteRecording(PremiumRecordingsActivity.this, recordingNames.get(menuInfo.position));

                    new LoadRecordingsTask().execute();

                    Toast.makeText(PremiumRecordingsActivity.this, getString(deleted ? R.string.recording_deleted_successfully : R.string.recording_not_deleted), Toast.LENGTH_LONG).show();
                }
            });

            deleteBuilder.setNegativeButton(getString(R.string.cancel), new DeleteCancelListener());

            deleteBuilder.show();
        }

        return super.onContextItemSelected(menuItem);
    } //public boolean onContextItemSelected(MenuItem menuItem)

    @Override
    public void onBackPressed()
    {
        stopPlayback();

        // The list is unregistered from the context menu before the activity finishes.
        unregisterForContextMenu(findViewById(R.id.listview_recordings));

        super.onBackPressed();
    } //public void onBackPressed()

    @Override
    public void onDestroy()
    {
        // The player's native resources are released when the screen goes away.
        if (mediaPlayer != null) mediaPlayer.release();

        super.onDestroy();
    } //public void onDestroy()

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        getMenuInflater().inflate(R.menu.menu_recordings, menu);
    }  //public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // The home button goes through the same stop and unregister steps as Back.
            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    } //public boolean onOptionsItemSelected(MenuItem item)

    /**
     * Uses the activity's cached recordingsPath. Returns whether the file was deleted; a missing
     * file is not.
     */
    public static boolean deleteRecording(PremiumRecordingsActivity activity, String recordName)
    {
        File file = new File(activity.recordingsPath + "/" + recordName);

        // delete runs only if the file exists, so a missing file returns false.
        return file.exists() && file.delete();
    } //public static boolean deleteRecording(PremiumRecordingsActivity activity, String recordName)

    /**
     * Hides the player even when nothing is playing. The player is stopped but not released; the
     * next play or onDestroy releases it.
     */
    public void stopPlayback()
    {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.stop();

        playerLayout.setVisibility(View.GONE);
    } //public void stopPlayback()

    public File getRecordingsDirectory()
    {
        // The same app-named Downloads folder the service uses on API 19 and above.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), getString(R.string.app_name));
    } //public File getRecordingsDirectory()

    /**
     * onPreExecute makes the folder on the main thread, doInBackground lists names off it, and
     * onPostExecute installs them; each reload is a new task instance.
     */
    public class LoadRecordingsTask extends AsyncTask<Void, Void, List<String>>
    {
        @Override
        public List<String> doInBackground(Void... voids)
        {
            ArrayList<String> recordingNamesTemp = new ArrayList<>();

            // listFiles returns null when the folder is missing or cannot be read, and then the
            // list is empty and the empty view shows.
            File[] recordingFiles = getRecordingsDirectory().listFiles();

            if (recordingFiles != null)
            {
                // Every entry is listed, so a .pcm file the service has not yet converted also
                // appears.
                for (File recordingFile : recordingFiles) recordingNamesTemp.add(recordingFile.getName());
            }

            // onPostExecute receives this list and assigns the field on the main thread.
            return recordingNamesTemp;
        } //public List<String> doInBackground(Void... voids)

        @Override
        public void onPreExecute()
        {
            if (!getRecordingsDirectory().exists()) getRecordingsDirectory().mkdirs();
        } //public void onPreExecute()

        @Override
        public void onPostExecute(List<String> recordingNames)
        {
            // The field and a new adapter are replaced together on every load, and the click
            // listener is attached again.
            PremiumRecordingsActivity.this.recordingNames = recordingNames;

            recordingsAdapter = new RecordingsAdapter(PremiumRecordingsActivity.this, recordingNames, 1);

            recordingsList.setAdapter(recordingsAdapter);

            recordingsList.setOnItemClickListener(new RecordingClickListener());

            recordingsAdapter.notifyDataSetChanged();
        } //public void onPostExecute(List<String> recordingNames)
    } //public class LoadRecordingsTask extends AsyncTask<Void, Void, List<String>>

    /**
     * A tap on a row opens that row's context menu.
     */
    public class RecordingClickListener implements AdapterView.OnItemClickListener
    {
        /**
         * The list is registered for context menus in onCreate, so this opens the same menu as a
         * long press.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            view.showContextMenu();
        }
    }
}
