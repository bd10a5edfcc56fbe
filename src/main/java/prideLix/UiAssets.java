package prideLix;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// The pause and exit buttons, and the image helpers.
public final class UiAssets {

  /**
   * Loaded once, when the class is first used; each is null if its file can't be read.
   */
  static Image pauseIconSheet = load("/res/items/pausebutton.png"); // two frames: 0 paused, 1 running
  static Image exitIcon = load("/res/items/exitbutton.png");
  static Sprite pauseIcon;

  // Loads a picture of the game, or null when it can't be read.
  public static Image load(String path) {
    try {
      return Image.createImage(path);
    } catch (IOException e) {
      System.out.println("Exception loadImage " + path + " " + e);
      return null;
    }
  }

  // Returns the picture resized to width by height, keeping its alpha.
  public static Image scale(Image source, int width, int height) {
    int sourceWidth = source.getWidth();
    int sourceHeight = source.getHeight();
    // The whole source is read as ARGB ints, one per pixel.
    int[] pixels = new int[sourceWidth * sourceHeight];
    source.getRGB(pixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);

    int[] scaled = new int[width * height];
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        // Nearest pixel, with integer division: a 120 wide source scaled to 240 maps x 101 to
        // 101*120/240 = 50.
        scaled[y * width + x] = pixels[(y * sourceHeight / height) * sourceWidth + (x * sourceWidth / width)];
      }
    }
    // True keeps the alpha bytes, so transparent pixels stay transparent.
    return Image.createRGBImage(scaled, width, height, true);
  }
}
