/*
 * Starts the app under Robolectric from its launcher intent, then runs the steps in app.actions
 * one by one against the current activity. After each step it drains the main looper and reports
 * new toasts and finished screens. When the current screen has finished without starting another,
 * it drops back to the one below. It then calls show, which prints the view tree, any dialog or
 * popup that is showing, and an optional screenshot. Earlier screens wait in a Deque, as in a back
 * stack.
 */
package com.dradevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Starts the app the way a launcher would (the manifest's MAIN/LAUNCHER intent through the
 * PackageManager), prints each screen's view tree and, with -Dapp.screenshots=DIR, a PNG of it.
 * Not a test of the suite: its name matches none of Surefire's default includes, so it runs only as
 *   mvn -q test -Dtest=AppLauncher [-Dapp.actions="wait:3000;follow;type:ID=TEXT;click:ID;click:ID#2;tap:TEXT;back"] [-Dapp.screenshots=target/screens]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * Counts the screenshots taken and numbers the PNG files with it.
     */
    private int shot;

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        // setup() takes the activity through create, start, resume and visible, and passing the
        // launcher intent lets getIntent() see it.
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        show(activity);
        java.util.Deque<Activity> below = new java.util.ArrayDeque<>(); // the screens under this one, as a phone keeps them
        // A baseline count, so that only toasts shown by the steps are reported.
        int toasts = ShadowToast.shownToastCount();
        // Remembered so that a finished screen is reported once rather than after every later
        // step.
        Activity closed = null; // the latest screen reported finished
        // Steps are split on ';', so TEXT in a type: step cannot contain one; the default ""
        // yields a single empty step, which is skipped.
        for (String step : System.getProperty("app.actions", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("[app] > " + step);
            if (step.startsWith("type:")) {
                // The limit of 2 keeps any '=' inside TEXT, and "type:name" with no '=' clears the
                // field; the id part may carry #N.
                String[] kv = step.substring(5).split("=", 2);
                ((TextView) find(activity, kv[0])).setText(kv.length > 1 ? kv[1] : "");
            } else if (step.startsWith("click:")) {
                // performClick returns false when the view has no click listener.
                if (!find(activity, step.substring(6)).performClick()) System.out.println("[app]   (no click listener)");
            } else if (step.startsWith("tap:")) {
                tap(activity, step.substring(4));
            } else if (step.equals("follow")) {
                // getNextStartedActivity removes the intent it returns, so each follow consumes
                // one started activity.
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) { System.out.println("[app]   no activity was started"); continue; }
                // Extra keys are sorted for stable output; their values are not printed.
                System.out.println("[app]   started " + next + " extras=" + (next.getExtras() == null ? "[]" : new java.util.TreeSet<>(next.getExtras().keySet())));
                // The current screen goes under the new one and is popped again when that one
                // finishes.
                below.push(activity);
                // Built from the started intent, so the new screen reads the extras it was given.
                activity = Robolectric.buildActivity(
                        (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            } else if (step.equals("back")) {
                // the back key as a phone delivers it, so the screen's onKeyDown sees it first
                activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            } else if (step.startsWith("wait:")) {
                // real time passes too: the app's threads sleep and wait on the server meanwhile
                long end = System.nanoTime() + Long.parseLong(step.substring(5)) * 1000000L;
                // With wait:3000 the deadline is 3,000,000,000 ns ahead; each round advances the
                // looper clock by 20 ms and sleeps 20 ms of real time, about 150 rounds, so posted
                // delays and background threads both progress.
                while (System.nanoTime() < end) {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                    Thread.sleep(20);
                }
            } else {
                throw new IllegalArgumentException("unknown step " + step + " (type:ID[#N]=TEXT, click:ID[#N], tap:TEXT, follow, back, wait:MS)");
            }
            // Runs whatever the step posted to the main thread before any results are read.
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("[app]   toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
            }
            // The assignment inside the message marks this screen as already reported.
            if (activity.isFinishing() && activity != closed) System.out.println("[app]   finished " + (closed = activity).getClass().getName());
            // a screen that closed and started none gives way to the one under it (back, 返回, a save that closes)
            while (activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null && !below.isEmpty()) {
                // peekNextStartedActivity leaves the intent in place, so a screen that finished
                // after starting another stays current until a follow step takes it up.
                activity = below.pop();
            }
            show(activity);
        }
    }

    /** The view with that id; ID#N is the Nth of them, as findViewById meets them (a form's rows share ids). */
    private static View find(Activity a, String idName) {
        // "rows#2" splits into the id name "rows" and the count 2; with no '#', the first match is
        // used, and a non-numeric count throws NumberFormatException.
        String[] in = idName.split("#", 2);
        // getIdentifier returns 0 for an unknown name, which skips the search.
        int id = a.getResources().getIdentifier(in[0], "id", a.getPackageName());
        // The count sits in a one-element array so that every level of the recursion in nth shares
        // and decrements it.
        View v = id == 0 ? null : nth(a.getWindow().getDecorView(), id, new int[] {in.length > 1 ? Integer.parseInt(in[1]) : 1});
        if (v == null) throw new IllegalArgumentException("no view with id " + idName);
        return v;
    }

    private static View nth(View v, int id, int[] n) {
        // Searches depth-first, parent before children; the count drops only on views with the id,
        // and the view that brings it to 0 is returned.
        if (v.getId() == id && --n[0] == 0) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = nth(((ViewGroup) v).getChildAt(i), id, n);
            if (found != null) return found;
        }
        return null;
    }

    /** The activity's dialog showing now, if any (the latest shown first). */
    private static Dialog showingDialog(Activity a) {
        // Walked from the end so the latest shown dialog wins; isShowing filters out dialogs that
        // are closed.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // A dialog's context is often a wrapper such as ContextThemeWrapper around the
            // activity; unwrapping stops at the activity itself, which is also a ContextWrapper.
            Context c = shown.get(i).getContext();
            while (c instanceof ContextWrapper && c != a) c = ((ContextWrapper) c).getBaseContext();
            if (shown.get(i).isShowing() && c == a) return shown.get(i);
        }
        return null;
    }

    /** The popup window showing now, if any (the latest shown). */
    private static android.widget.PopupWindow showingPopup() {
        // Only the latest popup is checked, so an earlier popup that is still showing is not
        // found.
        android.widget.PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w != null && w.isShowing() ? w : null;
    }

    /** Adds the visible views showing the text, in the order they are drawn. */
    private static void findText(View v, String text, List<View> found) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped.
        if (!v.isShown()) return;
        // The whole text must match exactly; a partial match does not count.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) findText(g.getChildAt(i), text, found);
        }
    }

    /**
     * Taps the view showing the text (in the showing popup or dialog first, then on the screen) as a finger
     * would: the nearest view with a click listener takes it, a list row gets an item click and a
     * tab's indicator selects its tab. Under Robolectric the TabHost shadow adds the indicators to
     * the TabHost itself, with no click listener, so the tab is selected through the TabHost.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void tap(Activity a, String text) {
        // Matches are gathered from the popup first, then the dialog, then the screen, and the
        // first one that can be handled takes the tap.
        List<View> found = new java.util.ArrayList<>();
        android.widget.PopupWindow popup = showingPopup();
        if (popup != null) findText(popup.getContentView(), text, found);
        Dialog d = showingDialog(a);
        if (d != null) findText(d.getWindow().getDecorView(), text, found);
        findText(a.getWindow().getDecorView(), text, found);
        if (found.isEmpty()) throw new IllegalArgumentException("no visible view shows \"" + text + "\"");
        for (View f : found) {
            // Climbs from the matched view through its ancestors, and the walk ends at a parent
            // that is not a View, such as the window root.
            for (View v = f; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                ViewParent p = v.getParent();
                // A click listener on the view or a nearer ancestor wins over list and tab
                // handling further up.
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    return;
                }
                if (p instanceof AdapterView) {
                    AdapterView list = (AdapterView) p;
                    // Here v is the row itself, a direct child of the list, so getPositionForView
                    // finds its adapter position.
                    int pos = list.getPositionForView(v);
                    list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                    return;
                }
                if (p instanceof TabHost) {
                    // "tabSpecs" is read by reflection from the TabHost shadow, and the indicator
                    // is matched by identity.
                    List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf((TabHost) p), "tabSpecs");
                    for (int i = 0; i < specs.size(); i++) {
                        if (shadowOf(specs.get(i)).getIndicatorAsView() == v) {
                            ((TabHost) p).setCurrentTab(i);
                            return;
                        }
                    }
                }
            }
        }
        // Reached when no matched view or ancestor could take the tap.
        System.out.println("[app]   (no click listener)");
    }

    private void show(Activity a) throws Exception {
        // Idling first lets pending posted work, layout included, finish so that sizes and texts
        // are current.
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        System.out.println("[app] screen " + a.getClass().getName() + " title=\"" + a.getTitle() + "\"");
        dump(root, "  ");
        Dialog d = showingDialog(a);
        if (d != null) {
            System.out.println("[app] dialog " + d.getClass().getName());
            dump(d.getWindow().getDecorView(), "  ");
        }
        android.widget.PopupWindow popup = showingPopup();
        if (popup != null) {
            System.out.println("[app] popup");
            dump(popup.getContentView(), "  ");
        }
        String dir = System.getProperty("app.screenshots");
        // Skipped when the property is unset or empty, or when the decor view has no size yet.
        if (dir != null && !dir.isEmpty() && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            // shot rises only when a picture is written, giving names such as
            // "03-MainActivity.png".
            File f = new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
            // Creates the directory on first use.
            f.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[app] screenshot " + f.getAbsolutePath());
        }
    }

    private static void dump(View v, String indent) {
        // GONE views and their subtrees are left out, while INVISIBLE ones are listed and marked.
        if (v.getVisibility() == View.GONE) return;
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                // Ids without a resource entry, such as those from View.generateViewId, are
                // printed in hex.
                sb.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        if (v.getVisibility() == View.INVISIBLE) sb.append(" (invisible)");
        // Bounds show left and top relative to the parent, then width x height, for example [0,63
        // 1080x1857].
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
