// Stand-in for the banner slider library (ss.com.bannerslider), which no registry here serves:
// the adapter that tells the Slider how many slides there are and binds an image to each one
// through its ImageSlideViewHolder.
package ss.com.bannerslider.adapters;

import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public abstract class SliderAdapter {

    public abstract int getItemCount();

    public abstract void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder);
}
