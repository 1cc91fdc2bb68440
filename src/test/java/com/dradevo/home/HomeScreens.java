/*
 * Helpers shared by the home tests. They open MainActivity from the test farm's entry intent, then
 * run the looper for a fixed time so the screen's first loads can finish. They find visible
 * TextViews by exact text and climb from a label to its AdapterView to tap the item, as a user
 * would. They read tile counts and pick up the next started screen so a test can open it in turn.
 * The power database is reached through PowerDao's static connection by reflection. Every opener
 * ends with settle, so callers always get a screen whose loads have had time to run.
 */
package com.dradevo.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dradevo.MainActivity;
import com.dradevo.TestFarm;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** What the home tests share: the main screen of the seed farm, and finding and tapping what it shows. */
class HomeScreens {

    /** The main screen as FarmSelectActivity opens it, after its first loads have run. */
    static MainActivity openMain(TestFarm farm) throws Exception {
        return openMainController(farm).get();
    }

    /**
     * Returns the controller rather than the activity so a test can later drive pause and resume
     * on the same screen. Robolectric's setup runs the usual create, start and resume steps before
     * the wait.
     */
    static ActivityController<MainActivity> openMainController(TestFarm farm) throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, farm.enter()).setup();
        // A fixed wait, not a condition: a load slower than 1500 ms will not be seen by the
        // caller.
        settle(1500);
        return main;
    }

    /** PowerDB through the app's own connection (PowerDao keeps it once opened). */
    static android.database.sqlite.SQLiteDatabase powerDb() throws Exception {
        // Called only to make PowerDao open its connection; the answer is discarded. If the field
        // read below were still null, getDatabase would throw a NullPointerException.
        com.dradevo.manager.PowerDao.hasPower("", "", "", "");
        // The field is static, so get(null) reads it without an instance once setAccessible lifts
        // the private check.
        java.lang.reflect.Field f = com.dradevo.manager.PowerDao.class.getDeclaredField("dbUtils");
        f.setAccessible(true);
        return ((com.lidroid.xutils.DbUtils) f.get(null)).getDatabase();
    }

    static void selectTab(MainActivity main, String tag) throws Exception {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        // Gives the newly shown tab's content time to load before the caller inspects it.
        settle(1500);
    }

    /** Lets the app's threads and the server answer while the main looper runs. */
    static void settle(long millis) throws Exception {
        // The condition never turns true, so the call serves as a plain timed wait that keeps
        // running the app's work for the whole period.
        TestFarm.waitFor(() -> false, millis);
    }

    /** Taps the grid or list item whose text is the given one; false when the screen shows no such item. */
    static boolean tapItem(View root, String text) {
        // Returns false when no visible TextView has exactly this text, such as a tile hidden for
        // lack of power.
        TextView label = findText(root, text);
        if (label == null) {
            return false;
        }
        View item = label;
        // Climbs to the child the AdapterView holds directly, the cell or row its adapter made,
        // because getPositionForView only knows those. With no AdapterView above, the climb stops
        // at the top view, and the cast below throws ClassCastException.
        while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        int position = list.getPositionForView(item);
        // Goes through the list's item-click path with the same view, position and id the widget
        // would pass; the result is false when no item listener is set.
        return list.performItemClick(item, position, list.getItemIdAtPosition(position));
    }

    static TextView findText(View root, String text) {
        // Depth-first in child order, so the first match wins. contentEquals compares the whole
        // CharSequence, so "牛群" does not match "牛群概况". isShown also checks the ancestors, which
        // skips text on hidden tabs.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Gathers every visible TextView's text depth-first, duplicates and empty strings included.
     * Callers use it for containsAll checks, where order does not matter.
     */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.isShown()) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The count shown on the task tile with the given title (the tile's tv_count beside its tv_name). */
    static String tileCount(View root, String title) {
        // Relies on tv_name and tv_count sharing one parent. It returns null when the title is not
        // visible, and throws when that parent has no tv_count.
        TextView name = findText(root, title);
        if (name == null) {
            return null;
        }
        ViewGroup tile = (ViewGroup) name.getParent();
        return ((TextView) tile.findViewById(com.dradevo.R.id.tv_count)).getText().toString();
    }

    /** The next screen the activity (or a fragment through the application context) started. */
    static Intent nextStarted(Activity activity) {
        // Robolectric's getNextStartedActivity removes the intent it returns. A second call
        // therefore gives the following start, or null. That is how tests assert that nothing was
        // opened.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        // The intent must name an explicit component: its class name picks the activity to build.
        Activity a = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        settle(1500);
        return a;
    }
}
