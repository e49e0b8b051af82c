// Small stand-in for BaseRecyclerViewAdapterHelper 2.x SectionEntity, written for this project.
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

/** A list row that is either a section header (isHeader, header) or a content row. */
public abstract class SectionEntity<T> implements Serializable {
    /**
     * Unlike the library, there is no t field and no SectionEntity(T) constructor.
     */
    public boolean isHeader;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }
}
