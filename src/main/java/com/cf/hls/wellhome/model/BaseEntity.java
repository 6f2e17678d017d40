/*
 * Serializable base holding an id and a creation date with plain getters and setters; Area
 * inherits both fields.
 */
package com.cf.hls.wellhome.model;

import java.io.Serializable;
import java.util.Date;

public class BaseEntity implements Serializable {
    private String id;

    private Date createDate;//创建时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
