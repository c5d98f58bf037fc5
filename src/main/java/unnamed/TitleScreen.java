/*
 * Runs a two-choice text prompt. The constructor wraps the text at width 200 and starts on the
 * right option. handleInput moves or confirms the choice on each call, and render draws the box,
 * the text, two buttons and a marker beside the selected one. A static helper for opening
 * classpath resources sits here too.
 */
package unnamed;

import game.ControlButtons;
import game.GameData;

// 文本对话框：显示文本并处理两个选项的选择
public class TitleScreen {
   private String[] lines;  // 折行后的文本行数组
   private int selection;   // 当前选项：0=左, 1=右
   private int state;       // 选择结果：-1=尚未选择，否则为所选选项

   public TitleScreen() {
   }

   /**
    * Always returns a ResourceStream. getResourceAsStream gives null for a missing resource, so
    * callers must check result.stream.
    */
   public static final ResourceStream loadStream(String resourcePath) {
      ResourceStream result = new ResourceStream();

      try {
         result.stream = TitleScreen.class.getResourceAsStream(resourcePath);
      } catch (Exception e) {
         System.out.println("Error on loading: " + resourcePath);
      }

      return result;
   }

   public TitleScreen(String introText) {
      this.lines = GameData.wrapText(introText, 200);
      this.selection = 1;
      this.state = -1;
   }

   /**
    * True only when the left option was confirmed. isActive is true once either choice is made,
    * including by Back.
    */
   public boolean isDone() {
      return this.state == 0;
   }

   /**
    * Handles one key per call, checking left, right, confirm and back in that order. Back both
    * selects and chooses option 1.
    */
   public void handleInput() {
      if (ControlButtons.pressedLeft()) {
         this.selection = 0;
      } else if (ControlButtons.pressedRight()) {
         this.selection = 1;
      } else if (ControlButtons.pressedConfirm()) {
         this.state = this.selection;
      } else if (ControlButtons.pressedBack()) {
         this.selection = 1;
         this.state = 1;
      }

   }

   public boolean isActive() {
      return this.state >= 0;
   }

   public void render(Graphics2 g) {
      ScreenRenderer.drawImage(g, ImageCache.getMenuImage(3), 120, 160, 3);
      ScreenRenderer.drawTextLines(g, 9993034, this.lines, 120, 150, 3);
      ScreenRenderer.drawImageTile(g, ImageCache.getMenuImage(5), 0, 0, 2, 1, 0, 80, 216, 3);
      ScreenRenderer.drawImageTile(g, ImageCache.getMenuImage(5), 1, 0, 2, 1, 0, 160, 216, 3);
      if (this.selection == 0) {
         ScreenRenderer.drawImage(g, ImageCache.getMenuImage(6), 60, 216, 3);
      } else {
         ScreenRenderer.drawImage(g, ImageCache.getMenuImage(6), 140, 216, 3);
      }

   }
}
