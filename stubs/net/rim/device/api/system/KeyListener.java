// Stand-in for the BlackBerry device API (net.rim.device.api.system.KeyListener): the real one is the
// BlackBerry device itself. Only the methods BaseGameCanvas implements.
package net.rim.device.api.system;

public interface KeyListener
{
    boolean keyChar( char key, int status, int time );

    boolean keyDown( int keycode, int time );

    boolean keyRepeat( int keycode, int time );

    boolean keyStatus( int keycode, int time );

    boolean keyUp( int keycode, int time );
}
