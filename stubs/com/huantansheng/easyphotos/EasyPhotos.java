// Stand-in for EasyPhotos: an album of up to N photos from the device's media store, and the puzzle
// that joins the chosen photos into one image saved in a folder.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.huantansheng.easyphotos.ui.PuzzleActivity;

import java.util.ArrayList;

public class EasyPhotos {

    // Read by the album and puzzle screens: an engine and a callback don't travel in an Intent.
    public static ImageEngine engine;
    public static SelectCallback callback;

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, imageEngine);
    }

    public static void startPuzzleWithPhotos(Activity activity, ArrayList<Photo> photos, String puzzleSaveDirPath,
                                             String puzzleSaveNamePrefix, int requestCode, boolean replaceCustom,
                                             ImageEngine imageEngine) {
        engine = imageEngine;
        ArrayList<Uri> uris = new ArrayList<>();
        for (Photo photo : photos) {
            uris.add(photo.uri);
        }
        activity.startActivityForResult(new Intent(activity, PuzzleActivity.class)
                .putParcelableArrayListExtra(PuzzleActivity.EXTRA_PHOTOS, uris)
                .putExtra(PuzzleActivity.EXTRA_DIR, puzzleSaveDirPath)
                .putExtra(PuzzleActivity.EXTRA_PREFIX, puzzleSaveNamePrefix), requestCode);
    }

    public static class AlbumBuilder {

        private final Activity activity;
        private final ImageEngine imageEngine;
        private int count = 1;

        AlbumBuilder(Activity activity, ImageEngine imageEngine) {
            this.activity = activity;
            this.imageEngine = imageEngine;
        }

        public AlbumBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        /** The album here has no puzzle menu of its own. */
        public AlbumBuilder setPuzzleMenu(boolean shouldShow) {
            return this;
        }

        /** Only the album's camera would use it, and this album has none. */
        public AlbumBuilder setFileProviderAuthority(String authority) {
            return this;
        }

        public void start(SelectCallback selectCallback) {
            engine = imageEngine;
            callback = selectCallback;
            activity.startActivity(new Intent(activity, EasyPhotosActivity.class)
                    .putExtra(EasyPhotosActivity.EXTRA_COUNT, count));
        }
    }
}
