/*
 * Packet subclass carrying a list of FileUrlBean entries for a photo download request; toString
 * prints that list, showing null when setPhotos was never called.
 */
package cn.com.ql.common_module.common.bean.fileshare;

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
