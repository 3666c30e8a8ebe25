public class MessageSwitch {
    public static void toggleScreenState() {
        int previousChoice = screenState;
        screenState = screenState == GameLayout.choiceNo ? GameLayout.choiceYes : GameLayout.choiceNo;
        HudPainter.drawEnabled = true;

        if (previousChoice != screenState && 1 != pendingId) {
            PageScheduler.activateMapped(20, 1);
        }
    }

    public static void switchScreen(int type, int textId, boolean haveHammer, boolean inBattle) {
        GameCanvasScreen.transitionTimer = 0;

        if (textId != -1) {
            hasTarget = true;
        }
        GameController.clearFrameFlags();
        GameCanvasScreen.frameDrawn = true;

        if (textId >= 0) {
            pendingIndex = textId;
            setPendingScreen(type, MapScreenController.getString(textId), haveHammer, inBattle);

            if (GameCanvasScreen.state != 12) {
                GameCanvasScreen.focusIndex = -1;
            }
        }
    }

    public static void setPendingScreen(int type, String text, boolean haveHammer, boolean inBattle) {
        GameCanvasScreen.transitionTimer = 0;
        GameCanvasScreen.frameDrawn = true;

        GameStateHelper.saveFlags();
        GameStateHelper.clearFlags();

        if (type == 1) {
            GameCanvasScreen.forceRedraw = true;
        }

        transitioning = true;
        pendingId = type;
        pendingName = text;
        HudPainter.drawEnabled = true;

        switch (GameCanvasScreen.state) {
            case 14:
            case 27:
            case 29:
            case 33:
                screenState = GameLayout.choiceNo;
                break;
            case 18:
                if (1 == GameController.getActiveSession().state) {
                    screenState = GameLayout.choiceNo;
                }
            case 32:
                break;
            default:
                screenState = GameLayout.choiceYes;
        }
    }

    public static void resetTransition() {
        GameStateHelper.clearFlags();
        GameStateHelper.restoreFlags();

        transitioning = false;
        hasTarget = false;
        pendingId = 0;
        screenState = GameLayout.choiceNo;
        pendingIndex = -1;
        pendingName = null;
        pendingFlag = false;
        HudPainter.recruitedSoldierIndex = -1;
    }

    public static boolean hasTarget;

    public static int pendingId;

    public static String pendingName;
    public static boolean pendingFlag;
    public static int pendingIndex;

    public static boolean transitioning;
    public static int screenState;
    public MessageSwitch() {
    }

    static {
        hasTarget = false;
        transitioning = false;
        pendingId = 0;
        pendingName = null;
        pendingIndex = -1;
        screenState = GameLayout.choiceNo;
    }
}
