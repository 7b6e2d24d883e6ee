/*
 * Tells whether the caller may read a JavaTV locator by asking the installed security manager to
 * check a ReadPermission for it.
 */
package com.pelbetia.astro.security;

import javax.tv.locator.Locator;
import javax.tv.service.ReadPermission;

public class PermissionChecker {
    
    public static boolean canRead(Locator locator) {
        // When no security manager is installed, every locator is readable.
        boolean allowed = true;
        
        SecurityManager securityManager = System.getSecurityManager();
        if (securityManager != null) {
            try {
                securityManager.checkPermission(new ReadPermission(locator));
            } catch (SecurityException e) {
                allowed = false;
            }
        }
        
        return allowed;
    }
}
