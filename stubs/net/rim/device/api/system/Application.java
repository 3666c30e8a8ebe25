// Stand-in for the BlackBerry device API (net.rim.device.api.system.Application): the real one is the
// BlackBerry device itself. Under MicroEmulator the MIDlet is the only application and always on screen.
package net.rim.device.api.system;

import java.util.Vector;

public class Application
{
    private static final Application application = new Application();

    /** the listeners the game registered; the emulator sends its events to the Canvas instead */
    private final Vector listeners = new Vector();

    public static Application getApplication()
    {
        return application;
    }

    public void addKeyListener( KeyListener listener )
    {
        listeners.addElement( listener );
    }

    public void addTrackwheelListener( TrackwheelListener listener )
    {
        listeners.addElement( listener );
    }

    public void addSystemListener( SystemListener2 listener )
    {
        listeners.addElement( listener );
    }

    public void addGlobalEventListener( GlobalEventListener listener )
    {
        listeners.addElement( listener );
    }

    /** the emulator has no other application to switch to: the MIDlet stays in the foreground */
    public boolean isForeground()
    {
        return true;
    }

    /** the emulator has no background to send the MIDlet to */
    public void requestBackground()
    {
    }
}
