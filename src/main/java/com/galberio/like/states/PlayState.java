/*
 * Runs one timed round of tapping a falling image: a "Ready?" prompt, then a fading 3-2-1-GO
 * countdown, then a clock counting down from gameTime seconds while each tap inside a star-shaped
 * hitbox adds one to the score. render advances every phase from the frame delta and writes
 * timeLeft. update reads timeLeft and hands the score and gameTime to EndState once it reaches
 * zero. handleInput installs the touch handler, and touches only count once started is set when GO
 * is shown.
 */
package com.galberio.like.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector3;
import com.galberio.like.Like;

public class PlayState extends State {

    /**
     * Seconds the Ready? prompt stays up, measured by time before the countdown begins.
     */
    private static final float READY_COUNT=1.3f;

    private String[] countdown = {"3", "2", "1", "GO!"};
    private String timer;
    private float move = 200f;
    /**
     * timeLeft keeps its initial 10 until the play phase first writes it, so update cannot end the
     * round during the countdown.
     */
    private float alpha = 1f, time = 0f, timeLeft = 10f;
    private int pos = 0, score = 0;
    private boolean started = false, ticking = false, chimed = false;
    /**
     * Phase of the red pulse on the timer, cycling from -0.5 up to 0.5 in seconds of frame delta.
     */
    private float redscaleTime = -0.5f;
    private BitmapFont font, font2;
    private Texture texture;
    private String ready;
    //layout1 = ready text, layout2 = countdown text
    private GlyphLayout layout1, layout2, layout3, layout4;
    private Sprite sprite;
    private int gameTime;

    public PlayState(GameStateManager gsm) {
        // Defaults to a 10-second round.
        this(gsm, 10);
    }

    public PlayState(GameStateManager gsm, int gameTime) {
        super(gsm);
        cam.setToOrtho(false, Like.WIDTH, Like.HEIGHT);
        font = new BitmapFont(Gdx.files.internal("bebas32.fnt"));
        font.setColor(Color.BLACK);
        font2 = new BitmapFont(Gdx.files.internal("bebas32.fnt"));
        font2.setColor(Color.BLACK);
        texture = new Texture("button.png");
        ready = "Ready?";
        layout1 = new GlyphLayout();
        layout1.setText(font, ready);
        layout2 = new GlyphLayout();
        layout3 = new GlyphLayout();
        layout4 = new GlyphLayout();
        // Measuring a fixed sample gives a constant width, so the timer's left edge stays put as
        // its digits change.
        layout4.setText(font2, "0.000");
        sprite = new Sprite(texture);
        // Centres the sprite horizontally on x = 240; its y is overwritten every frame by move.
        sprite.setPosition(240f - sprite.getWidth() / 2, 200f);
        this.gameTime = gameTime;
    }

    @Override
    public void handleInput() {
        // update calls this on every frame while time remains, so each call replaces the previous
        // processor with a new one.
        Gdx.input.setInputProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                Vector3 input = new Vector3(screenX, screenY, 0f);
                cam.unproject(input);
                float cheight = sprite.getHeight();
                // Star vertices are in the sprite's local space, measured down from its top edge
                // through cheight; setPosition then moves the polygon to wherever the sprite has
                // fallen.
                float[] star = {11, cheight - 346, 11, cheight - 131, 150, cheight - 131, 223, cheight - 15,
                        319, cheight - 18, 371, cheight - 139, 345, cheight - 348};
                Polygon hitbox = new Polygon(star);
                hitbox.setPosition(sprite.getX(), sprite.getY());
                if (started && hitbox.contains(input.x, input.y)) {
                    score++;
                    // The horn plays at 10, 20, 30 and so on, and wow plays at 10, 60, 110, so a
                    // score of 10 triggers both.
                    if (score % 10 == 0) Like.horn.play(0.15f);
                    if (score % 50 == 10) Like.wow.play(1f);
                }
                return true;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return false;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }
        });
    }

    @Override
    public void update(float dt) {
        // gsm.set replaces this state; timeLeft only reaches zero or below after the play phase
        // has started.
        if(timeLeft<=0){gsm.set(new EndState(gsm,score,gameTime));}
        else{handleInput();}
    }

    @Override
    public void render(SpriteBatch sb) {
        sb.begin();
        time += Gdx.graphics.getDeltaTime();
        // Ready? shows for the first 1.3 seconds; started keeps this branch from returning once
        // the play clock resets time.
        if (time < READY_COUNT && !started) {
            font.draw(sb, ready, 240f - layout1.width / 2, 600f);
        } else if (pos < countdown.length) {
            if (!chimed) {
                Like.chime.play();
                chimed = true;
            }
            // On GO the larger font is loaded, touches start counting, and time is held at zero on
            // every frame that GO is fading.
            if (pos == countdown.length - 1) {
                font.dispose();
                font = new BitmapFont(Gdx.files.internal("bebas50.fnt"));
                started = true;
                time = 0f;
            }
            layout2.setText(font, countdown[pos]);
            // Alpha drops by 0.02 per frame, so each entry fades over about 50 frames; then pos
            // moves on and the chime is rearmed for the next entry.
            if (alpha > 0) {
                alpha -= 0.02;
                font.setColor(0f, 0f, 0f, alpha);
                font.draw(sb, countdown[pos], 240f - layout2.width / 2, 600f);
            } else {
                pos++;
                chimed = false;
                alpha = 1f;
            }
        } else {
            font.dispose();
            font = new BitmapFont(Gdx.files.internal("bebas40.fnt"));
            // time has counted from when GO finished fading, so with gameTime 10 and time 6.5 the
            // clock shows 3.500.
            timeLeft = gameTime - time;
            font.setColor(0f, 0f, 0f, 1f);
            layout1.setText(font, "Likes Smashed : 0");
            layout2.setText(font, score + "");
            timer = String.format("%.3f", timeLeft);
            // Past zero the tick loop stops, the chime sounds and 0 is shown; update switches
            // state on its next call.
            if (timeLeft < 0) {
                Like.tick.stop();
                Like.chime.play();
                timer = "0";
            }
            layout3.setText(font, timer);

            font.draw(sb, "Likes Smashed: " + score, 240f - layout1.width / 2, 600f);
            font2.draw(sb, timer, 240f - layout4.width / 2, 700f);
            if (timeLeft < 4.0f) {
                if (!ticking) {
                    Like.tick.play();
                    ticking = true;
                }
                // Red follows 1 - 4t² for t in [-0.5, 0.5): it is 0 at the ends and 1 at t = 0, so
                // during the last four seconds the timer pulses from black to red and back each
                // second.
                font2.setColor(-(4 * redscaleTime * redscaleTime) + 1f, 0f, 0f, 1f);
                redscaleTime += Gdx.graphics.getDeltaTime();
                if (redscaleTime >= 0.5f) {
                    redscaleTime = -0.5f;
                }
            }
        }
        // The sprite falls from y = 200 at 150 units per second and stops once it is at or below
        // 50, which takes about one second.
        if (move > 50f) {
            move -= 150 * Gdx.graphics.getDeltaTime();
        }
        sb.draw(sprite, sprite.getX(), move);
        sprite.setPosition(sprite.getX(), move);


        sb.end();
    }

    @Override
    public void dispose() {
        font.dispose();
        font2.dispose();
        texture.dispose();
        System.out.println("Play State Disposed");
    }
}
