/*
 * Finds an image that Universal Image Loader has already fetched, without starting a download.
 */
package cn.alvobex.scan.pic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

public class ImageUtils {

    /**
     * The bitmap that the image loader already holds for url: from its memory cache (any size it
     * was shown at), else decoded from its disk cache; null when neither has it.
     */
    public static Bitmap getBitmapFromCache(String url, ImageLoader imageLoader) {
        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url, imageLoader.getMemoryCache());
        if (!bitmaps.isEmpty()) {
            // Any cached size will do, so the first match is returned as it is.
            return bitmaps.get(0);
        }
        File file = imageLoader.getDiskCache().get(url);
        if (file != null && file.exists()) {
            // Decodes the whole file at full size on the calling thread; BitmapFactory returns
            // null if the file cannot be decoded.
            return BitmapFactory.decodeFile(file.getPath());
        }
        return null;
    }
}
