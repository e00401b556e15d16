/*
 * Drives the account flows end to end through the app's real screens: logging in, starting again
 * from the saved files, registering with a verification code, resetting a password, adding,
 * editing and switching family members, logging out, a failed add while the backend is down, and
 * binding a serial number. Each test seeds `server` from `AppTest`, types into fields, clicks
 * buttons and follows the Intent each screen sends with `next`. Results are checked in three
 * places: the server's records, the files under `DIR`, and the user and family fields held on
 * `app`. `nextStart` clears those fields, so the InitActivity it starts has to rebuild them from
 * the files.
 */
package com.seltario.usbcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.seltario.usbcamera.view.AddFamilyActivity;
import com.seltario.usbcamera.view.ForgetPasswordActivity;
import com.seltario.usbcamera.view.LoginActivity;
import com.seltario.usbcamera.view.RegisterActivity;
import com.seltario.usbcamera.view.SerialNumberActivity;
import com.seltario.usbcamera.view.USBCameraActivity;
import com.seltario.usbcamera.view.UserManageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs through the app's own screens against the stand-in backend. */
public class AccountTest extends AppTest {
    /**
     * The folder where the app writes user.txt, family.txt, allfamilies.txt and serial.txt.
     * AppTest deletes this same path before every test, so any file found here was written during
     * the current test.
     */
    private static final File DIR = new File(UVCCameraHelper.ROOT_PATH + "NiaoTangBao");

    @Test
    public void logIn_fromAStartWithNoUser_andTheNextStartLogsInFromUserTxt() throws Exception {
        // The id that `addUser` returns is compared later with `m_patient_id`, which shows that
        // the app took its user from this account.
        int id = server.addUser(PHONE, PASSWORD);
        server.addFamilyMember(id, "小明", 1, "2010-01-01", 140, 35);
        // With no saved user, InitActivity must send an Intent for LoginActivity. If it opens any
        // other screen, `next` fails its class-name check.
        LoginActivity login = next(start(InitActivity.class), LoginActivity.class);
        type(login, R.id.editText_login_phoneNum, PHONE);
        type(login, R.id.editText_login_password, PASSWORD);
        click(login, R.id.button_login_login);
        // The three files are read only after the Intent for InitActivity has been sent, so the
        // login screen must have written them by that point.
        next(login, InitActivity.class);
        assertTrue(read("user.txt").contains(server.getToken(PHONE)));
        assertTrue(read("family.txt").contains("小明"));
        assertTrue(read("allfamilies.txt").contains("小明"));

        // Because `nextStart` has wiped the in-memory user, the home screen can only get its user
        // from user.txt. The null check shows it did not send the user back to login.
        Activity home = nextStart();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(id, app.m_curr_user.m_patient_id);
        assertEquals(server.getToken(PHONE), app.m_curr_user.m_token);
        assertTrue(text(home, R.id.textView_fragment_main_user1).endsWith("小明"));
    }

    @Test
    public void theNextStartKeepsAUserAndAMemberSavedWithEmptyFields() throws Exception {
        // `logIn("")` gives the family member an empty birthday. The empty invite code is then
        // written into user.txt with `SaveToSdCard`, so the next start has to read two empty
        // fields and still keep the one member.
        logIn("");
        int id = server.getUserId(PHONE);
        app.m_curr_user.m_invite_code = "";
        app.m_curr_user.SaveToSdCard();

        Activity home = nextStart();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(id, app.m_curr_user.m_patient_id);
        assertEquals(1, app.m_family_list.m_families.size());
        assertTrue(text(home, R.id.textView_fragment_main_user1).endsWith("小明"));
    }

    @Test
    public void logIn_tellsAWrongPasswordAndAnUnknownAccount() throws Exception {
        server.addUser(PHONE, PASSWORD);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.editText_login_phoneNum, PHONE);
        type(login, R.id.editText_login_password, "wrong");
        click(login, R.id.button_login_login);
        // The reply to the login comes back from a worker thread, so the result text is polled
        // rather than read once. The trailing space is part of the message the screen shows.
        waitForText(login, R.id.textview_login_result, "登录失败，请检查手机号码和密码 ");

