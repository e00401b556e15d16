/*
 * Checks the course list screen and VideoPlayer. The course list has 28 rows, and each row's
 * player URL, title and description come from the same index in the first row of VideoConstant2's
 * arrays; back returns to the home tab's MainFragment. play() hands the player a list of bare clip
 * names. With clips that exist, the player joins them into tmp.mp4 and plays it. An empty list or
 * one missing clip sends it to USBCameraActivity instead. clip() writes the test clips with
 * mp4parser, and the joined file is parsed again to check its track count, sample count and
 * length.
 */
package com.seltario.usbcamera;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.seltario.usbcamera.view.USBCameraActivity;
import com.seltario.usbcamera.view.VideoConstant2;
import com.seltario.usbcamera.view.VideoPlayer;

import org.junit.Test;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.TextTrackImpl;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import cn.jzvd.JzvdStd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course videos (KejiaoActivity) and VideoPlayer, which nothing in the app starts. */
public class VideoTest extends AppTest {
    /**
     * clip() writes name.mp4 here and play() passes only the names, so the player finds its clips
     * in this folder, where it also writes tmp.mp4.
     */
    static final String VIDEO_DIR = UVCCameraHelper.ROOT_PATH + "NiaoTangBao/Video/";

    @Test
    public void courseVideosAreListedEachInItsPlayer() throws Exception {
        logIn();
        KejiaoActivity kejiao = start(KejiaoActivity.class);
        ListView list = (ListView) kejiao.findViewById(R.id.listview_kejiao);
        ListAdapter adapter = list.getAdapter();
        assertEquals(28, adapter.getCount());
        for (int i = 0; i < 28; i++) {
            // A null convertView makes the adapter build a new row for each index, so no row's
            // player or texts carry over from another.
            View row = adapter.getView(i, null, list);
            JzvdStd player = (JzvdStd) row.findViewById(R.id.videoview_item_kejiao);
            assertEquals(VideoConstant2.videoUrl[0][i], player.jzDataSource.getCurrentUrl());
            assertEquals(VideoConstant2.videoTitleSmall[0][i], ((TextView) row.findViewById(R.id.textview_item_kejiao_title)).getText().toString());
            assertEquals(VideoConstant2.videoDescription[0][i], ((TextView) row.findViewById(R.id.textview_item_kejiao_description)).getText().toString());
        }
        click(kejiao, R.id.imageButton_kejiao_back);
        assertTrue(HomeTest.fragment(next(kejiao, InitActivity.class), "MainFragment").isVisible());
    }

    @Test
    public void playerJoinsTheNamedClipsAndPlaysThem() throws Exception {
        logIn();
        // mkdirs comes first because FileOutputStream in clip() does not create missing folders.
        new File(VIDEO_DIR).mkdirs();
        clip("01", "one");
        clip("02", "two");
        VideoPlayer player = play("01", "02");
        VideoView view = (VideoView) player.findViewById(R.id.videoView_video_player);
        assertEquals(VIDEO_DIR + "tmp.mp4", shadowOf(view).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        Movie joined = MovieCreator.build(VIDEO_DIR + "tmp.mp4");
        Track track = joined.getTracks().get(0);
        assertEquals(1, joined.getTracks().size());
        // Each clip adds one sample of 1000 ms, so the joined track has 2 samples, and its
        // duration divided by the timescale gives 2.0 seconds, within 0.01.
        assertEquals(2, track.getSamples().size());
        assertEquals(2.0, track.getDuration() / (double) track.getTrackMetaData().getTimescale(), 0.01);
        // Joining and playing valid clips must start no other activity.
        assertNull(shadowOf(player).getNextStartedActivity());

        click(player, R.id.button_video_player_exit);
        HomeTest.sent(player, USBCameraActivity.class);
        // an empty list, or a clip that is not there, goes back to the strip test
        HomeTest.sent(play(), USBCameraActivity.class);
        // 01.mp4 exists but 03.mp4 was never written, so a single missing clip is enough to leave
        // the player.
        HomeTest.sent(play("01", "03"), USBCameraActivity.class);
    }

    VideoPlayer play(String... names) {
        Intent intent = new Intent(app, VideoPlayer.class).putExtra("video_list", new ArrayList<String>(Arrays.asList(names)));
        return start(VideoPlayer.class, intent);
    }

    /** A one-second MP4 (a timed-text track) written with the same mp4parser library the app joins with. */
    static void clip(String name, String text) throws Exception {
        TextTrackImpl track = new TextTrackImpl();
        // A line from 0 to 1000 ms gives the track its single one-second sample, which the sample
        // and duration checks above rely on.
        track.getSubs().add(new TextTrackImpl.Line(0, 1000, text));
        Movie movie = new Movie();
        movie.addTrack(track);
        FileOutputStream out = new FileOutputStream(VIDEO_DIR + name + ".mp4");
        new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        out.close();
    }
}
