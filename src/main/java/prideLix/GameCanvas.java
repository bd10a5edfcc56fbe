/*
 * Runs a top-down driving game in which the player's car steers between lanes and obstacles while
 * its health drains. A Timer schedules GameLoopTask every 50 ms. paint does more than draw: on
 * each call it also advances the intro, the simulation (steering, collisions, lanes, obstacles)
 * and the game-over sequence. Key and pointer handlers only set flags such as steerLeft,
 * steerRight, paused, running and selectedRow, and paint acts on them on its next call. The static
 * running, paused, gameOver, gameState and score are shared with other classes. The constructor
 * must call loadImages, then createSprites, then reset, because each step uses what the one before
 * it built.
 */
package prideLix;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Background;
import unnamed.Bonus;
import unnamed.Lane;
import unnamed.MusicPlayer;
import unnamed.Obstacle;
import unnamed.Player;

/**
 * Full-screen canvas that owns every game object and drives both gameplay and the info screen
 * through gameState.
 */
public final class GameCanvas extends Canvas {

 private Timer gameTimer; //This Timer will call us to move the actor and repaint the screen

 //--------------------------------------------------------------------------------
 //frame.

  private int firstRow = 1; // the first selectable row
  /**
   * Copied once from Screen at construction, so sizeChanged compares the new size against these
   * values.
   */
  public int screenHeight = Screen.height; // Height of the screen.
  public int screenWidth = Screen.width; // Width of the screen.
  /**
   * Vertical anchor for the banners, the score and the row highlights; it is 35 on screens up to
   * 320 pixels tall, otherwise 50.
   */
  private static int hudOffset = 0;
    /**
     * Selection row: 0 is the top banner, firstRow is the game itself, and firstRow + 1 is the
     * bottom banner.
     */
    private int selectedRow = 1;
    /**
     * Lower bound for wrapping selectedRow; with wrapRows[0] true it is 0.
     */
    private int minRow;
    /**
     * Upper bound for wrapping selectedRow; with wrapRows[1] true it is firstRow + 1, which is 2.
     */
    private int maxRow;
    private static boolean[] wrapRows = {true, true};
    /**
     * Cleared by sizeChanged when the canvas size differs from Screen; while false, paint shows
     * only a warning and input is ignored.
     */
    private boolean orientationOk = true;

    /**
     * True only while the simulation may advance; reset clears it, and the end of the intro sets
     * it.
     */
    public static boolean running=true;

    public static int stateGame = 1;
    private static int stateMenu = 2;
    public static int stateInfo = 3;
    public static int gameState = stateGame;

  //--------------------------------------------------------------------------------
  //game.

    private int laneCount = 3; // number of lanes in the road.
    /**
     * Starts at 6 and sizes the obstacles array, so later values set by updateObstacles stay
     * between 1 and 6. Every obstacle loop uses this value, so only the first obstacleCount
     * obstacles are drawn, moved and hit-tested.
     */
    private int obstacleCount =6; // number of obstacles in the road.
    /**
     * Drives bonus animation and obstacle spawn timing; it wraps back to 0 after 10000.
     */
    private int tickCounter=0;
    private PrideLix midlet;
    private Background background; // The scrolling background.
   private Player player; // Player object.
   /**
    * Sized from laneCount when the field is initialised, so laneCount must not grow afterwards.
    */
   private Lane [] lanes = new Lane[laneCount]; // Lane object.
   private Obstacle[] obstacles=new Obstacle[obstacleCount]; //obstacle object
   /**
    * X position chosen for the current obstacle wave; every obstacle in the wave spawns there at y
    * 0.
    */
   private int spawnX;
   /**
    * Counts updateObstacles calls during a pending wave; one obstacle is released each time it is
    * a multiple of screenHeight / 40.
    */
   private int spawnTimer;
   /**
    * Index of the next obstacle to release in the current wave.
    */
   private int nextObstacle;
   private Bonus bonus; // Bonus object.
   private MusicPlayer music; // Sound object.
   private InfoScreen infoScreen;

   private int playerStartX; // Player's starting x-coordinate
   private int playerY; // Player's y-coordinate
   /**
    * Shared counter: it times the intro, staggers lane appearance and times the game-over message.
    */
   private int frameCounter;
   /**
    * Starts at screenHeight / 4; the bar is drawn at twice this height, so full health fills the
    * screenHeight / 2 outline.
    */
   private int health;
   /**
    * Lost on each tick the car overlaps a lane (screenHeight / 40, 8 on a 320-pixel screen); an
    * obstacle reaching the bottom costs a quarter of it.
    */
   private int damage;
   /**
    * Field used as a loop index by reset, updateLanes and updateObstacles; none of these calls
    * another while looping.
    */
   private int loopIndex;
   private Random random;

