/*
 * Mutable holder for a list of VideoMessage items; the list stays null until setVideos is called.
 */
package com.quarirex.jobboard.model;

import com.quarirex.jobboard.rss.VideoMessage;

import java.util.List;

public class VideoMessageList {
    private List<VideoMessage> videos;

    public List<VideoMessage> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoMessage> videos) {
        this.videos = videos;
    }
}
