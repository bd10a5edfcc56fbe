package prideLix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The info picture shown after a game; a key or a touch closes it.
final class InfoScreen {

  static Image current; // The picture still to be shown, null once closed.
  private PrideLix midlet;

  InfoScreen(PrideLix midlet) {
    this.midlet = midlet;
  }

  void init(int width, int height) {
    // Scaled to the full screen, so drawing it at the top left covers the whole game.
    current = UiAssets.scale(UiAssets.load("/res/items/info.png"), width, height);
  }

  void draw(Graphics g) {
    g.drawImage(current, 0, 0, Graphics.TOP | Graphics.LEFT);
  }

  void handleKey(int keyCode) {
    // Only the right soft key leaves the game; any other key just closes the picture.
    if (keyCode == -7) { //soft right -clr
      this.midlet.exitApp();
    } else {
      close();
    }
  }

  void handlePointer(int x, int y) {
    close();
  }

  // Leads on to the game over screen.
  private void close() {
    // Null marks the screen as closed.
    current = null;
    GameCanvas.gameState = GameCanvas.stateGame;
  }
}
