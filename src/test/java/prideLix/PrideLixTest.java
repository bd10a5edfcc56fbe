/*
 * Each test launches the real MIDlet headless on a 240 by 320 screen, waits until its GameCanvas
 * is showing, then plays it with key and pointer calls. Results are read three ways: pixels of a
 * frame painted into an image, static fields of GameCanvas, and private fields reached by
 * reflection. Every call that touches the game goes through serially so it runs on the emulator's
 * event thread between frames, while await polls a condition from the test thread. The colour
 * constants are the colours the checks expect at sampled points of each picture.
 */
package prideLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

// Runs the real MIDlet in MicroEmulator, without a window, and plays it through GameCanvas.
public class PrideLixTest {

  /**
   * Plain RGB without alpha, since pixel masks the alpha byte off before any comparison.
   */
  private static final int ROAD = 0x5a5a5a, CAR = 0x0000dc, HEADER = 0x005aa0, FOOTER = 0x007878, PAUSE_ICON = 0xff8c00,
      EXIT_ICON = 0xc80000, SOUND = 0xf0c800, READY = 0x1ea03c, PAUSE = 0xe6e6e6, GAME_OVER = 0xc81e1e, EXIT = 0x14145a,
      INFO = 0x3c3ca0, BACKDROP = 0x191919;

  private PrideLix midlet;
  private GameCanvas canvas;
  /**
   * Filled by the emulator's Message listener; a copy-on-write list lets the listener add while
   * awaitMessage streams over it.
   */
  private final List<String> messages = new CopyOnWriteArrayList<String>();

