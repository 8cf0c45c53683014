package com.lorriria.driverlibrary.bean;

/**
 * A modoPay message. data is typed as PayBean so that a raw parse builds one.
 */
public class PayConnectionBean<T> {
    public String event;
    public PayBean data;
    public String err;
}
