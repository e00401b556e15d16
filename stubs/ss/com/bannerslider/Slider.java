// Stand-in for the banner slider library (ss.com.bannerslider), which no registry here serves:
// a FrameLayout that holds one ImageView per slide of its SliderAdapter and shows the selected one.
// A horizontal fling moves to the next or previous slide (wrapping around at either end when
// looping is on); a click on a slide calls the OnSlideClickListener with its position. It has no
// auto-play, no indicators, no slide animation and reads no XML attributes.
package ss.com.bannerslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.event.OnSlideClickListener;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class Slider extends FrameLayout {

    private static ImageLoadingService imageLoadingService;

    public int selectedSlidePosition = 0;

    private SliderAdapter adapter;
    private boolean loopSlides = false;
    private OnSlideClickListener onSlideClickListener;
    private GestureDetector gestureDetector;

    public Slider(Context context) {
        super(context);
        setupGestures(context);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGestures(context);
    }

    public static void init(ImageLoadingService imageLoadingService) {
        Slider.imageLoadingService = imageLoadingService;
    }

    /**
     * Makes one ImageView per slide and lets the adapter bind each of them.
     */
    public void setAdapter(SliderAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSlideClickListener != null) {
                        onSlideClickListener.onSlideClick(position);
                    }
                }
            });
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            adapter.onBindImageSlide(i, new ImageSlideViewHolder(imageView, imageLoadingService));
        }
        if (selectedSlidePosition >= count) {
            selectedSlidePosition = 0;
        }
        setSelectedSlide(selectedSlidePosition);
    }

    public void setSelectedSlide(int position) {
        selectedSlidePosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
    }

    public void setLoopSlides(boolean loopSlides) {
        this.loopSlides = loopSlides;
    }

    public void setOnSlideClickListener(OnSlideClickListener onSlideClickListener) {
        this.onSlideClickListener = onSlideClickListener;
    }

    private void setupGestures(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (adapter == null || e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                int count = adapter.getItemCount();
                int next = selectedSlidePosition + (e2.getX() < e1.getX() ? 1 : -1);
                if (next < 0 || next >= count) {
                    if (!loopSlides || count == 0) {
                        return false;
                    }
                    next = (next + count) % count;
                }
                setSelectedSlide(next);
                return true;
            }
        });
    }

    /**
     * Every touch also goes to the gesture detector; when it ends in a fling, the slide under the
     * finger gets a cancel instead of the up, so the fling is not also taken as a click.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector.onTouchEvent(ev) && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
