// Stand-in for the BlackBerry device API (net.rim.device.api.ui.Field): the real one is the BlackBerry
// device itself. The emulator's screen is the game's canvas, which always holds the focus.
package net.rim.device.api.ui;

public class Field
{
    /**
     * Always true; BlackBerry answers for the actual focus.
     */
    public boolean isFocus()
    {
        return true;
    }
}
