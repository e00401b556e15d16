/*
 * Checks the home tab and the tab bar: the styled user label, buttons that send Intents with url
 * and title extras to HtmlActivity and NewsActivity, the banner switching to the course tab, each
 * button fitting the default screen, a recreated home keeping one MainFragment, selected-tab
 * colours, and the URLs the web pages load. `sent` only reads the Intent a click produced, while
 * AppTest's `next` also starts the screen it names. `fragment` finds tab fragments by tag,
 * `loaded` reads the URL a WebView was given, and `colour` samples the centre pixel of an icon
 * that Glide loaded.
 */
package com.seltario.usbcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.seltario.usbcamera.view.USBCameraActivity;
import com.seltario.usbcamera.view.UserManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import ss.com.bannerslider.Slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, the tab bar, and the web pages they open (NewsActivity, HtmlActivity). */
public class HomeTest extends AppTest {
    /**
     * Compared with the centre pixel that `colour` reads from each tab icon.
     */
    static final int GREEN = 0xFF4CAF50, GREY = 0xFF9E9E9E;   // the selected / unselected tab icons
    static final int SELECTED_TEXT = Color.argb(255, 0x66, 0x99, 0x00);

    @Test
    public void homeTabOpensItsPages() throws Exception {
        final InitActivity init = (InitActivity) logIn();
        // The label is filled in after the user loads, so the test waits for its full text before
        // checking colours.
        waitUntil("the user label", new Callable<Boolean>() {
            public Boolean call() { return text(init, R.id.textView_fragment_main_user1).equals("添加用户小明"); }
        });
        Spanned label = (Spanned) ((TextView) init.findViewById(R.id.textView_fragment_main_user1)).getText();
        // The label carries at least two colour spans: the first in 0xFF009966 and the second in
        // grey.
        ForegroundColorSpan[] colours = label.getSpans(0, label.length(), ForegroundColorSpan.class);
        assertEquals(0xFF009966, colours[0].getForegroundColor());
        assertEquals(Color.GRAY, colours[1].getForegroundColor());

        click(init, R.id.textView_fragment_main_user1);
        // `sent` takes the Intent without starting its screen, so the later clicks still act on
        // the same home screen. Each click is checked before the next one is made.
        assertEquals("MainFragment", sent(init, UserManageActivity.class).getStringExtra("parent"));
        click(init, R.id.button_test);
        sent(init, USBCameraActivity.class);
        click(init, R.id.button_tongti);
        assertPage(sent(init, HtmlActivity.class), "https://www.health-news.example/archives/246", "认识酮体");
        click(init, R.id.button_tuijian);
        assertPage(sent(init, HtmlActivity.class), "https://www.health-news.example/archives/292", "饮食推荐");
        click(init, R.id.button_fragment_calc);
        // The calc button opens the same page address as the tongti button, but under a different
        // title.
        assertPage(sent(init, HtmlActivity.class), "https://www.health-news.example/archives/246", "认识感冒");

        int[] tiles = {R.id.button_fragment_horizontal_scroll_image1, R.id.button_fragment_horizontal_scroll_image2,
                R.id.button_fragment_horizontal_scroll_image3, R.id.button_fragment_horizontal_scroll_image4};
        String[] titles = {"使用指南", "减肥日记", "糖分管理", "孕期保健"};
        for (int i = 0; i < 4; i++) {
            click(init, tiles[i]);
            assertEquals(titles[i], sent(init, NewsActivity.class).getStringExtra("title"));
        }

        final Slider banner = (Slider) init.findViewById(R.id.banner_fragment_slider_main_1);
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
        // The banner picture loads in the background. Clicking it switches the home screen to
        // CourseFragment in place and hides MainFragment.
        waitUntil("the banner picture", new Callable<Boolean>() {
            public Boolean call() { return ((ImageView) banner.getChildAt(0)).getDrawable() != null; }
        });
        banner.getChildAt(0).performClick();
        idle();
        assertTrue(fragment(init, "CourseFragment").isVisible());
        assertTrue(fragment(init, "MainFragment").isHidden());
    }

