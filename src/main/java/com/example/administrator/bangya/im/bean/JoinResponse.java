/*
 * A plain holder of three strings: status, canSendWelCome and robotChatID. Flags such as
 * canSendWelCome are strings, not booleans, so callers compare text values.
 */
package com.example.administrator.bangya.im.bean;

public class JoinResponse {

    private String status;
    private String canSendWelCome;
    private String robotChatID;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCanSendWelCome() {
        return canSendWelCome;
    }

    public void setCanSendWelCome(String canSendWelCome) {
        this.canSendWelCome = canSendWelCome;
    }

    public String getRobotChatID() {
        return robotChatID;
    }

    public void setRobotChatID(String robotChatID) {
        this.robotChatID = robotChatID;
    }

}