   /**
    * Set by key or touch input and read by paint; released keys and pointers clear it.
    */
   private boolean steerLeft;
   private boolean steerRight;
   /**
    * Set when updateObstacles picks a spawn position, and cleared once the wave has released
    * obstacleCount obstacles.
    */
   private boolean spawnPending;
   /**
    * Steering bounds derived from screen width in reset.
    */
   private int roadLeft;
   private int roadRight;
   private int topBarHeight;
   /**
    * Bottom of the play area; obstacles at or below it are retired, and touches below it do not
    * steer.
    */
   private int carLimitY;
   
   /**
    * Kept as a double; the HUD shows it truncated to int, but the game-over screen prints the full
    * double.
    */
   public static double score;
   private static double highScore=0;

   private Image gameOverImage;
   private static boolean gameOver;
   private static boolean paused;

   private boolean outOfHealth;
   private boolean intro;
   /**
    * Current animation group of the car: index 0 left (frames 6 to 8), 1 straight (frames 3 to 5),
    * 2 right (frames 0 to 2). Exactly one is true once steering has run.
    */
   private boolean[] steerDirection = new boolean[3]; 


   public static Image readyImage; // scaled ready image
   private static Image pauseImage; // scaled pause image
   private static Image exitImage; // scaled game over screen, the scores are drawn on it
   private static Image soundImage; /// scaled sound button.
    
   private Sprite pauseSprite;
   private Sprite soundSprite;
   
   /**
    * Replaced in the constructor by a system font sized to the screen.
    */
   private Font scoreFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
   private Sprite readySprite;

  /**
   * Construction order matters: the game objects must exist before loadImages initialises them,
   * images must be loaded before createSprites wraps them in sprites, and reset needs those
   * sprites to position them.
   */
  GameCanvas(PrideLix mid) {
    super();
    setFullScreenMode(true); // Set the game canvas to take up the entire screen.

    // Store the reference to the midlet object
    midlet = mid;

    // The best score of earlier games.
    highScore = Double.parseDouble(RecordStore.load("MAXscore"));

    //Set the offset for the HUD depending on the screen resolution
    if (screenHeight <= 320) {
      hudOffset = 35;
    } else {
      hudOffset = 50;
    }
    
     // Small font up to 240 pixels of height, large font above that.
     if (screenHeight <= 240) {
    scoreFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    } else {
         scoreFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    }

    // Create InfoScreen object.
    infoScreen = new InfoScreen(this.midlet);

    // Initialize the background elements.
    this.background = new Background(this);
    this.player = new Player(this);
    this.music = new MusicPlayer();
// Lane objects
    for (int i = 0; i < laneCount; i++) {
      lanes[i] = new Lane(this, laneCount);
     }
// Obstacle objects
    for (int i2 = 0; i2 < obstacleCount; i2++) {
      obstacles[i2] = new Obstacle(this);
      }
    
    this.bonus = new Bonus(this);

    // With both wrapRows entries true, selectedRow cycles through 0, 1 and 2.
    this.minRow = wrapRows[0] ? 0 : this.firstRow;
    this.maxRow = wrapRows[1] ? (this.firstRow + 1) : this.firstRow;
    
    //load resources only once
    loadImages();
    //sprites, one instance
     createSprites();
     reset();
     
// Start a timer to call the game loop at regular intervals
    if (gameTimer == null) {
      gameTimer = new Timer();
      gameTimer.schedule(new GameLoopTask(this), 100, 50);
    }
   }

  // Initialize the game
  public void reset() {
    this.selectedRow = 1;
    intro = true;
    paused = false;
    gameOver= false;
   outOfHealth = false; 
    // Cleared here; paint sets it again when the intro ends.
    running=false;
    

    // Clearing all three directions makes the next steering step set its first frame explicitly.
    for (this.loopIndex = 0; this.loopIndex < 3; this.loopIndex++) {
      this.steerDirection [this.loopIndex] = false;
    }

          // On a 240-pixel-wide screen roadLeft is 30 - 15 = 15 and roadRight is 210 + 15 = 225.
          this.roadLeft = (this.screenWidth / 8) - (15);
          this.roadRight = (this.screenWidth - this.screenWidth / 8) + (15);
          this.topBarHeight = Assets.headerImage.getHeight();
          this.carLimitY = this.screenHeight - Assets.headerImage.getHeight();
    
            this.random = new Random();

    background.reset();
    this.frameCounter = 0;
    // Pause icon sits at the bottom-left corner; frame 1 means playing, frame 0 means paused.
    UiAssets.pauseIcon.setPosition(0, this.screenHeight - UiAssets.pauseIconSheet.getHeight());
    UiAssets.pauseIcon.setFrame(1);

    readySprite.setPosition(0, 0);

    // Centres the pause image on the screen.
    this.pauseSprite.setPosition((this.screenWidth / 2) - (this.pauseSprite.getWidth() / 2), (this.screenHeight / 2) - (this.pauseSprite.getHeight() / 2));
   
    // For a 320-pixel screen, health is 80 (drawn 160 tall) and damage is 8.
    this.health =(this.screenHeight / 4);
    this.damage = (this.screenHeight / 40);
    this.tickCounter = 0;
    
    // Right-aligns the sound button at 238/240 of the width, just under the header; frame 0 means
    // sound on.
    this.soundSprite.setPosition(((238 * this.screenWidth) / 240) - this.soundSprite.getWidth(), Assets.headerImage.getHeight() + (this.screenHeight / 25));
    this.soundSprite.setFrame(0);
    
    this.playerStartX = (this.screenWidth / 2) - (this.player.sprite.getWidth() / 4);
    // Fixed car row at 200/320 of the height, which is 200 on a 320-pixel screen; collision pushes
    // keep this y.
    this.playerY = (200 * this.screenHeight) / 320;
    this.player.sprite.setPosition(this.playerStartX, this.playerY);
    // Frame 3 is the first straight-driving frame.
    this.player.sprite.setFrame(3);
  
    for (int i = 0; i < laneCount; i++){
        
        lanes[i].place(i);
        lanes[i].setActive(false);
    }
   
    for (int i2 = 0; i2 < obstacleCount; i2++){
        obstacles[i2].getSprite().setVisible(false);
    }
    
    // Starts at 1 so a new wave does not release an obstacle on its very first pending call.
    this.spawnTimer=1;
    bonus.getSprite().setVisible(false);
    score = 0;
   
    
  }
 
