/*
 * Adapts Picasso to the banner slider's ImageLoadingService. It loads a URL or a drawable resource
 * into an ImageView through the Picasso instance for the stored context.
 */
package com.seltario.usbcamera;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ss.com.bannerslider.ImageLoadingService;

public class PicassoImageLoadingService implements ImageLoadingService {

    public Context context;
    // you can pass an activity if you use an activity context
    public PicassoImageLoadingService(Context context) {
        this.context = context;
    }
    @Override
    public void loadImage(String url, ImageView imageView) {
        Picasso.with(context).load(url).into(imageView);
    }
    @Override
    public void loadImage(int resource, ImageView imageView) {
        Picasso.with(context).load(resource).into(imageView);
    }
    @Override
    public void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView) {
        // The placeholder shows while the URL loads, and errorDrawable replaces it if loading
        // fails.
        Picasso.with(context).load(url).placeholder(placeHolder).error(errorDrawable).into(imageView);
    }
}