    /** On the default 320x470 dp screen each tile and picture shows its word and can be scrolled to whole. */
    @Test
    public void homeTabShowsEachButtonsWordAndScrollsToIt() throws Exception {
        Activity init = logIn();
        int[] buttons = {R.id.button_test, R.id.button_know_fragment_sugar, R.id.button_sugar_fragment_change, R.id.button_tongti,
                R.id.button_tuijian, R.id.button_fragment_calc, R.id.button_fragment_horizontal_scroll_image1,
                R.id.button_fragment_horizontal_scroll_image2, R.id.button_fragment_horizontal_scroll_image3,
                R.id.button_fragment_horizontal_scroll_image4};
        // Each button must fit on screen whole once scrolled into view. The second child of its
        // parent must show the same text as the button's content description.
        for (int id : buttons) {
            View button = init.findViewById(id);
            assertTrue(button.getContentDescription().toString(), shownWhole(button));
            TextView word = (TextView) ((ViewGroup) button.getParent()).getChildAt(1);
            assertEquals(button.getContentDescription().toString(), word.getText().toString());
        }
    }

    @Test
    public void aRecreatedHomeKeepsOneOfEachTab() throws Exception {
        logIn();
        // A second InitActivity is built after login and then recreated. Counting MainFragment
        // instances catches a tab that was added again on top of the fragments restored on
        // recreation.
        ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class).setup();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        InitActivity home = controller.get();
        int mains = 0;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment) mains++;
        }
        assertEquals(1, mains);
        assertTrue(text(home, R.id.textView_fragment_main_user1).endsWith("小明"));
    }

    @Test
    public void tabsShowTheirPagesAndSelectedState() throws Exception {
        final InitActivity init = (InitActivity) logIn();
        assertTab(init, R.id.imageview_init_home, R.id.textview_init_home);

        click(init, R.id.layout_init_shipin);
        assertTab(init, R.id.imageview_init_shipin, R.id.textview_init_shipin);
        assertTrue(fragment(init, "ShipinFragment").isVisible());
        assertEquals("视频", text(init, R.id.textview_shipin_title_fragment));
        // Showing the video tab must load its page into the tab's WebView.
        assertEquals("https://www.newsportal.example/video/archives/category/appvideo",
                loaded(init.findViewById(R.id.webview_shipin_fragment)));

        click(init, R.id.layout_init_course);
        assertTab(init, R.id.imageview_init_course, R.id.textview_init_course);
        assertTrue(fragment(init, "CourseFragment").isVisible());
        // Switching to the course tab removes the video fragment entirely, rather than hiding it
        // as the add tab is hidden below.
        assertNull(fragment(init, "ShipinFragment"));
        // The mall address carries the token, the phone number and the password URL-encoded in
        // UTF-8, because PASSWORD holds & and +, which would otherwise split or change the query.
        assertEquals("https://shop.vendor.example/mall/wp-content/themes/wpapp/api/login.php?type=yibeimi&token="
                        + server.getToken(PHONE) + "&user_name=" + PHONE + "&user_pwd=" + URLEncoder.encode(PASSWORD, "UTF-8"),
                loaded(init.findViewById(R.id.webview_mall)));

        click(init, R.id.imageview_init_add);
        // A label id of 0 matches no label, so on the add tab every label must be grey.
        assertTab(init, R.id.imageview_init_add, 0);
        assertTrue(fragment(init, "AddFragment").isVisible());

        click(init, R.id.layout_init_personal);
        assertTab(init, R.id.imageview_init_personal_home, R.id.textview_init_personal);
        assertTrue(fragment(init, "PersonalFragment").isVisible());
        assertTrue(fragment(init, "AddFragment").isHidden());

        click(init, R.id.layout_init_home);
        assertTab(init, R.id.imageview_init_home, R.id.textview_init_home);
        assertTrue(fragment(init, "MainFragment").isVisible());
    }

    @Test
    public void newsPageFollowsItsTitleAndTab() throws Exception {
        InitActivity init = (InitActivity) logIn();
        click(init, R.id.button_fragment_horizontal_scroll_image3);
        NewsActivity news = next(init, NewsActivity.class);
        assertEquals("糖分管理", text(news, R.id.textview_news_title));
        assertEquals("https://www.newsportal.example/video/archives/category/bloodsugar", loaded(news.findViewById(R.id.webview_news)));
        // Each of the two tabs loads its own page and marks itself red while the other turns grey.
        click(news, R.id.textview_news_newest);
        assertEquals("https://www.newsportal.example/archives/category/bloodsugar", loaded(news.findViewById(R.id.webview_news)));
        assertEquals(Color.RED, ((TextView) news.findViewById(R.id.textview_news_newest)).getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) news.findViewById(R.id.textview_news_top)).getCurrentTextColor());
        click(news, R.id.textview_news_top);
        assertEquals("https://www.newsportal.example/video/archives/category/bloodsugar", loaded(news.findViewById(R.id.webview_news)));
        click(news, R.id.imageButton_news_back);
        assertTrue(fragment(next(news, InitActivity.class), "MainFragment").isVisible());

        // a title with a single page: no tabs
        click(init, R.id.button_fragment_horizontal_scroll_image1);
        news = next(init, NewsActivity.class);
        // The title opens its one page, and both tab labels are hidden.
        assertEquals("https://www.newsportal.example/archives/category/productusage", loaded(news.findViewById(R.id.webview_news)));
        assertEquals(View.GONE, news.findViewById(R.id.textview_news_top).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.textview_news_newest).getVisibility());
    }

    @Test
    public void htmlPageGoesBackToTheTabItCameFrom() throws Exception {
        InitActivity init = (InitActivity) logIn();
        click(init, R.id.button_tuijian);
        HtmlActivity html = next(init, HtmlActivity.class);
        assertEquals("饮食推荐", text(html, R.id.textview_html_title));
        assertEquals("https://www.health-news.example/archives/292", loaded(html.findViewById(R.id.webview_html)));
        click(html, R.id.imageButton_html_back);
        assertTrue(fragment(next(html, InitActivity.class), "MainFragment").isVisible());

        click(init, R.id.imageview_init_add);
        // The add tab's diet tile opens HtmlActivity. Back then returns to InitActivity showing
        // AddFragment, the tab it was opened from.
        click(init, R.id.layout_add_yinshi_fragment);
        html = next(init, HtmlActivity.class);
        assertEquals("https://www.vendor.example/archives/194", loaded(html.findViewById(R.id.webview_html)));
        click(html, R.id.imageButton_html_back);
        assertTrue(fragment(next(html, InitActivity.class), "AddFragment").isVisible());
    }

    /** The Intent the screen sent last, checked to open {@code screen}. */
    static Intent sent(Activity from, Class<?> screen) {
        // No polling here, so the click itself must have sent the Intent. If nothing was sent, the
        // next line throws a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void assertPage(Intent intent, String url, String title) {
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals(title, intent.getStringExtra("title"));
    }

    static Fragment fragment(Activity init, String tag) {
        return ((InitActivity) init).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The URL a WebView (the system one, or the X5 one that falls back to it) was asked to load. */
    static String loaded(View webView) {
        // A WebView of the other type is unwrapped with getView() to the system WebView, whose
        // shadow records the last URL loaded.
        if (webView instanceof com.tencent.smtt.sdk.WebView) webView = ((com.tencent.smtt.sdk.WebView) webView).getView();
        return shadowOf((WebView) webView).getLastLoadedUrl();
    }

    /** Only the given tab's icon (which Glide loads) and label show the selected state; the add icon has one state. */
    void assertTab(final Activity init, final int icon, int label) throws Exception {
        final int[] icons = {R.id.imageview_init_home, R.id.imageview_init_shipin, R.id.imageview_init_course, R.id.imageview_init_personal_home};
        // Glide loads the icons in the background, so the test polls until each of the four tab
        // icons shows GREEN if it is the chosen one and GREY otherwise. The add icon is not among
        // them.
        waitUntil("the tab icons", new Callable<Boolean>() {
            public Boolean call() {
                for (int id : icons) if (colour(init.findViewById(id)) != (id == icon ? GREEN : GREY)) return false;
                return true;
            }
        });
        int[] labels = {R.id.textview_init_home, R.id.textview_init_shipin, R.id.textview_init_course, R.id.textview_init_personal};
        // Label colours are set directly, so they are checked once without waiting.
        for (int id : labels)
            assertEquals(id == label ? SELECTED_TEXT : Color.GRAY, ((TextView) init.findViewById(id)).getCurrentTextColor());
    }

    /** The colour in the middle of the picture an icon shows (the newer one of Glide's cross-fade). */
    static int colour(View icon) {
        Drawable drawable = ((ImageView) icon).getDrawable();
        // During a cross-fade the icon holds a LayerDrawable whose last layer is the newer
        // picture. `getCurrent` then resolves a state-based drawable. Any type other than the two
        // bitmap types throws ClassCastException.
        if (drawable instanceof LayerDrawable)
            drawable = ((LayerDrawable) drawable).getDrawable(((LayerDrawable) drawable).getNumberOfLayers() - 1);
        drawable = drawable.getCurrent();
        Bitmap bitmap = drawable instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) drawable).getBitmap()
                : ((BitmapDrawable) drawable).getBitmap();
        // Reads the centre pixel, for example (24, 24) on a 48 by 48 bitmap.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static void idle() {
        // Runs every task posted to the main looper so that fragment changes are applied before
        // they are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
