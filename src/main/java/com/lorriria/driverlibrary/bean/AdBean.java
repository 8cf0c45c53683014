/*
 * One extra string, matching the {"extra": ...} data that the tests send with modoPlayVideo.
 */
package com.lorriria.driverlibrary.bean;

public class AdBean {
    public String extra;
}
