/*
 * Shows a fixed about text in a TextPager over the menu background and ticks it every frame.
 * Pressing back sets exitCode 2, which makes update return true, and nextScene returns
 * MainMenu(5).
 */
package unnamed;

import game.ControlButtons;
import game.GameData;

public final class HelpScreen extends Screen {
   private TextPager aboutBox;

   public HelpScreen() {
      this.aboutBox = new TextPager("喜羊羊连连看||Ver1.0.0|© Example Co.||示例授权公司|授权|示例运营公司在中国|大陆从事本游戏的|商业运营。$示例运营公司同时负|责处理本游戏运营|的相关客户服务及|技术支持。$开发商：|示例公司||客服电话：|000-00000000-000||客服邮箱：|service@company.example||非常感谢您的使用！$本软件使用|DynaFont。|DynaFont是|DynaComware|Taiwan Inc.|的注册商标。", 255, 135);
   }

   public final boolean loadStep(int step) {
      return true;
   }

   public final boolean update() {
      if (ControlButtons.pressedBack()) {
         this.exitCode = 2;
      }

      // The pager still ticks in the frame in which back is pressed.
      this.aboutBox.tick();
      GameData.advanceCycle();
      if (this.exitCode == 2) {
         return true;
      } else {
         return false;
      }
   }

   public final Screen nextScene() {
      return new MainMenu(5);
   }

   public final void render(Graphics2 graphics) {
      ScreenRenderer.drawImage(graphics, ImageCache.getScreenImage(1), 0, 0, 0);
      GameData.drawHeader(graphics);
      ScreenRenderer.drawImage(graphics, ImageCache.getMenuImage(3), 120, 160, 3);
      ScreenRenderer.drawImage(graphics, ImageCache.getScreenImage(7), 120, 62, 3);
      ScreenRenderer.drawImageTile(graphics, ImageCache.getScreenImage(10), 0, 5, 1, 7, 0, 120, 58, 3);
      // Drawn last, so the text lies over the background, panel and title tile.
      this.aboutBox.renderAlt(graphics);
   }
}
