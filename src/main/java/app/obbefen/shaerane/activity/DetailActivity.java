/*
 * Shows one entry loaded from the database by id: its text, an explanation, a recitation played
 * from a local .ogg file, and optional looping background music. onCreate reads the playback
 * preferences and wires the views. It then plays the stored file, or goes through
 * showDownloadPrompt, which may start DownloadTask; that task writes audioFile and calls playAudio
 * when it finishes. The buttons, the lifecycle callbacks and the completion listener share player,
 * musicPlayer, handler and progressRunnable. Back, pause and destroy touch those players only
 * after onCreate has set initialized. Two bottom sheets show later entries of the same subject
 * (through the nested adapter) and settings that are saved to preferences at once.
 */
package app.obbefen.shaerane.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.shaerane.R;
import app.obbefen.shaerane.db.DBAdapter;
import app.obbefen.shaerane.db.Sh_Flower;
import app.obbefen.shaerane.fragment.Fragment_Main;
import app.obbefen.shaerane.lib.MaterialColorPalette;
import app.obbefen.shaerane.lib.Utilities;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.jetradarmobile.snowfall.SnowfallView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DetailActivity extends AppCompatActivity {

    public CardView cardPlay, cardAdSecond, cardAd;

    /**
     * Row loaded in onCreate. Its id keys the bookmarks, the favorite flag and the next-entries
     * query, and getPay() selects the background music and the backdrop image.
     */
    public Sh_Flower flower;
    public FloatingActionButton fab_play, fab_beck;
    /**
     * Null until downloadAudio starts a download. showDownloadPrompt reads a non-null value as "a
     * download was already tried", so the automatic download happens at most once per activity
     * instance.
     */
    public DownloadTask downloadTask;
    /**
     * Points into the app files directory, named songName plus ".ogg". Whether it exists decides
     * between playing and prompting, whether the delete button shows, and whether a finished
     * download counts as a success.
     */
    public File audioFile;
    public TextView explanationText, bodyText, bodyTitle;
    /**
     * player carries the recitation and musicPlayer the looping background track. onDestroy
     * releases both.
     */
    public MediaPlayer player, musicPlayer;
    public String songName;
    public ImageView deleteButton, backdropImage, shareButton, likeButton, playButton, nextButton, settingsButton, backButton, backwardButton, forwardButton;
    public LinearLayout fabLayout;
    /**
     * Mirror the preference keys read in onCreate. The settings switches update them, and
     * setMusicVolume and setKeepScreenOn also rewrite saveMusic and saveNoor.
     */
    public boolean saveMusic, saveNoor, backgroundPlay, replayPlay, finishPlay, downloadPlay;

    public boolean saveSnow;
    public AppBarLayout appBar;
    public SeekBar seekBar;

    public TextView currentTimeText, durationText;
    public Utilities utilities = new Utilities();
    public Handler handler = new Handler();
    public SharedPreferences preferences;
    /**
     * Set only as the last step of onCreate. While it is false, onBackPressed, onPause and
     * onDestroy skip all player work, so an exception earlier in onCreate does not lead them into
     * fields that were never assigned.
     */
    public boolean initialized = false;
    public TextView toolbarTitle, titleText;
    /**
     * 1 means favorite, any other value means not. It mirrors the database flag so the like button
     * can pick its branch without reading the row first.
     */
    public int fav = 0;
    public Animation rotateAnimation;
    public SnowfallView snowfallView;
    public DBAdapter dbAdapter;

    /**
     * Copies the player's position and duration into the two labels and the seek bar, then reposts
     * itself 100 ms later. It therefore repeats about ten times a second until some caller removes
     * it with handler.removeCallbacks.
     */
    public Runnable progressRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            long duration = player.getDuration();
            long progress = player.getCurrentPosition();
            durationText.setText("" + utilities.formatTime(duration));
            currentTimeText.setText("" + utilities.formatTime(progress));
            // The computed value goes straight into the seek bar. onStopTrackingTouch maps the bar
            // value back to milliseconds with progressToPosition.
            int progressPercent = utilities.computeProgress(progress, duration);
            seekBar.setProgress(progressPercent);
            handler.postDelayed(this, 100);
        }
    };

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context sends view inflation in this activity through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (initialized) {
            if (musicPlayer != null && musicPlayer.isPlaying()) {
                musicPlayer.stop();
            }
            // The position is stored whenever a player exists, playing or paused. For example,
            // leaving at 42,000 ms stores 42,000 under "bookmark_songint" plus the id, and
            // playAudio seeks back there on the next open.
            if (player != null) {
                // Remember where playback stopped for this item
                try {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("bookmark_songint" + flower.getId(), player.getCurrentPosition());
                    // The boolean is what marks a bookmark as present. playAudio reads the int
                    // only when this flag is true, so a stored position of 0 with the flag set
                    // still counts as a bookmark.
                    editor.putBoolean("bookmark_songbol" + flower.getId(), true);
                    editor.apply();
                } catch (Exception ignored) {
                }
            }
            if (player != null && player.isPlaying()) {
                player.stop();
            }
            if (handler != null) {
                // Stops the self-reposting progress loop so it no longer reads the stopped player.
                handler.removeCallbacks(progressRunnable);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail);
        preferences = getSharedPreferences("obbefen", MODE_PRIVATE);

        // The id arrives under the "flower_name" extra (the nested adapter sends it there). When
        // the extra is absent it defaults to 1001.
        final int id = getIntent().getIntExtra("flower_name", 1001);
        dbAdapter = new DBAdapter(this);
        dbAdapter.open();
        // Everything below dereferences this result without a check, so a row must exist for the
        // id.
        flower = dbAdapter.findById(id);
        // The connection is closed right after the read. The like and next handlers each open
        // their own DBAdapter.
        dbAdapter.dbHelper.close();
        File directory = getFilesDir();
        if (!directory.exists())
            directory.mkdir();

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        musicPlayer = new MediaPlayer();
        musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // getImagePath() supplies the base name used for both the local file and the download
        // address.
        songName = flower.getImagePath();

        // Defaults for keys that were never written: music, download-and-play and keep-screen-on
        // are on; background play, replay, finish and snow are off.
        try {
            saveMusic = preferences.getBoolean("save_ahang", true);
            downloadPlay = preferences.getBoolean("down_play", true);
            backgroundPlay = preferences.getBoolean("backgrand_play", false);
            replayPlay = preferences.getBoolean("replay_play", false);
            finishPlay = preferences.getBoolean("finish_play", false);
            saveSnow = preferences.getBoolean("save_snow", false);
            saveNoor = preferences.getBoolean("save_noor", true);
        } catch (Exception ignored) {
        }
        bodyText = findViewById(R.id.txt_matn);
        bodyTitle = findViewById(R.id.txt_matn_title);
        explanationText = findViewById(R.id.txt_matnz);
        toolbarTitle = findViewById(R.id.tvtoolbar);
        titleText = findViewById(R.id.txttitle);
        seekBar = findViewById(R.id.seekbar);
        appBar = findViewById(R.id.appbar);
        currentTimeText = findViewById(R.id.time1);
        durationText = findViewById(R.id.time2);
        snowfallView = findViewById(R.id.snow);
        backButton = findViewById(R.id.backbtn);
        shareButton = findViewById(R.id.sharebtn);
        likeButton = findViewById(R.id.likebtn);
        deleteButton = findViewById(R.id.deletebtn);
        playButton = findViewById(R.id.btn_play);
        backwardButton = findViewById(R.id.btn_backward);
        forwardButton = findViewById(R.id.btn_forward);
        nextButton = findViewById(R.id.next_page);
        backdropImage = findViewById(R.id.backdrop);
        fab_play = findViewById(R.id.fab_play);
        fab_beck = findViewById(R.id.fab_beck);
        cardPlay = findViewById(R.id.card_paly);
        cardAd = findViewById(R.id.card_ad);
        cardAdSecond = findViewById(R.id.card_adz);
        fabLayout = findViewById(R.id.fab_linear);
        settingsButton = findViewById(R.id.btn_settings);
        // Left idle here. Only playAudio sets a data source and prepares it.
        player = new MediaPlayer();
        // A null text field shows a fixed placeholder message instead; the explanation field below
        // is handled the same way.
        if (flower.getMore() == null) {
            bodyText.setText("برای این بخش متنی اضافه نشده است");
        } else {
            bodyText.setText(flower.getMore());
        }
        if (flower.getMore2() == null) {
            explanationText.setText("برای این قسمت تفسیری اضافه نشده است");
        } else {
            explanationText.setText(flower.getMore2());
        }
        toolbarTitle.setText(flower.getContent());
        titleText.setText(flower.getTitle());

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Floating controls show only when the app bar is fully collapsed. With a scroll
                // range of 300, an offset of -300 shows them and an offset of -150 hides them.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    fabLayout.setVisibility(View.VISIBLE);
                } else {
                    fabLayout.setVisibility(View.GONE);
                }
            }
        });

        audioFile = new File(getFilesDir().getPath() + "/" + songName + ".ogg");
        seekBar.getThumb().setColorFilter(getResources().getColor(R.color.colorAccent1), PorterDuff.Mode.SRC_IN);
        // Builds a plain-text message from the title and content and sends it through the system
        // chooser.
        shareButton.setOnClickListener(view -> {
            String text = "شعر زیبای \"" + flower.getTitle() + "\" از \"" + flower.getContent() + "\" رو در نرم افزار شاعرانه بشنو" + "\n\n" + "Telegram: @PoetryChannel" + "\n" + "Download: https://poetry.example/download";
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            startActivity(Intent.createChooser(sendIntent, "اشتراک گذاری"));
        });
        backButton.setOnClickListener(view -> onBackPressed());
        // The starting icon comes from the stored flag, so the screen opens in the state the
        // database holds.
        fav = flower.getFav();
        if (fav == 1) {
            likeButton.setImageResource(R.drawable.ic_favorite_black_24dp);
        } else {
            likeButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
        likeButton.setOnClickListener(view -> {
            // Each branch re-reads the row by id, flips only the favorite flag through
            // updateFavorite, then updates fav and the icon so the next tap takes the other
            // branch.
            if (fav == 1) {
                DBAdapter dbAdapter = new DBAdapter(this);
                dbAdapter.open();
                Sh_Flower stored = dbAdapter.findById(flower.getId());
                stored.setFav(0);
                dbAdapter.updateFavorite(stored);
                dbAdapter.dbHelper.close();
                fav = 0;
                likeButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                Snackbar.make(view, "از لیست نشان شده ها پاک شد", Snackbar.LENGTH_SHORT).show();
            } else {
                DBAdapter dbAdapter = new DBAdapter(this);
                dbAdapter.open();
                Sh_Flower stored = dbAdapter.findById(flower.getId());
                stored.setFav(1);
                dbAdapter.updateFavorite(stored);
                dbAdapter.dbHelper.close();
                fav = 1;
                likeButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                Snackbar.make(view, "به لیست نشان شده ها اضافه شد", Snackbar.LENGTH_SHORT).show();
            }
        });
        nextButton.setOnClickListener(view -> {
            // Each tap builds a new bottom sheet and runs a new query, so the list reflects the
            // database at the time of the tap.
            nextButton.startAnimation(rotateAnimation);
            final BottomSheetDialog dialog = new BottomSheetDialog(this);
            dialog.setContentView(R.layout.bottom_recycler_view);

            ImageView back = dialog.findViewById(R.id.appbar_back);
            ImageView history = dialog.findViewById(R.id.appbar_history);
            RecyclerView recyclerView = dialog.findViewById(R.id.recylcerViewz);
            TextView titleHeader = dialog.findViewById(R.id.textcc);
            titleHeader.setText("لیست اشعار بعدی");
            history.setVisibility(View.INVISIBLE);

            DBAdapter dbAdapter = new DBAdapter(this);
            dbAdapter.open();

            // The current id is concatenated into the selection, while the subject is bound as a
            // parameter. The query asks for distinct rows and gives no ordering, so rows come back
            // in the order the database returns them.
            final int currentId = flower.getId();
            final String subject = flower.getSubject();

            // Following items of the same subject
            Cursor cursor = dbAdapter.database.query(true, "main", dbAdapter.columns, "id > " + currentId + " AND subject == ?", new String[]{String.valueOf(subject)}, null, null, null, null);
            List<Sh_Flower> nextFlowers = dbAdapter.toFlowerList(cursor);

            dbAdapter.dbHelper.close();

            final SimpleStringRecyclerViewAdapterbottom adapter = new SimpleStringRecyclerViewAdapterbottom(this, nextFlowers);
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            recyclerView.setAdapter(adapter);

            back.setOnClickListener(view1 -> dialog.cancel());
            history.setOnClickListener(view12 -> recyclerView.smoothScrollToPosition(0));
            dialog.show();
            // The sheet is shown before the count check. With an empty result it is cancelled at
            // once and only the toast remains.
            if (adapter.getItemCount() == 0) {
                Toast.makeText(DetailActivity.this, "شما در اخرین قسمت این فصل هستید", Toast.LENGTH_SHORT).show();
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        forwardButton.setOnClickListener(view -> {
            forwardButton.startAnimation(rotateAnimation);
            // Jumps ahead 10 s, capped at the end. At 55,000 ms of a 60,000 ms file, 65,000 would
            // pass the end, so it seeks to 60,000.
            int currentPosition = player.getCurrentPosition();
            int seekForwardTime = 10 * 1000;

            if (currentPosition + seekForwardTime <= player.getDuration()) {
                player.seekTo(currentPosition + seekForwardTime);
            } else {
                player.seekTo(player.getDuration());
            }
        });
        backwardButton.setOnClickListener(view -> {
            backwardButton.startAnimation(rotateAnimation);
            // Jumps back 10 s, floored at zero. At 4,000 ms, 4,000 − 10,000 is negative, so it
            // seeks to 0.
            int currentPosition = player.getCurrentPosition();
            int seekBackwardTime = 10 * 1000;

            if (currentPosition - seekBackwardTime >= 0) {
                player.seekTo(currentPosition - seekBackwardTime);
            } else {
                player.seekTo(0);
            }
        });
        playButton.setOnClickListener(view -> {
            playButton.startAnimation(rotateAnimation);
            fab_play.startAnimation(rotateAnimation);
            // Pausing and starting move both players together and keep playButton and fab_play
            // showing the same icon. The progress loop is removed on pause and posted again on
            // start.
            if (player.isPlaying()) {
                player.pause();
                playButton.setImageResource(R.drawable.ic_play);
                fab_play.setImageResource(R.drawable.ic_play);
                handler.removeCallbacks(progressRunnable);
                musicPlayer.pause();
            } else {
                player.start();
                playButton.setImageResource(R.drawable.ic_pause);
                fab_play.setImageResource(R.drawable.ic_pause);
                scheduleProgressUpdate();
                musicPlayer.start();
            }
        });
        // Repeats the playButton logic so the collapsed-bar control and the in-card control stay
        // in the same state.
        fab_play.setOnClickListener(view -> {
            playButton.startAnimation(rotateAnimation);
            fab_play.startAnimation(rotateAnimation);
            if (player.isPlaying()) {
                player.pause();
                playButton.setImageResource(R.drawable.ic_play);
                fab_play.setImageResource(R.drawable.ic_play);
                handler.removeCallbacks(progressRunnable);
                musicPlayer.pause();
            } else {
                player.start();
                playButton.setImageResource(R.drawable.ic_pause);
                fab_play.setImageResource(R.drawable.ic_pause);
                scheduleProgressUpdate();
                musicPlayer.start();
            }
        });
        fab_beck.setOnClickListener(view -> {
            fab_beck.startAnimation(rotateAnimation);
            int currentPosition = player.getCurrentPosition();
            // The floating back button steps back 5 s instead of 10. From 3,000 ms it seeks to 0.
            int seekBackwardTime = 5 * 1000;
            if (currentPosition - seekBackwardTime >= 0) {
                player.seekTo(currentPosition - seekBackwardTime);
            } else {
                player.seekTo(0);
            }
        });
        // Chooses the starting path: play the stored file, or prompt for or start a download.
        if (audioFile.exists())
            playAudio();
        else {
            showDownloadPrompt();
        }
        // Deletes the stored audio, which also hides this button, then leaves the screen.
        deleteButton.setOnClickListener(view -> {
            deleteAudioFile();
            onBackPressed();
        });
        settingsButton.setOnClickListener(view -> {
            final BottomSheetDialog dialog = new BottomSheetDialog(this);
            dialog.setContentView(R.layout.bottom_setting);
            ImageView back = dialog.findViewById(R.id.appbar_back);
            ImageView setting = dialog.findViewById(R.id.appbar_share);
            TextView titleHeader = dialog.findViewById(R.id.textcc);
            titleHeader.setText("تنظیمات پخش");
            Switch music = dialog.findViewById(R.id.btn_music);
            Switch snow = dialog.findViewById(R.id.btn_barf);
            Switch noor = dialog.findViewById(R.id.btn_noor);
            Switch backgrand = dialog.findViewById(R.id.btn_backgrand);
            Switch down = dialog.findViewById(R.id.btn_down);
            Switch replay = dialog.findViewById(R.id.btn_replay);
            Switch finish = dialog.findViewById(R.id.btn_finish);
            // The switches get their state before any listener is attached. That way restoring the
            // display neither writes preferences nor re-applies volume, snow or screen flags.
            if (saveMusic) {
                music.setChecked(true);
            } else {
                music.setChecked(false);
            }
            if (backgroundPlay) {
                backgrand.setChecked(true);
            } else {
                backgrand.setChecked(false);
            }
            if (downloadPlay) {
                down.setChecked(true);
            } else {
                down.setChecked(false);
            }
            if (replayPlay) {
                replay.setChecked(true);
            } else {
                replay.setChecked(false);
            }
            if (finishPlay) {
                finish.setChecked(true);
            } else {
                finish.setChecked(false);
            }
            if (saveSnow) {
                snow.setChecked(true);
            } else {
                snow.setChecked(false);
            }
            if (saveNoor) {
                noor.setChecked(true);
            } else {
                noor.setChecked(false);
            }
            // Each listener saves its key at once and updates the live state. Music, snow and
            // keep-screen-on go through the setters, which also update the matching field.
            music.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    preferences.edit().putBoolean("save_ahang", true).apply();
                    setMusicVolume(true);
                } else {
                    preferences.edit().putBoolean("save_ahang", false).apply();
                    setMusicVolume(false);
                }
            });
            backgrand.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    preferences.edit().putBoolean("backgrand_play", true).apply();
                    backgroundPlay = true;
                } else {
                    preferences.edit().putBoolean("backgrand_play", false).apply();
                    backgroundPlay = false;
                }
            });
            // Replay and finish exclude each other. Calling finish.setChecked(false) fires the
            // finish listener's off branch, which writes false again, so preferences and fields
            // agree for both keys.
            replay.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    preferences.edit().putBoolean("replay_play", true).apply();
                    preferences.edit().putBoolean("finish_play", false).apply();
                    replayPlay = true;
                    finishPlay = false;
                    finish.setChecked(false);
                } else {
                    preferences.edit().putBoolean("replay_play", false).apply();
                    replayPlay = false;
                }
            });
            finish.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    preferences.edit().putBoolean("finish_play", true).apply();
                    preferences.edit().putBoolean("replay_play", false).apply();
                    replayPlay = false;
                    finishPlay = true;
                    replay.setChecked(false);
                } else {
                    preferences.edit().putBoolean("finish_play", false).apply();
                    finishPlay = false;
                }
            });
            down.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    preferences.edit().putBoolean("down_play", true).apply();
                    downloadPlay = true;
                } else {
                    preferences.edit().putBoolean("down_play", false).apply();
                    downloadPlay = false;
                }
            });
            snow.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    preferences.edit().putBoolean("save_snow", true).apply();
                    setSnowVisible(true);
                } else {
                    preferences.edit().putBoolean("save_snow", false).apply();
                    setSnowVisible(false);
                }
            });
            noor.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    preferences.edit().putBoolean("save_noor", true).apply();
                    setKeepScreenOn(true);
                } else {
                    preferences.edit().putBoolean("save_noor", false).apply();
                    setKeepScreenOn(false);
                }
            });
            back.setOnClickListener(view13 -> dialog.cancel());
            dialog.show();
        });
        try {
            // Stores this id as the last opened entry under "bookmark" in MainActivity.prefs. Any
            // exception there is swallowed so the screen still opens.
            SharedPreferences.Editor editor = MainActivity.prefs.edit();
            editor.putInt("bookmark", flower.getId());
            editor.apply();
        } catch (Exception e) {
        }
        // Background music depends on the item's section
        if (saveMusic) {
            // Keeps the idle player made earlier so it can be released if it gets replaced.
            // getPay() values 1 to 9 select one of three raw tracks; 1 and 7 share one, 4 has its
            // own, and the rest share the third.
            MediaPlayer idleMusicPlayer = musicPlayer;
            if (flower.getPay() == 1) {
                musicPlayer = MediaPlayer.create(DetailActivity.this, R.raw.z0);
            } else if (flower.getPay() == 2) {
                musicPlayer = MediaPlayer.create(DetailActivity.this, R.raw.z2);
            } else if (flower.getPay() == 3) {
                musicPlayer = MediaPlayer.create(DetailActivity.this, R.raw.z2);
            } else if (flower.getPay() == 4) {
                musicPlayer = MediaPlayer.create(DetailActivity.this, R.raw.z1);
            } else if (flower.getPay() == 5) {
                musicPlayer = MediaPlayer.create(DetailActivity.this, R.raw.z2);
            } else if (flower.getPay() == 6) {
                musicPlayer = MediaPlayer.create(DetailActivity.this, R.raw.z2);
            } else if (flower.getPay() == 7) {
                musicPlayer = MediaPlayer.create(DetailActivity.this, R.raw.z0);
            } else if (flower.getPay() == 8) {
                musicPlayer = MediaPlayer.create(DetailActivity.this, R.raw.z2);
            } else if (flower.getPay() == 9) {
                musicPlayer = MediaPlayer.create(DetailActivity.this, R.raw.z2);
            }
            // Releases the earlier player only when a new one took its place. For a getPay()
            // outside 1 to 9 the same object is kept.
            if (musicPlayer != idleMusicPlayer) {
                idleMusicPlayer.release();
            }
            musicPlayer.start();
            musicPlayer.setLooping(true);
        }
        // Applies the saved volume even when the music block above was skipped: 0.8 on both
        // channels when on, 0 when off.
        setMusicVolume(saveMusic);
        setSnowVisible(saveSnow);
        setKeepScreenOn(saveNoor);
        updateDeleteButton();
        // Loads a backdrop per getPay() value. 7 and 8 reuse the first image, 9 reuses the second,
        // and values outside 1 to 9 load nothing.
        if (flower.getPay() == 1) {
            Glide.with(this).load("https://dl.poetry.example/file/shahname/pic/p1.jpg")
                    .into(backdropImage);
        } else if (flower.getPay() == 2) {
            Glide.with(this).load("https://dl.poetry.example/file/shahname/pic/p2.jpg")
                    .into(backdropImage);
        } else if (flower.getPay() == 3) {
            Glide.with(this).load("https://dl.poetry.example/file/shahname/pic/p3.jpg")
                    .into(backdropImage);
        } else if (flower.getPay() == 4) {
            Glide.with(this).load("https://dl.poetry.example/file/shahname/pic/p4.jpg")
                    .into(backdropImage);
        } else if (flower.getPay() == 5) {
            Glide.with(this).load("https://dl.poetry.example/file/shahname/pic/p5.jpg")
                    .into(backdropImage);
        } else if (flower.getPay() == 6) {
            Glide.with(this).load("https://dl.poetry.example/file/shahname/pic/p6.jpg")
                    .into(backdropImage);
        } else if (flower.getPay() == 7) {
            Glide.with(this).load("https://dl.poetry.example/file/shahname/pic/p1.jpg")
                    .into(backdropImage);
        } else if (flower.getPay() == 8) {
            Glide.with(this).load("https://dl.poetry.example/file/shahname/pic/p1.jpg")
                    .into(backdropImage);
        } else if (flower.getPay() == 9) {
            Glide.with(this).load("https://dl.poetry.example/file/shahname/pic/p2.jpg")
                    .into(backdropImage);
        }
        // Both ad cards start hidden. Of the listener callbacks below, only onAdLoaded makes cardAd
        // visible.
        cardAd.setVisibility(View.GONE);
        cardAdSecond.setVisibility(View.GONE);
        // The banner in the layout starts loading here, and the listener below reacts to its
        // results.
        final AdView mAdView = findViewById(R.id.adView);

        mAdView.loadAd(new AdRequest.Builder().build());
        AdView mAdViewsecond = new AdView(DetailActivity.this);
        mAdViewsecond.setAdSize(AdSize.i);
        mAdViewsecond.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                cardAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                cardAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                cardAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdImpression() {
                cardAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked() {
                cardAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
                cardAd.setVisibility(View.GONE);
            }
        });

        initialized = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After release neither player can be used again, which is why this happens only at the
        // end of the activity.
        if (initialized) {
            if (musicPlayer != null) {
                musicPlayer.release();
            }
            if (player != null) {
                player.release();
            }
            if (handler != null) {
                handler.removeCallbacks(progressRunnable);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (initialized) {
            // With background play on, leaving the screen keeps both players running. Otherwise
            // both pause and the icons go back to play, so playback resumes only on a tap.
            if (!backgroundPlay) {
                if (musicPlayer != null && musicPlayer.isPlaying())
                    musicPlayer.pause();
                if (player != null && player.isPlaying())
                    player.pause();
                if (handler != null)
                    handler.removeCallbacks(progressRunnable);
                playButton.setImageResource(R.drawable.ic_play);
                fab_play.setImageDrawable(ContextCompat.getDrawable(DetailActivity.this, R.drawable.ic_play));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Updates the field that the settings sheet reads. The preference itself is written by the
     * snow switch listener or was read in onCreate.
     */
    public final void setSnowVisible(boolean isChecked) {
        saveSnow = isChecked;
        if (isChecked) {
            snowfallView.setVisibility(View.VISIBLE);
        } else {
            snowfallView.setVisibility(View.GONE);
        }
    }

    /**
     * The window flag keeps the display awake only while this activity's window is shown.
     */
    public final void setKeepScreenOn(boolean isChecked) {
        saveNoor = isChecked;
        if (isChecked) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Text-only mode hides the player card and both floating controls and shows the title above
     * the body text.
     */
    public final void showTextOnly() {
        cardPlay.setVisibility(View.GONE);
        fab_play.hide();
        fab_beck.hide();
        bodyTitle.setText(flower.getTitle());
    }

    /**
     * Posts a single run 100 ms out. After that the runnable keeps itself going.
     */
    public void scheduleProgressUpdate() {
        handler.postDelayed(progressRunnable, 100);
    }

    /**
     * Returns false when there is no active network, and true only if that network reports a
     * connection.
     */
    public boolean hasNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Plays the file if it already exists. Otherwise it starts a DownloadTask when a network is
     * available, or shows only a toast when it is not.
     */
    public final void downloadAudio() {
        if (audioFile.exists()) {
            playAudio();
        } else {
            if (hasNetworkConnection()) {
                // The file is known to be absent here, so this call deletes nothing but refreshes
                // the delete button.
                deleteAudioFile();
                downloadTask = new DownloadTask(DetailActivity.this);
                downloadTask.execute("https://dl.poetry.example/file/shahname/ogg/" + songName + ".ogg");
            } else {
                Toast.makeText(DetailActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Also stores the choice in saveMusic. Volume is 0.8 on both channels when on and 0 when off;
     * the player keeps running either way.
     */
    public final void setMusicVolume(boolean isPlaying) {
        saveMusic = isPlaying;
        if (isPlaying) {
            musicPlayer.setVolume(0.8f, 0.8f);
        } else {
            musicPlayer.setVolume(0.0f, 0.0f);
        }
    }

    /**
     * With download-and-play on and a connection, the first download starts without asking.
     * Otherwise, and once a download has failed, a non-cancelable dialog forces a choice between
     * downloading and text-only, so a failing download is not tried again without the user.
     */
    public final void showDownloadPrompt() {
        // downloadTask is still null only before the first download of this activity instance.
        if (downloadPlay && downloadTask == null) {
            if (hasNetworkConnection()) {
                downloadAudio();
            } else {
                // On a first attempt with no network, shows the same non-cancelable choice as the
                // later-attempt branch.
                new AlertDialog.Builder(DetailActivity.this)
                        .setMessage("آیا می خواهید فایل صوتی را دانلود کنید؟")
                        .setCancelable(false)
                        .setPositiveButton("دانلود و پخش صوت", (dialog, which) -> {
                            if (hasNetworkConnection()) {
                                downloadAudio();
                            } else {
                                Toast.makeText(DetailActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                                // Tapping download without a connection opens another prompt, so
                                // the dialog keeps coming back until a connection exists or
                                // text-only is chosen.
                                showDownloadPrompt();
                            }
                        })
                        .setNegativeButton("فقط نمایش متن", (dialog, which) -> {
                            dialog.dismiss();
                            showTextOnly();
                            // Text-only mode also mutes the background music and records the mute
                            // in saveMusic.
                            setMusicVolume(false);
                        })
                        .show();
            }
        } else {
            new AlertDialog.Builder(DetailActivity.this)
                    .setMessage("آیا می خواهید فایل صوتی را دانلود کنید؟")
                    .setCancelable(false)
                    .setPositiveButton("دانلود و پخش صوت", (dialog, which) -> {
                        if (hasNetworkConnection()) {
                            downloadAudio();
                        } else {
                            Toast.makeText(DetailActivity.this, R.string.internet, Toast.LENGTH_SHORT).show();
                            showDownloadPrompt();
                        }
                    })
                    .setNegativeButton("فقط نمایش متن", (dialog, which) -> {
                        dialog.dismiss();
                        showTextOnly();
                        setMusicVolume(false);
                    })
                    .show();
        }
    }

    /**
     * When the file is absent, this only refreshes the button.
     */
    public final void deleteAudioFile() {
        if (audioFile.exists()) {
            audioFile.delete();
        }
        updateDeleteButton();
    }

    public final void playAudio() {
        if (audioFile.exists()) {
            try {
                // reset returns the player to its idle state, so setDataSource works on repeated
                // calls, for example after a download finishes.
                player.reset();
                player.setDataSource(getFilesDir().getPath() + "/" + songName + ".ogg");
                // prepare is synchronous: it returns once the file is ready or throws.
                player.prepare();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                // The file can't be played: the player stays unprepared and is not started, and
                // the delete button removes the file.
                System.out.println("Exception of type : " + e.toString());
                e.printStackTrace();
                return;
            }
            player.start();
            // Resume from the saved position, if any
            try {
                // Playback starts before the seek, so a stored bookmark takes effect right away. A
                // stored 0 with the flag set starts at the beginning.
                if (preferences.getBoolean("bookmark_songbol" + flower.getId(), false)) {
                    player.seekTo(preferences.getInt("bookmark_songint" + flower.getId(), 0));
                }
            } catch (Exception ignored) {
            }
            playButton.setImageResource(R.drawable.ic_pause);
            fab_play.setImageDrawable(ContextCompat.getDrawable(DetailActivity.this, R.drawable.ic_pause));
            // Starts the label and seek bar updates only after a successful prepare and start.
            scheduleProgressUpdate();
        } else {
            showDownloadPrompt();
        }
        // The completion and seek listeners are set on every call, including when the file is
        // missing. Each call replaces the previous listeners.
        player.setOnCompletionListener(mediaPlayer -> {
            // Finish takes priority over replay. With neither set, the player pauses at the end
            // and the display resets.
            if (finishPlay) {
                if (musicPlayer != null && musicPlayer.isPlaying()) {
                    musicPlayer.stop();
                }
                if (player != null) {
                    try {
                        SharedPreferences.Editor editor = preferences.edit();
                        // Stores position 0 with the flag set, so the next open of this entry
                        // starts from the beginning.
                        editor.putInt("bookmark_songint" + flower.getId(), 0);
                        editor.putBoolean("bookmark_songbol" + flower.getId(), true);
                        editor.apply();
                    } catch (Exception ignored) {
                    }
                }
                if (player != null && player.isPlaying()) {
                    player.stop();
                }
                if (handler != null) {
                    handler.removeCallbacks(progressRunnable);
                }
                finish();
            } else if (replayPlay) {
                handler.removeCallbacks(progressRunnable);
                scheduleProgressUpdate();
                currentTimeText.setText("00:00");
                durationText.setText("00:00");
                // Calling start on a player that has completed begins again from the start of the
                // file.
                player.start();
                playButton.setImageResource(R.drawable.ic_pause);
                fab_play.setImageDrawable(ContextCompat.getDrawable(DetailActivity.this, R.drawable.ic_pause));
            } else {
                handler.removeCallbacks(progressRunnable);
                seekBar.setProgress(0);
                currentTimeText.setText("00:00");
                durationText.setText("00:00");
                player.pause();
                playButton.setImageResource(R.drawable.ic_play);
                fab_play.setImageDrawable(ContextCompat.getDrawable(DetailActivity.this, R.drawable.ic_play));
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the progress loop while the thumb is dragged, so it does not overwrite the
                // user's position.
                handler.removeCallbacks(progressRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressRunnable);
                int totalDuration = player.getDuration();
                // Converts the bar value back to milliseconds of the current file, seeks there,
                // then restarts the loop.
                int currentPosition = utilities.progressToPosition(seekBar.getProgress(), totalDuration);
                player.seekTo(currentPosition);
                scheduleProgressUpdate();
            }
        });
    }

    public final void updateDeleteButton() {
        if (audioFile.exists()) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Downloads one URL into audioFile. onPreExecute takes a wake lock and shows a progress
     * dialog, doInBackground streams the file, and onPostExecute plays it or reports failure and
     * prompts again.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadTask extends AsyncTask<String, Integer, String> {
        public Context context;
        public PowerManager.WakeLock wakeLock;
        public int contentLength;
        public boolean firstProgress = true;
        public ProgressDialog progressDialog;

        public DownloadTask(Context context) {
            this.context = context;

            // The dialog starts indeterminate and cannot be dismissed by back or outside touches,
            // so only the cancel button or task completion ends it.
            progressDialog = new ProgressDialog(DetailActivity.this);
            progressDialog.setMessage("دانلود فایل صوتی ...");
            // Cancel stops the task, releases the wake lock (onPostExecute does not run for a
            // cancelled task), deletes the partly written file so it is not taken as a complete
            // download, and leaves the screen.
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "انصراف", (dialog, which) -> {
                downloadTask.cancel(true);
                wakeLock.release();
                deleteAudioFile();
                onBackPressed();
            });
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
        }

        @Override
        public String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;

            try {
                // Only the first argument is used.
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // A non-200 reply returns a message before the output file is opened, so no file
                // is written. onPostExecute treats any non-null result as a failure.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // HttpURLConnection returns -1 when the length is unknown. In that case no
                // progress is published and the dialog stays indeterminate.
                contentLength = connection.getContentLength();

                input = connection.getInputStream();
                output = new FileOutputStream(audioFile);

                byte data[] = new byte[4096];
                long total = 0;
                int count;

                // Reads in 4096-byte chunks until read returns -1 at end of stream. Cancellation
                // is checked before each write.
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }

                    total += count;

                    if (contentLength > 0) {
                        // Percentage of bytes received. For example, 2,048 of 8,192 bytes gives
                        // 2,048 × 100 / 8,192 = 25. total is a long, so the multiplication does
                        // not overflow int.
                        publishProgress((int) (total * 100 / contentLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception becomes the failure text. Whatever was written so far is deleted
                // in onPostExecute.
                return e.toString();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Null means the stream was read to its end and closed.
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, DownloadTask.class.getName());
            // 3600 × 1000 = 3,600,000 ms, so the lock lapses after one hour even if the task is
            // never released.
            wakeLock.acquire(3600 * 1000);
            progressDialog.show();
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first published value switches the dialog from indeterminate to a 0–100 bar.
            // firstProgress makes the toast appear only once per task.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
            if (firstProgress) {
                firstProgress = false;
                Toast.makeText(context, utilities.formatTime(contentLength), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the UI thread after success or failure, but not after cancellation.
            wakeLock.release();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // On failure the partial file is removed and showDownloadPrompt runs again.
            // downloadTask is non-null now, so that call always asks the user.
            if (result != null) {
                Toast.makeText(context, R.string.download_error, Toast.LENGTH_SHORT).show();
                deleteAudioFile();
                showDownloadPrompt();
            } else {
                // A null result without a file is treated the same as a reported failure.
                if (audioFile.exists()) {
                    playAudio();
                } else {
                    Toast.makeText(context, R.string.download_error, Toast.LENGTH_SHORT).show();
                    deleteAudioFile();
                    showDownloadPrompt();
                }
            }
            updateDeleteButton();
        }
    }

    /**
     * Lists the entries that come after the current one. Tapping a row opens that entry in a new
     * DetailActivity and closes this one.
     */
    public class SimpleStringRecyclerViewAdapterbottom extends RecyclerView.Adapter<SimpleStringRecyclerViewAdapterbottom.ViewHolder> {

        public final TypedValue typedValue = new TypedValue();
        public int backgroundResId;
        public int lastPosition = -1;
        public List<Sh_Flower> Flowerlist;

        /**
         * Resolves the theme's selectable background once, and every row created later reuses that
         * resource id.
         */
        public SimpleStringRecyclerViewAdapterbottom(Context context, List<Sh_Flower> items) {
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            backgroundResId = typedValue.resourceId;
            Flowerlist = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
            view.setBackgroundResource(backgroundResId);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.flowerId = Flowerlist.get(position).getId();

            holder.titleView.setText(Flowerlist.get(position).getTitle());
            // Shows the first character of the title as the row's initial.
            holder.initialView.setText(Flowerlist.get(position).getTitle().substring(0, 1));

            // Only positions beyond the highest one animated so far get the 800 ms scale-in from
            // 80 %. Scrolling back to earlier rows does not animate them again.
            if (position > lastPosition) {
                ScaleAnimation animation = new ScaleAnimation(
                        0.8f, 1.0f, 0.8f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                );

                animation.setDuration(800);
                holder.itemView.startAnimation(animation);
                lastPosition = position;
            }

            holder.avatar.setColorFilter(MaterialColorPalette.getColor("100"));
            // The read marker lives in Fragment_Main.preferences under "save_read_" plus the id.
            // Read rows use one text color and unread rows another.
            if (Fragment_Main.preferences.getBoolean("save_read_" + holder.flowerId, false)) {
                holder.titleView.setTextColor(getResources().getColor(R.color.textcolor));
            } else {
                holder.titleView.setTextColor(getResources().getColor(R.color.Black));
            }

            // Opens the tapped entry, marks it read, disables the row for one second against
            // repeated taps, and finishes this activity so the new one replaces it.
            holder.itemView.setOnClickListener(view -> {
                Context context = view.getContext();
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("flower_name", holder.flowerId);
                context.startActivity(intent);
                holder.titleView.setTextColor(getResources().getColor(R.color.textcolor));
                Fragment_Main.preferences.edit().putBoolean("save_read_" + holder.flowerId, true).apply();
                holder.itemView.setEnabled(false);
                new Handler().postDelayed(() -> holder.itemView.setEnabled(true), 1000);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            });
        }

        @Override
        public int getItemCount() {
            return Flowerlist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final ImageView avatar;
            public final TextView titleView;
            public final TextView initialView;
            /**
             * Set in onBindViewHolder so the click handler opens the entry this holder currently
             * shows.
             */
            public int flowerId;

            public ViewHolder(View view) {
                super(view);
                avatar = view.findViewById(R.id.avatar);
                titleView = view.findViewById(R.id.txt1);
                initialView = view.findViewById(R.id.txt2);
            }

            @Override
            public String toString() {
                return super.toString() + " '" + titleView.getText();
            }
        }
    }
}
