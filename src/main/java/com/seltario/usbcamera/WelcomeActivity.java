/*
 * A splash screen that shows a drawable, then starts BlankActivity after 3000 ms and finishes
 * itself. The Timer is kept in a field so onDestroy can cancel it; leaving the screen early then
 * launches nothing.
 */
package com.seltario.usbcamera;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends AppCompatActivity {
    private Timer timerLogin4s;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.activity_welcome);

            ImageView imageViewWelcome = (ImageView) findViewById(R.id.image_view_welcome);
            Drawable drawable = getResources().getDrawable(R.drawable.huanying);
            imageViewWelcome.setImageDrawable(drawable);

            //设定3s后跳转
            timerLogin4s = new Timer();
            // run executes on the Timer's own thread, not the UI thread.
            timerLogin4s.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Cancelling inside the task ends the Timer thread after this one-shot run.
                    timerLogin4s.cancel();
                    Intent intent = new Intent(WelcomeActivity.this, BlankActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }, 3000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling a pending task here stops a BlankActivity launch after the splash is gone.
        if (timerLogin4s != null) {
            timerLogin4s.cancel();
        }
        super.onDestroy();
    }
}