  @Before
  public void start() throws Exception {
    Message.addListener((level, title, text, e) -> messages.add(text));
    // The resizable device fixes the 240 by 320 size that screen(), pixel() and every coordinate
    // in the tests assume.
    launch(() -> Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "prideLix.PrideLix"}));
  }

  private void launch(Action launcher) throws Exception {
    // gameState is static and outlives an earlier MIDlet, so it is reset before each launch.
    GameCanvas.gameState = GameCanvas.stateGame;
    // Kept so the wait below cannot mistake a MIDlet left from an earlier launch for the new one.
    Object before = MIDletBridge.getCurrentMIDlet();
    launcher.run();
    // Waiting for a GameCanvas to be current as well makes sure startApp has run before midlet and
    // canvas are read.
    await(() -> MIDletBridge.getCurrentMIDlet() != before && MIDletBridge.getCurrentMIDlet() instanceof PrideLix
        && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameCanvas);
    midlet = (PrideLix) MIDletBridge.getCurrentMIDlet();
    canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
  }

  @After
  public void exit() throws Exception {
    // Skipped when the test has already ended its MIDlet, as the soft key test does last, so
    // exitApp is not called on a MIDlet that is gone.
    if (MIDletBridge.getCurrentMIDlet() == midlet) {
      serially(() -> midlet.exitApp());
    }
  }

  /*****************************************************************************/

  @Test
  public void startShowsReadyThenRace() throws Exception {
    // The first frame, before running turns true, shows the ready picture at the screen's centre.
    assertEquals(READY, pixel(screen(), 120, 160));
    awaitRace();
    int[] screen = screen();
    assertEquals(HEADER, pixel(screen, 120, 10));
    assertEquals(FOOTER, pixel(screen, 120, 300));
    // Each sample point lies inside its picture on the 240 by 320 screen: header at the top,
    // footer near the bottom, the icons in the two bottom corners.
    assertEquals(CAR, pixel(screen, 125, 220));
    assertEquals(PAUSE_ICON, pixel(screen, 5, 315));
    assertEquals(EXIT_ICON, pixel(screen, 235, 315));
    assertEquals(SOUND, pixel(screen, 225, 55));
    // The bar runs down from y 80 by two pixels per health point, so y 100 lies inside it while
    // health is above 10.
    assertEquals(0xff0000, pixel(screen, 10, 100)); // health bar
  }

  @Test
  public void keysAndTouchesSteerTheCar() throws Exception {
    awaitRace();
    Sprite car = car();
    int x = car.getX();
    serially(() -> canvas.keyPressed(Canvas.KEY_NUM6));
    // Holding 6 moves the car over several frames and shows a right-turn frame, 0 to 2; more than
    // 10 pixels needs more than two steps of 240 / 48 = 5.
    await(() -> car.getX() > x + 10 && car.getFrame() <= 2);
    serially(() -> canvas.keyReleased(Canvas.KEY_NUM6));
    // Releasing brings back a straight frame, 3 to 5.
    await(() -> car.getFrame() >= 3 && car.getFrame() <= 5);
    int stopped = car.getX();
    serially(() -> canvas.keyPressed(Canvas.KEY_NUM4));
    // Key 4 mirrors it: the car moves left and shows a left-turn frame, 6 to 8.
    await(() -> car.getX() < stopped && car.getFrame() >= 6);
    serially(() -> canvas.keyReleased(Canvas.KEY_NUM4));
    int left = car.getX();
    // A press near the right edge steers right like key 6, and its release must clear the private
    // steerRight flag.
    serially(() -> canvas.pointerPressed(230, 150));
    await(() -> car.getX() > left);
    serially(() -> canvas.pointerReleased(230, 150));
    assertFalse((Boolean) field(canvas, "steerRight"));
  }

  @Test
  public void catchingAnObstacleScoresAndShowsTheBonus() throws Exception {
    awaitRace();
    // Read by reflection because the fields are private; getSprite is invoked reflectively so no
    // cast to the element type is needed.
    Object[] obstacles = (Object[]) field(canvas, "obstacles");
    Sprite obstacle = (Sprite) obstacles[0].getClass().getMethod("getSprite").invoke(obstacles[0]);
    Object bonus = field(canvas, "bonus");
    Sprite bonusSprite = (Sprite) bonus.getClass().getMethod("getSprite").invoke(bonus);
    await(obstacle::isVisible);
    // Steer under it until it is caught.
    long end = System.currentTimeMillis() + 15000;
    // Score 20 marks the first catch; the 15 second limit keeps a missed catch from looping for
    // ever.
    while (GameCanvas.score < 20 && System.currentTimeMillis() < end) {
      // A positive gap means the obstacle's centre is right of the car's: obstacle centre 150 and
      // car centre 120 give 30, so 6 is pressed.
      int gap = obstacle.getX() + obstacle.getWidth() / 2 - (car().getX() + car().getWidth() / 2);
      serially(() -> {
        // The opposite key is released before the wanted one is pressed, so the car never holds
        // both directions.
        canvas.keyReleased(gap > 0 ? Canvas.KEY_NUM4 : Canvas.KEY_NUM6);
        canvas.keyPressed(gap > 0 ? Canvas.KEY_NUM6 : Canvas.KEY_NUM4);
      });
      Thread.sleep(20);
    }
    serially(() -> {
      canvas.keyReleased(Canvas.KEY_NUM4);
      canvas.keyReleased(Canvas.KEY_NUM6);
    });
    // One catch adds exactly 20, hides the obstacle and starts the bonus animation.
    assertEquals(20, (int) GameCanvas.score);
    assertFalse(obstacle.isVisible());
    assertTrue(bonusSprite.isVisible());
    await(() -> !bonusSprite.isVisible()); // the bonus plays once and ends
  }

  @Test
  public void lanesAndMissedObstaclesCostHealth() throws Exception {
    awaitRace();
    // An obstacle that reaches the bottom, away from the car, costs a quarter of a lane hit.
    Object[] obstacles = (Object[]) field(canvas, "obstacles");
    Sprite obstacle = (Sprite) obstacles[0].getClass().getMethod("getSprite").invoke(obstacles[0]);
    // One-element arrays carry results out of lambdas run on the event thread.
    int[] lost = new int[1];
    serially(() -> {
      int before = (Integer) field(canvas, "health");
      // Forced into play at the left edge near the bottom, away from the car, so that two painted
      // frames count it as missed rather than caught.
      obstacle.setVisible(true);
      obstacle.setPosition(0, 284);
      canvas.paint(Image.createImage(240, 320).getGraphics());
      canvas.paint(Image.createImage(240, 320).getGraphics());
      lost[0] = before - (Integer) field(canvas, "health");
    });
    assertEquals(2, lost[0]);
    assertFalse(obstacle.isVisible());

    // Lane 1 comes down the middle onto the car, pushes it aside and hurts.
    int x = car().getX();
    // No key is held here, so a move of the car to the right can only be the lane's push.
    await(() -> car().getX() > x);
    int[] health = new int[1];
    // Health is read in the same event-thread slot as the paint, so the value and the drawn bar
    // match.
    int[] screen = screen(() -> health[0] = (Integer) field(canvas, "health"));
    // From a starting 80, the miss took 2 and one lane hit takes 8, four times a miss.
    assertTrue(health[0] <= 80 - 2 - 8);
    // The bar ends at y 80 + 2 * health: red just above that row, road just below; health 70 gives
    // red at 219 and road at 221.
    assertEquals(0xff0000, pixel(screen, 10, 80 + 2 * health[0] - 1));
    assertEquals(ROAD, pixel(screen, 10, 80 + 2 * health[0] + 1));
  }

  @Test
  public void gameOverStoresTheHighScore() throws Exception {
    awaitRace();
    // A non-numeric old value shows that the later check reads a fresh write, not a leftover.
    serially(() -> RecordStore.save("MAXscore", "old"));
    GameCanvas.score = 1000;
    // Zero health makes the next frame end the race.
    setField(canvas, "health", 0);
    await(() -> (Boolean) field(canvas, "outOfHealth"));
    assertEquals(GAME_OVER, pixel(screen(), 120, 160));
    await(() -> GameCanvas.gameState == GameCanvas.stateInfo);
    // The score is written as the text of a double, hence 1000.0.
    assertEquals("1000.0", storedHighScore());
    // Any key other than -7 closes the info screen, as InfoScreen.handleKey shows.
    serially(() -> canvas.keyPressed(-5));
    await(() -> (Boolean) field(canvas, "gameOver"));
    int[] screen = screen();
    assertEquals(EXIT, pixel(screen, 120, 160));
    assertTrue(IntStream.of(screen).anyMatch(p -> (p & 0xffffff) == 0xffffff)); // the scores

    // A new run of the game reads the best score back, and a lower score leaves it.
    exit();
    Field highScore = GameCanvas.class.getDeclaredField("highScore");
    highScore.setAccessible(true);
    highScore.setDouble(null, 0);
    launch(() -> ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true)); // the same emulator, with its record stores
    awaitRace();
    // A lower score, so the stored 1000 must stay both in highScore and in the single record.
    GameCanvas.score = 500;
    setField(canvas, "health", 0);
    await(() -> GameCanvas.gameState == GameCanvas.stateInfo);
    assertEquals(1000, highScore.getDouble(null), 0);
    assertEquals("1000.0", storedHighScore());
  }

  @Test
  public void infoScreenLeadsToTheGameOverScreen() throws Exception {
    awaitRace();
    setField(canvas, "health", 0);
    await(() -> GameCanvas.gameState == GameCanvas.stateInfo);
    assertEquals(INFO, pixel(screen(), 120, 160));
    // A pointer release closes the info screen at once: InfoScreen.close nulls current and sets
    // gameState back to stateGame.
    serially(() -> canvas.pointerReleased(120, 160));
    assertNull(InfoScreen.current);
    await(() -> (Boolean) field(canvas, "gameOver"));
    int[] screen = screen();
    assertEquals(EXIT, pixel(screen, 120, 160));
    assertEquals(HEADER, pixel(screen, 120, 10));
  }

  @Test
  public void softKeyAndIconPauseAndResume() throws Exception {
    awaitRace();
    // Key -6 toggles running; the pause icon shows frame 0 while paused and 1 while running.
    serially(() -> canvas.keyPressed(-6));
    assertFalse(GameCanvas.running);
    assertEquals(PAUSE, pixel(screen(), 120, 160));
    assertEquals(0, UiAssets.pauseIcon.getFrame());
    serially(() -> canvas.keyPressed(-6));
    assertTrue(GameCanvas.running);
    assertEquals(1, UiAssets.pauseIcon.getFrame());
    // A release on the pause icon in the bottom-left corner toggles in the same way.
    serially(() -> canvas.pointerReleased(5, 315));
    assertFalse(GameCanvas.running);
    serially(() -> canvas.pointerReleased(5, 315));
    assertTrue(GameCanvas.running);
    serially(() -> canvas.keyPressed(-2)); // down pauses and selects the footer row
    assertEquals(0x00ff00, pixel(screen(), 120, 320 - 2 - 35));
    assertEquals(PAUSE, pixel(screen(), 120, 160));
  }

  @Test
  public void starAndSoundSpriteToggleTheMusic() throws Exception {
    awaitRace();
    Sprite sound = (Sprite) field(canvas, "soundSprite");
    await(() -> musicState() == Player.STARTED);
    // Star mutes: the sound sprite turns to frame 1 and the stopped player is PREFETCHED, the
    // state an MMAPI stop leaves a started player in.
    serially(() -> canvas.keyPressed(Canvas.KEY_STAR));
    assertEquals(1, sound.getFrame());
    assertEquals(Player.PREFETCHED, musicState());
    // A tap on the sound sprite turns the music back on.
    serially(() -> canvas.pointerReleased(225, 55));
    assertEquals(0, sound.getFrame());
    assertEquals(Player.STARTED, musicState());
  }

  @Test
  public void musicPlaysOnlyWhileTheRaceRuns() throws Exception {
    await(() -> GameCanvas.running);
    await(() -> musicState() == Player.STARTED);
    serially(() -> canvas.keyPressed(-6));
    assertEquals(Player.PREFETCHED, musicState());
    serially(() -> canvas.keyPressed(-6));
    await(() -> musicState() == Player.STARTED);
    int[] hidden = new int[1]; // read at once: the game loop, still running here, would start the music again
    serially(() -> {
      canvas.hideNotify();
      hidden[0] = musicState();
    });
    assertEquals(Player.PREFETCHED, hidden[0]);
    // showNotify starts the music again before returning, so no wait is needed here.
    serially(() -> canvas.showNotify());
    assertEquals(Player.STARTED, musicState());
    setField(canvas, "health", 0);
    // Ending the race stops the music.
    await(() -> musicState() == Player.PREFETCHED);
  }

  @Test
  public void linksHandTheAddressesToThePhone() throws Exception {
    awaitRace();
    serially(() -> {
      // Both keys go in one event slot, so no frame runs between them; the emulator reports the
      // opened address as a message ending in it.
      canvas.keyPressed(-1);
      canvas.keyPressed(-5);
    });
    awaitMessage(Assets.gameUrl);
    serially(() -> canvas.keyPressed(-6)); // resume
    // Taps on the header and the footer open the game address and the more-games address.
    serially(() -> canvas.pointerReleased(120, 10));
    awaitMessage(Assets.gameUrl);
    serially(() -> canvas.pointerReleased(120, 300));
    awaitMessage(Assets.moreGamesUrl);
    // Opening a link leaves the game paused.
    assertEquals(PAUSE, pixel(screen(), 120, 160));
  }

  @Test
  public void softKeysAndExitIconEndTheMidlet() throws Exception {
    serially(() -> canvas.keyPressed(-7));
    await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    // start() launches a fresh MIDlet the same way and reassigns midlet and canvas for the next
    // check.
    start();
    serially(() -> canvas.pointerPressed(235, 315));
    await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    start();
    GameCanvas.gameState = GameCanvas.stateInfo; // the info screen takes the keys
    serially(() -> canvas.keyPressed(-7));
    await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
  }

  @Test
  public void orientationChangeStopsTheGameUntilSwitchedBack() throws Exception {
    awaitRace();
    // Width and height swapped: the game stops and shows a dark backdrop with white warning text.
    serially(() -> canvas.sizeChanged(320, 240));
    int[] screen = screen();
    assertFalse(GameCanvas.running);
    assertEquals(BACKDROP, pixel(screen, 5, 5));
    assertTrue(IntStream.of(screen).anyMatch(p -> (p & 0xffffff) == 0xffffff)); // the warning
    serially(() -> canvas.keyPressed(-6));
    assertEquals(1, UiAssets.pauseIcon.getFrame()); // keys are ignored
    // Switching back restores the normal screen with its header.
    serially(() -> canvas.sizeChanged(240, 320));
    assertEquals(HEADER, pixel(screen(), 120, 10));
  }

  /*****************************************************************************/

  private void awaitRace() throws Exception {
    await(() -> GameCanvas.running);
  }

  private Sprite car() throws Exception {
    return ((unnamed.Player) field(canvas, "player")).sprite;
  }

  /**
   * UNREALIZED stands for a player not made yet, since MusicPlayer creates it only on the first
   * play.
   */
  private int musicState() throws Exception {
    Player player = (Player) field(field(canvas, "music"), "player");
    return player == null ? Player.UNREALIZED : player.getState();
  }

  private static String storedHighScore() throws Exception {
    String[] stored = new String[1];
    serially(() -> {
      // Opened without creation, so a missing store throws; exactly one record must exist, as
      // RecordStore.save keeps it.
      javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("MAXscore", false);
      assertEquals(1, store.getNumRecords());
      stored[0] = new String(store.getRecord(store.enumerateRecords(null, null, false).nextRecordId()));
      store.closeRecordStore();
    });
    return stored[0];
  }

  private void awaitMessage(String url) throws Exception {
    // Clearing afterwards lets the same address be awaited again, as the link test does for the
    // game address.
    await(() -> messages.stream().anyMatch(text -> text.endsWith(url)));
    messages.clear();
  }

  // Paints one frame of the game into an image and returns its pixels.
  private int[] screen() throws Exception {
    return screen(() -> { });
  }

  /**
   * first runs in the same event slot just before the paint, so what it reads matches the painted
   * frame.
   */
  private int[] screen(Action first) throws Exception {
    Image image = Image.createImage(240, 320);
    serially(() -> {
      first.run();
      canvas.paint(image.getGraphics());
    });
    int[] rgb = new int[240 * 320];
    image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
    return rgb;
  }

  private static int pixel(int[] screen, int x, int y) {
    // Row-major index, row times 240 plus column; e.g. (120, 160) is index 38520.
    return screen[y * 240 + x] & 0xffffff;
  }

  private static Object field(Object owner, String name) throws Exception {
    // getDeclaredField looks only in the runtime class itself, so the fields read must be declared
    // there and not inherited.
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  private static void setField(Object owner, String name, int value) throws Exception {
    serially(() -> {
      Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      field.setInt(owner, value);
    });
  }

  interface Action {
    void run() throws Exception;
  }

  interface Condition {
    boolean holds() throws Exception;
  }

  // Runs the action on MicroEmulator's event thread, between two frames of the game.
  private static void serially(Action action) throws Exception {
    // The Runnable given to callSerially cannot throw, so a failure is kept in this array and
    // rethrown on the test thread.
    Exception[] failure = new Exception[1];
    CountDownLatch done = new CountDownLatch(1);
    Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
      try {
        action.run();
      } catch (Exception e) {
        failure[0] = e;
      }
      done.countDown();
    });
    // Fails the test if the event thread has not run the action within 10 seconds.
    assertTrue(done.await(10, TimeUnit.SECONDS));
    if (failure[0] != null) {
      throw failure[0];
    }
  }

  /**
   * Polls every 20 ms and fails with "timed out" once 15 seconds have passed.
   */
  private static void await(Condition condition) throws Exception {
    long end = System.currentTimeMillis() + 15000;
    while (!condition.holds()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(20);
    }
  }
}
