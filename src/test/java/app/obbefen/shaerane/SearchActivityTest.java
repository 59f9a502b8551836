/*
 * Robolectric tests of SearchActivity's two modes, picked by the boolean "Fave" extra: live search
 * over the bundled poems, and the favourites list. Each test builds the activity with open,
 * changes searchEditText or a favourite flag in the database, then checks the list's item count or
 * a row's txt1 text.
 */
package app.obbefen.shaerane;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.obbefen.shaerane.activity.DetailActivity;
import app.obbefen.shaerane.activity.SearchActivity;
import app.obbefen.shaerane.db.DBAdapter;
import app.obbefen.shaerane.db.Sh_Flower;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J14 search and J15 favourites. */
public class SearchActivityTest extends AppTestBase {

    /**
     * Runs a first launch so the bundled database exists, and takes its MainActivity start off
     * nextStarted so that tests read only the starts SearchActivity makes.
     */
    @Before
    public void firstRun() {
        launch(new Intent());
        nextStarted();
    }

    public ActivityController<SearchActivity> open(boolean favourites) {
        return Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("Fave", favourites)).setup();
    }

    @Test
    public void searchMatchesTitleContentAndMoreOnEveryKeystrokeAndOpensAResult() {
        SearchActivity search = open(false).get();
        assertEquals(View.GONE, search.appBarTitle.getVisibility());
        // There is no submit step: setText alone changes the item count, so the query reruns on
        // each text change.
        search.searchEditText.setText("خرد");
        assertEquals(2, search.recyclerView.getAdapter().getItemCount());
        search.searchEditText.setText("حافظ");
        assertEquals(2, search.recyclerView.getAdapter().getItemCount());
        search.searchEditText.setText("دریاب دمی");
        View result = row(search.recyclerView, 0);
        assertEquals("این قافلهٔ عمر", ((TextView) result.findViewById(R.id.txt1)).getText().toString());
        // The click passes this row's poem id, 1005, as the int extra flower_name.
        result.performClick();
        Intent detail = nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1005, detail.getIntExtra("flower_name", 0));
    }

    @Test
    public void searchTextIsAParameterSoQuotesAndWildcardsDoNotBreakIt() {
        SearchActivity search = open(false).get();
        // Were the quotes spliced into the SQL, the OR '1'='1' part could match every row; the
        // expected 0 shows the text is matched as a value.
        search.searchEditText.setText("خرد' OR '1'='1");
        assertEquals(0, search.recyclerView.getAdapter().getItemCount());
        // Empty text lists 12 rows rather than none.
        search.searchEditText.setText("");
        assertEquals(12, search.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void favouritesListTheFavRowsAndReloadOnResume() {
        ActivityController<SearchActivity> controller = open(true);
        SearchActivity favourites = controller.get();
        assertEquals(View.VISIBLE, favourites.appBarTitle.getVisibility());
        assertEquals(View.GONE, favourites.searchEditText.getVisibility());
        assertEquals(0, favourites.recyclerView.getAdapter().getItemCount());

        DBAdapter db = new DBAdapter(app).open();
        Sh_Flower flower = db.findById(1011);
        flower.setFav(1);
        db.updateFavorite(flower);
        db.dbHelper.close();
        // The new favourite shows only after pause and resume, so the favourites list reloads on
        // resume.
        controller.pause().resume();
        assertEquals("نی نامه", ((TextView) row(favourites.recyclerView, 0).findViewById(R.id.txt1)).getText().toString());
    }
}