   /**
    * Any size other than the one captured in Screen, such as after rotation, blocks play until the
    * original size returns.
    */
   protected final void sizeChanged(int w, int h) {
    if ((w != Screen.width) || (h != Screen.height)) {
      this.orientationOk = false;
    } else {
      this.orientationOk = true;
    }
  }
  //Paint function is executed every frame until the game ends.
  protected final void paint(Graphics g) {
      
    //Draw an error screen in case the user tries to switch orientation in midgame
    if (!this.orientationOk) {
      // Stops the simulation while the warning is shown; nothing in paint sets running back when
      // the orientation is restored.
      running = false;
      int width = this.getWidth();
      int height = this.getHeight();
      g.setColor(25, 25, 25);
      g.fillRect(0, 0, width, height);
      int centerX=width/2;
      g.setColor(255, 255, 255);
      g.drawString("screen orientation change",centerX,55, Graphics.TOP | Graphics.HCENTER);
      g.drawString("is not supported", centerX, 75, Graphics.TOP | Graphics.HCENTER);
      g.drawString("Please switch back to", centerX, 95, Graphics.TOP | Graphics.HCENTER);
      g.drawString("previous screen orientation", centerX, 115, Graphics.TOP | Graphics.HCENTER);
      return;
    }
 //clear screen
   g.setColor(25, 25, 25);
   g.fillRect(0, 0, this.screenWidth, this.screenHeight);
    g.setClip(0, 0, this.screenWidth, this.screenHeight);
      g.setColor(255, 255, 255);
    
    //Draw the game's graphics
    if (gameState == stateGame) {
      
     background.draw(g); //background colour
      
/**********************************************************************/
/* health bar */ 
       g.setColor(255, 0, 0);
        // Top edge is fixed at screenHeight / 4 while the height is health * 2, so the bar shrinks
        // upward from the bottom as health drops.
        g.fillRect(((8 * this.screenWidth) / 240), this.screenHeight / 4, (this.screenWidth / 48), (this.health << 1));
        
         g.setColor(255, 0, 0);
     g.drawRect(((8 * this.screenWidth) / 240), this.screenHeight / 4, this.screenWidth / 48, this.screenHeight /2);
     
   g.setColor(0, 0, 0);
    
      for (int i = 0; i < laneCount; i++) {
         lanes[i].draw(g);
       }

      // The car and the pause image stay hidden while the ready screen shows.
      if (!this.intro) {
        player.sprite.paint(g); //draw car image over lane
        
        
 /**********************************************************************/
       if (paused)  {
          pauseSprite.paint(g); //draw pause image
          UiAssets.pauseIcon.setFrame(0);
       }
       }
        
 /**********************************************************************/
        for (int ob = 0; ob < obstacleCount; ob++){
              obstacles[ob].draw(g);
              }
                   
        if (bonus.getSprite().isVisible()){
            bonus.draw(g);
        }
  /**********************************************************************/
        
       if (!intro){
           soundSprite.paint(g);//paint sound sprite
         g.setFont(this.scoreFont);
         g.setColor(255, 255, 0);
        
        // Score sits at hudOffset on small screens; larger screens add 2/320 of the height.
        if (this.screenHeight <= 320) {
            g.drawString("SCORE: " + (int) score, screenWidth/2, hudOffset, Graphics.TOP | Graphics.HCENTER);
        } else if (this.screenHeight > 320) {
            g.drawString("SCORE: " + (int) score, screenWidth/2, hudOffset + (2 * this.screenHeight / 320), Graphics.TOP | Graphics.HCENTER);
        }
   }
 /**********************************************************************/
    //checkpoint for outofhealth...
       if (this.outOfHealth){
         if (paused) {
        music.stop(1);
        pauseSprite.paint(g);
         }
      UiAssets.pauseIcon.setFrame(1);
   }
 /**********************************************************************/
 //checkpoint for pause,gameover     
       
          if (paused && !this.outOfHealth){
        music.stop(1);
         pauseSprite.paint(g);
         UiAssets.pauseIcon.setFrame(0);
          }
          
 /**********************************************************************/
     //checkpoint for intro screen...
 
        if (intro) {
          music.stop(1);
          this.readySprite.paint(g);
          UiAssets.pauseIcon.setVisible(false);
          
          if (this.frameCounter > 40) {
           intro = false;
            running = true;
            UiAssets.pauseIcon.setVisible(true);
            this.frameCounter = 0;
          }
          this.frameCounter++;
        }
/**********************************************************************/
     
  //checkpoint for game started...
        
          if (running && !this.outOfHealth && !intro && !paused && !gameOver){
              // Frame 0 of the sound sprite means sound is on.
              if (this.soundSprite.getFrame() == 0) { // sound is on
                    music.play(1);
                }   
              
                background.update();
          // Handle player movement and animation.

                if (steerDirection[1]) {
          if ((this.player.sprite.getFrame() > 2) && (this.player.sprite.getFrame() < 5)) {
            this.player.sprite.nextFrame();
          } else if ((this.player.sprite.getFrame() == 5) && steerDirection[1]) {
            this.player.sprite.setFrame(3);
          }
        } else if (steerDirection[2]) {
          if ((this.player.sprite.getFrame() >= 0) && (this.player.sprite.getFrame() < 2)) {
            this.player.sprite.nextFrame();
          } else if ((this.player.sprite.getFrame() == 2)) {
            this.player.sprite.setFrame(0);
          }
        } else if (steerDirection[0]) {
          if ((this.player.sprite.getFrame() > 5) && (this.player.sprite.getFrame() < 8)) {
            this.player.sprite.nextFrame();
          } else if ((this.player.sprite.getFrame() == 8)) {
            this.player.sprite.setFrame(6);
          }
        }
                
        // When entering a new direction, the first frame of its group is set so the cycling above
        // continues within the right range.
        if (this.steerLeft) {
          if (!this.steerDirection[0]) {
            this.player.sprite.setFrame(6);
            this.steerDirection[0] = true;
            this.steerDirection[1] = false;
            this.steerDirection[2] = false;
          }

          // Left stop is roadLeft + width / 10; on a 240-pixel screen that is 15 + 24 = 39.
          if (this.player.sprite.getX() > (this.roadLeft +(this.screenWidth / 10))) {
            this.player.sprite.move(-this.player.speed, 0);
          }
        }

        else if (this.steerRight) {
          if (!this.steerDirection[2]) {
            this.player.sprite.setFrame(0);
            this.steerDirection[2] = true;
            this.steerDirection[1] = false;
            this.steerDirection[0] = false;
          }

          // Right stop is roadRight - width / 12; on a 240-pixel screen the car's right edge stays
          // under 225 - 20 = 205.
          if (this.player.sprite.getX() + this.player.sprite.getWidth() < (this.roadRight - (this.screenWidth / 12))) {
            this.player.sprite.move(this.player.speed, 0);
          }
        } else 
            if (!this.steerDirection[1]) {
              this.player.sprite.setFrame(3);
              this.steerDirection[1] = true;
              this.steerDirection[0] = false;
              this.steerDirection[2] = false;
            }
          // Collisions are tested against positions before lanes and obstacles move this tick.
          checkCollisions();
          updateLanes();
          updateObstacles();
          if (this.health <= 0){
                outOfHealth = true;
                // Set to 1 rather than 0 because 0 % 60 is 0, which would end the game-over
                // message immediately.
                this.frameCounter = 1;
            }
         UiAssets.pauseIcon.setFrame(1);
          }
 
        
 
     // Shows the game-over image for frames 1 to 59. When frameCounter reaches 60, a new high
     // score is saved first; frameCounter stays at 60, so the next paint takes the info or
     // game-over branch.
     if (this.outOfHealth){
            music.stop(1);
            if (this.frameCounter % 60 == 0){
            if(score > highScore){
                highScore = score;
                RecordStore.save("MAXscore", "" + highScore);
            }else if (InfoScreen.current != null){
                running = false;                            
                gameState = stateInfo;
            }else{
                // Resets the counter so the next reset starts with a clean intro count.
                this.frameCounter = 0;
                running = false;
                gameOver = true;
            } 
            }else {
                 g.drawImage(this.gameOverImage, (this.screenWidth / 2) - (this.gameOverImage.getWidth() / 2), (this.screenHeight / 2) - (this.gameOverImage.getHeight() / 2), 0);
                this.frameCounter++;
            }
           } 
      
       // Final screen: the high score is printed at 162/240 of the width and just below a third of
       // the height, and this game's score below it.
       if (gameOver){
         music.stop(1);
          g.setColor(255, 255, 255);
        //background reset position
        background.draw(g);
        g.drawImage(exitImage,0,0,0);
         g.setFont(scoreFont); 
        g.drawString("" + highScore, (162 * this.screenWidth) / 240, (this.screenHeight / 3) + (this.screenHeight / 64), Graphics.TOP | Graphics.HCENTER);
        g.drawString("" + score, (162 * this.screenWidth) / 240, (this.screenHeight / 2) + (this.screenHeight / 32), Graphics.TOP | Graphics.HCENTER);
      }
   
       // Banners and the exit icon are drawn last so they cover the playfield.
       drawBanners(g);
       g.drawImage(UiAssets.exitIcon,this.screenWidth - UiAssets.exitIcon.getWidth(),this.screenHeight-UiAssets.exitIcon.getHeight(), Graphics.TOP|Graphics.LEFT);

        // The pause icon is not drawn on the final screen.
        if (!gameOver){ 
        UiAssets.pauseIcon.paint(g);
            }
      }
        else if (gameState == stateInfo) {
        infoScreen.draw(g);//InfoScreen's draw() method
    }
  }
 
/*****************************************************************************/
   private void updateLanes() {
    //set the visibility of the lane image.
    for (this.loopIndex = 0; this.loopIndex < laneCount; this.loopIndex++) {
      if (this.frameCounter % (30 + (this.loopIndex * 70)) == 0) {
        if (!lanes[this.loopIndex].getSprite().isVisible()) {
          lanes[this.loopIndex].getSprite().setVisible(true);
        }
      }
    }

    if (this.frameCounter >= 10000) {
      this.frameCounter = 0;
    } else {
      this.frameCounter++;
    }

    //Move the visible lines and reset them if they are out of the screen.
    for ( int i = 0; i < laneCount; i++) {
      if(lanes[i].getSprite().isVisible()) {
        lanes[i].move();
        
       // Uses the canvas height rather than screenHeight; the two agree only while orientationOk
       // holds.
       if (lanes[i].getSprite().getY() + lanes[i].getSprite().getHeight() >= getHeight()) {
            lanes[i].getSprite().setVisible(false);
            lanes[i].place(i);
          }
     }
    }

    //Animate the active bonus every 5th tick.
     if(this.tickCounter % 5 == 0 && bonus.isActive()){
        bonus.update();
     }
    if (this.tickCounter >= 10000) {
      this.tickCounter = 0;
    } else {
      this.tickCounter++;
    }

  }

