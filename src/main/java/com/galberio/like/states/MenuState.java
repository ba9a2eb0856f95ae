/*
 * Shows the title screen with three buttons and a pulsing badge. render draws the background, the
 * buttons and the badge, and advances time, which sets the badge's scale. update installs a new
 * touch handler every frame. A touch darkens the button under the finger with the shared Like
 * colour. A release over a button swaps this state through gsm for a ChooseState, passed true or
 * false and the current time, or for a ScoreState.
 */
package com.galberio.like.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.galberio.like.Like;

public class MenuState extends State
{
    private static final int PADDING = 30;
    private BitmapFont font;
    private Sprite sprite1, sprite2, sprite3, hunnedSprite, bgSprite;
    private Texture bg, btn, single, multi, high, hunned;
    private float r, g, b;
    /**
     * Runs from -0.7 up to 0.7 and then wraps; render uses it to scale the badge.
     */
    private float time = -0.7f;


    /**
     * time lets the caller carry over the badge's pulse phase instead of starting it over.
     */
    public MenuState(GameStateManager gsm, float time)
    {
        super(gsm);
        //setting the camera view
        cam.setToOrtho(false, Like.WIDTH, Like.HEIGHT);

        //setting font
        font = new BitmapFont(Gdx.files.internal("bebas32.fnt"));

        bg = new Texture("title.png");
        btn = new Texture("btn.png");
        single = new Texture("singleplayer.png");
        multi = new Texture("multiplayer.png");
        high = new Texture("highscores.png");
        hunned = new Texture("red100.png");

        bgSprite = new Sprite(bg);

        sprite1 = new Sprite(single);
        sprite1.setPosition(240 - btn.getWidth()/2, 260);

        sprite2 = new Sprite(multi);
        sprite2.setPosition(240 - btn.getWidth()/2, 260 - btn.getHeight() - PADDING);

        sprite3 = new Sprite(high);
        sprite3.setPosition(240 - btn.getWidth()/2, sprite2.getY() - btn.getHeight() - PADDING);

        hunnedSprite = new Sprite(hunned);
        // Negative degrees turn the badge clockwise in libGDX.
        hunnedSprite.rotate(-30);
        hunnedSprite.setPosition(320, 660);

        this.time = time;

        // Checking isPlaying avoids restarting the track when this screen comes back while the
        // music is still playing.
        if(!Like.music.isPlaying())
            Like.music.play();
    }

    public MenuState(GameStateManager gsm)
    {
        // -0.7 is the start of the pulse cycle.
        this(gsm, -0.7f);
    }

    @Override
    public void handleInput()
    {
        // Unlike the end screen there is no delay, so a new processor is installed from the first
        // update on.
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
                Vector3 input = new Vector3(screenX,screenY,0);
                cam.unproject(input);

                // Only the first button that matches is darkened; the else-if chain never tints
                // two at once.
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
                    Like.tap.play(0.5f);
                    // The first button passes true and the second false, and both pass time so
                    // ChooseState gets the current pulse phase.
                    gsm.set(new ChooseState(gsm, time, true));
                }
                else if (sprite2.getBoundingRectangle().contains(input.x, input.y))
                {
                    Like.tap.play(0.5f);
                    gsm.set(new ChooseState(gsm, time, false));
                }
                else if (sprite3.getBoundingRectangle().contains(input.x, input.y))
                {
                    Like.tap.play(0.5f);
                    gsm.set(new ScoreState(gsm));
                }
                return true;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer)
            {
                Vector3 input = new Vector3(screenX,screenY,0);
                cam.unproject(input);

                // All three tints are reset before the one under the finger is darkened, so
                // dragging off a button clears its tint.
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
        handleInput();
    }

    @Override
    public void render(SpriteBatch sb)
    {
        time += Gdx.graphics.getDeltaTime();
        sb.setProjectionMatrix(cam.combined);
        sb.begin();
        // The sprite is drawn as a texture region at the fixed point (0, 375), so its own position
        // and tint are not used.
        sb.draw(bgSprite,0,375);
        sprite1.draw(sb);
        sprite2.draw(sb);
        sprite3.draw(sb);
        //pulsing scale of the "100" badge
        hunnedSprite.setScale(time*time+0.5f);
        hunnedSprite.draw(sb);

        // The wrap happens after the draw, so the frame that reaches 0.7 still shows the full
        // scale.
        if(time>=0.7f)
            time = -0.7f;
        sb.end();
    }

    @Override
    public void dispose()
    {
        // Disposes every texture and the font created in the constructor.
        font.dispose();
        bg.dispose();
        single.dispose();
        multi.dispose();
        hunned.dispose();
        high.dispose();
        btn.dispose();
        System.out.println("Menu State Disposed");
    }
}
