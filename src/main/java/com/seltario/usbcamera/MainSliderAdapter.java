/*
 * Supplies one slide to the banner slider: getItemCount reports 1, and position 0 binds a single
 * drawable.
 */
package com.seltario.usbcamera;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class MainSliderAdapter extends SliderAdapter {

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {
        // Only position 0 has a case; any other position binds nothing.
        switch (position) {
            case 0:
                imageSlideViewHolder.bindImageSlide(R.drawable.picture1_big_children);
                break;
        }
    }
}
