/*
 * Keeps the running clear-path animations. update moves each one toward the enemy's current
 * position and drops those that finish, and render draws them in the order they were added.
 */
package unnamed;

import java.util.Vector;

import game.Game;

// 正在播放的消牌路径动画
public final class Effects {
	private final Vector routes = new Vector();

	public void clear() {
		routes.removeAllElements();
	}

	public void start(int[] points, Cell[] tiles, int combo, int maxValue) {
		routes.addElement(new RouteStage(points, tiles, combo, maxValue));
	}

	public void update() {
		// The loop runs backwards, so removing one entry does not skip the next.
		for (int i = routes.size() - 1; i >= 0; i--) {
			RouteStage route = (RouteStage) routes.elementAt(i);
			route.update(Game.opponent().getX(), Game.opponent().getY());
			if (route.isComplete()) {
				routes.removeElementAt(i);
			}
		}
	}

	public void render(Graphics2 g) {
		for (int i = 0; i < routes.size(); i++) {
			((RouteStage) routes.elementAt(i)).render(g);
		}
	}

	public boolean isIdle() {
		return routes.isEmpty();
	}
}
