/*
 * Adds a font list position to an Event; receivers read it with getPosition after checking
 * getType.
 */
package com.calvilor.sylario.event;

/**
 * 字体选择（EventType.TEXT_FONT），position 是字体列表里的位置
 */
public class FontEvent extends Event {
    private int position;

    public FontEvent(int type, int position) {
        super(type);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