        // The wrong password stays in its field. Only the phone number changes, to one the server
        // does not know, which brings up the second message.
        type(login, R.id.editText_login_phoneNum, "13900139000");
        click(login, R.id.button_login_login);
        waitForText(login, R.id.textview_login_result, "用户不存在，请检查手机号码 ");
        assertNull(shadowOf(login).getNextStartedActivity());
        // After two failed logins no screen has been opened and no user file has been written.
        assertFalse(new File(DIR, "user.txt").exists());
    }

    @Test
    public void register_refusesAWrongCode_thenOpensHomeAsTheNewUser() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.textView_login_register);
        final RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.editText_register_phoneNum, PHONE);
        type(register, R.id.editText_register_password, PASSWORD);
        type(register, R.id.editText_register_password_retry, PASSWORD);
        click(register, R.id.button_register_code);
        // After the code has been requested, this returns the code the server recorded, once the
        // screen has refused a different one.
        String code = refuseWrongCode(register, R.id.editText_register_code, R.id.button_register_register);

        type(register, R.id.editText_register_code, code);
        click(register, R.id.button_register_register);
        // A successful registration goes straight to InitActivity with no login step in between.
        Activity home = next(register, InitActivity.class);
        int id = server.getUserId(PHONE);
        assertEquals(PASSWORD, server.getPassword(PHONE));
        // The server's first family member for the new account is named after the phone number.
        assertEquals(PHONE, server.getFamilyMembers(id).get(0).get("PatientFamilyName").getAsString());
        // the new user stays at home: the user.txt Register wrote is read back
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(id, app.m_curr_user.m_patient_id);
        assertEquals(server.getToken(PHONE), app.m_curr_user.m_token);
    }

    @Test
    public void forgotPassword_thenLogInWithTheNewOne() throws Exception {
        int id = server.addUser(PHONE, PASSWORD);
        server.addFamilyMember(id, "小明", 1, "2010-01-01", 140, 35);
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.textView_login_forget_password);
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        type(forget, R.id.editText_forget_password_phoneNum, PHONE);
        type(forget, R.id.editText_forget_password_password, "newpass");
        type(forget, R.id.editText_forget_password_password_retry, "newpass");
        click(forget, R.id.button_forget_password_code);
        String code = refuseWrongCode(forget, R.id.editText_forget_password_code, R.id.button_forget_password_reset);
        type(forget, R.id.editText_forget_password_code, code);
        click(forget, R.id.button_forget_password_reset);

        // A successful reset sends the user back to the login screen. Logging in there with the
        // new password must then work.
        login = next(forget, LoginActivity.class);
        type(login, R.id.editText_login_phoneNum, PHONE);
        type(login, R.id.editText_login_password, "newpass");
        click(login, R.id.button_login_login);
        next(login, InitActivity.class);
        assertEquals("newpass", app.m_curr_user.m_password);
    }

    @Test
    public void family_addEditSwitchAndLogOut() throws Exception {
        Activity home = logIn();
        int id = server.getUserId(PHONE);
        // The member that was current right after login, kept so the test can switch back to it
        // later.
        int first = app.m_curr_family.m_family_id;
        click(home, R.id.textView_fragment_main_user1);
        UserManageActivity manage = next(home, UserManageActivity.class);

        click(manage, R.id.imageButton_user_manage_add);
        AddFamilyActivity add = next(manage, AddFamilyActivity.class);
        type(add, R.id.editText_add_family_username, "小红");
        type(add, R.id.editText_add_family_birthday, "2012");
        type(add, R.id.editText_add_family_height, "130");
        type(add, R.id.editText_add_family_weight, "28");
        click(add, R.id.radioButton_add_family_female);
        click(add, R.id.button_add_family_finish);
        // Finishing the add returns to UserManageActivity. The new member is then second on the
        // server and becomes the current family.
        manage = next(add, UserManageActivity.class);
        List<JsonObject> members = server.getFamilyMembers(id);
        assertEquals(2, members.size());
        assertEquals("小红", members.get(1).get("PatientFamilyName").getAsString());
        assertEquals("小红", app.m_curr_family.m_user_name);
        assertEquals(members.get(1).get("PatientFamilyID").getAsInt(), app.m_curr_family.m_family_id);

        click(manage, R.id.button_user_manage_setting);
        // The settings button opens the same AddFamilyActivity filled in with the current member,
        // 小红, which is why the birthday field already reads 2012.
        AddFamilyActivity edit = next(manage, AddFamilyActivity.class);
        assertEquals("2012", text(edit, R.id.editText_add_family_birthday));
        type(edit, R.id.editText_add_family_weight, "30");
        click(edit, R.id.button_add_family_finish);
        manage = next(edit, UserManageActivity.class);
        // Only the weight changes and the count stays at two, so saving an edited member updates
        // it rather than adding another.
        assertEquals(30, server.getFamilyMembers(id).get(1).get("PatientFamilyWeight").getAsInt());
        assertEquals(2, server.getFamilyMembers(id).size());

        // switch back to 小明: the stores reload with 小明's records from the server
        JsonObject sugar = new JsonObject();
        // This record is keyed to the first member's PatientID and PatientFamilyID, and it is
        // added only after login. So it can reach the local store only through the reload that
        // switching members starts.
        sugar.addProperty("PatientID", id);
        sugar.addProperty("PatientFamilyID", first);
        sugar.addProperty("RecogTime", "2024-05-01 08:00:00");
        sugar.addProperty("BloodSugarValue", 6);
        server.addRecord("BloodSugar", sugar);
        ListView list = (ListView) manage.findViewById(R.id.listview_user_manage);
        assertEquals("小明", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        assertEquals(first, app.m_curr_family.m_family_id);
        // The records reload in the background. The test waits until the blood-glucose store holds
        // exactly the one record for the current patient and family ids.
        waitUntil("小明's blood sugar record", new Callable<Boolean>() {
            public Boolean call() {
                return app.m_localDataBase_bloodGlucose.GetAll(app.m_curr_family.m_patient_id, app.m_curr_family.m_family_id).size() == 1;
            }
        });
        assertTrue(read("family.txt").contains("小明"));

        // Logging out must open the login screen and delete all three saved files.
        click(manage, R.id.button_user_manage_logout);
        next(manage, LoginActivity.class);
        assertFalse(new File(DIR, "user.txt").exists());
        assertFalse(new File(DIR, "family.txt").exists());
        assertFalse(new File(DIR, "allfamilies.txt").exists());
    }

    @Test
    public void addFamily_saysAddedOnlyWhenTheServerAnswered() throws Exception {
        Activity home = logIn();
        click(home, R.id.textView_fragment_main_user1);
        UserManageActivity manage = next(home, UserManageActivity.class);
        click(manage, R.id.imageButton_user_manage_add);
        AddFamilyActivity add = next(manage, AddFamilyActivity.class);
        type(add, R.id.editText_add_family_username, "小红");
        type(add, R.id.editText_add_family_birthday, "2012");
        type(add, R.id.editText_add_family_height, "130");
        type(add, R.id.editText_add_family_weight, "28");
        // With the server stopped, nothing answers the add request. The screen must then show no
        // result text, open nothing, and keep the family list at its single member.
        server.stop();
        click(add, R.id.button_add_family_finish);
        Thread.sleep(500); // the call fails at once: nothing listens
        // Runs whatever the failed call posted to the main thread, so that the checks below see
        // its effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(add, R.id.textview_add_family_result));
        assertNull(shadowOf(add).getNextStartedActivity());
        assertEquals(1, app.m_family_list.m_families.size());
    }

    @Test
    public void serialNumber_isBoundAndSaved_thenTheCameraOpens() throws Exception {
        int id = server.addUser(PHONE, PASSWORD);
        // SerialNumberActivity is started directly with the patient id as an extra, without going
        // through login.
        Intent intent = new Intent(app, SerialNumberActivity.class);
        intent.putExtra("patient_id", id);
        final SerialNumberActivity serial = start(SerialNumberActivity.class, intent);
        type(serial, R.id.editText_serial_number, "A12345");
        click(serial, R.id.button_serial_number_save);
        // A one-slot array lets the anonymous Callable hand the Intent it finds back to the test.
        final Intent[] sent = new Intent[1];
        waitUntil("USBCameraActivity to be opened", new Callable<Boolean>() {
            public Boolean call() {
                sent[0] = shadowOf(serial).getNextStartedActivity();
                return sent[0] != null;
            }
        });
        assertEquals(USBCameraActivity.class.getName(), sent[0].getComponent().getClassName());
        // The saved serial is trimmed before comparing, so whitespace around it in the file does
        // not matter.
        assertEquals("A12345", read("serial.txt").trim());
        assertEquals("A12345", server.getBoundSerials(id).get(0));
        waitForText(serial, R.id.textview_serial_result, "添加序列号成功");
    }

    /** Clicks with a wrong code until the screen has the sent code and refuses; returns the code SendCode gave. */
    private String refuseWrongCode(final Activity screen, final int codeId, final int buttonId) throws Exception {
        // The test polls until the server has recorded a code for PHONE, since the request is sent
        // from a worker thread.
        waitUntil("SendCode", new Callable<Boolean>() {
            public Boolean call() {
                return server.getSentCode(PHONE) != null;
            }
        });
        String code = server.getSentCode(PHONE);
        // Adds one to the real code, wraps at 10000 and pads to four digits. For example "0420"
        // becomes "0421" and "9999" becomes "0000", so the result always differs from a four-digit
        // code.
        final String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        // The wrong code is typed and clicked again on every poll. A click made before the screen
        // has received the sent code may not be refused, so the loop stops only when the refusal
        // toast appears.
        waitUntil("the wrong code refused", new Callable<Boolean>() {
            public Boolean call() {
                type(screen, codeId, wrong);
                click(screen, buttonId);
                return "验证码错误，请仔细输入".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        return code;
    }

    /**
     * Uses the same polling as `waitUntil`, which runs the main looper on each try, and compares
     * the whole text for an exact match.
     */
    private void waitForText(final Activity screen, final int id, final String expected) throws Exception {
        waitUntil("\"" + expected + "\"", new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(text(screen, id));
            }
        });
    }

    private static String read(String name) throws Exception {
        // Reads the file as UTF-8 so that the Chinese names can match. A missing file throws,
        // which fails the test.
        return new String(Files.readAllBytes(new File(DIR, name).toPath()), StandardCharsets.UTF_8);
    }

    /** The next start: a new process, nothing in memory, starts InitActivity as BlankActivity does. */
    private Activity nextStart() {
        // Clearing these three fields forces InitActivity to rebuild the user, the current member
        // and the family list from the saved files.
        app.m_curr_user = null;
        app.m_curr_family = null;
        app.m_family_list = null;
        return start(InitActivity.class);
    }
}
