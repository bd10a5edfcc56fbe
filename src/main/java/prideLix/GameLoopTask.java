package prideLix;

import java.util.TimerTask;

// Calls the game canvas to repaint; its paint() moves the game on one frame.
final class GameLoopTask extends TimerTask {

  private GameCanvas canvas;

  GameLoopTask(GameCanvas canvas) {
    this.canvas = canvas;
  }

  public void run() {
    // Only asks for a repaint; the frame itself runs later on the event thread.
    this.canvas.repaint();
  }
}
