package com.selratec.controlpanel.wiring.electrical.diagram;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/** Loads asset images off the main thread and keeps them in a memory cache by asset path. */
public class ImageLoader {

    private static ImageLoader instance;

    /** Decoded images by asset path, up to an eighth of the heap. */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable image) {
                    // Sizes are counted in bytes, so the limit is in bytes: a 256 MB heap gives 32
                    // MB. The min keeps very large heaps within int.
                    return image.getBitmap().getByteCount();
                }
            };

    /** @return the one loader of this process */
    public static synchronized ImageLoader getInstance(Context context) {
        // Synchronized, so concurrent first calls still create only one loader.
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * @return the cached image of the asset, or null after starting the task that loads it
     */
    public BitmapDrawable load(String assetPath, ImageLoadTask task) {
        BitmapDrawable image = cache.get(assetPath);
        if (image == null) {
            // Runs only on a miss, so a cached asset's task stays pending. A task executes only
            // once, so pass a new one per call, from the main thread.
            task.execute();
        }
        return image;
    }

    void put(String assetPath, BitmapDrawable image) {
        cache.put(assetPath, image);
    }
}
