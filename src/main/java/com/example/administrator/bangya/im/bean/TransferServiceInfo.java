/*
 * Holds one entry in a transfer service list: whether transfer to it is enabled, a receive count,
 * two names and a group, each set and read through plain accessors.
 */
package com.example.administrator.bangya.im.bean;

public class TransferServiceInfo {
    /**
     * False until setEnableTransfer(true) runs, because a boolean field defaults to false.
     */
    private boolean enableTransfer;

    public boolean isEnableTransfer() {
        return enableTransfer;
    }

    public void setEnableTransfer(boolean enableTransfer) {
        this.enableTransfer = enableTransfer;
    }

    /**
     * Stored as a String, so a caller that needs arithmetic must parse it and handle null or
     * non-numeric text itself.
     */
    private String receiveCount;

    public String getReceiveCount() {
        return receiveCount;
    }

    public void setReceiveCount(String receiveCount) {
        this.receiveCount = receiveCount;
    }

    private String servicePpName;
    private String serviceRealName;

    public String getServicePpName() {
        return servicePpName;
    }

    public void setServicePpName(String servicePpName) {
        this.servicePpName = servicePpName;
    }

    public String getServiceRealName() {
        return serviceRealName;
    }

    public void setServiceRealName(String serviceRealName) {
        this.serviceRealName = serviceRealName;
    }

    public String getServiceGroup() {
        return serviceGroup;
    }

    public void setServiceGroup(String serviceGroup) {
        this.serviceGroup = serviceGroup;
    }

    private String serviceGroup;
}
