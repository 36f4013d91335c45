/*
 * Groups device chart points into separate income, use-count and refund series.
 */
package com.prilelor.agent.dto;

import java.util.List;

public class DeviceGraphsListDto extends Dto {
    public List<DeviceGraphsDto> income;
    public List<DeviceGraphsDto> useCount;
    public List<DeviceGraphsDto> refund;
}
