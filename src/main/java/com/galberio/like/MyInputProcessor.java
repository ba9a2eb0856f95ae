package com.galberio.like;

import com.badlogic.gdx.InputAdapter;

/**
 * Installed at start-up until the first screen installs its own. It takes no input.
 */
public class MyInputProcessor extends InputAdapter {
}
