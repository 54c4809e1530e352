// Stand-in for EasyPhotos (com.huantansheng.easyphotos.EasyPhotos), which no registry serves. The album is the
// device's media picker: start() opens ui.EasyPhotosActivity, which answers with the files a run or a test set with
// setDeviceSelection (at most the asked count, under the key "keyOfEasyPhotosResult"), or cancels when none are set.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import java.util.ArrayList;
import java.util.List;

public class EasyPhotos {
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    private static final ArrayList<Photo> sDeviceSelection = new ArrayList<Photo>();

    /** The files the user picks in the album; empty means the user cancels. */
    public static void setDeviceSelection(List<Photo> photos) {
        sDeviceSelection.clear();
        sDeviceSelection.addAll(photos);
    }

    public static ArrayList<Photo> getDeviceSelection(int count) {
        return new ArrayList<Photo>(sDeviceSelection.subList(0, Math.min(count, sDeviceSelection.size())));
    }

    /**
     * Ignores the camera flag and the image engine, which EasyPhotos uses for its camera entry and
     * thumbnails.
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity);
    }

    public static class AlbumBuilder {
        private final Activity mActivity;
        private int mCount = 1;

        AlbumBuilder(Activity activity) {
            mActivity = activity;
        }

        /**
         * Every setter but setVideoCount is a no-op here; EasyPhotos applies them to its album,
         * camera and menus.
         */
        public AlbumBuilder onlyVideo() {
            return this;
        }

        public AlbumBuilder setVideo(boolean video) {
            return this;
        }

        public AlbumBuilder setVideoCount(int count) {
            mCount = count;
            return this;
        }

        public AlbumBuilder setFileProviderAuthority(String authority) {
            return this;
        }

        public AlbumBuilder setVideoMinSecond(int seconds) {
            return this;
        }

        public AlbumBuilder setVideoMaxSecond(int seconds) {
            return this;
        }

        public AlbumBuilder setPuzzleMenu(boolean show) {
            return this;
        }

        public AlbumBuilder setCleanMenu(boolean show) {
            return this;
        }

        public void start(int requestCode) {
            Intent intent = new Intent(mActivity, EasyPhotosActivity.class).putExtra(EasyPhotosActivity.EXTRA_COUNT, mCount);
            mActivity.startActivityForResult(intent, requestCode);
        }
    }
}
