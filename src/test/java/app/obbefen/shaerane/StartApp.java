/*
 * Launches the app as a device would: it resolves the launcher activity from the manifest through
 * the package manager and runs it. It then waits out the 1000 ms start delay and builds the
 * activity that was started next. Finally it prints that activity's name, the open tab's title and
 * each row of the list in that tab.
 */
package app.obbefen.shaerane;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.obbefen.shaerane.db.Sh_Flower;
import app.obbefen.shaerane.fragment.Fragment_Main;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see the README), not a test: starts the launcher activity that the manifest
 * declares, as a device would, lets the first run finish and prints what is in front.
 */
public class StartApp extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) throws if the manifest declares no launcher activity.
        ResolveInfo found = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(app, found.activityInfo.name);
        System.out.println("Launcher: " + found.activityInfo.name);
        Robolectric.buildActivity((Class<Activity>) Class.forName(found.activityInfo.name), launcher).setup();
        idle(1000);

        // Robolectric only records a started intent, so the next activity is built by hand from
        // the intent that was left.
        Intent next = nextStarted();
        Activity front = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        idle(0);
        System.out.println("In front: " + front.getClass().getName());
        ViewPager pager = front.findViewById(R.id.viewpager);
        System.out.println("Open tab: " + pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        RecyclerView list = openTab(front);
        for (Sh_Flower row : ((Fragment_Main.SimpleStringRecyclerViewAdapter) list.getAdapter()).flowers) {
            System.out.println("  row: " + row.getTitle() + " (pay " + row.getPay() + ")");
        }
    }
}
