package cn.com.ql.common_module.common.bean.fileshare;

import java.io.Serializable;

/**
 * A picture or video on the device: path, file name, video duration and the picked flag.
 */
public class LocalMedia implements Serializable {
    private String path;
    private String name;
    private long duration;
    private boolean checked;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
