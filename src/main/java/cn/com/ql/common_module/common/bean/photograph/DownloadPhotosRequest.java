/*
 * Socket Packet carrying the list of photo file URLs to download; the setter keeps the given list
 * itself, and toString prints it through the list's own toString.
 */
package cn.com.ql.common_module.common.bean.photograph;

import cn.com.ql.common_module.common.bean.fileshare.FileUrlBean;

import com.dratavo.socketmodule.packet.Packet;

import java.util.ArrayList;

public class DownloadPhotosRequest extends Packet {

    private ArrayList<FileUrlBean> photos;

    public ArrayList<FileUrlBean> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<FileUrlBean> photos) {
        this.photos = photos;
    }

    @Override
    public String toString() {
        return "DownloadPhotosRequest{" +
                "photos=" + photos +
                '}';
    }
}
