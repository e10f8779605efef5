package image;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * Loads an image URL into an ImageView with Glide.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView target) {
        Glide.with(context).load(url).into(target);
    }

    public static void loadImage(Context context, String url, ImageView target) {
        load(context, url, target);
    }

    /** Tied to the fragment's lifecycle, so a load stops with the fragment. */
    public static void loadImage(Fragment fragment, String url, ImageView target) {
        Glide.with(fragment).load(url).into(target);
    }

    /** The placeholder shows until the image arrives, and stays when it can't be loaded. */
    public static void loadWithPlaceholder(Context context, String url, ImageView target, @DrawableRes int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).dontAnimate().into(target);
    }
}
