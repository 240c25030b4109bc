/*
 * Looks up resources by name and type in the app's own package at run time, with ResourceBean
 * holding the name and type pair.
 */
package com.lorlatra.common.gdpr.tools;

import android.content.Context;

public class ResourceUtils {

    public static int getResourceIdBy(Context context,ResourceBean resourceBean){
        String defType = resourceBean.getDefType();
        String name = resourceBean.getName();
        // A missing name or type gives 0, the same value getIdentifier returns when no resource
        // matches.
        if (defType == null || name == null){
            return 0;
        }
        return context.getResources().getIdentifier(name,defType,context.getPackageName());
    }

    /**
     * The resource must exist, since an id of 0 from getResourceIdBy makes getInteger throw
     * Resources.NotFoundException; checkResourceIdExisted can test for it first.
     */
    public static int getResourceIntegerValue(Context context,ResourceBean resourceBean){
        return context.getResources().getInteger(getResourceIdBy(context,resourceBean));
    }
    public static boolean checkResourceIdExisted(Context context, ResourceBean resourceBean){
        String defType = resourceBean.getDefType();
        String name = resourceBean.getName();
        if (defType == null || name == null){
            return false;
        }
        int i = context.getResources().getIdentifier(name, defType, context.getPackageName());
        if (i != 0){
            return true;
        }
        return false;
    }
    public static class ResourceBean{
        private final String name;
        private final String defType;

        public ResourceBean(String name, String defType) {
            this.name = name;
            this.defType = defType;
        }

        public String getName() {
            return name;
        }

        public String getDefType() {
            return defType;
        }
    }
}
