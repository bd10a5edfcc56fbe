package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import prideLix.GameCanvas;
import prideLix.UiAssets;

// A lane coming down the road; touching it hurts the car.
public final class Lane {

  private GameCanvas canvas;
  private int laneCount;
  private Image image;
  private Sprite sprite;

  public Lane(GameCanvas canvas, int laneCount) {
    this.canvas = canvas;
    this.laneCount = laneCount;
  }

  public void setup(int i) {
    this.image = UiAssets.load("/res/items/lane.png");
  }

  public void create() {
    this.sprite = new Sprite(this.image);
  }

  // Puts lane i at its own place across the road, just above the screen.
  public void place(int i) {
    // Lanes are spaced evenly and centred on their spot: 3 lanes on 240 px centre at 60, 120 and
    // 180. The y of minus the height puts the lane just off the top.
    this.sprite.setPosition(((i + 1) * this.canvas.screenWidth) / (this.laneCount + 1) - (this.sprite.getWidth() / 2), -this.sprite.getHeight());
  }

  public void setActive(boolean active) {
    this.sprite.setVisible(active);
  }

  public Sprite getSprite() {
    return this.sprite;
  }

  public void move() {
    // The same step as the road, so the lane keeps pace with it: 8 px at 320 high.
    this.sprite.move(0, this.canvas.screenHeight / 40);
  }

  public void draw(Graphics g) {
    this.sprite.paint(g);
  }
}
