package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

// The background music: play(type) loops music type, stop(type) stops it.
public final class MusicPlayer {

  private javax.microedition.media.Player player;
  /**
   * Starting at 0, play(0) never creates a player.
   */
  private int type; // The music the player holds, 0 for none yet.

  public void play(int type) {
    try {
      if (this.type != type) { // made once, on the first play
        this.type = type;
        this.player = Manager.createPlayer(getClass().getResourceAsStream("/res/music/music" + type + ".mid"), "audio/midi");
        // -1 loops for ever.
        this.player.setLoopCount(-1);
      }
      // The player stays null if creating it threw; start is skipped when it is already running,
      // so this can be called every frame.
      if ((this.player != null) && (this.player.getState() != javax.microedition.media.Player.STARTED)) {
        this.player.start();
      }
    } catch (IOException e) {
      System.out.println("Exception play--MusicPlayer " + e);
    } catch (MediaException e) {
      System.out.println("Exception play--MusicPlayer " + e);
    }
  }

  public void stop(int type) {
    // Acts only on the music this player holds and only while it plays; stopping leaves it
    // PREFETCHED.
    if ((this.type == type) && (this.player != null) && (this.player.getState() == javax.microedition.media.Player.STARTED)) {
      try {
        this.player.stop();
      } catch (MediaException e) {
        System.out.println("Exception stop--MusicPlayer " + e);
      }
    }
  }
}
