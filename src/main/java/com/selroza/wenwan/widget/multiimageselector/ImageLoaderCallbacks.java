/*
 * Queries the device's external image store through a CursorLoader and turns the rows into
 * ImageItems for the fragment's grid. Loader id 0 loads all images, newest first; id 1 loads those
 * whose path contains the "path" argument. When rows arrive, only images whose sides both exceed
 * 320 pixels are kept. On the first load, the kept images are also grouped by parent directory
 * into fragment.folders. The list then replaces the adapter's data, the fragment's selected paths
 * are reapplied, and folderGenerated is set so later loads skip the grouping.
 */
package com.selroza.wenwan.widget.multiimageselector;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ImageLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    final MultiImageSelectorFragment fragment;

    //扫描图片
    private final String[] projection;

    ImageLoaderCallbacks(MultiImageSelectorFragment fragment){
        this.fragment = fragment;

        // Columns are read back below by index, so the order matters: 0 is the file path, 1 the
        // display name, 2 the date added.
        projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media._ID};
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

            CursorLoader cursorLoader = null;
            // Any id other than 0 or 1 returns a null loader.
            if(id == 0){
                cursorLoader = new CursorLoader(fragment.getActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        null,
                        null,
                        projection[2] + " DESC");//根据日期降序展示

            }else if(id == 1){

                // The argument is wrapped in % wildcards, so "/sdcard/DCIM" matches any path
                // containing it, such as "/sdcard/DCIM/Camera/a.jpg".
                cursorLoader = new CursorLoader(fragment.getActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        projection[0] + " like ?",//路径
                        new String[]{"%" + args.getString("path") + "%"},
                        projection[2] + "," + "date_added" + " DESC");
            }
            return cursorLoader;

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

            if (data != null) {
                List<ImageItem> images = new ArrayList<>();

                // 按顺序遍历查询到的图片
                int count = data.getCount();
                BitmapFactory.Options opts = new BitmapFactory.Options();//用于读取图片尺寸
                // An empty cursor changes nothing: the adapter keeps its old images and
                // folderGenerated stays false.
                if (count > 0) {
                    data.moveToFirst();
                    do {
                        String path = data.getString(data.getColumnIndexOrThrow(
                                projection[0]));
                        String name = data.getString(data.getColumnIndexOrThrow(
                                projection[1]));
                        long dateTime = data.getLong(data.getColumnIndexOrThrow(
                                projection[2]));

                        ImageItem imageItem = new ImageItem(path, name, dateTime);

                        // 只解码图片边界，获取宽高
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, opts);
                        opts.inJustDecodeBounds = false;

                        // 只保留宽高都大于320的图片
                        if (opts.outHeight > 320 && opts.outWidth > 320) {
                            images.add(imageItem);
                            // 如果没有被扫描过,初始化图片文件夹
                            if (!fragment.folderGenerated) {

                                File folderFile = new File(path);
                                File parentFile = folderFile.getParentFile();
                                // 初始化文件夹并指定该文件夹的封面
                                ImageFolder imageFolder = new ImageFolder();
                                imageFolder.name = parentFile.getName();
                                imageFolder.path = parentFile.getAbsolutePath();
                                imageFolder.cover = imageItem;

                                // 如果该文件夹没有被存入，则存入
                                if (!fragment.folders.contains(imageFolder)) {
                                    List<ImageItem> imageList = new ArrayList<>();
                                    imageList.add(imageItem);
                                    imageFolder.images = imageList;
                                    fragment.folders.add(imageFolder);

                                } else {
                                    // 否则加入该组对应的group
                                    ImageFolder folder = fragment.folders.get(fragment.folders.indexOf(imageFolder));
                                    folder.images.add(imageItem);
                                }
                            }
                        }
                    } while (data.moveToNext());

                    // 更新imageAdapter中的图片
                    fragment.imageAdapter.setImages(images);

                    // 设置初始化选择
                    if (fragment.selectedPaths != null && fragment.selectedPaths.size() > 0) {
                        fragment.imageAdapter.setSelectedPaths(fragment.selectedPaths);
                    }

                    // 文件夹已扫描完成
                    fragment.folderGenerated = true;
                }
            }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
