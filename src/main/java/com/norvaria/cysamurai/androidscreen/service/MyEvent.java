/*
 * Serializable holder pairing an integer id with a message string, shown by toString.
 */
package com.norvaria.cysamurai.androidscreen.service;

import java.io.Serializable;

public class MyEvent implements Serializable {
    public int id;
    public String mMsg;

    @Override
    public String toString() {
        return "id:"+id+"content:"+mMsg;

    }
    public String getMsg() {
        return mMsg;
    }
}
