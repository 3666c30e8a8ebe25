/**
 * Keeps one dialog's state in static fields shared with the rest of the game. openDialog resolves
 * a text id to a string and passes it to openDialogWithText, which saves and clears the
 * GameStateHelper flags and fills the dialog fields. closeDialog clears and restores those flags
 * and resets every field, so each open needs one matching close. toggleDialogChoice flips the
 * yes/no selection while a dialog is shown.
 */
public class MessageSwitch {
    public static void toggleDialogChoice() {
        int previousChoice = dialogChoice;
        // Any value other than choiceNo becomes choiceNo, so a choice holding neither value
        // toggles to No.
        dialogChoice = dialogChoice == GameLayout.choiceNo ? GameLayout.choiceYes : GameLayout.choiceNo;
        HudPainter.drawEnabled = true;

        // The scheduler call happens only when the choice really changed, and never for type 1
        // dialogs.
        if (previousChoice != dialogChoice && 1 != dialogType) {
            PageScheduler.activateMapped(20, 1);
        }
    }

    public static void openDialog(int type, int textId, boolean haveHammer, boolean inBattle) {
        GameCanvasScreen.transitionTimer = 0;

        // Any id except -1 marks a target, but only ids of zero or more open a dialog; negative
        // ids only reset the timer and frame flags.
        if (textId != -1) {
            hasTarget = true;
        }
        GameController.clearFrameFlags();
        GameCanvasScreen.frameDrawn = true;

        if (textId >= 0) {
            dialogTextId = textId;
            openDialogWithText(type, MapScreenController.getString(textId), haveHammer, inBattle);

            // Focus is cleared after opening in every state except 12.
            if (GameCanvasScreen.state != 12) {
                GameCanvasScreen.focusIndex = -1;
            }
        }
    }

    public static void openDialogWithText(int type, String text, boolean haveHammer, boolean inBattle) {
        GameCanvasScreen.transitionTimer = 0;
        GameCanvasScreen.frameDrawn = true;

        // Saving before clearing lets closeDialog bring back the flags that were set before the
        // dialog opened.
        GameStateHelper.saveFlags();
        GameStateHelper.clearFlags();

        if (type == 1) {
            GameCanvasScreen.forceRedraw = true;
        }

        dialogOpen = true;
        dialogType = type;
        dialogText = text;
        HudPainter.drawEnabled = true;

        // The initial selection depends on the game state: No in states 14, 27, 29 and 33, Yes in
        // states not listed.
        switch (GameCanvasScreen.state) {
            case 14:
            case 27:
            case 29:
            case 33:
                dialogChoice = GameLayout.choiceNo;
                break;
            // State 18 falls through to the break of state 32, so No is forced only when the
            // active session state is 1; otherwise the previous choice is kept, as in state 32.
            case 18:
                if (1 == GameController.getActiveSession().state) {
                    dialogChoice = GameLayout.choiceNo;
                }
            case 32:
                break;
            default:
                dialogChoice = GameLayout.choiceYes;
        }
    }

    public static void closeDialog() {
        GameStateHelper.clearFlags();
        GameStateHelper.restoreFlags();

        dialogOpen = false;
        hasTarget = false;
        dialogType = 0;
        // Resetting to choiceNo matches the value set in the static initialiser.
        dialogChoice = GameLayout.choiceNo;
        dialogTextId = -1;
        dialogText = null;
        pendingFlag = false;
        HudPainter.recruitedSoldierIndex = -1;
    }

    public static boolean hasTarget;

    public static int dialogType;

    public static String dialogText;
    public static boolean pendingFlag;
    public static int dialogTextId;

    public static boolean dialogOpen;
    public static int dialogChoice;
    public MessageSwitch() {
    }

    static {
        hasTarget = false;
        dialogOpen = false;
        dialogType = 0;
        dialogText = null;
        dialogTextId = -1;
        dialogChoice = GameLayout.choiceNo;
    }
}
