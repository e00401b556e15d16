/*
 * Lets the user adjust four rectangular patch positions on a captured picture and save them to a
 * file. onCreate reads the picture path, four x and four y coordinates and the patch size from the
 * Intent. It then loads the picture scaled to 640x480, crops the strip from x = 160 to x = 480,
 * and draws the four rectangles on a copy of that strip. Radio buttons pick which rectangle a
 * one-finger drag moves; each accepted move redraws the strip, and lifting the finger or pressing
 * save writes the coordinates to pos.txt. Coordinates stay in the 640-wide image space and are
 * shifted only when drawn.
 */
package com.seltario.usbcamera.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.seltario.usbcamera.R;
import com.seltario.usbcamera.UVCCameraHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class CalibrationActivity extends AppCompatActivity
{
    private static final String TAG = "Debug";
    private String m_picPath;

    private Bitmap m_bitmap = null;
    private Bitmap m_small_bitmap0 = null;
    private Bitmap m_small_bitmap = null;
    private int m_big_width;
    private int m_big_height;
    private int m_small_width;
    private int m_small_height;
    /**
     * Horizontal crop bounds in the 640-wide image, set in CropImage; touch moves use them to keep
     * boxes inside the visible strip.
     */
    private int m_left_pos = 0;
    private int m_right_pos = 0;

    private int pos_x_old;
    private int pos_y_old;
    private int pos_x;
    private int pos_y;

    /**
     * Top-left corners of the four patch boxes in the scaled full image; DrawRoi, SavePosition and
     * the radio buttons index four entries.
     */
    private int[] m_all_x;
    private int[] m_all_y;
    private int m_patch_width;
    private int m_patch_height;

    /**
     * Index of the box the drag moves, 0 to 3, chosen by the four radio buttons.
     */
    private int m_curr_box_index = 0;

    private ImageView m_img_view;

    public ImageButton m_back_button;
    public Button m_save_button;


@Override
protected void onCreate (Bundle savedInstanceState)
{
    super.onCreate(savedInstanceState);

    setContentView( R.layout.content_calibration );

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    m_picPath = (String)getIntent().getSerializableExtra("picPath");
    m_all_x = (int[])getIntent().getSerializableExtra("all_x");
    m_all_y = (int[])getIntent().getSerializableExtra("all_y");
    // Unboxing the Integer extra throws NullPointerException if the extra is missing.
    m_patch_width = (Integer)getIntent().getSerializableExtra("patch_width");
    m_patch_height = (Integer)getIntent().getSerializableExtra("patch_height");

    BackButtonInit();

    LoadImage();
    CropImage();
    DrawRoi();
    ShowImage();

    CalibrationButtonInit();
    RadioButton radioButton_calib_box1 = (RadioButton)findViewById( R.id.radioButton_calib_box1 );;
    radioButton_calib_box1.setOnClickListener( new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            m_curr_box_index = 0;
        }
    } );
    RadioButton radioButton_calib_box2 = (RadioButton)findViewById( R.id.radioButton_calib_box2 );;
    radioButton_calib_box2.setOnClickListener( new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            m_curr_box_index = 1;
        }
    } );
    RadioButton radioButton_calib_box3 = (RadioButton)findViewById( R.id.radioButton_calib_box3 );;
    radioButton_calib_box3.setOnClickListener( new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            m_curr_box_index = 2;
        }
    } );
    RadioButton radioButton_calib_box4 = (RadioButton)findViewById( R.id.radioButton_calib_box4 );;
    radioButton_calib_box4.setOnClickListener( new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            m_curr_box_index = 3;
        }
    } );
}

private void LoadImage()
{
    // Waits 500 ms on the calling thread before the file is read.
    try{ Thread.sleep( 500 ); }catch( InterruptedException e) { e.printStackTrace(); }

    File file = new File( m_picPath );
    Bitmap bitmap =null;
    try
    {
        FileInputStream fis = new FileInputStream( file );
        bitmap = BitmapFactory.decodeStream( fis );
        try{ fis.close(); }catch( IOException e ) { e.printStackTrace(); }
    }
    catch( FileNotFoundException e )
    {
        e.printStackTrace();
    }
    // When decoding fails, m_bitmap stays null and CropImage, DrawRoi and ShowImage each return
    // early, so no picture is shown.
    if( bitmap == null )
    {
        Log.i(TAG, "Recognize_whole bitmap == null");
        showShortMsg("载入标定图像失败!");
        return;
    }
    m_bitmap = Change1600To640( bitmap );
}

