// Stand-in for the BlackBerry device API (net.rim.device.api.ui.UiApplication): the real one is the
// BlackBerry device itself. Its one screen is the game's canvas.
package net.rim.device.api.ui;

public class UiApplication
{
    private static final UiApplication application = new UiApplication();

    private final Field activeScreen = new Field();

    /**
     * A fixed instance, not the running application.
     */
    public static UiApplication getUiApplication()
    {
        return application;
    }

    public Field getActiveScreen()
    {
        return activeScreen;
    }
}
