package com.calvotor.mobile.framework;

/**
 * The state the framework starts, updates, pauses and draws.
 */
public interface GameState {
    /**
     * Called by the framework; the methods carry no arguments besides the graphics for draw.
     */
    void start();

    void update();

    void pause();

    void draw(unnamed.Graphics2 g);
}
