package unnamed;

// The notice shown in GolfCanvas phase 12 (GameScreen.drawNotice) before the game ends.
public class ScreenManager {
    // Closes the notice: the keys that dismissed it are used up
    public static void dismiss() {
        GolfCanvas.clearKeys();
    }
}
