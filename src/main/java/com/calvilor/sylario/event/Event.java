package com.calvilor.sylario.event;

/**
 * EventBus 事件，type 取 EventType 里的值
 */
public class Event {
    /**
     * Receivers branch on this value. Subclasses add the payload for their type.
     */
    private int type;

    public Event(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
