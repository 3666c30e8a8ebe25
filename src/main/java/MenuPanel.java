import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * Pause-menu side of the online/social module (state 28). MapScreenController.initMenuResources
 * sets it up with the MIDlet, the game canvas and the screen size; its two entries are the
 * pause-menu items that open the module: 7 (in GameCanvasScreen.fullMenu) and 8 (in
 * GameCanvasScreen.extendedMenu), both handled by HudPainter.checkFrame with changeState(28).
 * DialogManager lays the module's screen out in the size given here.
 */
public class MenuPanel {
    static MIDlet midlet;
    static Canvas canvas;
    static int width;
    static int height;

    /**
     * Must run before the module's screen is laid out: until then width and height are 0, and
     * midlet and canvas are null.
     */
    public static void setup(MIDlet owner, Canvas view, int w, int h) {
        midlet = owner;
        canvas = view;
        width = w;
        height = h;
    }

    /**
     * The two numbers are the pause-menu items, not indexes into this class; both must match the
     * menus that hold them.
     */
    public static int getFirstEntry() {
        return 7;
    }

    public static int getSecondEntry() {
        return 8;
    }
}
