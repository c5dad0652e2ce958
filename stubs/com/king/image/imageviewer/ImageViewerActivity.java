// Stand-in for the king ImageViewer's screen: each image full-screen in a pager; a tap closes it.
package com.king.image.imageviewer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class ImageViewerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager2 pager = new ViewPager2(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setOrientation(ImageViewer.orientation);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Pages are plain ImageViews, so the images can't be zoomed as they can in the
                // library's viewer.
                ImageView view = new ImageView(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                view.setOnClickListener(v -> finish());
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageViewer.imageLoader.loadImage(ImageViewerActivity.this, (ImageView) holder.itemView,
                        ImageViewer.images.get(position));
            }

            @Override
            public int getItemCount() {
                return ImageViewer.images.size();
            }
        });
        setContentView(pager);
    }
}
