package com.lorriria.driverlibrary.bean;

/**
 * One message between the game and the app: the event name, its data and an error text.
 */
public class ConnectionBean<T> {
    public String event;
    public T data;
    public String err;
}
