package com.lorriria.driverlibrary.bean;

/**
 * The game module that the game last reported with tagModule.
 */
public class TagModuleBean {
    public String module;
}
