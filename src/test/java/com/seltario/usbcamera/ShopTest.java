/*
 * Drives the shop screens, which are started here with the intent extras they read rather than
 * from any app screen. Each test logs in, starts one page, and checks what it loads or shows. It
 * then presses the page's back button and checks which InitActivity tab comes up. The state shared
 * across steps is the test server (tokens, roles, invite and promo codes, mall registration) and
 * the youhui.txt file under UVCCameraHelper.ROOT_PATH. The helpers at the end set the server up
 * before a page starts, since each page asks the server for its data when it opens.
 */
package com.seltario.usbcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.seltario.usbcamera.view.DingdanActivity;
import com.seltario.usbcamera.view.InviteActivity;
import com.seltario.usbcamera.view.ParamSettingActivity;
import com.seltario.usbcamera.view.QianbaoActivity;
import com.seltario.usbcamera.view.UserSettingActivity;
import com.seltario.usbcamera.view.VipActivity;
import com.seltario.usbcamera.view.YouhuiActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shop pages, which nothing in the app starts: started as Android would, with the extras they read. */
public class ShopTest extends AppTest {

    @Test
    public void walletAndOrdersPagesLoadForTheUser() throws Exception {
        logIn();
        // The query tail both web pages must carry. The password is URL-encoded as UTF-8 so that
        // characters such as '&' or spaces cannot split the query.
        String user = "&token=" + server.getToken(PHONE) + "&user_name=" + PHONE + "&user_pwd=" + URLEncoder.encode(PASSWORD, "UTF-8");
        QianbaoActivity wallet = start(QianbaoActivity.class);
        // The expected address is the shop_url string resource, then the page path, then the user
        // tail.
        assertEquals(app.getString(R.string.shop_url) + "/mall/wp-content/themes/wpapp/api/wallet.php?type=shop" + user,
                HomeTest.loaded(wallet.findViewById(R.id.webview_qianbao)));
        // Back from either web page lands on InitActivity with the personal tab showing.
        click(wallet, R.id.imageButton_qianbao_back);
        assertTrue(HomeTest.fragment(next(wallet, InitActivity.class), "PersonalFragment").isVisible());

        DingdanActivity orders = start(DingdanActivity.class);
        // Same user tail as the wallet, but the orders page is asked for with type=yibeimi, not
        // type=shop.
        assertEquals(app.getString(R.string.shop_url) + "/mall/wp-content/themes/wpapp/api/order.php?type=yibeimi" + user,
                HomeTest.loaded(orders.findViewById(R.id.webview_dingdan)));
        click(orders, R.id.imageButton_dingdan_back);
        assertTrue(HomeTest.fragment(next(orders, InitActivity.class), "PersonalFragment").isVisible());
    }

    @Test
    public void inviteCodeIsShownUnlessTheRoleIsCustomerOrVip0() throws Exception {
        logIn();
        // vip1 is a role that may invite. Its code arrives only after a server answer, so the test
        // polls for it instead of reading it once.
        final InviteActivity vip = startInvite("vip1");
        waitUntil("the invite code", new Callable<Boolean>() {
            public Boolean call() { return text(vip, R.id.textView_invite_mycode).equals(server.getInviteCode(PHONE)); }
        });
        // A customer and vip0 get no code. The field stays empty, and startInvite's pause has
        // already given role.php time to answer.
        assertEquals("", text(startInvite("customer"), R.id.textView_invite_mycode));
        InviteActivity vip0 = startInvite("vip0");
        assertEquals("", text(vip0, R.id.textView_invite_mycode));
        click(vip0, R.id.imageButton_invite_back);
        assertTrue(HomeTest.fragment(next(vip0, InitActivity.class), "PersonalFragment").isVisible());
    }

