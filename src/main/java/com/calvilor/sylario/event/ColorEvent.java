/*
 * Adds a color int to an Event so a receiver can read it back with getColor after checking
 * getType.
 */
package com.calvilor.sylario.event;

/**
 * 文字颜色（EventType.TEXT_COLOR）或文字背景色（EventType.TEXT_BACKGROUND）
 */
public class ColorEvent extends Event {
    private int color;

    public ColorEvent(int type, int color) {
        super(type);
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
