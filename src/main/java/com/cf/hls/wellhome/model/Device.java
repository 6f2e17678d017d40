/*
 * Data holder for one device record: its codes, coordinates, region and address, type and name,
 * link and run status, timestamps, several integer settings, server host and port, and lift, flow,
 * power, factor, caliber and current settings. Every field is private, with a getter and setter
 * that store and return the value unchanged, with no validation or conversion. Numeric quantities
 * such as lift, flow, power and the current thresholds are kept as strings, and the integer
 * settings use boxed Integer, so any of them can be null when unset. The class extends BaseEntity.
 */
package com.cf.hls.wellhome.model;

/**
 * 设备 Entity
 */
public class Device extends BaseEntity {

    /**
     * Device code as a string; nothing here enforces a format or uniqueness.
     */
    private String devBh; //设备编码

    private String wellBh;//井编号

    /**
     * Coordinates are strings, so callers must parse them before using them as numbers.
     */
    private String devLongitude; //经度

    private String devLatitude; //纬度

    /**
     * Has the same name as the "devRegion" argument key that UserFragment reads its area id from.
     */
    private String devRegion; //所属地区

    private String devAdr; //设备地址

    private String devType; //设备类型

    private String devName; //设备名称

    /**
     * Status is free-form text; the class defines no set of allowed values.
     */
    private String linkStatus; //通信状态

    private String runStatus; //运行状态

    private String wellName;//所属井名
    private String userName;//用户名

    /**
     * Times are strings, stored exactly as set with no parsing or format check.
     */
    private String devCreateTime; //创建时间

    private String devInstallTime; //安装时间

    /**
     * Boxed Integer, null until set; the getter then returns null, not 0.
     */
    private Integer gldl;

    private Integer dysx;

    private Integer dyxx;

    /**
     * Only the codes 1 and 2 are described; the setter stores any Integer, including null.
     */
    private Integer sdxs;//水电箱 1水箱2电箱
    /*
    IC卡安装状态 0：未安装，1：水箱安装，2：电箱安装
     */
    private Integer installStatus;

    //服务器地址
    private String host;

    //端口号
    private Integer port;
    /*
    流量类型 4G/Lora
     */
    private String flag;
    /*
    扬程
     */
    private String lift;
    /*
    瞬时流量
     */
    private String flow;
    /*
    额定功率
     */
    private String power;
    /*
    补偿系数
     */
    private String factor;
    /**
     * Stored as raw text with no unit or format enforced.
     */
    private String caliber;
    /**
     * Group id held as a string, set and returned unchanged.
     */
    private String devGroupId;
    /*
    抗冲击电流
     */
    private String kcdl;

    /*
     抗冲击时长
    */
    private String kcsl;

    /*
    加卸荷电流门限
    */
    private String jjzt;
    /*
   加卸荷时长
   */
    private String jjzm;
    /*
   加卸荷电流下限
   */
    private String jjzs;
    /*
   加卸荷电流上限
   */
    private String jjzd;

    public String getWellName() {
        return wellName;
    }

    public void setWellName(String wellName) {
        this.wellName = wellName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The codes 0, 1 and 2 are described on the field; the value comes back exactly as stored, and
     * it can be null.
     */
    public Integer getInstallStatus() {
        return installStatus;
    }

    public void setInstallStatus(Integer installStatus) {
        this.installStatus = installStatus;
    }

    public String getKcsl() {
        return kcsl;
    }

    public void setKcsl(String kcsl) {
        this.kcsl = kcsl;
    }

    /**
     * Returned as text; a caller must parse it to compute with it, and a non-numeric value is not
     * rejected here.
     */
    public String getKcdl() {
        return kcdl;
    }

    public void setKcdl(String kcdl) {
        this.kcdl = kcdl;
    }

    /**
     * Each of the four jjz values is a separate string, and nothing in this class relates the
     * lower and upper limits to each other.
     */
    public String getJjzd() {
        return jjzd;
    }

    public void setJjzd(String jjzd) {
        this.jjzd = jjzd;
    }

    public String getJjzs() {
        return jjzs;
    }

    public void setJjzs(String jjzs) {
        this.jjzs = jjzs;
    }

    public String getJjzt() {
        return jjzt;
    }

    public void setJjzt(String jjzt) {
        this.jjzt = jjzt;
    }

    public String getJjzm() {
        return jjzm;
    }

    public void setJjzm(String jjzm) {
        this.jjzm = jjzm;
    }

    public String getDevBh() {
        return devBh;
    }

    public void setDevBh(String devBh) {
        this.devBh = devBh;
    }

    public String getWellBh() {
        return wellBh;
    }

    public void setWellBh(String wellBh) {
        this.wellBh = wellBh;
    }

    public String getDevLatitude() {
        return devLatitude;
    }

    public void setDevLatitude(String devLatitude) {
        this.devLatitude = devLatitude;
    }

    public String getDevLongitude() {
        return devLongitude;
    }

    public void setDevLongitude(String devLongitude) {
        this.devLongitude = devLongitude;
    }

    public String getDevRegion() {
        return devRegion;
    }

    public void setDevRegion(String devRegion) {
        this.devRegion = devRegion;
    }

    public String getDevAdr() {
        return devAdr;
    }

    public void setDevAdr(String devAdr) {
        this.devAdr = devAdr;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getLinkStatus() {
        return linkStatus;
    }

    public void setLinkStatus(String linkStatus) {
        this.linkStatus = linkStatus;
    }

    public String getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(String runStatus) {
        this.runStatus = runStatus;
    }

    public String getDevCreateTime() {
        return devCreateTime;
    }

    public void setDevCreateTime(String devCreateTime) {
        this.devCreateTime = devCreateTime;
    }

    public String getDevInstallTime() {
        return devInstallTime;
    }

    public void setDevInstallTime(String devInstallTime) {
        this.devInstallTime = devInstallTime;
    }

    public Integer getGldl() {
        return gldl;
    }

    public void setGldl(Integer gldl) {
        this.gldl = gldl;
    }

    public Integer getDysx() {
        return dysx;
    }

    public void setDysx(Integer dysx) {
        this.dysx = dysx;
    }

    public Integer getDyxx() {
        return dyxx;
    }

    public void setDyxx(Integer dyxx) {
        this.dyxx = dyxx;
    }

    public Integer getSdxs() {
        return sdxs;
    }

    public void setSdxs(Integer sdxs) {
        this.sdxs = sdxs;
    }

    /**
     * Host and port are kept as separate fields, and nothing here joins them into an address.
     */
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Null when unset; unboxing it to int without a check throws NullPointerException.
     */
    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    /**
     * Returns the network type text as stored; nothing limits it to the two described values.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Returned as text, like the flow, power and factor values that follow.
     */
    public String getLift() {
        return lift;
    }

    public void setLift(String lift) {
        this.lift = lift;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public String getCaliber() {
        return caliber;
    }

    public void setCaliber(String caliber) {
        this.caliber = caliber;
    }

    public String getDevGroupId() {
        return devGroupId;
    }

    public void setDevGroupId(String devGroupId) {
        this.devGroupId = devGroupId;
    }
}
