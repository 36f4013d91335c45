/*
 * Device use count for one day type.
 */
package com.prilelor.agent.dto;

public class UseCount extends Dto {
    public int dayType;
    public int deviceUseCount;
}
