/*
 * Opens the game in a desktop window of Like.WIDTH by Like.HEIGHT titled Like.TITLE; the
 * Lwjgl3Application constructor runs the game loop on the calling thread.
 */
package com.galberio.like.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.galberio.like.Like;

public class DesktopLauncher {
	public static void main (String[] arg) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(Like.WIDTH, Like.HEIGHT);
		config.setTitle(Like.TITLE);
		new Lwjgl3Application(new Like(), config);
	}
}
