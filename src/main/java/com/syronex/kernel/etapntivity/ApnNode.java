/*
 * Holds one APN entry's settings as strings, with plain getters and setters, and compares two
 * entries by their apn, mcc and mnc values only.
 */
package com.syronex.kernel.etapntivity;

/**
 * APN数据对象
 */
public class ApnNode {

    /**
     * Kept as a string but returned by getId as an int.
     */
    private String id;
    private String numeric;
    private String name;
    private String apn;
    private String proxy;
    private String port;
    private String mmsproxy;
    private String user;
    private String password;
    private String mmsc;
    private String mcc;
    private String mnc;
    private String server;
    private String type;
    private String mmsport;

    /**
     * Returns true at once for the same object. Otherwise two nodes match when apn, mcc and mnc
     * are all equal, and every other field is ignored, so entries differing only in proxy, port or
     * credentials count as the same.
     */
    public boolean equals_ETAPN(ApnNode apn) {
        if (this == apn) {
            return true;
        }
        // This object's apn, mcc and mnc must be non-null, and so must the argument, or a
        // NullPointerException is thrown; null values on the argument's side just yield false.
        return this.apn.equals(apn.getApn()) && mcc.equals(apn.getMcc()) && mnc.equals(apn.getMnc());
    }

    /**
     * Integer.parseInt throws NumberFormatException when id is null or not a decimal integer: "12"
     * gives 12, but "12a" fails.
     */
    public int getId() {
        return Integer.parseInt(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMmsc() {
        return mmsc;
    }

    public void setMmsc(String mmsc) {
        this.mmsc = mmsc;
    }

    public String getMmsproxy() {
        return mmsproxy;
    }

    public void setMmsproxy(String mmsproxy) {
        this.mmsproxy = mmsproxy;
    }

    public String getMmsport() {
        return mmsport;
    }

    public void setMmsport(String mmsport) {
        this.mmsport = mmsport;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public String getNumeric() {
        return numeric;
    }

    public void setNumeric(String numeric) {
        this.numeric = numeric;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
