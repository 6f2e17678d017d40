/*
 * Data holder for one IC card: its number, linked device, balance, type, status, certificate,
 * several Float limits, an area id, and the account holder as a nested IcPerson. Each field has a
 * plain getter and setter with no checks, and the class extends BaseEntity. Money-like values use
 * different types: the balance is a Double, while the remaining quota and the cumulative caps are
 * Float.
 */
package com.cf.hls.wellhome.model;

/**
 * IC卡 Entity
 */
public class IcCard extends BaseEntity {

    private String icBh;//卡编号

    private String devBh;//设备号

    /**
     * A boxed Double, so it can be null when unset, and it holds double precision, unlike the
     * Float limits below.
     */
    private Double icBalance;//余额

    /**
     * Only 0 and 1 are described; the setter stores any Integer.
     */
    private Integer icType;//类型 0：普通卡 1：服务卡

    /**
     * Held by reference; setIcPerson stores the same object it is given without copying it.
     */
    private IcPerson icPerson;//开户信息

    private String icStatus;//卡状态 正常

    private String icMu;//证书

    /**
     * Float values can lose precision on larger amounts, and no check keeps the remaining quota
     * within the caps.
     */
    private Float icSpw;//剩余可用额度

    private Float icSpeq;//累计生成许可证的上限值

    private Float icDates;//累计更新有效的时间周期上限值

    private Float icMoney;//累计更新有效的金额上限值

    /**
     * String id, with the same name as the areaId field that UserFragment posts.
     */
    private String areaId;

    private String devMBh;

    public String getDevMBh() {
        return devMBh;
    }

    public void setDevMBh(String devMBh) {
        this.devMBh = devMBh;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getIcBh() {
        return icBh;
    }

    public void setIcBh(String icBh) {
        this.icBh = icBh;
    }

    public String getDevBh() {
        return devBh;
    }

    public void setDevBh(String devBh) {
        this.devBh = devBh;
    }

    public Double getIcBalance() {
        return icBalance;
    }

    /**
     * Stores any value, including a negative or null balance.
     */
    public void setIcBalance(Double icBalance) {
        this.icBalance = icBalance;
    }

    public Integer getIcType() {
        return icType;
    }

    public void setIcType(Integer icType) {
        this.icType = icType;
    }

    public IcPerson getIcPerson() {
        return icPerson;
    }

    public void setIcPerson(IcPerson icPerson) {
        this.icPerson = icPerson;
    }

    public String getIcStatus() {
        return icStatus;
    }

    public void setIcStatus(String icStatus) {
        this.icStatus = icStatus;
    }

    public String getIcMu() {
        return icMu;
    }

    public void setIcMu(String icMu) {
        this.icMu = icMu;
    }

    public Float getIcSpw() {
        return icSpw;
    }

    public void setIcSpw(Float icSpw) {
        this.icSpw = icSpw;
    }

    public Float getIcSpeq() {
        return icSpeq;
    }

    public void setIcSpeq(Float icSpeq) {
        this.icSpeq = icSpeq;
    }

    public Float getIcDates() {
        return icDates;
    }

    public void setIcDates(Float icDates) {
        this.icDates = icDates;
    }

    public Float getIcMoney() {
        return icMoney;
    }

    public void setIcMoney(Float icMoney) {
        this.icMoney = icMoney;
    }
}
