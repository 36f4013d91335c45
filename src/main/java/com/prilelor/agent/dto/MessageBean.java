/*
 * A message with an id, content, status and a long creation time, as shown in the timeline rows.
 */
package com.prilelor.agent.dto;

public class MessageBean extends Dto {
    public String id;
    public String content;
    public long createTime;
    public String status;
}
