/*
 * Holds one directory of scanned images: its name, absolute path, cover image and the images found
 * in it.
 */
package com.selroza.wenwan.widget.multiimageselector;

import java.util.List;

public class ImageFolder {

    public String name;   // 当前文件夹的名字
    public String path;   // 当前文件夹的路径
    public ImageItem cover; // 录第一张图片的ImageItem
    public List<ImageItem> images; // 该文件夹下图片的集合

    /**
     * Equality is by path ignoring case, which lets the folder list's contains and indexOf find an
     * existing directory.
     */
    @Override
    public boolean equals(Object o) {
        try {
            ImageFolder other = (ImageFolder) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
