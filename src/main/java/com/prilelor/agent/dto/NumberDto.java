/*
 * Read-only device counts by state. The fields are private, with getters but no setters or
 * constructor, so nothing in this class assigns them.
 */
package com.prilelor.agent.dto;

public class NumberDto extends Dto {
    private int offlineNumber;
    private int onlineNumber;
    private int workNumber;
    private int faultNumber;
    private int freeNumber;
    private int number;

    public int getFaultNumber() {
        return faultNumber;
    }

    public int getFreeNumber() {
        return freeNumber;
    }

    public int getNumber() {
        return number;
    }

    public int getOfflineNumber() {
        return offlineNumber;
    }

    public int getOnlineNumber() {
        return onlineNumber;
    }

    public int getWorkNumber() {
        return workNumber;
    }
}
