/*
 * Lists the files in a folder named after the app inside the public Downloads directory and lets
 * the user play, share, rename or delete each one. RecordingsLoader reads the names off the main
 * thread and installs a new adapter, and a tap or long press on a row opens the context menu that
 * onContextItemSelected dispatches by item id. Playing builds a MediaPlayer, wires the player
 * panel's buttons and seek bar to helper listeners given this activity, and posts a
 * ProgressUpdater through a Handler. Rename and delete confirm through dialogs and then reload the
 * list; recordingNames, recordingsPath and mediaPlayer are the state these paths share.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import m3.CloseClickListener;
import m3.PlayClickListener;
import m3.PlaybackCompletionListener;
import m3.ProgressListener;
import m3.ProgressUpdater;
import m3.RecordingsAdapter;
import m3.SeekListener;
import m3.ShareClickListener;

import y2.FileUtils;

public class FreemiumRecordingsActivity extends AppCompatActivity {

    public static final int DEFAULT_POSITION = 0;

    public ListView recordingsList;
    public SeekBar progressBar;
    public LinearLayout playerLayout;
    /**
     * Names from the last directory load, the same list object given to the adapter, so a context
     * menu position indexes the row shown.
     */
    public List<String> recordingNames;
    public RecordingsAdapter adapter;

    /**
     * At most one player at a time; a new play releases the old one and onDestroy releases the
     * last.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Absolute path of the recordings folder, set once in onCreate; play and deleteRecording join
     * names to it with "/".
     */
    public String recordingsPath;
    /**
     * Replaced on each play; it posts the ProgressUpdater on the main thread.
     */
    public Handler playerHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window flags change before super.onCreate and setContentView; the screen stays on while
        // this activity is shown.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // From API 19 the translucent bars are turned off so the solid colours set below show.
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.deepAshColor));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.deepAshColor));
        }

        super.onCreate(savedInstanceState);
        // Hardware volume keys change the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_freemium_recordings);

        final TextView emptyTextView = findViewById(R.id.emptyview_recordings);
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "bahnschrift.ttf");
        emptyTextView.setTypeface(mTypeface);

        recordingNames = new ArrayList<>();

        progressBar = findViewById(R.id.seekbarProgress);
        playerLayout = findViewById(R.id.layout_player);
        recordingsList = findViewById(R.id.listview_recordings);
        // The empty text view takes the list's place whenever the adapter has no rows.
        recordingsList.setEmptyView(emptyTextView);
        // A long press, and through ItemClickListener also a tap, opens menu_recordings for that
        // row.
        registerForContextMenu(recordingsList);

        // Get the recordings directory path and load the recording names.
        if (!getRecordingsDir().exists())
            getRecordingsDir().mkdirs();

        // The folder is created first so this path points at an existing directory.
        recordingsPath = getRecordingsDir().getAbsolutePath();

        // Names load off the main thread; until onPostExecute runs, the list has no adapter and
        // recordingNames is empty.
        new RecordingsLoader().execute();
    }

    @Override
    public void onBackPressed() {

        // Playback stops and the player panel hides before the screen closes; the player itself is
        // released in onDestroy.
        stopPlayback();

        /*
         * Unregister for context menu here.
         */
        final ListView listView = findViewById(R.id.listview_recordings);
        unregisterForContextMenu(listView);

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {

        // The player's native resources are released when the screen goes away.
        if (mediaPlayer != null) mediaPlayer.release();
        super.onDestroy();
    }

    /*
     * Show the context menu
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_recordings, menu);
    }

    /*
     * React to the user tapping a context menu item
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);

        // The cast holds because the menu is registered on a ListView; position is the row index
        // into recordingNames.
        final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        if (item.getItemId() == R.id.play) {

            String recordingName = recordingNames.get(menuInfo.position);
            final TextView titleTextView = findViewById(R.id.recordingTitleView);
            titleTextView.setText(recordingName);
            String recordingPath = recordingsPath + "/" + recordingName;

            // The previous player is stopped and released before a new player replaces the field.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.stop();
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();

            // If loading fails, the player is released, the player layout is hidden and a message
            // says so.
            try {
                // prepare runs synchronously, so the duration read below is known once it returns.
                mediaPlayer.setDataSource(recordingPath);
                mediaPlayer.prepare();

            } catch (IOException e) {

                mediaPlayer.release();
                mediaPlayer = null;
                stopPlayback();
                Toast.makeText(FreemiumRecordingsActivity.this, getString(R.string.recording_cannot_be_played), Toast.LENGTH_LONG).show();
                return super.onContextItemSelected(item);
            }

            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(FreemiumRecordingsActivity.this));

            findViewById(R.id.shareImageButton).setOnClickListener(new ShareClickListener(FreemiumRecordingsActivity.this, recordingName));
            findViewById(R.id.playerDeleteButton).setOnClickListener(new PlayerDeleteListener(FreemiumRecordingsActivity.this, recordingName));
            findViewById(R.id.closeButton).setOnClickListener(new CloseClickListener(FreemiumRecordingsActivity.this));
            findViewById(R.id.playImageButton).setOnClickListener(new PlayClickListener(FreemiumRecordingsActivity.this));
            progressBar.setProgress(0);
            // The seek bar counts milliseconds of the recording, e.g. a 12.5-second file gives a
            // max of 12500.
            progressBar.setMax(mediaPlayer.getDuration());
            // A seek bar keeps only one change listener, so the ProgressListener set below
            // replaces this SeekListener.
            progressBar.setOnSeekBarChangeListener(new SeekListener(FreemiumRecordingsActivity.this));
            final TextView currentDurationView = findViewById(R.id.currentDurationView);
            currentDurationView.setText("00:00");

            final TextView totalDurationView = findViewById(R.id.totalDurationView);
            totalDurationView.setText(FileUtils.getDurationText(this, recordingName));

            ((ImageButton) findViewById(R.id.playImageButton)).setImageResource(R.mipmap.ic_pause);

            findViewById(R.id.layout_player).setVisibility(View.VISIBLE);

            progressBar.setMax(mediaPlayer.getDuration());
            progressBar.setProgress(0);

            progressBar.setOnSeekBarChangeListener(new ProgressListener(FreemiumRecordingsActivity.this));
            findViewById(R.id.layout_player).setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            progressBar.setMax(mediaPlayer.getDuration());
            // Created on the main thread, so its posts run on the main looper.
            playerHandler = new Handler();
            mediaPlayer.start();
            // A zero delay runs the first progress update on the next pass of the main loop, after
            // start.
            playerHandler.postDelayed(new ProgressUpdater(FreemiumRecordingsActivity.this), 0);

        } else if (item.getItemId() == R.id.share) {
            String recordingName = recordingNames.get(menuInfo.position);
            // Sharing leaves the current playback and the player panel as they are.
            FileUtils.shareRecording(FreemiumRecordingsActivity.this, recordingName);

        } else if (item.getItemId() == R.id.rename) {

            // Playback stops before the dialog opens, so the file is not playing when it is
            // renamed.
            stopPlayback();

            final View dialogView = getLayoutInflater().inflate(R.layout.item_rename, null, false);

            androidx.appcompat.app.AlertDialog.Builder renameDialog = new androidx.appcompat.app.AlertDialog.Builder(FreemiumRecordingsActivity.this);
            renameDialog.setView(dialogView);

            Typeface mTypeface = Typeface.createFromAsset(getAssets(), "bahnschrift.ttf");

            final EditText titleInput = dialogView.findViewById(R.id.titleInput);
            titleInput.setTypeface(mTypeface);

            renameDialog.setPositiveButton(getString(R.string.rename), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // Every occurrence of the four extensions is removed, e.g. " talk.aac "
                    // becomes "talk" and "a.mp3b" becomes "ab".
                    String newTitle = titleInput.getText().toString().trim()
                            .replace(".mp3", "").replace(".aac", "").replace(".amr", "").replace(".wav", "");

                    // Empty input skips the rename; the reload still runs and the toast says nothing
                    // was renamed.
                    boolean renamed = false;
                    if (!newTitle.isEmpty()) {

                        String oldTitle = recordingNames.get(menuInfo.position);
                        // Keeps the extension from the last dot, e.g. ".aac" from "memo.aac", or
                        // none when the name has no dot.
                        String resultFileFormat = oldTitle.lastIndexOf('.') < 0 ? "" : oldTitle.substring(oldTitle.lastIndexOf('.'));

                        File originalFile = new File(getRecordingsDir().getAbsolutePath() + "/" + oldTitle);
                        // The new name takes the old extension, e.g. renaming "memo.aac" to "talk"
                        // gives "talk.aac".
                        File renamedFile = new File(getRecordingsDir().getAbsolutePath() + "/" + newTitle + resultFileFormat);

                        // An existing file of the new name is not replaced.
                        renamed = originalFile.exists() && !renamedFile.exists() && originalFile.renameTo(renamedFile);
                    }

                    // The list reloads after every rename attempt, so the rows match the folder
                    // either way.
                    new RecordingsLoader().execute();
                    Toast.makeText(FreemiumRecordingsActivity.this, getString(renamed ? R.string.recording_renamed_successfully : R.string.recording_not_renamed), Toast.LENGTH_LONG).show();
                }
            });

            renameDialog.setNegativeButton(getString(R.string.cancel), new RenameCancelListener());
            renameDialog.show();

        } else if (item.getItemId() == R.id.delete) {

            // Delete asks for confirmation; playback stops only once the user confirms.
            androidx.appcompat.app.AlertDialog.Builder deleteDialog = new androidx.appcompat.app.AlertDialog.Builder(FreemiumRecordingsActivity.this);

            String desc = getString(R.string.delete_recording_question);
            deleteDialog.setMessage(desc);

            deleteDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialogInterface, int i) {

                    stopPlayback();

                    // The name is looked up when OK is pressed, from the row position saved with
                    // the menu.
                    boolean deleted = deleteRecording(FreemiumRecordingsActivity.this, recordingNames.get(menuInfo.position));

                    new RecordingsLoader().execute();
                    Toast.makeText(FreemiumRecordingsActivity.this, getString(deleted ? R.string.recording_deleted_successfully : R.string.recording_not_deleted), Toast.LENGTH_LONG).show();
                }
            });

            deleteDialog.setNegativeButton(getString(R.string.cancel), new DeleteCancelListener());
            deleteDialog.show();
        }

        // Every branch ends here, including those that only opened a dialog; the dialogs act later
        // in their own listeners.
        return super.onContextItemSelected(item);
    }

    /**
     * Stops but does not release the player, and hides the panel even when nothing is playing; the
     * player is kept until the next play or onDestroy.
     */
    public void stopPlayback(){

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {

            mediaPlayer.stop();
        }

        playerLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a new File on each call: a folder named after the app string inside the public
     * Downloads directory.
     */
    public File getRecordingsDir() {

        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), getString(R.string.app_name));
    }

    /**
     * Reloads names in three steps: onPreExecute makes the folder on the main thread,
     * doInBackground lists it, and onPostExecute installs the result.
     */
    public final class RecordingsLoader extends AsyncTask<Void, Void, List<String>> {

        @Override
        public void onPreExecute() {

            if (!getRecordingsDir().exists()) {

                getRecordingsDir().mkdirs();
            }
        }

        @Override
        public List<String> doInBackground(Void... unused) {

            List<String> fileNames = new ArrayList<>();

            // listFiles returns null when the folder is missing or cannot be read, which leaves
            // the list empty; every entry's name is kept in the order returned, without sorting.
            File[] files = getRecordingsDir().listFiles();

            if (files != null) {

                for (File file : files) {

                    fileNames.add(file.getName());
                }
            }

            // The field is replaced on the main thread in onPostExecute, together with the adapter.
            return fileNames;
        }

        @Override
        public void onPostExecute(List<String> result) {

            recordingNames = result;

            // A fresh adapter on each load, with the item click listener set again alongside it.
            adapter = new RecordingsAdapter(FreemiumRecordingsActivity.this, result, 1);
            recordingsList.setAdapter(adapter);

            recordingsList.setOnItemClickListener(new ItemClickListener());

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A tap on a row opens that row's context menu.
     */
    public final class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Opens the menu registered in onCreate, whose info carries this row's position.
            view.showContextMenu();
        }
    }

    /**
     * Returns whether the file was deleted; a missing file is not. The path is built from the
     * recordingsPath stored in onCreate.
     */
    public static boolean deleteRecording(FreemiumRecordingsActivity freemiumRecordingsActivity, String recording) {

        File file = new File(freemiumRecordingsActivity.recordingsPath + "/" + recording);
        return file.exists() && file.delete();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The app bar's home button goes through onBackPressed, so playback stops and the context
        // menu is unregistered first.
        if (item.getItemId() == android.R.id.home) {

            // Go back to the previous activity.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
