// Stand-in for the photo-album helper com.king.photo.util.Bimp (not served here): the shared lists
// of pictures picked so far.
package com.king.photo.util;

import java.util.ArrayList;
import java.util.List;

public class Bimp {
    public static List<ImageItem> tempSelectBitmap = new ArrayList<>();
    public static List<ImageItem> tempSelectBitmaps = new ArrayList<>();
}