  /**
   * Every 60 ticks, draws a random x below screenWidth and starts a wave only if x lies between 30
   * and 140. The wave releases obstacles one at a time at that x, then all visible obstacles fall,
   * and those reaching carLimitY cost health.
   */
  private void updateObstacles(){
        int x;
       if ((this.tickCounter % 60) == 0 && (x = random.nextInt(this.screenWidth)) >= 30 && x <= 140) {
        for (this.loopIndex = 0; this.loopIndex < laneCount; this.loopIndex++) {
              // Marks the spawn as pending when x differs from the right edge of any lane sprite.
              if (x != lanes[this.loopIndex].getSprite().getX() + lanes[this.loopIndex].getSprite().getWidth()) {
                 this.spawnPending = true;
                this.spawnX = x;
            }
        }
    }
       
  if (this.spawnPending) {
      // The score picks the wave size: one obstacle below 250, two from 250 to 499, and more in
      // higher bands, up to six.
      if(score < 250){
        obstacleCount =1;
      } else if (score >= 250 && score < 500) {
            obstacleCount =2;
        } else if (score >= 500 && score < 750) {
            obstacleCount =3;
        } else if (score >= 750 && score < 1000) {
            obstacleCount =4;
        } else if (score >= 1250 && score < 1500) {
            obstacleCount =5;
        } else  {
            obstacleCount=6;
        }
   // With a 320-pixel screen the divisor is 8, so one obstacle leaves every 8 calls; screenHeight
   // must be at least 40 or the modulus divides by zero.
   if (this.spawnTimer % (this.screenHeight / 40) == 0) {
        // Once all obstacleCount obstacles have been released, the wave state is cleared so the
        // next 60-tick draw can start a new wave.
        if (this.nextObstacle >= obstacleCount) {
            this.nextObstacle = 0;
            this.spawnTimer = 0;
            this.spawnPending = false;
        }

        // A still-visible obstacle is not reused; the wave waits until that slot is free.
        if (!obstacles[nextObstacle].getSprite().isVisible()) {
            obstacles[nextObstacle].setActive(true);
            obstacles[nextObstacle].spawn(this.spawnX, 0);
            ++this.nextObstacle;
        }
      }
     ++this.spawnTimer;
    }
  
    // Move all visible obstacles.
    for (int i = 0; i < obstacleCount; i++) {
      if (obstacles[i].getSprite().isVisible()) {
        // Obstacles fall screenHeight / 60 pixels per tick (about 5 on a 320-pixel screen) until
        // they reach carLimitY.
        if (obstacles[i].getSprite().getY() < this.carLimitY) {
          obstacles[i].move(0, this.screenHeight / 60);
        } else {
          obstacles[i].setActive(false);
          
          if (this.health > 0) {
                // An obstacle that gets past the car costs damage / 4, which is 2 on a 320-pixel
                // screen.
                this.health -= this.damage / 4;       
          }
        }
      }
    }

    // Animate the visible obstacles every frame.
    for (int i3 = 0; i3 < obstacleCount; i3++) {
      if (obstacles[i3].getSprite().isVisible()) {
        obstacles[i3].update();
      }
    }
  }
 
  
/*****************************************************************************/

