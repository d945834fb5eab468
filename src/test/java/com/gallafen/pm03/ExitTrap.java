package com.gallafen.pm03;

import java.security.Permission;

/**
 * Lets a test see a System.exit without the JVM ending: while installed, exit throws a
 * SecurityException and its status is kept. Needs a JVM that still allows a SecurityManager
 * (JDK 17 does); elsewhere install() answers null and the caller skips.
 */
public final class ExitTrap extends SecurityManager {
    public volatile Integer status;

    public static ExitTrap install() {
        ExitTrap trap = new ExitTrap();
        try {
            System.setSecurityManager(trap);
            return trap;
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    public void remove() {
        System.setSecurityManager(null);
    }

    @Override
    public void checkExit(int status) {
        this.status = status;
        throw new SecurityException("System.exit(" + status + ")");
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkPermission(Permission perm, Object context) {
    }
}
