/*
 * Shows the result screen after a round. The constructor saves the score against a stored best for
 * the round length and into a ten-entry leaderboard in Like.prefs, then builds the text layouts
 * and three button sprites. render draws the score panel, texts and buttons and adds frame time to
 * time. update installs a new touch handler only once time passes one second. Touches tint the
 * button under the finger, and a release over a button swaps this state through gsm for a play,
 * scores or menu state.
 */
package com.galberio.like.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.galberio.like.Like;

import java.util.Arrays;

public class EndState extends State
{
    /**
     * Vertical gap in world units between the stacked buttons.
     */
    private static final int PADDING = 30;
    private BitmapFont font;
    private BitmapFont font2;
    private String text;
    private GlyphLayout layout1, layout2, layout3;
    private Sprite scoresSprite, sprite1, sprite2, sprite3;
    private Texture btn, again, high, menu, scoreback;
    private int score;
    private int highscore;
    /**
     * Seconds rendered so far, summed in render; it gates input in update and drives the blinking
     * alpha of the new-highscore text.
     */
    private float time = 0;
    private int gameTime;
    /**
     * Set only when the score strictly beats the stored best; a score equal to the best leaves it
     * false.
     */
    private boolean newHigh = false;

    public EndState(GameStateManager gsm, int score, int length)
    {
        super(gsm);
        //setting the camera view
        cam.setToOrtho(false, Like.WIDTH, Like.HEIGHT);

        //setting font
        font = new BitmapFont(Gdx.files.internal("bebas40.fnt"));
        // Both fonts load the same file. font2 is kept apart so that changing its alpha for the
        // blinking text does not fade the score lines drawn with font.
        font.setColor(0.23137255f, 0.23137255f, 0.23137255f, 1);
        font2 = new BitmapFont(Gdx.files.internal("bebas40.fnt"));
        font2.setColor(0.23137255f, 0.23137255f, 0.23137255f, 1);

        this.text = "Score :  " + score;

        //setting text to be displayed
        layout1 = new GlyphLayout();
        layout1.setText(font, text);

        // btn is never drawn; only its width and height are used to place the three buttons.
        btn = new Texture("btn.png");
        again = new Texture("playagain.png");
        high = new Texture("highscores.png");
        menu = new Texture("mainmenu.png");
        scoreback = new Texture("scores.png");


        scoresSprite = new Sprite(scoreback);
        // 240 minus half the width centres an image on x = 240; the same is done for each button
        // and text line.
        scoresSprite.setPosition(240 - scoreback.getWidth()/2, 400);



        sprite1 = new Sprite(again);
        sprite1.setPosition(240 - btn.getWidth()/2, 260);

        sprite2 = new Sprite(high);
        // Each lower button sits one button height plus PADDING below the one above, so with
        // button height h the y values are 260, 230 - h and 200 - 2h.
        sprite2.setPosition(240 - btn.getWidth()/2, 260 - btn.getHeight() - PADDING);

        sprite3 = new Sprite(menu);
        sprite3.setPosition(240 - btn.getWidth()/2, sprite2.getY() - btn.getHeight() - PADDING);


        // Kept so that play again starts a new round of the same length.
        this.gameTime = length;
        this.score = score;



        //highscore storing
        String highscoreKey;
        // Only a length of exactly 10 uses the 10 key; any other value, including the 20 from the
        // short constructor, shares highscore20.
        if(length==10)
        {
            highscoreKey = "highscore10";
        }
        else
        {
            highscoreKey = "highscore20";
        }
        // A missing key reads as 0, so the first positive score counts as a new best.
        highscore = Like.prefs.getInteger(highscoreKey, 0);
        if(score>highscore)
        {
            newHigh = true;
            Like.prefs.putInteger(highscoreKey, score);
            highscore = score;
            // flush writes the preferences to storage; putInteger alone only changes them in
            // memory.
            Like.prefs.flush();
        }

        //leaderboard storing
        String leaderKey;
        if(length==10)
        {
            leaderKey = "top10";
        }
        else
        {
            leaderKey = "top20";
        }

        // The leaderboard is stored as comma-separated integers in ascending order, and -1 marks
        // an empty slot. The string must hold at least ten integers, or parseInt or the array
        // index below throws.
        String[] scores = Like.prefs.getString(leaderKey, "-1,-1,-1,-1,-1,-1,-1,-1,-1,-1").split(",");

        int lb[] = new int[10];
        for (int i = 0; i < 10; i++)
        {
            lb[i] = Integer.parseInt(scores[i]);
        }

        //replace the lowest entry and keep the list sorted ascending
        if(score>=lb[0])
        {
            String newTop = "";
            // lb[0] is the smallest entry because the list is kept sorted, so overwriting it and
            // sorting again keeps the best ten. Example: from ten -1s, score 5 gives nine -1s then
            // 5, and a later 3 gives eight -1s, 3, 5. A score equal to the minimum is still
            // inserted, so duplicates are kept.
            lb[0] = score;
            Arrays.sort(lb);

            for (int i = 0; i < 10; ++i)
            {
                // This leaves a trailing comma. String.split drops trailing empty strings, so
                // reading the value back still gives exactly ten entries.
                newTop = newTop +lb[i] + ",";
            }
            Like.prefs.putString(leaderKey, newTop);
            Like.prefs.flush();
        }

        //setting text to be displayed
        layout2 = new GlyphLayout();
        // This layout is used only for its width, to centre the highscore line drawn in render.
        layout2.setText(font, "Highscore :  " + highscore);

        layout3 = new GlyphLayout();
        layout3.setText(font, "New Highscore!");

        // The music keeps playing on this screen; only play again stops it.
        Like.music.play();
    }

