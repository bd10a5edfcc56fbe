/*
 * Holds the obstacle's animated sprite for the game canvas: init loads the image, createSprite
 * cuts it into frames, and spawn, move, update and draw then act on that sprite, with its
 * visibility standing for whether it is in play.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import prideLix.GameCanvas;
import prideLix.UiAssets;

// An obstacle falling down the road; catching it scores.
public final class Obstacle {

  private Image image;
  private Sprite sprite;

  public Obstacle(GameCanvas canvas) {
  }

  public void init() {
    this.image = UiAssets.load("/res/items/obstacle.png");
  }

  public void createSprite() {
    // init must have run first, because the frame size is taken from the loaded image.
    this.sprite = new Sprite(this.image, this.image.getWidth() / 2, this.image.getHeight() / 2); // four frames, two by two
  }

  public Sprite getSprite() {
    return this.sprite;
  }

  public void setActive(boolean active) {
    this.sprite.setVisible(active);
  }

  public void spawn(int x, int y) {
    this.sprite.setPosition(x, y);
  }

  public void move(int dx, int dy) {
    this.sprite.move(dx, dy);
  }

  public void update() {
    // Sprite.nextFrame wraps after the last frame, so the animation loops for as long as update is
    // called.
    this.sprite.nextFrame();
  }

  public void draw(Graphics g) {
    this.sprite.paint(g);
  }
}
