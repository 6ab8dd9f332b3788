/*
 * Integer codes that identify the kind of event posted; the values run from 1 to 11 and each is
 * distinct.
 */
package com.calvilor.sylario.event;

public interface EventType {
    int TEXT_COLOR = 1;
    int TEXT_BACKGROUND = 2;
    int TEXT_FONT = 3;
    int CLEAR_FAV = 4;
    int CLEAR_SEND = 5;
    int CLEAR_MAKE = 6;
    int UPLOAD_FILE = 7;
    int SET_WORD = 8;
    int SET_DEFAULT = 9;

    //清理缓存
    int CLEAN_CACHE = 10;

    //用户解锁事件
    int EVENT_UNLOCK = 11;
}
