/*
 * Sets up the resources every game state shares and drives the frame loop. create builds the
 * sprite batch and the state manager, then loads the looping music and five sound effects into
 * static fields. It also records a base button tint in r, g and b, installs a MyInputProcessor and
 * pushes a MenuState. Each render clears the screen, advances the state manager by the frame delta
 * and then draws it with the one shared batch.
 */
package com.galberio.like;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.galberio.like.states.GameStateManager;
import com.galberio.like.states.MenuState;

public class Like extends ApplicationAdapter {
	/**
	 * World size that the states hand to their cameras and that they lay out their sprites
	 * against.
	 */
	public static final int WIDTH = 480;
	public static final int HEIGHT = 800;
	public static final String TITLE = "Like";
	private GameStateManager gsm;
	private SpriteBatch batch;

	public static Music music;
	public static Sound tap;
	public static Sound horn;
	public static Sound wow;
	public static Sound chime;
	public static Sound tick;
	/**
	 * Base button tint, read in create from a fresh Sprite whose colour libGDX starts at white, so
	 * each is 1; the states multiply it by .9 to show a pressed button.
	 */
	public static float r;
	public static float g;
	public static float b;
	public static Preferences prefs;

	public static MyInputProcessor inputProcessor;


	@Override
	public void create() {
		batch = new SpriteBatch();
		gsm = new GameStateManager();
		Gdx.gl.glClearColor(226f/255f, 227f/255f, 229f/255f, 1);

		prefs = Gdx.app.getPreferences("My Preferences");

		music = Gdx.audio.newMusic(Gdx.files.internal("guitar.ogg"));
		music.setLooping(true);
		tap = Gdx.audio.newSound(Gdx.files.internal("tap.mp3"));
		horn = Gdx.audio.newSound(Gdx.files.internal("horn.wav"));
		wow = Gdx.audio.newSound(Gdx.files.internal("wow.mp3"));
		chime = Gdx.audio.newSound(Gdx.files.internal("chime.mp3"));
		tick = Gdx.audio.newSound(Gdx.files.internal("tick.mp3"));

		Texture btn = new Texture("btn.png");
		Sprite btnSp = new Sprite(btn);
		r = btnSp.getColor().r;
		g = btnSp.getColor().g;
		b = btnSp.getColor().b;

		inputProcessor = new MyInputProcessor();
		Gdx.input.setInputProcessor(inputProcessor);

		// The texture only served to read that tint, so it is released straight away.
		btn.dispose();
		gsm.push(new MenuState(gsm));
	}

	@Override
	public void render() {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		gsm.update(Gdx.graphics.getDeltaTime());
		gsm.render(batch);
	}
	
	@Override
	public void dispose () {
		music.dispose();
		tap.dispose();
		horn.dispose();
		chime.dispose();
		wow.dispose();
		tick.dispose();
		batch.dispose();
	}
}