  private void checkCollisions() {

    // Check for collisions between the player and the lanes
    for (int i = 0; i < laneCount; i++) {
      if (this.player.sprite.collidesWith(lanes[i].getSprite(), true)) {
        // When the car's centre is right of the lane's left edge and the car is left of 180/240 of
        // the width, it is pushed right by 10/240 of the width (10 pixels at 240); otherwise it
        // holds or is pushed left, depending on which side of the lane centre it is.
        if (this.player.sprite.getX() + (this.player.sprite.getWidth() / 2) > lanes[i].getSprite().getX()
            && this.player.sprite.getX() < (180 * this.screenWidth) / 240) {
                this.player.sprite.setPosition(this.player.sprite.getX() + (10 * this.screenWidth) / 240, this.playerY);
        } else {
          
          if (this.player.sprite.getX() > lanes[i].getSprite().getX()
              + (lanes[i].getSprite().getWidth() / 2)) {
            this.player.sprite.setPosition(this.player.sprite.getX(), this.playerY);
          } else {
            this.player.sprite.setPosition(this.player.sprite.getX() - ((10 * this.screenWidth) / 240), this.playerY);
          }
        }
        // Deal damage to the player.
        if (this.health > 0) {
          this.health -= this.damage;
        }
      }

      // Deal with collisions between the player and the obstacles.
      for ( int i2 = 0; i2 < obstacleCount; i2++) { 
        if (obstacles[i2].getSprite().isVisible()
              && obstacles[i2].getSprite().collidesWith(this.player.sprite, true)) {
          obstacles[i2].getSprite().setVisible(false);
          //get the positions of the crashed obstacle
          int x = obstacles[i2].getSprite().getX();
          int y = obstacles[i2].getSprite().getY();
          
          // When an obstacle and the player collide, show a bonus at the
          // obstacle's position unless one is already active.
          if (!bonus.isActive()) {
            bonus.setActive(true);
            bonus.getSprite().setVisible(true);
            // Centring the reference pixel puts the bonus's middle on the obstacle's top-left
            // corner.
            bonus.getSprite().defineReferencePixel(bonus.getSprite().getWidth() / 2, bonus.getSprite().getHeight() / 2);
            bonus.getSprite().setRefPixelPosition(x, y);
           }

          // Add to the player's score
          score = score + 20;
        }
      }
    }
  
  }    
/*****************************************************************************/
  private void loadImages() {
    try {
        
        exitImage= UiAssets.scale(Image.createImage("/res/items/score/exit.png"), screenWidth,screenHeight);
        
        gameOverImage = UiAssets.scale(Image.createImage("/res/items/score/gameover.png"), (int) (screenWidth * 0.625),(int)(screenHeight * 0.13125));
        pauseImage = UiAssets.scale(Image.createImage("/res/items/score/pause.png"), (int) (screenWidth * 0.625),(int)(screenHeight * 0.13125));
        readyImage = UiAssets.scale(Image.createImage("/res/items/score/ready.png"),screenWidth,screenHeight);
        soundImage = UiAssets.scale(Image.createImage("/res/items/score/sound.png"), (int) (screenWidth * 0.10833333333333334) * 2,(int)(screenHeight * 0.078125));
        
    } catch (IOException e) {
      System.out.println("Exception loadImage--GameCanvas " + e);
    }
    // Initialises the components after the images, whether or not the loads succeeded.
    infoScreen.init(screenWidth, screenHeight);
    this.background.init();
    this.player.init();
     for (int i = 0; i < laneCount; i++) {
   this.lanes[i].setup(i);
  }
    for (int i2 = 0; i2 < obstacleCount; i2++) {
   this.obstacles[i2].init();
    }
    bonus.init();
  }

/*****************************************************************************/
 