private void CropImage()
{
    if(m_bitmap == null) return;
    m_big_width = m_bitmap.getWidth();//640
    m_big_height = m_bitmap.getHeight();//480
    m_left_pos = 160;
    m_right_pos = 480;
    // Keeps the middle 320 columns at full height, i.e. columns 160 to 479 of a 640x480 image.
    m_small_bitmap0 = Bitmap.createBitmap( m_bitmap, m_left_pos, 0, m_right_pos-m_left_pos, m_big_height);
    m_small_width = m_small_bitmap0.getWidth();//320
    m_small_height = m_small_bitmap0.getHeight();//480
    if( m_small_bitmap0 == null) showShortMsg( "裁剪标定图像失败!" );
}

/**
 * Draws a one-pixel red outline of rect onto bitmap in place, after clamping every edge into the
 * bitmap.
 */
private void DrawRect_patch(Bitmap bitmap, Xxz_Rect rect)
{
    int red_color = Color.argb( 255,255,0,0 );
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();

    int left = rect.x;
    int right = rect.x + rect.width;
    int top = rect.y;
    int bottom = rect.y + rect.height;

    int centerx = (left+right)/2;
    int centery = (top+bottom)/2;
    // Rebuilding the edges from the center with halved sizes can drop a pixel on odd sizes: x =
    // 100 and width = 21 give center 110 and half 10, so the edges become 100 and 120.
    int halfwidth = rect.width/2;
    int halfheight = rect.height/2;

    left = centerx - halfwidth;
    right = centerx + halfwidth;
    top = centery - halfheight;
    bottom = centery + halfheight;

    left = Math.max(0,left);
    right= Math.max(0,right);
    top = Math.max(0,top);
    bottom = Math.max(0,bottom);

    left = Math.min(width-1,left);
    right = Math.min(width-1,right);
    top = Math.min(height-1,top);
    bottom = Math.min(height-1,bottom);

    // Each loop starts one past an edge and stops before the other, so the four corner pixels are
    // left undrawn.
    for(int x=left+1;x<right;x++)
    {
        bitmap.setPixel(x,top,red_color);
    }
    for(int x=left+1;x<right;x++)
    {
        bitmap.setPixel(x,bottom,red_color);
    }
    for(int y=top+1;y<bottom;y++)
    {
        bitmap.setPixel(left,y,red_color);
    }
    for(int y=top+1;y<bottom;y++)
    {
        bitmap.setPixel(right,y,red_color);
    }
    return;
}

private void DrawRoi()
{
    if( m_small_bitmap0 == null) return;
    // Each redraw starts from a fresh copy of the unmarked crop, so rectangles from earlier
    // positions do not remain.
    m_small_bitmap = Bitmap.createBitmap(m_small_bitmap0,0,0,m_small_width, m_small_height);

    for(int i=0; i<4; ++i)
    {
        // Converts x from full-image to crop coordinates, e.g. a stored x of 200 is drawn at
        // column 40 of the strip; y needs no shift because the crop keeps the full height.
        Xxz_Rect roi = new Xxz_Rect( m_all_x[i] - m_left_pos, m_all_y[i], m_patch_width, m_patch_height );
        DrawRect_patch( m_small_bitmap, roi ); // draw the red bounding rectangles
    }
}

private void ShowImage()
{
    if( m_bitmap == null) return;
    m_img_view = (ImageView)findViewById( R.id.imageView_calibration );
    m_img_view.setImageBitmap( m_small_bitmap );
}

private void showShortMsg(String msg)
{
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
}

private int CalibrationButtonInit()
{
    m_save_button = (Button) findViewById( R.id.button_save );
    m_save_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            if( !SavePosition() ) { showShortMsg("保存失败!"); return; }
            showShortMsg("保存成功");

            Intent myIntent = new Intent(CalibrationActivity.this, USBCameraActivity.class);
            CalibrationActivity.this.startActivity(myIntent);
        }
    });
    return 0;
};

