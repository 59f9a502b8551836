/*
 * Robolectric tests for the poem screen, DetailActivity, which is opened with a poem id in the
 * flower_name extra. Each test first runs the launcher and then the main screen it starts, so the
 * app's database copy and preferences exist before any poem opens. Preferences in the obbefen file
 * are set before open, because the screen reads them while it is created. Results are read from
 * the activity's public fields, from the obbefen and hawij_prefs files, and from Robolectric's
 * dialog, toast, intent and media player shadows.
 */
package app.obbefen.shaerane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.shaerane.activity.DetailActivity;
import app.obbefen.shaerane.activity.MainActivity;
import app.obbefen.shaerane.activity.SearchActivity;
import app.obbefen.shaerane.db.DBAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** J7 to J13: the poem screen, its audio, playback, settings and next poems. */
public class DetailActivityTest extends AppTestBase {

    @Before
    public void firstRun() {
        launch(new Intent());
        Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        idle(0);
    }

    public DetailActivity open(int id) {
        // setup takes the activity through creation to resume, and idle(0) runs whatever that
        // posted. Any download or playback the screen starts on opening has therefore already
        // begun when open returns.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("flower_name", id)).setup().get();
        idle(0);
        return detail;
    }

    public static String text(DetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    public static int icon(View image) {
        // Compares the resource id the ImageView's drawable was loaded from, so icon checks read
        // as ids such as R.drawable.ic_play.
        return shadowOf(((android.widget.ImageView) image).getDrawable()).getCreatedFromResId();
    }

    public void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    public Dialog settings(DetailActivity detail) {
        click(detail, R.id.btn_settings);
        return ShadowDialog.getLatestDialog();
    }

    public static Switch toggle(Dialog sheet, int id) {
        Switch control = sheet.findViewById(id);
        // performClick flips the Switch and fires its change listener, so the screen has applied
        // the new value by the time the switch is returned.
        control.performClick();
        return control;
    }

    @Test
    public void poemScreenShowsThePoemAndRecordsTheBookmark() throws InterruptedException {
        DetailActivity detail = open(1001);
        assertEquals("به نام خداوند جان و خرد", text(detail, R.id.txttitle));
        assertEquals("فردوسی", text(detail, R.id.tvtoolbar));
        assertTrue(text(detail, R.id.txt_matn).startsWith("به نام خداوند جان و خرد\nکزین برتر"));
        assertEquals("آغاز شاهنامه با ستایش آفریدگار", text(detail, R.id.txt_matnz));
        // The bookmark is kept in hawij_prefs, not in the obbefen settings file, and each opened
        // poem overwrites it, as 1002 does below.
        assertEquals(1001, prefs("hawij_prefs").getInt("bookmark", 0));
        assertTrue(detail.musicPlayer.isPlaying());
        assertTrue(detail.musicPlayer.isLooping());
        assertEquals(View.GONE, detail.findViewById(R.id.card_ad).getVisibility());
        // The backdrop is fetched from the picture host, so its corner colour must match p1.jpg.
        assertEquals(served("p1.jpg"), picture(detail.backdropImage));

        DetailActivity unexplained = open(1002);
        assertEquals("برای این قسمت تفسیری اضافه نشده است", text(unexplained, R.id.txt_matnz));
        assertEquals(1002, prefs("hawij_prefs").getInt("bookmark", 0));
    }

    @Test
    public void heartTogglesTheFavouriteAndTheListFollows() {
        DetailActivity detail = open(1009);
        View heart = detail.findViewById(R.id.likebtn);
        assertEquals(R.drawable.ic_favorite_border_black_24dp, icon(heart));
        // Each click writes the favourite to the database. A favourites screen built now finds one
        // row, and after the second click a fresh DBAdapter reads fav 0.
        heart.performClick();
        assertEquals(R.drawable.ic_favorite_black_24dp, icon(heart));
        SearchActivity favourites = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("Fave", true)).setup().get();
        assertEquals(1, favourites.recyclerView.getAdapter().getItemCount());
        heart.performClick();
        assertEquals(R.drawable.ic_favorite_border_black_24dp, icon(heart));
        DBAdapter db = new DBAdapter(app).open();
        assertEquals(0, db.findById(1009).getFav());
        db.dbHelper.close();
    }

