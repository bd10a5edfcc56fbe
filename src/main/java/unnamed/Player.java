package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import prideLix.GameCanvas;
import prideLix.UiAssets;

// The car: nine frames, three by three; 0-2 turning right, 3-5 straight, 6-8 turning left.
public final class Player {

  /**
   * Static, so every car shares the picture that the last init loaded.
   */
  public static Image image;
  public Sprite sprite; // Made and moved by the game canvas.
  public int speed; // Pixels one steering step moves.

  public Player(GameCanvas canvas) {
    // 240 px wide gives 5 px per step; narrower than 48 px gives 0.
    this.speed = canvas.screenWidth / 48;
  }

  public void init() {
    image = UiAssets.load("/res/items/car.png");
  }
}
