package com.jh.config;

/**
 * One ad platform of a zone: its id (an adapter's ADPLAT_ID) and its ids on that network.
 */
public class DAUAdPlatDistribConfig {
    public int platId;
    public String adIdVals;
}
