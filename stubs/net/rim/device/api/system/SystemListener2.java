// Stand-in for the BlackBerry device API (net.rim.device.api.system.SystemListener2): the real one is the
// BlackBerry device itself. Only the methods BaseGameCanvas implements.
package net.rim.device.api.system;

public interface SystemListener2
{
    void batteryGood();

    void batteryLow();

    void batteryStatusChange( int status );

    void powerOff();

    void powerUp();

    void backlightStateChange( boolean on );

    void cradleMismatch( boolean mismatch );

    void fastReset();

    void powerOffRequested( int reason );

    void usbConnectionStateChange( int state );
}
