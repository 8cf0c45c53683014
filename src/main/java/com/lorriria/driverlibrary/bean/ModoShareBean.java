/*
 * id is an Integer, so when absent it stays null rather than 0.
 */
package com.lorriria.driverlibrary.bean;

public class ModoShareBean {
    public Integer id;
    public String name;
}
