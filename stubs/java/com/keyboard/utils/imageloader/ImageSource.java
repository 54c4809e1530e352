// Stand-in for the XhsEmoticonsKeyboard library (com.keyboard): the renamed form of ImageBase used by newer callers.
package com.keyboard.utils.imageloader;

public interface ImageSource extends ImageBase {
}
