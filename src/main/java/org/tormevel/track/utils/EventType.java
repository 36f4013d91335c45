/*
 * Fixed set of five tracking event kinds, each pairing its label with a type code numbered 1 to 5
 * in declaration order.
 */
package org.tormevel.track.utils;

/**
 * 跟踪事件类型：名称作为事件标签，类型码以文本存储
 */
public enum EventType {

    STARTUP("启动", 1),
    EXIT("退出", 2),
    ACTIVATE("激活", 3),
    PAUSE("暂停", 4),
    OPERATE_EVENT("操作", 5);

    private final String name;
    private final int type;

    EventType(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