    @Test
    public void promoCodeFromThePersonalTab() throws Exception {
        logIn();
        final YouhuiActivity youhui = startYouhui("Personal");
        waitUntil("the mall registration (loginybm.php)", new Callable<Boolean>() {
            public Boolean call() { return server.isMallRegistered(PHONE); }
        });
        assertEquals(View.GONE, youhui.findViewById(R.id.button_youhui_ignore).getVisibility());

        // An empty submit is refused with a toast before anything is sent.
        click(youhui, R.id.button_youhui_submit);
        assertEquals("优惠码不能为空", ShadowToast.getTextOfLatestToast());
        // An unknown code goes to the server, and the refusal comes back in red in the result
        // line.
        type(youhui, R.id.editText_youhui, "NOCODE");
        click(youhui, R.id.button_youhui_submit);
        waitUntil("the refusal", new Callable<Boolean>() {
            public Boolean call() { return text(youhui, R.id.textview_youhui_result).equals("优惠码无效"); }
        });
        assertEquals(Color.RED, ((TextView) youhui.findViewById(R.id.textview_youhui_result)).getCurrentTextColor());

        // A valid code is another user's invite code. Sending it opens the home tab, stores it on
        // the server and writes it to youhui.txt; trim drops any line end.
        String code = inviter();
        type(youhui, R.id.editText_youhui, code);
        click(youhui, R.id.button_youhui_submit);
        assertEquals("MainFragment", next(youhui, InitActivity.class).getIntent().getStringExtra("dst"));
        assertEquals(code, server.getPromoCode(PHONE));
        assertEquals(code, new String(Files.readAllBytes(new File(UVCCameraHelper.ROOT_PATH + "NiaoTangBao/youhui.txt").toPath()),
                StandardCharsets.UTF_8).trim());

        // opened again: the code it has (promocode.php) is shown and can't be sent again
        final YouhuiActivity again = startYouhui("Personal");
        waitUntil("the code in use", new Callable<Boolean>() {
            public Boolean call() { return text(again, R.id.editText_youhui).equals(server.getPromoCode(PHONE)); }
        });
        // With a code already in use, the submit button is gone, so the code cannot be sent twice.
        assertEquals(View.GONE, again.findViewById(R.id.button_youhui_submit).getVisibility());
        click(again, R.id.imageButton_youhui_back);
        assertTrue(HomeTest.fragment(next(again, InitActivity.class), "PersonalFragment").isVisible());
    }

    @Test
    public void promoCodeAfterLogin() throws Exception {
        logIn();
        YouhuiActivity youhui = startYouhui("Login");
        // Only the "Login" source offers ignore, which goes on to InitActivity without a code.
        assertEquals(View.VISIBLE, youhui.findViewById(R.id.button_youhui_ignore).getVisibility());
        click(youhui, R.id.button_youhui_ignore);
        next(youhui, InitActivity.class);

        // a user who has a code goes on to the home tab once promocode.php answers
        type(youhui, R.id.editText_youhui, inviter());
        // After a code is sent, a new "Login" start skips the page and opens the home tab.
        click(youhui, R.id.button_youhui_submit);
        next(youhui, InitActivity.class);
        YouhuiActivity withCode = startYouhui("Login");
        assertEquals("MainFragment", next(withCode, InitActivity.class).getIntent().getStringExtra("dst"));
    }

    @Test
    public void plainPagesOpenAndGoBack() throws Exception {
        logIn();
        // VIP returns to the personal tab, while YishiActivity returns to the main tab. The two
        // settings pages only need to start without finishing.
        VipActivity vip = start(VipActivity.class);
        click(vip, R.id.imageButton_vip_back);
        assertTrue(HomeTest.fragment(next(vip, InitActivity.class), "PersonalFragment").isVisible());
        YishiActivity yishi = start(YishiActivity.class);
        click(yishi, R.id.imageButton_yinshi_back);
        assertTrue(HomeTest.fragment(next(yishi, InitActivity.class), "MainFragment").isVisible());
        assertFalse(start(UserSettingActivity.class).isFinishing());
        assertFalse(start(ParamSettingActivity.class).isFinishing());
    }

    /** A second user of a role that may invite; returns the code to enter (that user's invite code). */
    String inviter() {
        // A fixed second number given role vip1, so its invite code counts as a promo code.
        server.addUser("13900139000", "secret2");
        server.setRole("13900139000", "vip1");
        return server.getInviteCode("13900139000");
    }

    InviteActivity startInvite(String role) throws Exception {
        server.setRole(PHONE, role);
        InviteActivity invite = start(InviteActivity.class);
        // role.php gets half a second to answer, then the main looper is idled. Only an inviting
        // role changes the screen, so the other roles leave nothing to wait on.
        Thread.sleep(500);   // role.php answers; only a role that may invite changes the screen
        HomeTest.idle();
        return invite;
    }

    YouhuiActivity startYouhui(String src) {
        // The "src" extra picks the page's behaviour: "Personal" hides ignore, "Login" shows it.
        return start(YouhuiActivity.class, new Intent(app, YouhuiActivity.class).putExtra("src", src));
    }
}