    public EndState(GameStateManager gsm)
    {
        // Defaults to a score of 0 and a length of 20.
        this(gsm, 0, 20);
    }

    @Override
    public void handleInput()
    {
        // Each call replaces the input processor with a new one, and update calls this every frame
        // once the first second has passed.
        Gdx.input.setInputProcessor(new InputProcessor()
        {

            @Override
            public boolean keyDown(int keycode)
            {
                return false;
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
                // unproject turns screen pixels, with y pointing down, into camera world
                // coordinates so they can be compared with the sprite rectangles.
                Vector3 input = new Vector3(screenX,screenY,0);
                cam.unproject(input);

                // Only the first button that matches is darkened to 90% of the shared Like colour;
                // touchDragged restores the colour of the others.
                if(sprite1.getBoundingRectangle().contains(input.x, input.y))
                {
                    sprite1.setColor(Like.r*0.9f,Like.g*0.9f,Like.b*0.9f,1f);
                }
                else if(sprite2.getBoundingRectangle().contains(input.x, input.y))
                {
                    sprite2.setColor(Like.r*0.9f,Like.g*0.9f,Like.b*0.9f,1f);
                }
                else if (sprite3.getBoundingRectangle().contains(input.x, input.y))
                {
                    sprite3.setColor(Like.r*0.9f,Like.g*0.9f,Like.b*0.9f,1f);
                }
                return true;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button)
            {
                Vector3 input = new Vector3(screenX,screenY,0);
                cam.unproject(input);
                if(sprite1.getBoundingRectangle().contains(input.x, input.y))
                {
                    // Play again stops the music before the new round. The menu and scores
                    // branches leave it playing.
                    gsm.set(new PlayState(gsm,gameTime));
                    Like.tap.play(0.5f);
                    Like.music.stop();
                }
                else if (sprite3.getBoundingRectangle().contains(input.x, input.y))
                {
                    gsm.set(new MenuState(gsm));
                    Like.tap.play(0.5f);
                }
                else if (sprite2.getBoundingRectangle().contains(input.x, input.y))
                {
                    gsm.set(new ScoreState(gsm));
                    Like.tap.play(0.5f);
                }
                return true;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer)
            {
                Vector3 input = new Vector3(screenX,screenY,0);
                cam.unproject(input);

                // Every move restores all tints to the shared colour, then darkens the button
                // under the finger, if any.
                sprite1.setColor(Like.r,Like.g,Like.b,1f);
                sprite2.setColor(Like.r,Like.g,Like.b,1f);
                sprite3.setColor(Like.r,Like.g,Like.b,1f);
                if(sprite1.getBoundingRectangle().contains(input.x, input.y))
                {
                    sprite1.setColor(Like.r*0.9f,Like.g*0.9f,Like.b*0.9f,1f);
                }
                else if(sprite2.getBoundingRectangle().contains(input.x, input.y))
                {
                    sprite2.setColor(Like.r*0.9f,Like.g*0.9f,Like.b*0.9f,1f);
                }
                else if (sprite3.getBoundingRectangle().contains(input.x, input.y))
                {
                    sprite3.setColor(Like.r*0.9f,Like.g*0.9f,Like.b*0.9f,1f);
                }
                return true;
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
        // time grows in render, not from dt, so the one-second delay counts frame time that has
        // been rendered.
        if(time>1)
            handleInput();
    }

    @Override
    public void render(SpriteBatch sb)
    {
        time += Gdx.graphics.getDeltaTime();
        sb.setProjectionMatrix(cam.combined);
        sb.begin();
        scoresSprite.draw(sb);
        if(newHigh)
        {
            // font2's alpha here is the value set on the previous frame.
            font2.draw(sb, "New Highscore!", 240 - layout3.width/2, 700);
            // time % 2 climbs from 0 toward 2 and wraps every two seconds, which makes the message
            // blink. The colour is set after drawing, so it applies from the next frame.
            font2.setColor(0.23137255f, 0.23137255f, 0.23137255f, time%2);
        }
        // The score line sits 50 units plus its own height below 700; the highscore line is offset
        // twice that far.
        font.draw(sb,text,240 - layout1.width/2, 700 - layout1.height - 50);
        font.draw(sb,"Highscore: " + highscore,240 - layout2.width/2, 700 - (layout1.height + 50) * 2);
        sprite1.draw(sb);
        sprite2.draw(sb);
        sprite3.draw(sb);
        sb.end();
    }

    @Override
    public void dispose()
    {
        font.dispose();
        font2.dispose();
        // The sprites draw from these textures, so disposing the textures here frees what the
        // sprites use.
        btn.dispose();
        again.dispose();
        high.dispose();
        menu.dispose();
        scoreback.dispose();
        System.out.println("End State Disposed");
    }
}
