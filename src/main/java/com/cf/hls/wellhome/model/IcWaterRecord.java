/*
 * Data holder for one IC card usage record: the card number, lock open and close times with their
 * type codes, a transaction type, and a set of Float measurements. Times are strings and codes are
 * boxed Integers, so any of them can be null. Each field has a plain getter and setter with no
 * checks, and the class extends BaseEntity.
 */
package com.cf.hls.wellhome.model;

/**
 * IC卡交易记录 Entity
 */
public class IcWaterRecord extends BaseEntity {
    /*
    *IC卡编号
    * **/
    private String icBh;

    /*
    * 开锁时间
    * */
    private String icOpenTime;

    /*
    * 开锁类型  1 刷卡开 2 手动开 3 透支开
    * */
    private Integer icOpenType;
    /**
     * 关锁时间
     */
    private String icCloseTime;

    /*

    * 关闭类型  1 透支关  2  刷卡关 3机械关 4 手动关
     * */
    private Integer  icCloseType;

    /*
    * 交易类型  1 购气  2 透支  3 售出
    * */
    private Integer icInfoType;

    private Float yql;

    private Float ydl;

    /**
     * 水流量
     */
    private Float ysl;

    /*
       用水时长
    */
    private Float ytimel;

    private Float qdsbl;
    private Float dqsbl;

    /**
     * 电流大小
     */
    private Float qddbl;
    private Float dqdbl;

    /**
     * These four z_ fields share their base names with ydl, ysl, ytimel and yql, but the class
     * does not relate the two sets. The underscore carries into the accessor names, such as
     * getZ_ydl, so any name-based mapping must use that spelling.
     */
    private Float z_ydl;
    private Float z_ysl;
    private Float z_ytimel;
    private Float z_yql;

    public Float getQddbl() {
        return qddbl;
    }

    public void setQddbl(Float qddbl) {
        this.qddbl = qddbl;
    }

    public Float getDqdbl() {
        return dqdbl;
    }

    public void setDqdbl(Float dqdbl) {
        this.dqdbl = dqdbl;
    }

    public Float getZ_ydl() {
        return z_ydl;
    }

    public void setZ_ydl(Float z_ydl) {
        this.z_ydl = z_ydl;
    }

    public Float getZ_ysl() {
        return z_ysl;
    }

    public void setZ_ysl(Float z_ysl) {
        this.z_ysl = z_ysl;
    }

    public Float getZ_ytimel() {
        return z_ytimel;
    }

    public void setZ_ytimel(Float z_ytimel) {
        this.z_ytimel = z_ytimel;
    }

    public Float getZ_yql() {
        return z_yql;
    }

    public void setZ_yql(Float z_yql) {
        this.z_yql = z_yql;
    }

    public Float getDqsbl() {
        return dqsbl;
    }

    public void setDqsbl(Float dqsbl) {
        this.dqsbl = dqsbl;
    }

    public Float getQdsbl() {
        return qdsbl;
    }

    public void setQdsbl(Float qdsbl) {
        this.qdsbl = qdsbl;
    }

    //=========get+++++++++++++++++set======
    public String getIcBh() {
        return icBh;
    }

    public void setIcBh(String icBh) {
        this.icBh = icBh;
    }

    /**
     * The time is kept in whatever string format it was set with.
     */
    public String getIcOpenTime() {
        return icOpenTime;
    }

    public void setIcOpenTime(String icOpenTime) {
        this.icOpenTime = icOpenTime;
    }

    /**
     * Codes 1 to 3 are described on the field; the value is returned as stored and can be null.
     */
    public Integer getIcOpenType() {
        return icOpenType;
    }

    public void setIcOpenType(Integer icOpenType) {
        this.icOpenType = icOpenType;
    }

    public String getIcCloseTime() {
        return icCloseTime;
    }

    public void setIcCloseTime(String icCloseTime) {
        this.icCloseTime = icCloseTime;
    }

    /**
     * Codes 1 to 4 are described on the field; any Integer is accepted.
     */
    public Integer getIcCloseType() {
        return icCloseType;
    }

    public void setIcCloseType(Integer icCloseType) {
        this.icCloseType = icCloseType;
    }

    /**
     * Codes 1 to 3 are described; null when unset.
     */
    public Integer getIcInfoType() {
        return icInfoType;
    }

    public void setIcInfoType(Integer icInfoType) {
        this.icInfoType = icInfoType;
    }

    public Float getYdl() {
        return ydl;
    }

    public void setYdl(Float ydl) {
        this.ydl = ydl;
    }

    public Float getYsl() {
        return ysl;
    }

    public void setYsl(Float ysl) {
        this.ysl = ysl;
    }

    public Float getYtimel() {
        return ytimel;
    }

    public void setYtimel(Float ytimel) {
        this.ytimel = ytimel;
    }

    /**
     * Float, null when unset; a caller that unboxes it must check for null first.
     */
    public Float getYql() {
        return yql;
    }

    public void setYql(Float yql) {
        this.yql = yql;
    }
}
