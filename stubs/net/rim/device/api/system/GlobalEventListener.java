// Stand-in for the BlackBerry device API (net.rim.device.api.system.GlobalEventListener): the real one is
// the BlackBerry device itself.
package net.rim.device.api.system;

public interface GlobalEventListener
{
    void eventOccurred( long guid, int data0, int data1, Object object0, Object object1 );
}
