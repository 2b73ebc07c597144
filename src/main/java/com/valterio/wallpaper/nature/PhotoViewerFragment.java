/*
 * newInstance packs the photo path, title, caption and caption visibility into the arguments
 * bundle and hands the ImageLoader over through a plain field. onCreateView reads the bundle back
 * and tags the photo view with the asset path. It then asks the loader for the image, using a
 * cached drawable at once or leaving the Glide callback to set it later. setCaptionsVisible writes
 * the new state into the arguments before it touches any view, so the state outlives the view and
 * carries over when the fragment is re-created from its arguments.
 */
package com.valterio.wallpaper.nature;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo with its title and caption. What it shows is kept in its
 * arguments, so the pager can re-create it.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PHOTO = "photo";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * This field is not in the arguments, so a fragment re-created by the framework starts with
     * null here.
     */
    private ImageLoader imageLoader;
    private View captionArea;

    public static PhotoViewerFragment newInstance(String photoAssetPath, String title, String caption,
                                                  boolean captionsVisible, ImageLoader imageLoader) {
        Bundle args = new Bundle();
        args.putString(ARG_PHOTO, photoAssetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // Set directly rather than saved, so it is lost on re-creation and onCreateView then falls
        // back to the shared instance.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // attachToRoot is false because the pager adds the page view itself.
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        // A long press on the photo opens the screen's context menu.
        registerForContextMenu(view);

        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getActivity());
        }
        String photo = args.getString(ARG_PHOTO);
        ImageView photoView = view.findViewById(R.id.photo);
        // The tag must be set before loadImage, so that an asynchronous result finds the matching
        // name.
        photoView.setTag(photo);
        BitmapDrawable drawable = imageLoader.loadImage(photo, new ImageLoadRequest(photoView, photo));
        // A non-null result is a cache hit, and no callback will follow, so the image is set here
        // and the tag is cleared just as the callback would clear it.
        if (drawable != null) {
            photoView.setImageDrawable(drawable);
            photoView.setTag(null);
        }

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionArea = view.findViewById(R.id.caption_area);
        // The initial state is applied without a fade.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);
        return view;
    }

    /**
     * Shows or hides the caption area, fading it when animate is true.
     */
    public void setCaptionsVisible(final boolean visible, boolean animate) {
        // Recorded even when called before the view exists, when captionArea is still null and the
        // method returns at the next check.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        final View area = captionArea;
        if (area == null) {
            return;
        }

        // Stops a fade left from an earlier call, whose end action would otherwise reset the
        // visibility afterwards.
        area.animate().cancel();
        if (animate) {
            // A hidden area starts fully transparent, so that showing it fades in from 0.
            if (area.getVisibility() != View.VISIBLE) {
                area.setAlpha(0f);
            }
            // The area stays visible while it fades either way, and the end action sets GONE only
            // for a hide. For example, a hide fades alpha from 1 to 0 and then sets GONE.
            area.setVisibility(View.VISIBLE);
            area.animate().alpha(visible ? 1f : 0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    area.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // Restores full alpha in case a cancelled fade left the area partly transparent.
            area.setAlpha(1f);
            area.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
