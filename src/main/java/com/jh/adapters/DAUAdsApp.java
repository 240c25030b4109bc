package com.jh.adapters;

import android.app.Application;

/**
 * An ad network's start-up at application start, run by the core for each "app" class it lists.
 */
public abstract class DAUAdsApp {
    public abstract void initApp(Application app);
}
