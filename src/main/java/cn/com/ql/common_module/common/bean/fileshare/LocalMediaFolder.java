package cn.com.ql.common_module.common.bean.fileshare;

import java.util.ArrayList;
import java.util.List;

/**
 * A device folder and the media found in it.
 */
public class LocalMediaFolder {
    private String name;
    private List<LocalMedia> images = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The list itself, not a copy; it starts empty and is never null.
     */
    public List<LocalMedia> getImages() {
        return images;
    }
}