private boolean SavePosition()
{
    String filefolder = UVCCameraHelper.ROOT_PATH + "NiaoTangBao";
    File file = new File(filefolder);
    if( ! file.exists() ) file.mkdirs();//没有该文件夹则创建

    // The file holds ten CRLF-terminated lines: the four x values, the four y values, then patch
    // width and height.
    String fileName =  filefolder+ "/pos.txt";
    file = new File(fileName);
    if( file.exists() ) file.delete();
    FileWriter fileWriter = null;
    try
    {
        fileWriter = new FileWriter( fileName );
        for(int i=0;i<4;i++)
        {
            fileWriter.write( String.valueOf(m_all_x[i])+"\r\n" );//把int型AllX的内容分4行写入文件中
        }
        for(int i=0;i<4;i++)
        {
            fileWriter.write( String.valueOf(m_all_y[i])+"\r\n" );
        }
        fileWriter.write( String.valueOf(m_patch_width)+"\r\n" );
        fileWriter.write( String.valueOf(m_patch_height)+"\r\n" );
        fileWriter.close();
        return true;
    }
    catch (Exception e)
    {
        e.printStackTrace();
        Log.e(TAG, "****Save Error****");
        return false;
    }
    finally
    {
        if( fileWriter != null ) try{ fileWriter.close(); }catch( IOException e ) { e.printStackTrace(); }
    }
}

@Override
public boolean onTouchEvent(android.view.MotionEvent event)//触控事件
{
    // Multi-touch gestures are consumed without moving anything.
    if (event.getPointerCount() > 1)
    {
        return true;//保证只有一个触控点
    }
    switch(event.getAction())
    {
        case MotionEvent.ACTION_DOWN:
        {
            pos_x = (int)event.getX();
            pos_y = (int)event.getY();
            pos_x_old = pos_x;
            pos_y_old = pos_y;
            break;
        }
        case MotionEvent.ACTION_UP:
        {
            // Every lift saves the current positions, so a drag is written to the file even
            // without pressing save.
            pos_x_old = pos_x = pos_y_old = pos_y = 0;
            SavePosition();
            break;
        }
        case MotionEvent.ACTION_MOVE:
        {
            pos_x_old = pos_x;
            pos_y_old = pos_y;
            pos_x = (int)event.getX();
            pos_y = (int)event.getY();
            // Moves the box one third of the finger's travel since the last event, truncated
            // toward zero; e.g. a 10-pixel step moves it 3, while steps under 3 pixels are lost
            // because the finger position is updated anyway.
            int dx = (pos_x - pos_x_old) / 3;
            int dy = (pos_y - pos_y_old) / 3;
            // A move is applied only if the whole box stays strictly inside the strip: x above
            // 160, right edge below 480, y above 0 and bottom below the image height; otherwise dx
            // and dy are both discarded.
            if( (m_all_x[m_curr_box_index] + dx) > m_left_pos
                    && (m_all_y[m_curr_box_index] + dy) > 0
                    && (m_all_x[m_curr_box_index] + m_patch_width + dx) < m_right_pos
                    && (m_all_y[m_curr_box_index] + m_patch_height + dy) < m_big_height )
            {
                m_all_x[m_curr_box_index] = m_all_x[m_curr_box_index] + dx;
                m_all_y[m_curr_box_index] = m_all_y[m_curr_box_index] + dy;
                DrawRoi();
                ShowImage();
            }
        }
    }
    return true;
}

private int BackButtonInit()
{
    m_back_button = (ImageButton) findViewById( R.id.imageButton_calibration_back );
    m_back_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            // Returns to the camera screen without saving here; positions are written only by the
            // save button or when a touch lifts in onTouchEvent.
            Intent myIntent = new Intent(CalibrationActivity.this, USBCameraActivity.class);
            CalibrationActivity.this.startActivity(myIntent);
        }
    });
    return 0;
};

/**
 * Scales any picture to exactly 640x480, stretching it when the aspect ratio differs; e.g.
 * 1600x1200 gives sx = sy = 0.4, while 1920x1080 gives sx = 0.333 and sy = 0.444.
 */
private Bitmap Change1600To640(Bitmap sourceBitmap)
{
    int w = sourceBitmap.getWidth();
    int h = sourceBitmap.getHeight();
    int width = 640;
    int height = 480;
    Matrix matrix = new Matrix();
    float sx = width/(float)w;
    float sy = height/(float)h;
    matrix.postScale( sx, sy ); // 长和宽放大缩小的比例
    Bitmap resizeBitmap = Bitmap.createBitmap( sourceBitmap, 0, 0, w, h, matrix, true );
    return resizeBitmap;
}

}
