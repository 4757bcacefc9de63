package com.dorrevik.to;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer: an error code above 0 or an error message when it failed, else the items
 * of the page.
 */
public class ResTO {
    public int errorCode;
    public String errorMsg;
    private final List<Object> list = new ArrayList<Object>();

    public List<Object> getList() {
        return list;
    }
}
