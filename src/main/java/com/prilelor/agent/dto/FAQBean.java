/*
 * Serializable FAQ entry that holds a title, content, status and creation time.
 */
package com.prilelor.agent.dto;

import java.io.Serializable;

public class FAQBean extends Dto implements Serializable {
    public int id;
    public String appkey;
    public String title;
    public int status;
    public String content;
    public String createTime;
}