    @Test
    public void shareSendsThePoemThroughAChooser() {
        click(open(1007), R.id.sharebtn);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT; its text starts with the poem's title
        // and then its poet, both quoted.
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("شعر زیبای \"الا یا ایها الساقی\" از \"حافظ\""));
    }

    @Test
    public void missingAudioIsDownloadedIntoTheAppFilesAndPlayed() {
        DetailActivity detail = open(1001);
        // The inline executor ran the whole download during open. Its progress dialog has already
        // been shown and dismissed, and the latest wake lock released.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && !d.isShowing()));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Equal lengths show that the whole served file, not a partial one, was copied into
        // getFilesDir.
        assertEquals(new File(app.getFilesDir(), "ferdowsi_1001.ogg"), detail.audioFile);
        assertEquals(new File(MEDIA, "ogg/ferdowsi_1001.ogg").length(), detail.audioFile.length());
        assertTrue(detail.player.isPlaying());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.deletebtn).getVisibility());

        click(detail, R.id.deletebtn);
        assertFalse(detail.audioFile.exists());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void offlineAsksAgainUntilTextOnlyHidesThePlayerAndMutesTheMusic() {
        offline();
        DetailActivity detail = open(1001);
        // Asking to download while offline shows the internet toast and a new question. Only the
        // negative answer gives up audio: it hides the player card and play button, moves the
        // title into txt_matn_title and mutes the music.
        press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.internet), ShadowToast.getTextOfLatestToast());
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        press(again, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(View.GONE, detail.findViewById(R.id.card_paly).getVisibility());
        assertFalse(((FloatingActionButton) detail.findViewById(R.id.fab_play)).isShown());
        assertEquals("به نام خداوند جان و خرد", text(detail, R.id.txt_matn_title));
        assertEquals(0f, shadowOf(detail.musicPlayer).getLeftVolume(), 0f);
        assertFalse(detail.audioFile.exists());
    }

    /** Points the poem's audio, in the app's copy of the database, at a name the server lacks. */
    public void notServed(int id) {
        DBAdapter copy = new DBAdapter(app).open();
        // Must run after firstRun has created the copy and before open reads the row; img_adrs is
        // the column the screen takes the audio name from.
        copy.database.execSQL("UPDATE main SET img_adrs = ? WHERE id = ?", new Object[]{"not_served", id});
        copy.dbHelper.close();
    }

    @Test
    public void failedDownloadShowsTheErrorLeavesNoFileAndAsksAgain() {
        // With down_play false the screen asks before downloading, so the test answers the
        // question itself.
        prefs("obbefen").edit().putBoolean("down_play", false).apply();
        notServed(1003);
        DetailActivity detail = open(1003);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        press(ask, AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.audioFile.exists());
        // The failure leaves no partial file and shows a new question dialog rather than the one
        // just answered.
        assertTrue(ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedAutomaticDownloadAsksInsteadOfTryingAgain() {
        // Downloads wait in this list until run, so a download started again shows up here.
        List<Runnable> downloads = new ArrayList<>();
        // Installed after setUpHost, so it replaces the inline executor for this test only.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        notServed(1003);
        open(1003);
        // open queued exactly one download; running it and idling delivers the failure. The list
        // staying empty shows that no second download was queued.
        downloads.remove(0).run();
        idle(0);
        assertEquals(app.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
        assertTrue(downloads.isEmpty());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void unreadableAudioFileIsNotStarted() throws IOException {
        File unreadable = new File(app.getFilesDir(), "ferdowsi_1001.ogg");
        // A one-byte file exists, so the screen plays it instead of downloading, and addException
        // makes the player fail on that path.
        Files.write(unreadable.toPath(), new byte[]{0});
        ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable.getPath()), new IOException("unreadable"));
        DetailActivity detail = open(1001);
        assertFalse(detail.player.isPlaying());
        // The file is kept after the failure: the play icon and the delete button still show.
        assertEquals(R.drawable.ic_play, icon(detail.playButton));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.deletebtn).getVisibility());
    }

    @Test
    public void playbackResumesFromTheSavedPositionAndSavesItOnBack() {
        DetailActivity detail = open(1001);
        // idle(5000) also advances the shadow player, so back saves about 5000 ms, checked within
        // 200.
        idle(5000);
        detail.onBackPressed();
        assertTrue(prefs("obbefen").getBoolean("bookmark_songbol1001", false));
        assertEquals(5000, prefs("obbefen").getInt("bookmark_songint1001", 0), 200);
        assertFalse(detail.player.isPlaying());

        DetailActivity again = open(1001);
        assertEquals(prefs("obbefen").getInt("bookmark_songint1001", 0), again.player.getCurrentPosition(), 100);
        assertTrue(again.player.isPlaying());
    }

    @Test
    public void controlsPauseSeekAndShowProgress() {
        DetailActivity detail = open(1001);
        // btn_play pauses the recitation and the music and removes the progress callback. fab_play
        // resumes both, and both icons follow.
        click(detail, R.id.btn_play);
        assertFalse(detail.player.isPlaying());
        assertFalse(detail.handler.hasCallbacks(detail.progressRunnable));
        assertFalse(detail.musicPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, icon(detail.fab_play));
        click(detail, R.id.fab_play);
        assertTrue(detail.player.isPlaying());
        assertTrue(detail.musicPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(detail.playButton));

        click(detail, R.id.btn_play);
        // Traced from a pause near 0: backward clamps at 0, and two forwards give 20000, so one
        // step is 10000. fab_beck then goes back 5000 to 15000, and backward goes back 10000 to
        // 5000.
        click(detail, R.id.btn_backward);
        assertEquals(0, detail.player.getCurrentPosition());
        click(detail, R.id.btn_forward);
        click(detail, R.id.btn_forward);
        assertEquals(20000, detail.player.getCurrentPosition());
        click(detail, R.id.fab_beck);
        assertEquals(15000, detail.player.getCurrentPosition());
        click(detail, R.id.btn_backward);
        assertEquals(5000, detail.player.getCurrentPosition());

        SeekBar bar = detail.findViewById(R.id.seekbar);
        // setProgress from code is not a user change, so onStopTrackingTouch is called directly to
        // make the screen seek; 75 percent of TRACK_MS is 45000.
        bar.setProgress(75);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(0);
        assertEquals(45000, detail.player.getCurrentPosition());
        // Idling 200 ms lets the progress runnable write the labels: 45000 ms reads 00:45 and
        // TRACK_MS reads 01:00.
        idle(200);
        assertEquals("00:45", text(detail, R.id.time1));
        assertEquals("01:00", text(detail, R.id.time2));
        assertEquals(75, bar.getProgress());
        // Two 10000 steps from 45000 would reach 65000, but the position stops at TRACK_MS.
        for (int i = 0; i < 2; i++) {
            click(detail, R.id.btn_forward);
        }
        assertEquals(TRACK_MS, detail.player.getCurrentPosition());
    }

    @Test
    public void withMusicOffPauseAndPlayFromBothButtonsFollowTheRecitation() {
        // With save_ahang false the music never starts, so both buttons toggle only the
        // recitation.
        prefs("obbefen").edit().putBoolean("save_ahang", false).apply();
        DetailActivity detail = open(1002);
        click(detail, R.id.btn_play);
        assertFalse(detail.player.isPlaying());
        click(detail, R.id.btn_play);
        assertTrue(detail.player.isPlaying());
        click(detail, R.id.fab_play);
        assertFalse(detail.player.isPlaying());
        assertFalse(detail.handler.hasCallbacks(detail.progressRunnable));
        click(detail, R.id.fab_play);
        assertTrue(detail.player.isPlaying());
        assertFalse(detail.musicPlayer.isPlaying());
    }

    public DetailActivity playToTheEnd(String mode) {
        if (mode != null) {
            prefs("obbefen").edit().putBoolean(mode, true).apply();
        }
        DetailActivity detail = open(1001);
        // Seeking 500 ms before the end and idling 1000 ms lets the shadow player complete, so
        // completion is handled under whichever mode was set.
        detail.player.seekTo(TRACK_MS - 500);
        idle(1000);
        return detail;
    }

    @Test
    public void completionStopsReplaysOrFinishes() {
        DetailActivity stopped = playToTheEnd(null);
        assertFalse(stopped.player.isPlaying());
        assertEquals("00:00", text(stopped, R.id.time1));
        assertEquals(0, ((SeekBar) stopped.findViewById(R.id.seekbar)).getProgress());
        assertEquals(R.drawable.ic_play, icon(stopped.playButton));
        assertFalse(stopped.isFinishing());

        assertTrue(playToTheEnd("replay_play").player.isPlaying());

        // replay_play is still true from the previous call, so it is cleared to test finish_play
        // alone.
        prefs("obbefen").edit().putBoolean("replay_play", false).apply();
        DetailActivity finished = playToTheEnd("finish_play");
        assertTrue(finished.isFinishing());
        assertEquals(0, prefs("obbefen").getInt("bookmark_songint1001", -1));
    }

    @Test
    public void leavingPausesUnlessBackgroundPlayIsOn() {
        ActivityController<DetailActivity> paused = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("flower_name", 1001)).setup();
        idle(0);
        paused.pause();
        assertFalse(paused.get().player.isPlaying());
        assertFalse(paused.get().musicPlayer.isPlaying());

        prefs("obbefen").edit().putBoolean("backgrand_play", true).apply();
        ActivityController<DetailActivity> background = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("flower_name", 1001)).setup();
        idle(0);
        background.pause();
        assertTrue(background.get().player.isPlaying());
    }

    @Test
    public void settingsSwitchesApplyAtOnceAndAreKept() {
        DetailActivity detail = open(1001);
        // Each switch is flipped once, and its effect shows at once on the live screen: music
        // volume 0, snow visible, keep-screen-on cleared.
        Dialog sheet = settings(detail);
        assertFalse(toggle(sheet, R.id.btn_music).isChecked());
        assertEquals(0f, shadowOf(detail.musicPlayer).getLeftVolume(), 0f);
        assertTrue(toggle(sheet, R.id.btn_barf).isChecked());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.snow).getVisibility());
        assertFalse(toggle(sheet, R.id.btn_noor).isChecked());
        assertEquals(0, detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue(toggle(sheet, R.id.btn_backgrand).isChecked());
        assertFalse(toggle(sheet, R.id.btn_down).isChecked());
        toggle(sheet, R.id.btn_replay);
        assertTrue(detail.replayPlay);
        // Replay and finish exclude each other: turning finish on unchecks replay and clears
        // replayPlay.
        toggle(sheet, R.id.btn_finish);
        assertFalse(((Switch) sheet.findViewById(R.id.btn_replay)).isChecked());
        assertTrue(detail.finishPlay && !detail.replayPlay);

        // Each getBoolean default is the opposite of the expected value, so a key that was never
        // written fails the check.
        SharedPreferences kept = prefs("obbefen");
        assertFalse(kept.getBoolean("save_ahang", true));
        assertTrue(kept.getBoolean("save_snow", false));
        assertFalse(kept.getBoolean("save_noor", true));
        assertTrue(kept.getBoolean("backgrand_play", false));
        assertFalse(kept.getBoolean("down_play", true));
        assertFalse(kept.getBoolean("replay_play", true));
        assertTrue(kept.getBoolean("finish_play", false));

        // A new screen loads finish_play as true; turning replay on there writes replay true and
        // finish false.
        toggle(settings(open(1002)), R.id.btn_replay);
        assertTrue(kept.getBoolean("replay_play", false));
        assertFalse(kept.getBoolean("finish_play", true));
    }

    @Test
    public void nextPoemsListTheLaterOnesOfTheSubject() {
        DetailActivity detail = open(1001);
        click(detail, R.id.next_page);
        // The sheet lists the later poems of the same subject; after 1001 there is one, 1002.
        RecyclerView next = ShadowDialog.getLatestDialog().findViewById(R.id.recylcerViewz);
        assertEquals(1, next.getAdapter().getItemCount());
        row(next, 0).performClick();
        Intent opened = nextStarted();
        assertEquals(1002, opened.getIntExtra("flower_name", 0));
        // Choosing that poem starts it, finishes this screen and marks it read under save_read_
        // plus its id.
        assertTrue(detail.isFinishing());
        assertTrue(prefs("obbefen").getBoolean("save_read_1002", false));

        DetailActivity last = open(1002);
        click(last, R.id.next_page);
        assertEquals("شما در اخرین قسمت این فصل هستید", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
