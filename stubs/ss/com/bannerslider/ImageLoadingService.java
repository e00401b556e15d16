// Stand-in for the banner slider library (ss.com.bannerslider), which no registry here serves:
// the service through which the slider loads slide images into their ImageViews. The app
// implements it (PicassoImageLoadingService) and hands it to Slider.init.
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {

    void loadImage(String url, ImageView imageView);

    void loadImage(int resource, ImageView imageView);

    void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView);
}
