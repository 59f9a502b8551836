/*
 * Runs the main screen: a tabbed view pager of fragments, a toolbar menu that opens a bottom sheet
 * of navigation, sharing and contact actions, a search button, a floating button and a back-press
 * rating prompt. onCreate loads the static prefs that the back handler and the bookmark buttons
 * read at click time, and starts the interstitial ad load that onResume shows once it is ready.
 * The search screen is opened with a boolean "Fave" extra. The detail screen is opened with the
 * saved "bookmark" id under "flower_name".
 */
package app.obbefen.shaerane.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import app.obbefen.shaerane.R;
import app.obbefen.shaerane.fragment.ViewPagerAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import me.everything.android.ui.overscroll.HorizontalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.ViewPagerOverScrollDecorAdapter;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance of this activity. It is replaced each time initAds
     * runs, that is on every onCreate.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Keeps onResume from touching interstitialAd before initAds has created it. It turns true as
     * soon as the load is requested, not when it finishes, so onResume also checks isLoaded.
     */
    public boolean adReady = false;
    /**
     * Static and set in onCreate. The rating handler reassigns it to the same "hawij_prefs" file
     * before writing.
     */
    public static SharedPreferences prefs;

    /**
     * Initializes the ads SDK, builds the interstitial and starts an asynchronous load. Nothing is
     * shown here; onResume shows the ad once isLoaded reports true.
     */
    public void initAds() {
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        adReady = true;
    }


    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's view inflation through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // "RateME" defaults to true, so the prompt appears on every back press until the user taps
        // the rate button, which stores false.
        boolean askForRating = prefs.getBoolean("RateME", true);

        if (askForRating) {
            // The positive button opens the store page and keeps the activity open, while the
            // negative button finishes the activity. Dismissing the dialog any other way leaves
            // the activity running.
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("خروج از برنامه")
                    .setMessage("امیدوارم به ما افتخار بدید و با ۵ ستاره در پلی استور از ما حمایت کنید")
                    .setPositiveButton("ثبت رای", (dialog, which) -> {
                        // The market scheme targets an installed store app. If no activity handles
                        // it, the ActivityNotFoundException branch opens the same listing as a web
                        // URL instead.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // FLAG_ACTIVITY_NO_HISTORY keeps the store activity off the back stack
                        // once the user leaves it.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        Toast.makeText(MainActivity.this, "نظر خودتون رو در مورد برنامه از طریق پلی استور ثبت کنید", Toast.LENGTH_LONG).show();
                        // Storing false means later back presses take the else branch and exit
                        // without the prompt. apply() writes in the background.
                        prefs = getSharedPreferences("hawij_prefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("RateME", false);
                        editor.apply();
                    })
                    .setNegativeButton("خروج", (dialog, which) -> {
                        MainActivity.this.finish();
                    })
                    .show();
        } else {
            // The usual back handling, followed by an explicit finish.
            super.onBackPressed();
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // This must be assigned before any click or back handler runs, because they read the
        // static prefs without a null check.
        prefs = getSharedPreferences("hawij_prefs", Context.MODE_PRIVATE);

        ImageView menu = findViewById(R.id.appbar_menu);
        ImageView menu2 = findViewById(R.id.appbar_menu2);
        FloatingActionButton fab = findViewById(R.id.fab);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh sheet is inflated on every menu tap, so no listener or view state
                // carries over between openings.
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(MainActivity.this);
                bottomSheetDialog.setContentView(R.layout.bottom_dialog);
                FrameLayout button1 = bottomSheetDialog.findViewById(R.id.cv1);
                FrameLayout button2 = bottomSheetDialog.findViewById(R.id.cv2);
                FrameLayout button3 = bottomSheetDialog.findViewById(R.id.cv3);
                FrameLayout button4 = bottomSheetDialog.findViewById(R.id.cv4);
                FrameLayout button5 = bottomSheetDialog.findViewById(R.id.cv5);
                CardView button6 = bottomSheetDialog.findViewById(R.id.cv6);
                FrameLayout button7 = bottomSheetDialog.findViewById(R.id.cv7);
                FrameLayout button8 = bottomSheetDialog.findViewById(R.id.cv8);
                FrameLayout button9 = bottomSheetDialog.findViewById(R.id.cv9);
                FrameLayout button10 = bottomSheetDialog.findViewById(R.id.cv10);
                // The cv1 and cv3 entries only close the sheet.
                button1.setOnClickListener(v1 -> bottomSheetDialog.cancel());
                button2.setOnClickListener(v12 -> {
                    Intent bookmarkIntent = new Intent(MainActivity.this, SearchActivity.class);
                    // "Fave" false opens the search screen in its plain mode. The cv5 entry sends
                    // true instead.
                    bookmarkIntent.putExtra("Fave", false);
                    startActivity(bookmarkIntent);
                    bottomSheetDialog.cancel();
                });
                button3.setOnClickListener(v13 -> bottomSheetDialog.cancel());
                button4.setOnClickListener(v14 -> {
                    bottomSheetDialog.cancel();
                    Intent intent = new Intent(MainActivity.this, DetailActivity.class);
                    // Without a saved bookmark, the id falls back to 1001. The floating button
                    // below uses the same key and default.
                    int flowerId = prefs.getInt("bookmark", 1001);
                    intent.putExtra("flower_name", flowerId);
                    startActivity(intent);
                });
                button5.setOnClickListener(v15 -> {
                    Intent favIntent = new Intent(MainActivity.this, SearchActivity.class);
                    favIntent.putExtra("Fave", true);
                    startActivity(favIntent);
                    bottomSheetDialog.cancel();
                });
                button7.setOnClickListener(v16 -> {
                    // Any exception, such as no app for ACTION_VIEW, is caught and replaced by a
                    // short toast naming the site, and the sheet closes either way.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://poetry-app.example/playstore"));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(MainActivity.this, "poetry-app.example", Toast.LENGTH_SHORT).show();
                    }
                    bottomSheetDialog.cancel();
                });
                button8.setOnClickListener(v17 -> {
                    // A plain-text share through the system chooser, with the activity title as
                    // the subject.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "نرم افزار شاعرانه رو از دست نده\n\nDownload: https://poetry-app.example/shaerane";
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getTitle());
                    startActivity(Intent.createChooser(sharingIntent, "اشتراک گذاری"));
                    bottomSheetDialog.cancel();
                });
                button9.setOnClickListener(v110 -> {
                    // The contact sheet is a separate dialog, so cancelling this menu sheet
                    // afterwards leaves it on screen.
                    showContactSheet();
                    bottomSheetDialog.cancel();
                });
                button10.setOnClickListener(v18 -> {
                    // Finishes directly, so this exit never shows the rating prompt from
                    // onBackPressed.
                    MainActivity.this.finish();
                });
                bottomSheetDialog.show();
            }
        });
        menu2.setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, SearchActivity.class);
            intent.putExtra("Fave", false);
            startActivity(intent);
        });
        fab.setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, DetailActivity.class);
            int flowerId = prefs.getInt("bookmark", 1001);
            intent.putExtra("flower_name", flowerId);
            startActivity(intent);
        });
        ViewPager mViewPager = findViewById(R.id.viewpager);
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        // The decorator attaches itself to the pager when it is built, so the instance does not
        // need to be kept.
        new HorizontalOverScrollBounceEffectDecorator(new ViewPagerOverScrollDecorAdapter(mViewPager));
        // Opens on page index 5. ViewPager clamps the index if the adapter has fewer pages.
        mViewPager.setCurrentItem(5);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // Tabs are created from the pager's page titles here, so the font loop below must run
        // after this call.
        tabLayout.setupWithViewPager(mViewPager);
        // Child 0 of the TabLayout holds one view per tab. For example, three tabs that each hold
        // an icon and a TextView get three typeface assignments from the asset font.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "sami.ttf"));
                }
            }
        }

        // Called last, so the ad load starts after the UI is set up. adReady is true before the
        // first onResume.
        initAds();


    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the interstitial on every resume while a loaded ad is available, including the
        // first resume if the load has already finished.
        if (adReady && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Inflates a separate bottom sheet of link and email buttons. It is opened from the menu
     * sheet's cv9 entry.
     */
    public void showContactSheet() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(MainActivity.this);
        bottomSheetDialog.setContentView(R.layout.bottom_me);
        ImageView button0 = bottomSheetDialog.findViewById(R.id.btn0);
        ImageView button1 = bottomSheetDialog.findViewById(R.id.btn1);
        ImageView button2 = bottomSheetDialog.findViewById(R.id.btn2);
        ImageView button3 = bottomSheetDialog.findViewById(R.id.btn3);
        ImageView button4 = bottomSheetDialog.findViewById(R.id.btn4);
        ImageView button5 = bottomSheetDialog.findViewById(R.id.btn5);
        CardView button6 = bottomSheetDialog.findViewById(R.id.btn6);
        CardView button7 = bottomSheetDialog.findViewById(R.id.btn7);
        FrameLayout button8 = bottomSheetDialog.findViewById(R.id.btn8);


        TextView textcc = bottomSheetDialog.findViewById(R.id.textcc);
        // Forces the system sans-serif regular face on this one text view.
        textcc.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        // Each link button follows the same pattern: ACTION_VIEW on a fixed URL, with a short
        // site-name toast if anything throws.
        button0.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.facebook.com/ExamplePoetryApp"));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(MainActivity.this, "poetry-app.example", Toast.LENGTH_SHORT).show();
            }
        });
        button1.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://twitter.com/example_poetry_app"));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(MainActivity.this, "poetry-app.example", Toast.LENGTH_SHORT).show();
            }
        });
        button2.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.instagram.com/example_poetry_app"));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(MainActivity.this, "poetry-app.example", Toast.LENGTH_SHORT).show();
            }
        });
        button3.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://t.me/ExamplePoetryApp"));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(MainActivity.this, "poetry-app.example", Toast.LENGTH_SHORT).show();
            }
        });
        button4.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(MainActivity.this, "poetry-app.example", Toast.LENGTH_SHORT).show();
            }
        });
        button5.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://poetry-app.example/"));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(MainActivity.this, "poetry-app.example", Toast.LENGTH_SHORT).show();
            }
        });
        button8.setOnClickListener(v -> {
            String to = "contact@poetry-app.example";
            String cc = "contact@poetry-app.example";
            // ACTION_SEND with "text/plain" lets the chooser list any app that accepts it. The
            // recipient and CC arrays both hold the contact address.
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setData(Uri.parse("mailto:"));
            email.setType("text/plain");
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
            email.putExtra(Intent.EXTRA_CC, new String[]{cc});
            email.putExtra(Intent.EXTRA_SUBJECT, "نرم افزار شاعرانه");
            email.putExtra(Intent.EXTRA_TEXT, "");
            try {
                // The hint toast shows once the chooser has started. If no handler is found, the
                // catch branch shows a "no email app" toast instead.
                startActivity(Intent.createChooser(email, "Send mail..."));
                Toast.makeText(MainActivity.this, "لطفا جیمیل را انتخاب کرده و متن خود را برای ما ارسال کنید",
                        Toast.LENGTH_SHORT).show();
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(MainActivity.this,
                        "نرم افزار ایمیل یافت نشد", Toast.LENGTH_SHORT).show();
            }
        });
        bottomSheetDialog.show();

    }
}