  private void createSprites() {
    // nine frames, three by three: MicroEmulator 2.0.4's pixel collisions find a frame only in a square sheet
    this.player.sprite = new Sprite(Image.createImage(Player.image), Player.image.getWidth() / 3, Player.image.getHeight() / 3);

    for (int i = 0; i < laneCount; i++) {
      lanes[i].create();
    }
    for (int i2 = 0; i2 < obstacleCount; i2++) {
      obstacles[i2].createSprite();
    }
    bonus.createSprite();
    // Sprites are built once here; reset only repositions them.
    pauseSprite = new Sprite(pauseImage);
    readySprite = new Sprite(readyImage);
    // Two frames side by side: 0 for sound on, 1 for sound off.
    soundSprite = new Sprite(soundImage, soundImage.getWidth() / 2, soundImage.getHeight());
    // Two frames side by side: 0 shows paused, 1 shows playing.
    UiAssets.pauseIcon = new Sprite(UiAssets.pauseIconSheet, UiAssets.pauseIconSheet.getWidth() / 2, UiAssets.pauseIconSheet.getHeight());
  }

 /*****************************************************************************/
    
       protected final void keyPressed(int keyCode) {
        if (this.orientationOk) {
            if (gameState == stateGame) {
                switch (keyCode) {
                    case -5://select
                        // Select on either banner row opens a link; on the game row it resumes
                        // play and restarts music unless the sound sprite shows off.
                        if (this.selectedRow == 0) {
                            openLink();
                        } else if (this.selectedRow == (this.firstRow + 1)) {
                            openLink();
                        } else {
                                 if (paused) {
                                    paused = false;
                                }
                                this.selectedRow = 1;
                                running = true;
                      
                               if (this.soundSprite.getFrame() == 1) {
                                    music.stop(1);
                               } else {
                                        music.play(1);
                                   }
                           }
                        break;
                        
                    // Moving the selection pauses play. From row 1 it goes to 0 and stops running,
                    // and from 0 it wraps to maxRow (2).
                    case -1:
                        if (!paused) {
                            paused = true;
                        }
                        this.selectedRow--;
                        if (this.selectedRow != this.firstRow) {
                            running = false;
                        }
                        if (this.selectedRow == this.firstRow) {
                            running = true;
                        }
                        if (this.selectedRow < this.minRow) {
                            this.selectedRow = this.maxRow;
                        }
                        if ((this.selectedRow == this.firstRow) && (!paused)) {
                            paused = true;
                        }
                        break;
                    // Moving down mirrors moving up: it pauses, increments selectedRow, and wraps
                    // past maxRow back to minRow.
                    case -2:
                        if (!paused) {
                            paused = true;
                        }
                        this.selectedRow++;
                        if (this.selectedRow != this.firstRow) {
                            running = false;
                        }
                        if (this.selectedRow == this.firstRow) {
                            running = true;
                        }
                        if (this.selectedRow > this.maxRow) {
                            this.selectedRow = this.minRow;
                        }
                        if ((this.selectedRow == this.firstRow) && (!paused) && (!this.intro)) {
                            paused = true;
                        }
                        break;
                    // KEY_STAR and code 117 both toggle sound.
                    case KEY_STAR:
                    case 117:
                        toggleSound();
                        break;
                    case 116:
                        break;
                    case -7://soft right -clr
                        this.midlet.exitApp();
                        stopMusic();
                        break;
                    case -6:
                        togglePause();
                        break;
                    case 98:
                        break;
                    // Codes 102 and 104 steer like KEY_NUM4 and KEY_NUM6; steering lasts until the
                    // matching release.
                    case 102:
                    case KEY_NUM4:
                        this.steerLeft = true;
                        break;
                    case 104:
                    case KEY_NUM6:
                        this.steerRight = true;
                        break;
                    case KEY_NUM2:
                        break;
                    case KEY_NUM8:
                        break;
                }
            } else {
                // Any state other than the game state hands keys to the info screen.
                infoScreen.handleKey(keyCode);
            }
            repaint();
        }
    }
    
