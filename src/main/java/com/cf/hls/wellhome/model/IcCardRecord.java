/*
 * Record of one management action on an IC card, holding the card itself, a type code stored as a
 * string, an amount and a remark.
 */
package com.cf.hls.wellhome.model;

/**
 * IC卡管理记录 Entity
 */
public class IcCardRecord extends BaseEntity {

    private IcCard icCard;//IC卡

    /**
     * Codes are text such as "1" or "8", so they must be compared as strings, not numbers.
     */
    private String type;//管理类型 1：发卡、2 挂失 3：解挂 4：添加气量 5：添加金额 6：透支 7：删除  8：出售

    private Double moneys;//发卡、添加气量和金额时，所加的量

    private String bz;//备注

    public IcCard getIcCard() {
        return icCard;
    }

    public void setIcCard(IcCard icCard) {
        this.icCard = icCard;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getMoneys() {
        return moneys;
    }

    public void setMoneys(Double moneys) {
        this.moneys = moneys;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }
}
