/*
 * Robolectric tests for the main screen. Each test runs the launcher, builds MainActivity from the
 * intent it starts, and then drives tabs, rows, bottom sheets and dialogs by clicks. Outcomes are
 * read from Robolectric's dialog, toast and started-intent shadows. Rows are read through row(),
 * which lays the list out first, and pictures through picture(), which waits for Glide's threads.
 */
package app.obbefen.shaerane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.obbefen.shaerane.activity.DetailActivity;
import app.obbefen.shaerane.activity.MainActivity;
import app.obbefen.shaerane.activity.SearchActivity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;
import org.robolectric.shadow.api.Shadow;

/** J2 to J6: the poet tabs, their rows and sheets, the main menu and the back dialog. */
public class MainActivityTest extends AppTestBase {

    public MainActivity main;

    @Before
    public void openMain() {
        launch(new Intent());
        // Building from the launcher's intent gives the screen whatever extras the launcher put in
        // it.
        main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        idle(0);
    }

    public static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void fiveTabsOpenOnTheLastAndListItsTitleRowsByPay() throws InterruptedException {
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        assertEquals("فردوسی", tabs.getTabAt(4).getText());
        // The pager opens on index 4, the last of five tabs, and openTab finds that page by its
        // scroll position.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        // The tab strip is the TabLayout's first child. The cast reads the text view as child 1 of
        // the fifth tab, whose typeface must come from sami.ttf.
        TextView tabText = (TextView) ((ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(4)).getChildAt(1);
        ShadowTypeface font = Shadow.extract(tabText.getTypeface());
        assertTrue(font.getFontDescription().getFamilyName().endsWith("sami.ttf"));

        RecyclerView list = openTab(main);
        // The four rows are of different kinds. They are a biography row with llview, a subject
        // row with a picture, a subject row with a one-letter text in place of a picture, and
        // another picture row.
        assertEquals(4, list.getAdapter().getItemCount());
        View bio = row(list, 0);
        assertEquals("فردوسی", text(bio, R.id.txt1).getText().toString());
        assertEquals(View.VISIBLE, bio.findViewById(R.id.llview).getVisibility());
        assertEquals(View.GONE, bio.findViewById(R.id.llviewz).getVisibility());
        View picture = row(list, 1);
        assertEquals(View.VISIBLE, picture.findViewById(R.id.llviewz).getVisibility());
        assertEquals(View.VISIBLE, picture.findViewById(R.id.avatarz).getVisibility());
        assertEquals(View.GONE, picture.findViewById(R.id.avatarzz).getVisibility());
        assertEquals(View.GONE, text(picture, R.id.txt2z).getVisibility());
        View initial = row(list, 2);
        assertEquals(View.VISIBLE, initial.findViewById(R.id.avatarzz).getVisibility());
        assertEquals(View.GONE, initial.findViewById(R.id.avatarz).getVisibility());
        assertEquals("ر", text(initial, R.id.txt2z).getText().toString());
        assertEquals("داستان‌های دیگر", text(row(list, 3), R.id.txt1z).getText().toString());
        // Avatars come from the picture host, so each must match its served file by corner colour.
        assertEquals(served("ferdowsi.png"), picture(bio.findViewById(R.id.avatar)));
        assertEquals(served("aghaz.png"), picture(picture.findViewById(R.id.avatarz)));
        assertEquals(served("other.png"), picture(row(list, 3).findViewById(R.id.avatarz)));
    }

    @Test
    public void tappingRowsOpensTheCardTheSubjectSheetOrAToast() {
        RecyclerView list = openTab(main);
        // Row 0 opens a card. Its share button sends a chooser whose wrapped text starts with a
        // heading line and then the biography.
        row(list, 0).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("فردوسی", ((TextView) card.findViewById(R.id.textcc1)).getText().toString());
        assertEquals("حکیم ابوالقاسم فردوسی توسی", ((TextView) card.findViewById(R.id.textcc2)).getText().toString());
        card.findViewById(R.id.appbar_share).performClick();
        Intent shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("زندگینامه فردوسی\nحکیم ابوالقاسم فردوسی توسی\nسرایندهٔ شاهنامه"));

        row(list, 1).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("آغاز کتاب", ((TextView) sheet.findViewById(R.id.textcc)).getText().toString());
        // A subject row opens a sheet listing its poems, two here, in order.
        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.recylcerViewz)).getAdapter().getItemCount());

        row(list, 2).performClick();
        RecyclerView poems = ShadowDialog.getLatestDialog().findViewById(R.id.recylcerViewz);
        assertEquals("آغاز داستان رستم و سهراب", text(row(poems, 0), R.id.txt1).getText().toString());
        assertEquals("دفاع از میهن", text(row(poems, 1), R.id.txt1).getText().toString());

        row(list, 3).performClick();
        assertEquals("لطفا یک فصل را انتخاب کنید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subjectRowOpensThePoemAndIsMarkedRead() {
        RecyclerView list = openTab(main);
        row(list, 1).performClick();
        RecyclerView poems = ShadowDialog.getLatestDialog().findViewById(R.id.recylcerViewz);
        TextView first = text(row(poems, 0), R.id.txt1);
        // Unread poem titles show in Black. Opening one recolours its row at once and saves
        // save_read_1001, so the reopened sheet shows the first as read and the second as unread.
        assertEquals(main.getResources().getColor(R.color.Black), first.getCurrentTextColor());
        row(poems, 0).performClick();
        Intent detail = nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001, detail.getIntExtra("flower_name", 0));
        assertEquals(main.getResources().getColor(R.color.textcolor), first.getCurrentTextColor());
        assertTrue(prefs("obbefen").getBoolean("save_read_1001", false));

        row(list, 1).performClick();
        poems = ShadowDialog.getLatestDialog().findViewById(R.id.recylcerViewz);
        assertEquals(main.getResources().getColor(R.color.textcolor), text(row(poems, 0), R.id.txt1).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.Black), text(row(poems, 1), R.id.txt1).getCurrentTextColor());
    }

    public Dialog menu() {
        click(main, R.id.appbar_menu);
        return ShadowDialog.getLatestDialog();
    }

    public Intent pick(int id) {
        // Each pick opens the menu anew and returns the intent the item started, or null.
        menu().findViewById(id).performClick();
        return nextStarted();
    }

    @Test
    public void menuSheetSearchesContinuesListsFavouritesSharesAndExits() {
        Intent search = pick(R.id.cv2);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertFalse(search.getBooleanExtra("Fave", true));
        // cv4 continues from the hawij_prefs bookmark: 1001 before any change, and 1007 once the
        // bookmark is set through MainActivity.prefs.
        assertEquals(1001, pick(R.id.cv4).getIntExtra("flower_name", 0));
        MainActivity.prefs.edit().putInt("bookmark", 1007).apply();
        assertEquals(1007, pick(R.id.cv4).getIntExtra("flower_name", 0));
        assertTrue(pick(R.id.cv5).getBooleanExtra("Fave", false));
        assertEquals(Uri.parse("https://poetry-app.example/playstore"), pick(R.id.cv7).getData());
        assertEquals(Intent.ACTION_CHOOSER, pick(R.id.cv8).getAction());
        // cv1 and cv3 only dismiss the sheet and start nothing.
        for (int close : new int[]{R.id.cv1, R.id.cv3}) {
            Dialog sheet = menu();
            sheet.findViewById(close).performClick();
            assertFalse(sheet.isShowing());
            assertNull(nextStarted());
        }

        // The toolbar's second button opens search without the favourites flag, and the fab
        // continues from the same bookmark as cv4.
        click(main, R.id.appbar_menu2);
        assertFalse(nextStarted().getBooleanExtra("Fave", true));
        click(main, R.id.fab);
        assertEquals(1007, nextStarted().getIntExtra("flower_name", 0));

        // cv10 finishes the main screen directly.
        menu().findViewById(R.id.cv10).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void contactSheetOpensLinksAndMailOrFallsBackToAToast() {
        pick(R.id.cv9);
        Dialog contact = ShadowDialog.getLatestDialog();
        contact.findViewById(R.id.btn3).performClick();
        assertEquals(Uri.parse("https://t.me/ExamplePoetryApp"), nextStarted().getData());
        contact.findViewById(R.id.btn8).performClick();
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // btn8 sends a chooser around a mail intent with one address in EXTRA_EMAIL.
        assertEquals("contact@poetry-app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // With activity checking on, starting an intent that nothing resolves throws. btn0's link
        // is therefore not started, and the sheet falls back to a toast.
        shadowOf(app).checkActivities(true);
        contact.findViewById(R.id.btn0).performClick();
        assertNull(nextStarted());
        assertEquals("poetry-app.example", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOffersRatingUntilRatedThenLeaves() {
        main.onBackPressed();
        // The first back asks for a rating; the negative button leaves without rating.
        press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void ratingFallsBackToTheWebPageAndIsNotAskedAgain() {
        // With checking on, only the web rating URL has a handler here, so the positive button
        // must fall back to it for anything to start.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=app.obbefen.shaerane"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);

        main.onBackPressed();
        press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(web.getData(), nextStarted().getData());
        // Rating stores RateME as false. Resetting the dialog record lets the next back show that
        // it opens no dialog and that the screen finishes at once.
        assertFalse(prefs("hawij_prefs").getBoolean("RateME", true));
        ShadowDialog.reset();
        main.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(main.isFinishing());
    }
}
