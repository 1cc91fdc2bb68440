// Stand-in for lzy ImagePicker 0.6.x (com.lzy.imagepicker, not served on Maven Central): only what the app calls.
// Lists the images in the device's Pictures and DCIM folders; the one tapped is returned (cropped
// to a centre square of outPutX x outPutY when crop is set) with result code 1004 and the extra
// "extra_result_items".
package com.lzy.imagepicker.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends ListActivity {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private final List<File> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scans only these folders, on the main thread, into a plain list of names; the library's
        // grid reads the media store and offers a camera entry and multi-select.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        List<String> names = new ArrayList<>();
        for (File f : images) names.add(f.getName());
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void collect(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) collect(f);
            else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) images.add(f);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ImageItem item = new ImageItem();
        item.path = images.get(position).getAbsolutePath();
        ImagePicker picker = ImagePicker.getInstance();
        if (picker.isCrop()) {
            String cropped = crop(item.path, picker.getOutPutX(), picker.getOutPutY());
            if (cropped != null) item.path = cropped;
        }
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        setResult(RESULT_CODE_ITEMS, new Intent().putExtra(EXTRA_RESULT_ITEMS, items));
        finish();
    }

    /**
     * There is no crop screen: the library lets the user move a focusWidth x focusHeight frame in
     * the chosen style, while this stub cuts the centre square.
     */
    private String crop(String path, int outX, int outY) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) return null;
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        Bitmap scaled = Bitmap.createScaledBitmap(square, outX, outY, true);
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
