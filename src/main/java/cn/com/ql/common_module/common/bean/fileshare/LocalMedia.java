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

    /**
     * The same file: picks handed between screens are copies (intent extras), matched by path.
     */
    @Override
    public boolean equals(Object o) {
        // Only path counts, not checked or duration; an item with a null path equals nothing,
        // itself included, so it cannot be found by equals.
        return o instanceof LocalMedia && path != null && path.equals(((LocalMedia) o).path);
    }

    @Override
    public int hashCode() {
        // Same path gives the same hash, as equals needs; a null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }
}
