/*
 * Socket Packet holding the list of video file URLs to download; the setter keeps the given list
 * itself, so later edits to that list show through.
 */
package cn.com.ql.common_module.common.bean.ppt;

import cn.com.ql.common_module.common.bean.fileshare.FileUrlBean;

import com.dratavo.socketmodule.packet.Packet;

import java.util.ArrayList;

public class DownloadVideosRequest extends Packet {

    private ArrayList<FileUrlBean> videos;

    public ArrayList<FileUrlBean> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<FileUrlBean> videos) {
        this.videos = videos;
    }

}
