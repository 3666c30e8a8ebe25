/*
 * Runs the game as a MIDlet: the first start builds one shared canvas and initialises it, and
 * every start resumes it. Destruction may save progress, depending on state, before closing the
 * canvas, and both objects sit in static fields for other classes.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GloftKLMP extends MIDlet {
    public GloftKLMP() {
        instance = this;
    }

    @Override
    public void startApp() {
        // Tracking creation separately makes initGame run only for a freshly built canvas, while
        // resumeGame runs on every start.
        boolean bNewCanvas = false;
        if (game == null) {
            bNewCanvas = true;
            game = new GameCanvasScreen(this, Display.getDisplay(this));
        }
        if (bNewCanvas) {
            game.initGame();
        }
        game.resumeGame();
    }

    @Override
    public void pauseApp() {
    }

    @Override
    public void destroyApp(boolean unconditional) {
        if (game != null) {
            if (!QuestManager.questActive) {
                switch (GameCanvasScreen.state) {
                    case 22:
                        // In state 22 the save is skipped while subScreen is 3.
                        if (GameCanvasScreen.subScreen != 3) {
                            SaveManager.saveCurrentSlot();
                        }
                        break;
                    // State 30 falls through into the shared save below; extra slots are cleared
                    // first unless the map mode is 5 or 1 while a dialog is open.
                    case 30:
                        if (!(GameCanvasScreen.mapMode == 5 || GameCanvasScreen.mapMode == 1)
                                || !MessageSwitch.dialogOpen) {
                            MenuController.clearExtraSlots();
                        }
                    case 9:
                    case 13:
                    case 14:
                    case 15:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 39:
                    case 40:
                        SaveManager.saveCurrentSlot();
                        break;
                    default:
                        break;

                }
            } else {
                // While a quest is active nothing is saved; the save state is reset instead.
                SaveManager.resetSaveState();
            }
            game.close();
        }
        notifyDestroyed();
    }

    public static GameCanvasScreen game;

    public static GloftKLMP instance;
}
