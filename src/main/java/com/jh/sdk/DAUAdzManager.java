package com.jh.sdk;

import com.jh.config.DAUAdzBaseConfig;

import java.util.HashMap;
import java.util.Map;

// SKELETON: being written (core issue)
public class DAUAdzManager {
    private static DAUAdzManager instance;
    public Map<String, DAUAdzBaseConfig> adzConfigs = new HashMap<>();

    public static synchronized DAUAdzManager getInstance() {
        if (instance == null) {
            instance = new DAUAdzManager();
        }
        return instance;
    }
}
