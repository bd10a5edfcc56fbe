package prideLix;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class PrideLix extends MIDlet {

  private GameCanvas canvas; // The one game canvas, made on the first start.

  protected void startApp() {
    // startApp runs again after every pause, so the canvas and its game are kept rather than made
    // anew.
    if (this.canvas == null) {
      this.canvas = new GameCanvas(this);
    }
    Display.getDisplay(this).setCurrent(this.canvas);
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
  }

  // Called by the game canvas to leave the game.
  void exitApp() {
    // notifyDestroyed does not call destroyApp, so it is called here first.
    destroyApp(true);
    notifyDestroyed();
  }
}
