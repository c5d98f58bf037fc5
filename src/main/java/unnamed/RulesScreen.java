/*
 * Shows the fixed rules text in a TextPager over the menu background until Back is pressed.
 * loadStep reports loading as done at once. update ticks the pager and the shared GameData cycle
 * each frame. render draws the background, header and frame images before the pager, so the text
 * lands on top.
 */
package unnamed;

import game.ControlButtons;
import game.GameData;

public final class RulesScreen extends Screen {
    private TextPager panel;

    public RulesScreen() {
        this.panel = new TextPager("#游戏内容|这是一款从桌面上所列牌中，消除能用三条或三条以内的直线连接起来的相同图案牌的游戏。|除了桌面上原有的牌之外，画面上方的敌人还会扔牌入桌。游戏目标就是把所有牌都消除。$#要素解锁|故事模式的最高分被刷新后会解锁新的角色或难度。$#操作方法|方向键|执行光标的移动|确定键|执行对牌的选择|左软键|打开选择道具窗口|右软键|打开菜单窗口$#关于道具|游戏中消牌可以积攒气势。消耗气势可以使用各种各样效果的道具。$#故事模式|跟随故事剧情一起玩连连看，迎战不同的敌人。$#自由模式|自由选择敌我双方角色，尽情享受连连看游戏。", 255, 135);
    }

    public final boolean loadStep(int step) {
        return true;
    }

    public final boolean update() {
        // Back sets the exitCode to 2, which ends the screen; nextScene then returns the main
        // menu.
        if (ControlButtons.pressedBack()) {
            this.exitCode = 2;
        }

        this.panel.tick();
        GameData.advanceCycle();
        // Returns true only once Back has set exitCode; the pager still ticks on that frame.
        return this.exitCode == 2;
    }

    public final Screen nextScene() {
        return new MainMenu(4);
    }

    public final void render(Graphics2 g) {
        ScreenRenderer.drawImage(g, ImageCache.getScreenImage(1), 0, 0, 0);
        GameData.drawHeader(g);
        ScreenRenderer.drawImage(g, ImageCache.getMenuImage(3), 120, 160, 3);
        ScreenRenderer.drawImage(g, ImageCache.getScreenImage(7), 120, 62, 3);
        ScreenRenderer.drawImageTile(g, ImageCache.getScreenImage(10), 0, 4, 1, 7, 0, 120, 58, 3);
        this.panel.render(g);
    }
}
