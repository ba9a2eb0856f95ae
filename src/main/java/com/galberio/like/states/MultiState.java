/*
 * Runs a two-player tapping match on one screen, with one button sprite per player; the second
 * sprite is turned to face the opposite edge. render steps through a Ready? prompt, a fading
 * countdown and then a timer counting from gameTime to zero while showing each player's count.
 * update switches to EndMultiState once the timeLeft computed in render reaches zero, and
 * otherwise reinstalls the input handler. Taps inside a player's button outline, or the Z and M
 * keys, add to score1 and score2 only once the countdown reaches its last entry.
 */
package com.galberio.like.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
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

public class MultiState extends State
{
    private BitmapFont font;
    private BitmapFont font2;
    private BitmapFont font3;
    private GlyphLayout layout1;
    private Sprite sprite, sprite2;
    private Texture texture;
    /**
     * move and move2 are the y positions of the lower and upper sprite. time is seconds since
     * start and is reset while GO! is shown.
     */
    private float move, time;
    /**
     * pos indexes countdown; a value at or past the last index means scoring is enabled.
     */
    private int pos = 0, score1 = 0, score2 = 0, gameTime;
    private float alpha = 1;
    private String[] countdown = {"3","2","1","GO!"};
    private boolean started = false;
    /**
     * Seconds the Ready? prompt stays on screen.
     */
    private static final float READY_COUNT = 1.3f;
    private String ready, timer;
    private GlyphLayout layout2, layout3, layout4;
    private float move2;
    /**
     * Starts at 10 rather than 0 so that update does not end the match before render first
     * computes the remaining time.
     */
    private float timeLeft = 10;
    private boolean ticking = false;
    private boolean chimed = false;
    /**
     * Runs from -0.5 to 0.5 and wraps; it drives the red pulse of the timer.
     */
    private float redscaleTime = -0.5f;

    public MultiState(GameStateManager gsm, int gameTime)
    {
        super(gsm);
        this.time = 0;
        cam.setToOrtho(false, Like.WIDTH, Like.HEIGHT);
        font = new BitmapFont(Gdx.files.internal("bebas32.fnt"));
        font.setColor(Color.BLACK);
        font2 = new BitmapFont(Gdx.files.internal("bebas32.fnt"));
        font2.setColor(Color.BLACK);
        font3 = new BitmapFont(Gdx.files.internal("bebas32.fnt"));
        font3.setColor(Color.BLACK);
        //upside-down text for the second player
        font3.getData().setScale(-1, -1);

        texture = new Texture("button.png");

        ready = "Ready?";

        layout1 = new GlyphLayout();
        layout1.setText(font, ready);
        layout2 = new GlyphLayout();
        layout3 = new GlyphLayout();
        layout4 = new GlyphLayout();
        // layout4 measures the fixed string 0.000, so the timer is centred with a constant width
        // and does not shift as its digits change.
        layout4.setText(font2, "0.000");

        sprite = new Sprite(texture);
        sprite2 = new Sprite(texture);
        // Both sprites start centred on y = 400 and slide apart in render.
        move = move2 = 400 - sprite.getHeight()/2;
        // Flipping both axes shows the same image turned 180 degrees for the player at the top.
        sprite2.setFlip(true, true);

        this.gameTime = gameTime;

    }

    public MultiState(GameStateManager gsm)
    {
        this(gsm, 10);
    }

    @Override
    public void handleInput()
    {
        Gdx.input.setInputProcessor(new InputProcessor()
        {

            @Override
            public boolean keyDown(int keycode)
            {
                // Key presses are consumed but only count from the GO! index (3) on. Z scores for
                // player one and M for player two; the horn plays on every press and wow on every
                // tenth.
                if(pos >= countdown.length-1)
                {
                    if(keycode == Keys.Z)
                    {
                        Like.horn.play(.15f);
                        score1++;
                        if(score1%10==0)
                            Like.wow.play(1);
                    }
                    if(keycode == Keys.M)
                    {
                        Like.horn.play(.15f);
                        score2++;
                        if(score2%10==0)
                            Like.wow.play(1);
                    }
                }
                return true;
            }

            @Override
            public boolean keyUp(int keycode)
            {
                return false;
            }

            @Override
            public boolean keyTyped(char character)
            {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button)
            {
                Vector3 input = new Vector3(screenX,screenY,0);
                cam.unproject(input);
                // The outline's y values are measured down from the top of the image, so y - value
                // turns them into the sprite's bottom-up coordinates.
                float y = sprite.getHeight();

                //outline of the button shape, relative to the sprite
                float[] coords = {11, y-346, 11, y-131, 150, y-131, 223, y-15, 319, y-18, 371, y-139, 345, y-348};

                Polygon hitbox = new Polygon(coords);
                hitbox.setPosition(sprite.getX(), sprite.getY());

                Polygon hitbox2 = new Polygon(coords);
                // A Polygon rotates around its origin, which defaults to (0, 0). Placing it at
                // sprite2's top-right corner and turning it 180 degrees maps the same outline onto
                // the flipped image.
                hitbox2.setPosition(sprite2.getX()+sprite2.getWidth(), sprite2.getY()+sprite2.getHeight());
                hitbox2.setRotation(180);


                // The same gate as for keys: taps before GO! are ignored.
                if(pos >= countdown.length-1)
                {
                    if(hitbox.contains(input.x, input.y))
                    {
                        score1++;
                        // The horn plays on every tenth tap, and wow when score % 50 equals 10,
                        // that is at 10, 60, 110 and so on.
                        if(score1%10==0)
                            Like.horn.play(.15f);
                        if(score1%50-10==0)
                            Like.wow.play(1);
                    }
                    // This is not an else-if, so a point inside both outlines would score for both
                    // players.
                    if(hitbox2.contains(input.x, input.y))
                    {
                        score2++;
                        if(score2%10==0)
                            Like.horn.play(.15f);
                        if(score2%50-10==0)
                            Like.wow.play(1);
                    }
                }

                return true;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button)
            {
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer)
            {
                return false;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY)
            {
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY)
            {
                return false;
            }
        });
    }

