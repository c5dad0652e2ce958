// Stand-in for EasyPhotos' puzzle screen: shows the photos joined top to bottom at one width;
// "保存" writes the joined image to <dir>/<prefix><millis>.jpg and returns RESULT_OK with its path.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huantansheng.easyphotos.EasyPhotos;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PuzzleActivity extends Activity {

    public static final String EXTRA_PHOTOS = "photos";
    public static final String EXTRA_DIR = "dir";
    public static final String EXTRA_PREFIX = "prefix";

    private Bitmap joined;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        TextView saveView = new TextView(this);
        saveView.setText("保存");
        saveView.setGravity(Gravity.CENTER);
        saveView.setPadding(0, 40, 0, 40);
        saveView.setOnClickListener(v -> save());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(saveView);
        setContentView(root);

        ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra(EXTRA_PHOTOS);
        new Thread(() -> {
            try {
                Bitmap bitmap = join(uris);
                runOnUiThread(() -> {
                    joined = bitmap;
                    imageView.setImageBitmap(bitmap);
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    Toast.makeText(this, "拼图失败", Toast.LENGTH_SHORT).show();
                    finish();
                });
            }
        }).start();
    }

    /** The photos one under another, each scaled to the first one's width. */
    private Bitmap join(List<Uri> uris) throws Exception {
        List<Bitmap> parts = new ArrayList<>();
        for (Uri uri : uris) {
            parts.add(EasyPhotos.engine.getCacheBitmap(this, uri, 1080, 1920));
        }
        // This stub has only one layout, with every photo stacked at the first photo's width; the
        // library's puzzle screen lets the user choose among layouts and arrange the pieces.
        int width = parts.get(0).getWidth();
        int height = 0;
        for (Bitmap part : parts) {
            height += part.getHeight() * width / part.getWidth();
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int top = 0;
        for (Bitmap part : parts) {
            int partHeight = part.getHeight() * width / part.getWidth();
            canvas.drawBitmap(part, null, new Rect(0, top, width, top + partHeight), null);
            top += partHeight;
        }
        return result;
    }

    private void save() {
        if (joined == null) {
            return;
        }
        File dir = new File(getIntent().getStringExtra(EXTRA_DIR));
        dir.mkdirs();
        File file = new File(dir, getIntent().getStringExtra(EXTRA_PREFIX) + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            joined.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", file.getPath()));
        finish();
    }
}
