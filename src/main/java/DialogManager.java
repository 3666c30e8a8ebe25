import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Screen of the online/social module (state 28). GameController's state-28 set-up gives it its
 * view (setupView) and its dialog text (showDialog), or ends its loading when the state is entered
 * again after a pause (finishLoad); GameCanvasScreen steps the loading once a frame (loadNext: true
 * once it has finished, then the game's sprites come back and the game goes to state 5) and draws
 * the dialog (paint). The module has nothing to fetch in this build: its loading lays the dialog
 * text out in the screen size given to MenuPanel and finishes.
 */
public class DialogManager {
    static Object viewOwner;
    static Object viewFrame;
    static Object viewBackground;
    static String text;
    static Vector lines;

    static void setupView(Object owner, Object frame, Object background) {
        viewOwner = owner;
        viewFrame = frame;
        viewBackground = background;
        lines = null;
    }

    // mode 0 (the only one used): a plain message
    static void showDialog(String dialogText, int mode) {
        text = dialogText;
        lines = null;
    }

    static void finishLoad() {
        if (lines == null) {
            layoutText();
        }
    }

    // One loading step per call: first the text layout, then the end of the loading.
    static boolean loadNext(Object context) {
        if (lines == null) {
            layoutText();
            return false;
        }
        return true;
    }

    // Splits the dialog text into lines that fit the screen width.
    static void layoutText() {
        Font font = Font.getDefaultFont();
        int maxWidth = MenuPanel.width - 20;
        lines = new Vector();
        if (text == null) {
            return;
        }
        String line = "";
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && font.stringWidth(candidate) > maxWidth) {
                lines.addElement(line);
                line = word;
            } else {
                line = candidate;
            }
            start = end + 1;
        }
        if (line.length() > 0) {
            lines.addElement(line);
        }
    }

    static void paint(Graphics g) {
        Font font = Font.getDefaultFont();
        g.setClip(0, 0, MenuPanel.width, MenuPanel.height);
        g.setColor(5735750);
        g.fillRect(0, 0, MenuPanel.width, MenuPanel.height);
        if (lines == null) {
            return;
        }
        g.setColor(0xffffff);
        g.setFont(font);
        int y = (MenuPanel.height - lines.size() * font.getHeight()) / 2;
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), MenuPanel.width / 2, y, Graphics.TOP | Graphics.HCENTER);
            y += font.getHeight();
        }
    }
}
