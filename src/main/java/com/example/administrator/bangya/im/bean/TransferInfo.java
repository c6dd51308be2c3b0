/*
 * Groups eight string fields about a transfer: the target service JID and name, user name,
 * remarks, company, sync status, reply and result. It holds no logic beyond matching getters and
 * setters, and it checks nothing on assignment.
 */
package com.example.administrator.bangya.im.bean;

public class TransferInfo {

    /**
     * Every field starts null and stays null until its setter runs, so readers must expect null
     * from any getter.
     */
    private String transferServiceJid;
    private String transferServiceName;
    private String transferUserName;
    private String transferRemarks;
    private String transferCompany;
    /**
     * Sync status, reply and result are free strings rather than booleans or enums, so callers
     * compare their text values.
     */
    private String transferSynStatus;
    private String transferReply;
    private String transferResult;

    public String getTransferServiceJid() {
        return transferServiceJid;
    }

    public void setTransferServiceJid(String transferServiceJid) {
        this.transferServiceJid = transferServiceJid;
    }

    public String getTransferServiceName() {
        return transferServiceName;
    }

    public void setTransferServiceName(String transferServiceName) {
        this.transferServiceName = transferServiceName;
    }

    public String getTransferUserName() {
        return transferUserName;
    }

    public void setTransferUserName(String transferUserName) {
        this.transferUserName = transferUserName;
    }

    public String getTransferRemarks() {
        return transferRemarks;
    }

    public void setTransferRemarks(String transferRemarks) {
        this.transferRemarks = transferRemarks;
    }

    public String getTransferCompany() {
        return transferCompany;
    }

    public void setTransferCompany(String transferCompany) {
        this.transferCompany = transferCompany;
    }

    public String getTransferSynStatus() {
        return transferSynStatus;
    }

    public void setTransferSynStatus(String transferSynStatus) {
        this.transferSynStatus = transferSynStatus;
    }

    public String getTransferReply() {
        return transferReply;
    }

    public void setTransferReply(String transferReply) {
        this.transferReply = transferReply;
    }

    public String getTransferResult() {
        return transferResult;
    }

    public void setTransferResult(String transferResult) {
        this.transferResult = transferResult;
    }

}
