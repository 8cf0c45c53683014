/*
 * Three string fields about a player and a server, each null unless set.
 */
package com.lorriria.driverlibrary.bean;

public class ConversationBean {
    public String playerUid;
    public String playerName;
    public String serverId;
}
