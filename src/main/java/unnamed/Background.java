/*
 * Scrolls a screen-sized road image downward, drawing it twice, at y and one screen height above,
 * so the two copies cover the whole screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import prideLix.GameCanvas;
import prideLix.UiAssets;

// The road, scrolling down the screen and wrapping round.
public final class Background {

  private GameCanvas canvas;
  private Image image;
  private int y;

  public Background(GameCanvas canvas) {
    this.canvas = canvas;
  }

  public void init() {
    this.image = UiAssets.scale(UiAssets.load("/res/items/road.png"), this.canvas.screenWidth, this.canvas.screenHeight);
  }

  public void reset() {
    this.y = 0;
  }

  public void update() {
    // Steps by a fortieth of the height and wraps: at height 320, y goes 0, 8, ..., 312, then back
    // to 0.
    this.y = (this.y + this.canvas.screenHeight / 40) % this.canvas.screenHeight;
  }

  public void draw(Graphics g) {
    g.drawImage(this.image, 0, this.y, Graphics.TOP | Graphics.LEFT);
    g.drawImage(this.image, 0, this.y - this.canvas.screenHeight, Graphics.TOP | Graphics.LEFT);
  }
}
