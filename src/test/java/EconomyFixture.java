/**
 * Set-up shared by the purchase and economy tests: the running game in the city with the tutorial off (it scripts
 * its own steps over these screens), and a way to hold the frame loop while a test calls the game directly.
 */
class EconomyFixture {
    private int cityState, cash, coins, energy;
    private boolean tutorial;

    /** the game in the city, tutorial off, no dialog open */
    void enter() throws InterruptedException {
        GameHarness.startInCity();
        freeze();
        cityState = GameCanvasScreen.state;
        tutorial = QuestManager.questActive;
        cash = GameCanvasScreen.cash;
        coins = GameCanvasScreen.coins;
        energy = GameCanvasScreen.energy;
        QuestManager.questActive = false;
        MessageSwitch.resetTransition();
        thaw();
    }

    /** back to the city state it was in, with the tutorial and the wallet as they were */
    void leave() throws InterruptedException {
        freeze();
        MessageSwitch.resetTransition();
        GameController.resetTurnState(0);
        if (GameCanvasScreen.state != cityState) {
            GameController.handleCommand(GameCanvasScreen.state);
            GameController.changeState(cityState, false);
        }
        QuestManager.questActive = tutorial;
        GameCanvasScreen.cash = cash;
        GameCanvasScreen.coins = coins;
        GameCanvasScreen.energy = energy;
        thaw();
    }

    /** stops the game's frame loop after its current frame (ByteIo.running) and waits for it to end */
    static void freeze() throws InterruptedException {
        ByteIo.running = false;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement call : thread.getStackTrace()) {
                if (call.getClassName().equals("ByteIo") && call.getMethodName().equals("run")) {
                    thread.join(3000);
                }
            }
        }
    }

    /** starts the frame loop again */
    static void thaw() {
        if (!ByteIo.running) {
            ByteIo.lastTickMillis = System.currentTimeMillis();
            ByteIo.running = true;
            new Thread(GloftKLMP.game).start();
        }
    }

    /** waits until the state's layer is loaded and its input is taken */
    static void waitUntilLoaded() throws InterruptedException {
        for (int i = 0; i < 100 && GameCanvasScreen.pause; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(150);
    }
}
