/*
 * Data holder for one account holder, with fields named like the form fields UserFragment posts,
 * plus an area object, a status and a remark. Values are set and returned unchanged; the ID
 * number, phone and land area are all strings.
 */
package com.cf.hls.wellhome.model;

/**
 * IC卡开户信息 Entity
 */
public class IcPerson extends BaseEntity {
    //姓名缩写
    private String firstLetter;

    private String icuName;//开户人名称

    private String icuCordId;//开户人身份证号

    private String icuTel;//开户人联系电话

    private String icuAdress;//开户人联系地址

    /**
     * An object reference, not the areaId string that UserFragment sends.
     */
    private Area area;

    /**
     * A string, so form text can be stored as typed without a numeric parse.
     */
    private String icuNum;//土地亩数

    /**
     * Status codes are strings; "1" and "2" are the only values described.
     */
    private String icuStatus;//状态 1正常 2:停用

    private String icuInfo;//备注

    //用水人姓名缩写
    public String getFirstLetter() {
        return firstLetter;
    }

    //用水人姓名缩写
    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
    //用水人姓名
    public String getIcuName() {
        return icuName;
    }
    //用水人姓名
    public void setIcuName(String icuName) {
        this.icuName = icuName;
    }
    //用水人身份证号
    public String getIcuCordId() {
        return icuCordId;
    }
    //用水人身份证号
    public void setIcuCordId(String icuCordId) {
        this.icuCordId = icuCordId;
    }
    //用水人电话
    public String getIcuTel() {
        return icuTel;
    }
    //用水人电话
    public void setIcuTel(String icuTel) {
        this.icuTel = icuTel;
    }
    //用水人地址
    public String getIcuAdress() {
        return icuAdress;
    }
    //用水人地址
    public void setIcuAdress(String icuAdress) {
        this.icuAdress = icuAdress;
    }
    //用水人归属地
    public Area getArea() {
        return area;
    }
    //用水人归属地
    public void setArea(Area area) {
        this.area = area;
    }
    //亩数
    public String getIcuNum() {
        return icuNum;
    }

    /**
     * Stores any string unchanged, including an empty or non-numeric one.
     */
    public void setIcuNum(String icuNum) {
        this.icuNum = icuNum;
    }
    //用水人状态
    public String getIcuStatus() {
        return icuStatus;
    }
    //用水人状态
    public void setIcuStatus(String icuStatus) {
        this.icuStatus = icuStatus;
    }
    //用水人备注
    public String getIcuInfo() {
        return icuInfo;
    }

    //用水人备注
    public void setIcuInfo(String icuInfo) {
        this.icuInfo = icuInfo;
    }
}
