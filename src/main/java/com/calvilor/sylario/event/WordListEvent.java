/*
 * Event that carries a list of MaterialWord along with its type code.
 */
package com.calvilor.sylario.event;

import com.calvilor.sylario.bean.common.MaterialWord;

import java.util.Collections;
import java.util.List;

public class WordListEvent extends Event {
    /**
     * The constructor always replaces this empty-list default, so data is null if null is passed
     * in.
     */
    private List<MaterialWord> data = Collections.emptyList();

    public WordListEvent(int type, List<MaterialWord> data) {
        super(type);
        this.data = data;
    }

    public List<MaterialWord> getData() {
        return data;
    }

    public void setData(List<MaterialWord> data) {
        this.data = data;
    }
}