    /**
     * Steering flags are cleared only while running, so a key released during a pause leaves its
     * flag set.
     */
    protected final void keyReleased(int keyCode) {
        if ((this.orientationOk) && (running)) {
            switch (keyCode) {
                case -2://down
                case -1://up
                case -5://select
                case 98:
                case KEY_NUM2:
                case KEY_NUM8:
                case 116:
                    break;
                case 104:
                case KEY_NUM6:
                    this.steerRight = false;
                    break;
                case 102:
                case KEY_NUM4:
                    this.steerLeft = false;
                    break;
                case -7://soft right -clr
                    running = false;
                    this.midlet.exitApp();
            }

        }
    }
  
 /*****************************************************************************/
    private void drawBanners(Graphics g) {
       try {
            if (this.selectedRow == 0) {
                g.setColor(0, 255, 0);
                g.fillRect(0, hudOffset, screenWidth, 2);
            }

            if (this.selectedRow == this.firstRow + 1) {
                g.setColor(0, 255, 0);
                g.fillRect(0, screenHeight - 2 - hudOffset, screenWidth, 2);
            }
            g.drawImage(Assets.footerImage, screenWidth / 2, screenHeight - hudOffset, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(Assets.headerImage, screenWidth / 2, hudOffset, Graphics.BOTTOM | Graphics.HCENTER);
       } catch (Exception exception) {
            System.out.println("Exception drawBanners with GameCanvas : " + exception);
      }
    }

/*****************************************************************************/
    private void stopMusic(){
        music.stop(1);//music type
    }
    /**
     * Only acts while running: it flips the sound sprite and stops or starts the music to match
     * the new frame.
     */
    private void toggleSound(){
       if (running) { ///when soundsprite is pressed ..sound off.  
            this.soundSprite.nextFrame();
            
            if (this.soundSprite.getFrame() == 1) {
               music.stop(1);
             
            } else {
                        music.play(1);
                        
                    }
                }
    }
    
/**
 * Uses the pause icon's frame as the pause state. Frame 1 pauses and stops music; frame 0 resumes,
 * restarts music if sound is on, and returns selection to the game row.
 */
private void togglePause(){
    if (UiAssets.pauseIcon.getFrame() == 1) {
          UiAssets.pauseIcon.setFrame(0);
          stopMusic();
          paused = true;
           running = false;
       }else{
           if (UiAssets.pauseIcon.getFrame() == 0) {
            UiAssets.pauseIcon.setFrame(1);
            if (this.soundSprite.getFrame() == 0) {
                        music.play(1);
                    }
               paused = false;
                running = true;
                this.selectedRow = 1;
           }
       }
}
    
  /*****************************************************************************/
   protected final void pointerPressed(int x, int y) {
       if ((x > this.screenWidth - UiAssets.exitIcon.getWidth() )&&(y > this.screenHeight - UiAssets.exitIcon.getHeight()))
       {
        this.midlet.exitApp();
        music.stop(1);
   
       }else {
      if (running ||paused) {
         steer(x, y);
      }
   }
  }
   
   /**
    * A touch steers left when it is left of the car, and right when it is past the car's right
    * edge, but only between topBarHeight + screenHeight / 6 and carLimitY. Touches elsewhere leave
    * both flags as they were.
    */
   private void steer(int x,int y){
       
       if (x > 0 && x < this.player.sprite.getX() && y < this.carLimitY && y > (this.topBarHeight + (this.screenHeight / 6))) {
                this.steerLeft = true;
            } else {
                    if (x > this.player.sprite.getX() + this.player.sprite.getWidth() && y < this.carLimitY && y > (this.topBarHeight + (this.screenHeight / 6))) {
                        this.steerRight = true;
                    }
                }
   }
    /**
     * Checks, in order, the sound button, the pause icon, the header and the footer, then
     * separately the centred pause image. Other states pass the touch to the info screen. Steering
     * flags are cleared on every release.
     */
    protected final void pointerReleased(int x, int y){
           if (orientationOk) {   
            if ((gameState==stateGame)||(gameState==stateMenu)){
                if (x >= this.soundSprite.getX() && x <= this.screenWidth && y >= this.soundSprite.getY() && y <= this.soundSprite.getY() + this.soundSprite.getHeight()) {
                    toggleSound(); //can touch
                } else if ((x < UiAssets.pauseIcon.getWidth() + 3) && y > this.screenHeight - UiAssets.pauseIcon.getHeight()){
                    togglePause(); //can touch
                  
                } else if (y < Assets.headerImage.getHeight()) {
                    this.selectedRow = 0;
                    openLink();
                } else if ((y >= this.screenHeight - Assets.headerImage.getHeight())){
                     // Touching the footer selects the bottom row, pauses, and asks the platform
                     // to open the more-games address.
                     this.selectedRow = this.firstRow + 1;
                    paused = true;
                    UiAssets.pauseIcon.setFrame(0);
                    stopMusic();
                    try {
                        this.midlet.platformRequest(Assets.moreGamesUrl);
                    } catch (Exception exception) {
                        System.out.println("Exception " + exception);
                    }
                }
                // A touch inside the centred pause image (outside the intro) keeps a paused game
                // paused, or updates music to the sound setting while play continues.
                if (x > this.pauseSprite.getX() && x < this.pauseSprite.getX() + this.pauseSprite.getWidth() && y > (this.screenHeight / 4) - pauseImage.getHeight()) {
                  if (y > this.pauseSprite.getY() && y < this.pauseSprite.getY() + this.pauseSprite.getHeight() && (!this.intro)) {
                        if (paused) {
                            paused = true;
                    running = false;
                            this.selectedRow = 1;
                        }
                   if ((!paused) && (!this.outOfHealth)) {
                            if (this.soundSprite.getFrame() == 1) {
                               music.stop(1);
                            } else {
                                    music.play(1);
                            }
                       }
                    }
                }
            } else {
                infoScreen.handlePointer(x, y);
            }
          
            repaint();
        }
        // Cleared even while orientation is wrong, so no steering survives a lifted finger.
        steerLeft = false;
        steerRight = false;
       
    }
    
     /**
      * Music stops whenever the canvas leaves the screen.
      */
     protected final void hideNotify(){
        stopMusic();
    }
    
     /**
      * Music resumes only if sound is on and the game is neither paused nor in its intro.
      */
     protected final void showNotify(){
       if((this.soundSprite.getFrame() ==0) && (!paused)&& (!intro)){
        music.play(1);
            }
    }
    
    /**
     * Dragging can set a steering flag but never clears one; only pointerReleased or a key release
     * does.
     */
    protected final void pointerDragged(int x, int y){
        steer(x,y);
    }

     /**
      * Pauses and silences the game before asking the platform to open the game address; failures
      * are ignored.
      */
     private void openLink() {
        paused = true;
        UiAssets.pauseIcon.setFrame(0);
        stopMusic();
        try {
            this.midlet.platformRequest(Assets.gameUrl);
        } catch (Exception exception) {
        }
    }

           }//end of GameCanvas
