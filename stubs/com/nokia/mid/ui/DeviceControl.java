/*
 * Stand-in for the Nokia UI API's vibra control, a device that MicroEmulator does not have.
 * startVibra is accepted and does nothing: there is no motor to run.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void startVibra(int frequency, long duration) {
    }
}
