// Stand-in for EasyPhotos' album screen: the device's images in a grid; tap to choose up to the
// count, then "完成" hands the chosen photos to the callback.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public class EasyPhotosActivity extends Activity {

    public static final String EXTRA_COUNT = "count";

    private final ArrayList<Photo> photos = new ArrayList<>();
    private final ArrayList<Photo> selected = new ArrayList<>();
    private int count;
    private TextView doneView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        count = getIntent().getIntExtra(EXTRA_COUNT, 1);
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        // Every image of the external media store goes into one grid, newest first; EasyPhotos
        // itself also lets the user switch albums by folder and take a photo from a camera cell,
        // and neither exists in this stub.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                photos.add(new Photo(cursor.getString(2), ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)), cursor.getString(1)));
            }
        }
        int size = getResources().getDisplayMetrics().widthPixels / 3;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(EasyPhotosActivity.this);
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setAlpha(selected.contains(photos.get(position)) ? 0.4f : 1f);
                EasyPhotos.engine.loadPhoto(EasyPhotosActivity.this, photos.get(position).uri, view);
                return view;
            }
        };
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> choose(photos.get(position)));

        doneView = new TextView(this);
        doneView.setGravity(Gravity.CENTER);
        doneView.setMinHeight(size / 2);
        doneView.setOnClickListener(v -> {
            if (!selected.isEmpty()) {
                // isOriginal is always false here, because this album offers no original-size
                // choice.
                EasyPhotos.callback.onResult(new ArrayList<>(selected), false);
                finish();
            }
        });
        showCount();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(doneView);
        setContentView(root);
    }

    private void choose(Photo photo) {
        if (!selected.remove(photo) && selected.size() < count) {
            selected.add(photo);
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        doneView.setText("完成(" + selected.size() + "/" + count + ")");
    }
}
