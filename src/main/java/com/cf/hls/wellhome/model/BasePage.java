/*
 * Generic serializable holder for one page of results: the items, the total item count, page size,
 * start value and sort settings. getTotalPage recomputes totalPage from totalCount and pageSize on
 * every call and overwrites any value given to setTotalPage. Some accessors replace nulls with
 * defaults: setPageSize turns null into 10 and getStart returns 0 for a null start.
 */
package com.cf.hls.wellhome.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BasePage<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    //总条数
    protected long totalCount = 0;

    //页面最大显示数
    protected Integer pageSize = 10;

    //起始页
    protected Integer start = 0;
    //排序
    protected String orderByColumn = "";

    //排序
    private List<PageOrder> order = null;
    /**
     * Starts as an empty list, but the four-argument constructor and setData store whatever list
     * they are given, including null.
     */
    private List<T> data = new ArrayList<>();
    //总页数
    private long totalPage = 0;

    private String pageStr;

    private boolean entityOrField = true;

    public BasePage() {
    }

    /**
     * Constructors assign pageSize directly, so a null passed here is kept, unlike in setPageSize.
     */
    public BasePage(Integer pageSize, Integer start) {
        this.pageSize = pageSize;
        this.start = start;
    }

    public BasePage(Integer pageSize, Integer start, List<T> data, List<PageOrder> order) {
        this.pageSize = pageSize;
        this.start = start;
        this.order = order;
        this.data = data;
    }

    public long getTotalCount() {
        return this.totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getPageSize() {
        return this.pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize == null ? 10 : pageSize;
    }

    public Integer getStart() {
        return this.start == null ? 0 : this.start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public long getTotalPage() {

        // Ceiling division. With totalCount 25 and pageSize 10, 25 % 10 is 5, so the result is 25
        // / 10 + 1 = 3; with 20 it is exactly 2. A pageSize of 0 throws ArithmeticException, and a
        // null one throws NullPointerException on unboxing.
        if (totalCount % pageSize == 0) {
            totalPage = totalCount / pageSize;
        } else {
            totalPage = totalCount / pageSize + 1;
        }
        return totalPage;
    }



    public List<PageOrder> getOrder() {
        return this.order;
    }

    public void setOrder(List<PageOrder> order) {
        this.order = order;
    }


    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public String getOrderByColumn() {
        return orderByColumn;
    }

    public void setOrderByColumn(String orderByColumn) {
        this.orderByColumn = orderByColumn;
    }

    /**
     * Takes an Integer although the field is long; the stored value lasts only until getTotalPage
     * next runs.
     */
    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public void setPageStr(String pageStr) {
        this.pageStr = pageStr;
    }
}
