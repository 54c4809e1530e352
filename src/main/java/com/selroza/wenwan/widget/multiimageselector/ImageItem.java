/*
 * Describes one scanned image by file path, display name and date added. Two items are equal when
 * their paths match ignoring case, which the adapter's selection and path lookup rely on.
 */
package com.selroza.wenwan.widget.multiimageselector;

public class ImageItem {

    public String path; // 图片的路径
    public String name; // 图片的名字
    public long dateAdded;// 图片被添加的时间

    public ImageItem(String path, String name, long dateAdded) {
        this.path = path;
        this.name = name;
        this.dateAdded = dateAdded;
    }

    @Override
    public boolean equals(Object o) {
        try {
            ImageItem other = (ImageItem) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
