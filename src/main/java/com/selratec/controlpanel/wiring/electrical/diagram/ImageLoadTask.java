package com.selratec.controlpanel.wiring.electrical.diagram;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread, no larger than its view (a thumbnail of fixed size)
 * or than TextureLimits (a photo that fills its view), caches it and shows it on the view while
 * the view's tag still names the asset.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView view;
    private final String assetPath;
    private final Resources resources;
    private final int maxWidth;
    private final int maxHeight;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
        resources = view.getResources();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only a fixed size in pixels bounds the decode. MATCH_PARENT and WRAP_CONTENT are
        // negative and fall back to TextureLimits, which is read once, here.
        maxWidth = params != null && params.width > 0 ? params.width : TextureLimits.maxWidth;
        maxHeight = params != null && params.height > 0 ? params.height : TextureLimits.maxHeight;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        AssetManager assets = resources.getAssets();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds-only pass fills outWidth and outHeight without allocating pixels.
            decode(assets, options);
            // Halve the size until the image fits.
            options.inSampleSize = 1;
            // Integer division by powers of two. For example, 3000 x 2000 into 1024 x 1024 tries
            // 2, then 4 (750 x 500). A failed bounds pass leaves sizes of -1, so the sample stays
            // 1.
            while (options.outWidth / options.inSampleSize > maxWidth
                    || options.outHeight / options.inSampleSize > maxHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // Each pass opens a fresh stream, since the first one was read through. Null here
            // means the data could not be decoded.
            Bitmap bitmap = decode(assets, options);
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        } catch (IOException e) {
            // A missing or unreadable asset yields null, which onPostExecute drops.
            return null;
        }
    }

    private Bitmap decode(AssetManager assets, BitmapFactory.Options options) throws IOException {
        InputStream in = assets.open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // Closed even when decoding throws.
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable image) {
        if (image == null) {
            return;
        }
        // Cached even when the view has moved on, so the next request for this asset is a hit.
        ImageLoader.getInstance(view.getContext()).put(assetPath, image);
        // A recycled view that now waits for another asset keeps its own image.
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(image);
            // A cleared tag marks the view as showing its image.
            view.setTag(null);
        }
    }
}
