package com.dradevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app the way a launcher would (the manifest's MAIN/LAUNCHER intent through the
 * PackageManager), prints each screen's view tree and, with -Dapp.screenshots=DIR, a PNG of it.
 * Not a test of the suite: its name matches none of Surefire's default includes, so it runs only as
 *   mvn -q test -Dtest=AppLauncher [-Dapp.actions="wait:3000;follow;type:ID=TEXT;click:ID;back"] [-Dapp.screenshots=target/screens]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private int shot;

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        show(activity);
        for (String step : System.getProperty("app.actions", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("[app] > " + step);
            if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                ((TextView) find(activity, kv[0])).setText(kv.length > 1 ? kv[1] : "");
            } else if (step.startsWith("click:")) {
                if (!find(activity, step.substring(6)).performClick()) System.out.println("[app]   (no click listener)");
            } else if (step.equals("follow")) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) { System.out.println("[app]   no activity was started"); continue; }
                System.out.println("[app]   started " + next + " extras=" + (next.getExtras() == null ? "[]" : new java.util.TreeSet<>(next.getExtras().keySet())));
                activity = Robolectric.buildActivity(
                        (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            } else if (step.equals("back")) {
                activity.onBackPressed();
            } else if (step.startsWith("wait:")) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Long.parseLong(step.substring(5))));
            } else {
                throw new IllegalArgumentException("unknown step " + step + " (type:ID=TEXT, click:ID, follow, back, wait:MS)");
            }
            shadowOf(Looper.getMainLooper()).idle();
            show(activity);
        }
    }

    private static View find(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = id == 0 ? null : a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view with id " + idName);
        return v;
    }

    private void show(Activity a) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        System.out.println("[app] screen " + a.getClass().getName() + " title=\"" + a.getTitle() + "\"");
        dump(root, "  ");
        String dir = System.getProperty("app.screenshots");
        if (dir != null && !dir.isEmpty() && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File f = new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
            f.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[app] screenshot " + f.getAbsolutePath());
        }
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() == View.GONE) return;
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                sb.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        if (v.getVisibility() == View.INVISIBLE) sb.append(" (invisible)");
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
