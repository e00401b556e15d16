/*
 * Decides at launch whether to go straight to InitActivity or to show an agreement and privacy
 * dialog first. The boolean stored as 'isFirstRun' in the 'share' preferences records consent:
 * true means the user agreed before, so the dialog is skipped. Each of the dialog's four buttons
 * writes that flag through the shared editor and then navigates or exits.
 */
package com.seltario.usbcamera;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.seltario.usbcamera.view.AgreementActivity;

public class BlankActivity extends AppCompatActivity
{
    /**
     * Created in ShowPrivacy and used later by the dialog callbacks, which run after that method
     * has returned.
     */
    SharedPreferences.Editor editor;

    private PolicyAdapter.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);

        ShowPrivacy();
    }

    private int ShowPrivacy() {
        try {
            // 存储
            SharedPreferences sharedPreferences = this.getSharedPreferences("share", MODE_PRIVATE);
            // Defaults to false, so a fresh install always shows the dialog.
            boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", false);
            editor = sharedPreferences.edit();

            if (isFirstRun) {
                Intent intent = new Intent(this, InitActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing here keeps the back button from returning to this empty screen.
                this.finish();
            }
            else {
                PolicyAdapter.Builder builder = new PolicyAdapter.Builder(this);
                builder.setTitle("用户协议和隐私政策");
                // Each of the two document links resets the flag to false, then opens its page
                // with 'BlankActivity' as the 'src' extra.
                builder.setPrivacy("2.隐私政策", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean("isFirstRun",false);
                        // commit writes synchronously, so the flag is stored before the next
                        // screen starts.
                        editor.commit();
                        Intent intent = new Intent(BlankActivity.this, PrivacyActivity.class);
                        intent.putExtra("src", "BlankActivity");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                builder.setServer("1.用户协议", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean("isFirstRun",false);
                        editor.commit();
                        Intent intent = new Intent(BlankActivity.this, AgreementActivity.class);
                        intent.putExtra("src", "BlankActivity");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                builder.setRight("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the agree button stores true. NEW_TASK combined with CLEAR_TASK
                        // starts InitActivity in a fresh task and removes this activity along with
                        // the old task.
                        editor.putBoolean("isFirstRun",true);
                        editor.commit();
                        Intent intent = new Intent(BlankActivity.this, InitActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                builder.setLeft("暂不使用", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean("isFirstRun",false);
                        editor.commit();
                        // Declining stores false and ends the whole process, so the dialog appears
                        // again on the next launch.
                        System.exit(0);
                    }
                });
                // The builder is kept in a field as well as in the local variable.
                this.builder = builder;
                this.builder.create().show();
            }
        }
        catch (Exception e) {
            // Any failure is only printed, and the screen then stays blank.
            e.printStackTrace();
        }
        return 0;
    }
}
