/*
 * roleLevel is a string; roleId may be null, and serverId defaults to 0.
 */
package com.lorriria.driverlibrary.bean;

public class RoleLevelUpBean {
    public String roleName;
    public String roleServer;
    public String roleLevel;
    public Long roleId;
    public int serverId;
}
