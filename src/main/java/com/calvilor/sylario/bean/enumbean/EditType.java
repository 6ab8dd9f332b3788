/*
 * Integer constants marking whether an edit source is local or from the network.
 */
package com.calvilor.sylario.bean.enumbean;

public interface EditType {
    int LOCAL = 1; //本地
    int NETWORK = 2; //网络
}