    @Override
    public void update(float dt)
    {
        if (timeLeft <= 0)
        {
            gsm.set(new EndMultiState(gsm, score1, score2, gameTime));
        }
        else
        {
            handleInput();
        }

    }

    @Override
    public void render(SpriteBatch sb)
    {
        sb.begin();
        time += Gdx.graphics.getDeltaTime();
        // Both sprites move 150 units per second, one down and one up, until the lower one's y
        // falls to 40.
        if(move > 40)
        {
            move -= 150f * Gdx.graphics.getDeltaTime();
            move2 += 150f * Gdx.graphics.getDeltaTime();
        }
        sprite.setPosition(240-sprite.getWidth()/2, move);
        sprite2.setPosition(240-sprite.getWidth()/2, move2);
        sprite.draw(sb);
        sprite2.draw(sb);
        // started keeps the prompt from coming back after time is reset at GO!.
        if(time<READY_COUNT && !started)
        {
            font.draw(sb, ready, 240-layout1.width/2, 400);
        }
        else if(pos < countdown.length)
        {
            // The chime plays once per countdown entry, because chimed is cleared each time pos
            // advances.
            if(!chimed)
            {
                Like.chime.play();
                chimed = true;
            }
            // While GO! is shown, every frame swaps in the larger font and resets time, so the
            // match clock counts from the moment GO! finishes fading.
            if(pos==countdown.length-1)
            {
                font.dispose();
                font = new BitmapFont(Gdx.files.internal("bebas50.fnt"));
                started = true;
                time = 0;
            }

            layout2.setText(font, countdown[pos]);
            // alpha drops by 0.02 per frame, so each entry fades over about 50 frames whatever the
            // frame time. pos then advances on a frame where nothing is drawn.
            if (alpha > 0)
            {
                alpha -= 0.02;
                font.setColor(0, 0, 0, alpha);
                font.draw(sb, countdown[pos], 240-layout2.width/2, 400);
            }
            else
            {
                pos++;
                chimed = false;
                alpha = 1;
            }
        }
        else
        {
            font.dispose();
            font = new BitmapFont(Gdx.files.internal("bebas32.fnt"));
            // Remaining seconds; for example, gameTime 10 and 3.25 s after GO! gives 6.750.
            timeLeft = gameTime - time;
            font.setColor(0, 0, 0, 1);
            layout1.setText(font, "Likes Smashed : 0");
            timer = String.format("%.3f", timeLeft);
            // Below zero the tick stops, the chime plays and the timer shows 0. update sees the
            // non-positive timeLeft and moves to the end screen.
            if (timeLeft < 0)
            {
                Like.tick.stop();
                Like.chime.play();
                timer = "0";
            }
            layout3.setText(font, timer);
            font.draw(sb, "Likes Smashed: " + score1, 240-layout1.width/2, 50);
            font2.draw(sb, timer, 240-layout4.width/2, 400);
            // With the mirrored font the text runs leftward from its anchor, so 240 plus half the
            // width centres it like the bottom line.
            font3.draw(sb, "Likes Smashed: " + score2, 240+layout1.width/2, 750);

            // In the last four seconds the tick sound is started once, guarded by ticking.
            if(timeLeft < 4)
            {
                if(!ticking)
                {
                    Like.tick.play();
                    ticking = true;
                }
                //pulse the timer red during the last seconds
                font2.setColor(-4*redscaleTime*redscaleTime+1, 0, 0, 1);
                // The red channel set just above is -4t² + 1 for t = redscaleTime: 0 at -0.5, 1 at
                // 0 and back to 0 at 0.5, so the timer pulses red once a second.
                redscaleTime += Gdx.graphics.getDeltaTime();
                if(redscaleTime >= 0.5f)
                    redscaleTime=-0.5f;
            }
        }
        sb.end();
    }

    @Override
    public void dispose()
    {
        // Disposes the three fonts and the one texture both sprites share.
        font.dispose();
        font2.dispose();
        font3.dispose();
        texture.dispose();
        System.out.println("Multi State Disposed");
    }
}
