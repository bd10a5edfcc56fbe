package prideLix;

import javax.microedition.lcdui.Image;

// The banners above and below the road, and the addresses they lead to.
final class Assets {

  /**
   * Loaded once, when the class is first used; null if the picture can't be read.
   */
  static Image headerImage = UiAssets.load("/res/items/header.png");
  static Image footerImage = UiAssets.load("/res/items/footer.png");

  // No real address is known: both point at this machine.
  static String gameUrl = "http://localhost/prideLix";
  static String moreGamesUrl = "http://localhost/games";
}
