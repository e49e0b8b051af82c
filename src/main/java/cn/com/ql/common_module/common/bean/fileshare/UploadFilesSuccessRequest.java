package cn.com.ql.common_module.common.bean.fileshare;

import com.dratavo.socketmodule.packet.Packet;

import java.util.ArrayList;

/**
 * Packet announcing (or withdrawing) files shared to the class: names, file type and target groups.
 */
public class UploadFilesSuccessRequest extends Packet {
    private ArrayList<String> files;
    private int file_type;
    /**
     * groupIds only matters when grouping is true.
     */
    private boolean grouping;
    private ArrayList<String> groupIds;

    /**
     * The lists are stored as given, not copied; changing them before sending changes the packet.
     */
    public void setFiles(ArrayList<String> files) {
        this.files = files;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public void setGrouping(boolean grouping) {
        this.grouping = grouping;
    }

    public void setGroupIds(ArrayList<String> groupIds) {
        this.groupIds = groupIds;
    }
}
