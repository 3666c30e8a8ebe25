// Stand-in for the BlackBerry device API (net.rim.device.api.system.TrackwheelListener): the real one is
// the BlackBerry device itself. Only the methods BaseGameCanvas implements.
package net.rim.device.api.system;

public interface TrackwheelListener
{
    boolean trackwheelClick( int status, int time );

    boolean trackwheelUnclick( int status, int time );

    boolean trackwheelRoll( int amount, int status, int time );
}
