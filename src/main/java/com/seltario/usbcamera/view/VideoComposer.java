package com.seltario.usbcamera.view;

import com.seltario.usbcamera.utils.XxzLog;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.RandomAccessSource;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AppendTrack;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins the clips m_video_dir + name + ".mp4", in list order, into one MP4 at m_save_path.
 * The names are the bare ones the download classes use, e.g. "01" is m_video_dir + "01.mp4".
 */
public class VideoComposer {

    private String m_video_dir;
    private ArrayList<String> m_video_list;
    private String m_save_path;

    public VideoComposer(String videoDir, ArrayList<String> videoList, String savePath)
    {
        m_video_dir = videoDir;
        m_video_list = videoList;
        m_save_path = savePath;
    }

    /**
     * Tracks of the same kind (video, sound) are appended one after another, then the movie is
     * written over m_save_path. Returns false for an empty list, a clip that is missing or has no
     * track, or any error on the way.
     */
    public boolean joinVideo()
    {
        // Every file opened here, closed once the joined file is written.
        List<Closeable> files = new ArrayList<Closeable>();
        boolean result = false;

        try
        {
            XxzLog.DhpLog.Print("VideoComposer.joinVideo()");

            if (m_video_list == null || m_video_list.size() == 0)
            {
                XxzLog.DhpLog.Print("视频列表为空");
                return false;
            }

            // Handler ("vide", "soun") -> that kind of track of every clip, in list order.
            Map<String, List<Track>> tracks = new LinkedHashMap<String, List<Track>>();
            for (int i = 0; i < m_video_list.size(); i++)
            {
                File video_file = new File(m_video_dir + m_video_list.get(i) + ".mp4");
                XxzLog.DhpLog.Print("video_path = " + video_file.getPath());

                FileInputStream fis = new FileInputStream(video_file);
                files.add(fis);
                final RandomAccessFile raf = new RandomAccessFile(video_file, "r");
                files.add(raf);
                // Samples are read when the joined file is written. readFully makes a clip that
                // was cut short (e.g. an interrupted download) fail instead of giving zeros.
                RandomAccessSource source = new RandomAccessSource() {
                    @Override
                    public ByteBuffer get(long offset, long size) throws IOException {
                        byte[] buffer = new byte[(int) size];
                        raf.seek(offset);
                        raf.readFully(buffer);
                        return ByteBuffer.wrap(buffer);
                    }

                    @Override
                    public void close() throws IOException {
                        raf.close();
                    }
                };
                Movie movie = MovieCreator.build(fis.getChannel(), source, video_file.getPath());
                if (movie.getTracks().size() == 0)
                {
                    XxzLog.DhpLog.Print("视频没有轨道: " + video_file.getPath());
                    return false;
                }
                for (Track track : movie.getTracks())
                {
                    if (!tracks.containsKey(track.getHandler()))
                    {
                        tracks.put(track.getHandler(), new ArrayList<Track>());
                    }
                    tracks.get(track.getHandler()).add(track);
                }
            }

            Movie result_movie = new Movie();
            for (List<Track> list : tracks.values())
            {
                result_movie.addTrack(new AppendTrack(list.toArray(new Track[list.size()])));
            }

            Container container = new DefaultMp4Builder().build(result_movie);
            FileOutputStream fos = new FileOutputStream(m_save_path);
            files.add(fos);
            container.writeContainer(fos.getChannel());

            XxzLog.DhpLog.Print("视频合成完成: " + m_save_path);
            result = true;
        }
        catch (Exception e)
        {
            XxzLog.DhpLog.Print(e);
        }
        finally
        {
            for (Closeable file : files)
            {
                try
                {
                    file.close();
                }
                catch (Exception e)
                {
                    XxzLog.DhpLog.Print(e);
                    result = false;
                }
            }
        }

        return result;
    }
}
