/*
 * Base MIDlet that records the first started instance in a static field and passes lifecycle
 * events to AppController: startApp starts it once, pauseApp pauses it, and destroyApp does
 * nothing. Subclasses supply the entry GameState and may override the rotated-screen and
 * device-suspend hooks, whose defaults paint a black screen with white text.
 */
package com.calvotor.mobile.framework;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.AppController;
import unnamed.Graphics2;
import unnamed.KeyInput;

public abstract class MFMain extends MIDlet {
    private static MFMain instance;

    public static final MFMain getInstance() {
        return instance;
    }

    public abstract GameState getEntryGameState();

    public final void destroyApp(boolean unconditional) {
    }

    public final void pauseApp() {
        AppController.pause();
    }

    public final void startApp() {
        // MIDP calls startApp again on resume after pauseApp; the null check keeps
        // AppController.start to a single call.
        if (instance == null) {
            instance = this;
            AppController.start();
        }
    }

    public void drawDeviceRotated(Graphics g, int width, int height) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        g.setColor(16777215);
        // Anchor 17 is HCENTER|TOP, so the four lines stack from two font heights above mid-screen
        // to one below; with height 640 and a 12-pixel font they start at y 296, 308, 320 and 332.
        g.drawString("\u5e94\u7528\u7a0b\u5e8f\u4e0d\u652f\u6301", width >> 1, (height >> 1) - (g.getFont().getHeight() << 1), 17);
        g.drawString("\u8be5\u753b\u9762\u65b9\u5411\u7684\u663e\u793a\uff0c", width >> 1, (height >> 1) - g.getFont().getHeight(), 17);
        g.drawString("\u8bf7\u8c03\u6574\u60a8\u7684\u624b\u673a", width >> 1, height >> 1, 17);
        g.drawString("\u81f3\u6b63\u786e\u65b9\u5411\u3002 ", width >> 1, (height >> 1) + g.getFont().getHeight(), 17);
    }

    public boolean logicDeviceSuspend() {
        if (KeyInput.isPressed(2113)) {
            return true;
        }
        return false;
    }

    public void drawDeviceSuspend(Graphics2 g) {
        // Uses a fixed 360 by 640 surface rather than the real canvas size, with the prompt at its
        // centre and the second label in the bottom-left corner.
        g.setClip(0, 0, 360, 640);
        g.setColor(0);
        g.fillRect(0, 0, 360, 640);
        g.setFont(0);
        g.setColor(16777215);
        g.drawString("按确认键继续", 180, 320, 3);
        g.drawString("确认", 0, 640, 36);
    }
}
