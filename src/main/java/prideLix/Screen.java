package prideLix;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The size of the full screen canvas when the game started.
final class Screen extends Canvas {

  /**
   * Read once when the class loads; a later rotation does not change them.
   */
  static int width;
  static int height;

  static {
    Screen screen = new Screen();
    // Set before the size is read, so the size is that of the whole screen.
    screen.setFullScreenMode(true);
    width = screen.getWidth();
    height = screen.getHeight();
  }

  protected void paint(Graphics g) {
  }
}
