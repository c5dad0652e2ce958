// Stand-in for the xinlan image-edit library's EditImageActivity: shows the image; "保存" writes it
// to the out path as a JPEG and returns RESULT_OK with that path.
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditImageActivity extends Activity {

    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";

    private Bitmap bitmap;

    public static void start(Activity context, String editImagePath, String outputPath, int requestCode) {
        context.startActivityForResult(new Intent(context, EditImageActivity.class)
                .putExtra(FILE_PATH, editImagePath)
                .putExtra(EXTRA_OUTPUT, outputPath), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(FILE_PATH));
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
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
    }

    private void save() {
        File out = new File(getIntent().getStringExtra(EXTRA_OUTPUT));
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // The decoded image is written back unchanged at JPEG quality 100; in this stub
            // nothing edits it first, unlike the library's EditImageActivity, which offers editing
            // tools before saving.
            if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
                throw new IOException("image not decoded");
            }
        } catch (IOException e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT, out.getPath()));
        finish();
    }
}
