// Stand-in for the banner slider library (ss.com.bannerslider), which no registry here serves:
// the listener the Slider calls with the position of a slide that was clicked.
package ss.com.bannerslider.event;

public interface OnSlideClickListener {

    void onSlideClick(int position);
}
