package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import prideLix.GameCanvas;
import prideLix.UiAssets;

// The bonus animation shown where an obstacle was caught; it plays once.
public final class Bonus {

  private Image image;
  private Sprite sprite;
  private boolean active;

  public Bonus(GameCanvas canvas) {
  }

  public void init() {
    this.image = UiAssets.load("/res/items/bonus.png");
  }

  public void createSprite() {
    // Each frame is as wide as the sheet is tall: a 192x48 sheet gives four 48x48 frames.
    this.sprite = new Sprite(this.image, this.image.getHeight(), this.image.getHeight()); // square frames side by side
  }

  public Sprite getSprite() {
    return this.sprite;
  }

  public boolean isActive() {
    return this.active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  // Next frame; after the last one the bonus ends, so the next catch can show it again.
  public void update() {
    // On the last frame the bonus hides and rewinds instead of wrapping.
    if (this.sprite.getFrame() == this.sprite.getFrameSequenceLength() - 1) {
      this.active = false;
      this.sprite.setVisible(false);
      // Rewound so the next catch starts the animation from its first frame.
      this.sprite.setFrame(0);
    } else {
      this.sprite.nextFrame();
    }
  }

  public void draw(Graphics g) {
    this.sprite.paint(g);
  }
}
