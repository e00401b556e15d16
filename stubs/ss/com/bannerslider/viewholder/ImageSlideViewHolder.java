// Stand-in for the banner slider library (ss.com.bannerslider), which no registry here serves:
// holds the ImageView of one slide and loads an image into it through the ImageLoadingService
// that Slider.init was given. Only a drawable resource can be bound, as that is all the app binds.
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import ss.com.bannerslider.ImageLoadingService;

public class ImageSlideViewHolder {

    private ImageView imageView;
    private ImageLoadingService imageLoadingService;

    public ImageSlideViewHolder(ImageView imageView, ImageLoadingService imageLoadingService) {
        this.imageView = imageView;
        this.imageLoadingService = imageLoadingService;
    }

    public void bindImageSlide(int imageResourceId) {
        imageLoadingService.loadImage(imageResourceId, imageView);
    }
}
