/*
 * One call record for CallListData, holding the event-flow state, duration and direction as
 * strings. The duration must be parsed before any arithmetic.
 */
package com.example.administrator.bangya.im.bean;

public class CallCenterItem {

    private String eventFlowState;
    private String callDuration;
    private String direction;

    public String getEventFlowState() {
        return eventFlowState;
    }

    public void setEventFlowState(String eventFlowState) {
        this.eventFlowState = eventFlowState;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

}
