/*
 * Minimal building entry of an id and a display name.
 */
package com.prilelor.agent.dto;

public class SchoolBuilDto extends Dto {
    public String id;
    public String showName;
}
