/*
 * Builds one viewer page from its argument bundle: the title, the caption, whether the caption
 * shows, and the asset path of the photo. The photo comes from the ImageLoader cache when it is
 * there. Otherwise an ImageLoadTask decodes it and sets it later, guarded by the view's tag.
 * showCaption writes the new choice back into the arguments, so a view created later starts in
 * that state, and it toggles the caption at once when the view exists.
 */
package com.selratec.controlpanel.wiring.electrical.diagram;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: a photo with its title and caption. Long-pressing the photo opens the
 * activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Argument keys; the values live in the fragment's arguments, which the system keeps when it
     * re-creates the fragment.
     */
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String SHOW_CAPTION = "showCaption";

    private ImageLoader imageLoader;
    private View captionLayout;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean showCaption, ImageLoader loader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(SHOW_CAPTION, showCaption);
        fragment.setArguments(args);
        // Held only in a field, so a fragment the system re-creates starts with null here and
        // onCreateView falls back to the shared loader.
        fragment.imageLoader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captionLayout = view.findViewById(R.id.captionLayout);
        captionLayout.setVisibility(args.getBoolean(SHOW_CAPTION) ? View.VISIBLE : View.GONE);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        registerForContextMenu(photo);
        if (imageLoader == null) {
            // Re-created by the pager: the loader is the process's one.
            imageLoader = ImageLoader.getInstance(getActivity());
        }
        String assetPath = args.getString(ASSET_PATH);
        // The tag marks the asset this view waits for, and ImageLoadTask sets its image only while
        // the tag still matches. A cache hit clears the tag, so no task left over for this path
        // can overwrite the image.
        photo.setTag(assetPath);
        BitmapDrawable image = imageLoader.load(assetPath, new ImageLoadTask(photo, assetPath));
        if (image != null) {
            photo.setImageDrawable(image);
            photo.setTag(null);
        }
        return view;
    }

    /** Shows or hides the title and caption, fading them when animated. */
    public void showCaption(boolean show, boolean animate) {
        // Stored first, even when the view is missing or already in that state, so the next
        // onCreateView applies the latest choice.
        getArguments().putBoolean(SHOW_CAPTION, show);
        int visibility = show ? View.VISIBLE : View.GONE;
        // Nothing to do before the view exists, or when it already has the requested visibility;
        // this also skips a fade that would change nothing.
        if (captionLayout == null || captionLayout.getVisibility() == visibility) {
            return;
        }
        if (animate) {
            Animation fade = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionLayout.startAnimation(fade);
        }
        captionLayout.setVisibility(visibility);
    }
}
