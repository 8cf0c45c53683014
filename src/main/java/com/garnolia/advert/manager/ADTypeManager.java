/*
 * Sends one SUBMIT_ROLE event carrying nickname and score twice: the map to Tracking.setEvent, and
 * the same map as a JSONObject to ADCore's GDTEvent.
 */
package com.garnolia.advert.manager;

import com.garnolia.advert.ADCore;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报游戏事件给各个统计平台
 */
public class ADTypeManager {

    public static void submitRole(String nickname, String score) {
        Map<String, Object> params = new HashMap<>();
        params.put("nickname", nickname);
        params.put("score", score);
        Tracking.setEvent("SUBMIT_ROLE", params);
        ADCore.getInstance().GDTEvent("SUBMIT_ROLE", new JSONObject(params));
    }
}
