package com.pelbetia.dtv.lwuit;

/**
 * Settings of the LWUIT port: running is EmulatorFrame.running as it stands when this class is
 * first used.
 */
public class LwuitSettings {
    public static boolean running = EmulatorFrame.running;
}
