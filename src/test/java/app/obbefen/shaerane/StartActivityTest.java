/*
 * Robolectric tests of StartActivity's launch paths: a first launch copies the bundled database
 * under a ProgressDialog and, after 1000 ms, starts MainActivity and finishes; later launches keep
 * the existing data; a link extra opens the link instead.
 */
package app.obbefen.shaerane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import app.obbefen.shaerane.activity.MainActivity;
import app.obbefen.shaerane.activity.StartActivity;
import app.obbefen.shaerane.db.DBAdapter;
import app.obbefen.shaerane.db.DBAdapterTitle;
import app.obbefen.shaerane.db.Sh_Flower;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J1: launch and first run. */
public class StartActivityTest extends AppTestBase {

    /**
     * Opens a DBAdapter for each lookup and closes its helper before returning the row.
     */
    public Sh_Flower find(int id) {
        DBAdapter db = new DBAdapter(app).open();
        Sh_Flower flower = db.findById(id);
        db.dbHelper.close();
        return flower;
    }

    @Test
    public void firstLaunchCopiesTheBundledDatabaseThenFadesToMain() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The dialog exists but is no longer showing once setup returns, so the copy finished
        // within setup.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("به نام خداوند جان و خرد", find(1001).getTitle());
        // Nothing starts until the clock moves 1000 ms.
        assertNull(nextStarted());
        idle(1000);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void firstLaunchCopiesAlsoWhenTheTabsHelperMadeTheFile() {
        // A database file made first by the tabs helper must not stop the copy: row 1001 is still
        // read afterwards.
        DBAdapterTitle.DatabaseHelper tabs = new DBAdapterTitle.DatabaseHelper(app);
        tabs.getWritableDatabase();
        tabs.close();
        launch(new Intent());
        assertEquals("به نام خداوند جان و خرد", find(1001).getTitle());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void laterLaunchKeepsTheDatabaseAndSkipsTheCopy() {
        launch(new Intent());
        nextStarted();
        DBAdapter db = new DBAdapter(app).open();
        Sh_Flower flower = db.findById(1005);
        flower.setFav(1);
        db.updateFavorite(flower);
        db.dbHelper.close();
        // Clears the first launch's dialog so the null check below covers only the second launch.
        ShadowDialog.reset();

        // An empty link takes the normal path, without the copy dialog, and the favourite set
        // above survives.
        launch(new Intent().putExtra("link", ""));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, find(1005).getFav());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void linkExtraOpensTheLinkAndFinishes() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                new Intent().putExtra("link", "https://poetry-app.example/news")).setup().get();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://poetry-app.example/news"), view.getData());
        assertTrue(start.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
