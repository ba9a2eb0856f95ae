package com.galberio.like.states;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.Stack;

/**
 * Stack of screens. Only the top screen is updated and drawn.
 */
public class GameStateManager {
    private Stack<State> states;

    public GameStateManager() {
        states = new Stack<State>();
    }

    /**
     * The covered screen is kept, not disposed.
     */
    public void push(State state) {
        states.push(state);
    }

    /**
     * Replaces the top screen, which is disposed.
     */
    public void set(State state) {
        // On an empty stack pop throws EmptyStackException. The old screen is disposed before the
        // new one goes on top.
        states.pop().dispose();
        states.push(state);
    }

    public void update(float dt) {
        states.peek().update(dt);
    }

    public void render(SpriteBatch sb) {
        states.peek().render(sb);
    }
}
