/*
 * Groups order chart points into four series, one for each kind of count.
 */
package com.prilelor.agent.dto;

import java.util.List;

public class OrderGraphsListDto extends Dto {
    public List<OrderGraphsDto> orderCount;
    public List<OrderGraphsDto> orderedCount;
    public List<OrderGraphsDto> noOrdered;
    public List<OrderGraphsDto> orderRefundedCount;
}
