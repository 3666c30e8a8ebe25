// Stand-in for the BlackBerry device API (net.rim.device.api.system.DeviceInfo): the real one is the
// BlackBerry device itself. It names a BlackBerry Curve 8520, whose 320x240 screen BaseGameCanvas's table
// knows, so that the game and the emulator agree on the screen size.
package net.rim.device.api.system;

/**
 * Fixed values; BlackBerry reports the device it runs on.
 */
public final class DeviceInfo
{
    public static String getDeviceName()
    {
        return "8520";
    }

    /** "major.minor.patch.build"; GameCanvasScreen reads the first and third characters (5.0 -> 50) */
    public static String getSoftwareVersion()
    {
        return "5.0.0.1036";
    }
}
