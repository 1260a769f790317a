/*
 * Holds one shared PermissionFragment, created when the class loads.
 */
package com.bralerex.fvideo;

public class Utils {

    public static PermissionFragment permissionFragment=new PermissionFragment();
}
