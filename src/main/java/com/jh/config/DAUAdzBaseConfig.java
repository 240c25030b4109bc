package com.jh.config;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad zone of the zone config: its type, request time-out and platforms in the order they are
 * tried.
 */
public class DAUAdzBaseConfig {
    public String adzId;
    public String adzType;
    public int adzUnionType;
    /**
     * Seconds a platform has to answer before the next one is tried.
     */
    public int reqOutTime;
    public List<DAUAdPlatDistribConfig> adPlatDistribConfigs = new ArrayList<>();
}
