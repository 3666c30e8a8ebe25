// Stand-in for the BlackBerry device API (net.rim.device.api.ui.Keypad): the real one is the BlackBerry
// device itself. A device key code carries the key's character in its upper 16 bits and the modifier
// status in its lower 16 bits.
package net.rim.device.api.ui;

public final class Keypad
{
    /** the key's character, without modifiers */
    public static int key( int keycode )
    {
        return keycode >>> 16;
    }

    /** the character the key types; this stand-in keyboard has one character per key */
    public static char map( int keycode )
    {
        return (char) key( keycode );
    }

    public static char map( int keycode, int status )
    {
        return map( keycode );
    }

    public static int getKeyCode( char key, int status )
    {
        return ( key << 16 ) | ( status & 0xFFFF );
    }
}
