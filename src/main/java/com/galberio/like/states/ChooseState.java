/*
 * Lets the player pick one of two round options, or go back to the menu. Depending on the oneP
 * flag given to the constructor, a pick starts either a PlayState or a MultiState with 10 or 20.
 * Every update installs a touch processor whose hit tests run in a fixed order: the 10 button,
 * then the 20 button, then menu. Pressing a button darkens it, dragging moves the darkened look to
 * whichever button is under the finger, and releasing over one acts on it. render pulses a badge
 * from a clock that wraps between -0.7 and 0.7.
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

public class ChooseState extends State{

    private BitmapFont font;
    private Texture btn;
    private Texture t10;
    private Texture t20;
    private Texture bg;
    private Texture menu;
    private Texture hunned;
    private Sprite bgSprite;
    private Sprite sprite1;
    private Sprite sprite2;
    private Sprite sprite3;
    private Sprite hunnedSprite;

    private float time;

    /**
     * true picks a single-player PlayState, false picks a MultiState.
     */
    private boolean oneP = true;

    private static final int  PADDING = 30;

    /**
     * Defaults to the start of the badge pulse and to single-player.
     */
    public ChooseState(GameStateManager gsm){
        this(gsm, -0.7f, true);
    }

    public ChooseState(GameStateManager gsm, float time, boolean oneP){
        super(gsm);

        //Setting Camera
        cam.setToOrtho(false, Like.WIDTH , Like.HEIGHT);
        //BitmapFont
        font = new BitmapFont(Gdx.files.internal("bebas32.fnt"));

        bg = new Texture("title.png");
        btn = new Texture("btn.png");
        t10 = new Texture("10.png");
        t20 = new Texture("20.png");
        menu = new Texture("mainmenu.png");
        hunned = new Texture("red100.png");

        bgSprite = new Sprite(bg);

        sprite1 = new Sprite(t10);
        // The three buttons form a column centred on btn's width: sprite1 sits at y 260, and each
        // next button sits one btn height plus PADDING lower.
        sprite1.setPosition(Like.WIDTH/2 - btn.getWidth()/2, 260);

        sprite2 = new Sprite(t20);
        sprite2.setPosition(Like.WIDTH/2 - btn.getWidth()/2, 260 - btn.getHeight() - PADDING);

        sprite3 = new Sprite(menu);
        sprite3.setPosition(Like.WIDTH/2 - btn.getWidth()/2, sprite2.getY() - btn.getHeight() - PADDING);

        hunnedSprite = new Sprite(hunned);
        hunnedSprite.rotate(-30);
        hunnedSprite.setPosition(Like.WIDTH - 160, Like.HEIGHT - 140);

        this.time = time;
        this.oneP = oneP;
        // Music is shared through Like, so it is only started here when it is stopped.
        if(!Like.music.isPlaying()){
            Like.music.play();
        }
    }

    @Override
    public void handleInput() {
        // update calls this each frame, so every frame installs a new processor that replaces the
        // previous one.
        Gdx.input.setInputProcessor( new InputProcessor()
        {
            @Override public boolean keyDown(int keycode) { return false; }
            @Override public boolean keyUp(int keycode) { return false; }
            @Override public boolean keyTyped(char character) { return false; }
            @Override public boolean touchDown(int screenX, int screenY, int pointer, int button)
            {
                //Make sure Touchscreen touches are converted into our world coordinates.
                Vector3 input = new Vector3(screenX,screenY,0);
                cam.unproject(input);

                //check to see if the input coordinates collide with any button sprite images.
                if(sprite1.getBoundingRectangle().contains(input.x,input.y)){
                    // The else-if chain darkens at most one button, the first that the touch falls
                    // in.
                    sprite1.setColor(Like.r*.9f, Like.g*.9f, Like.b*.9f, 1);
                }else if(sprite2.getBoundingRectangle().contains(input.x,input.y)){
                    sprite2.setColor(Like.r*.9f, Like.g*.9f, Like.b*.9f, 1);
                }else if(sprite3.getBoundingRectangle().contains(input.x,input.y)){
                    sprite3.setColor(Like.r*.9f, Like.g*.9f, Like.b*.9f, 1);
                }

                return true;
            }
            @Override public boolean touchUp(int screenX, int screenY, int pointer, int button)
            {
                Vector3 input = new Vector3(screenX,screenY,0);
                cam.unproject(input);

                if(sprite1.getBoundingRectangle().contains(input.x,input.y)){
                    Like.tap.play(.5f);
                    // Music is stopped before a round starts; oneP then decides which state gets
                    // the value 10.
                    Like.music.stop();
                    if(oneP)  gsm.set(new PlayState(gsm, 10));
                    else gsm.set(new MultiState(gsm, 10));
                }else if(sprite2.getBoundingRectangle().contains(input.x,input.y)){
                    Like.tap.play(.5f);
                    Like.music.stop();
                    if(oneP) gsm.set(new PlayState(gsm, 20));
                    else gsm.set(new MultiState(gsm, 20));
                }else if(sprite3.getBoundingRectangle().contains(input.x,input.y)){
                    Like.tap.play(.5f);
                    // The menu button keeps the music playing and builds a MenuState without
                    // passing the clock.
                    gsm.set(new MenuState(gsm));
                }

                return true;
            }
            @Override public boolean touchDragged(int screenX, int screenY, int pointer)
            {
                Vector3 input = new Vector3(screenX,screenY,0);
                cam.unproject(input);

                // All three buttons are reset first, so only the button under the finger stays
                // darkened while dragging.
                sprite1.setColor(Like.r,Like.g,Like.b,1);
                sprite2.setColor(Like.r,Like.g,Like.b,1);
                sprite3.setColor(Like.r,Like.g,Like.b,1);
                if(sprite1.getBoundingRectangle().contains(input.x,input.y)){
                    sprite1.setColor(Like.r*.9f, Like.g*.9f, Like.b*.9f, 1);
                }else if(sprite2.getBoundingRectangle().contains(input.x,input.y)){
                    sprite2.setColor(Like.r*.9f, Like.g*.9f, Like.b*.9f, 1);
                }else if(sprite3.getBoundingRectangle().contains(input.x,input.y)){
                    sprite3.setColor(Like.r*.9f, Like.g*.9f, Like.b*.9f, 1);
                }


                return true;
            }
            @Override public boolean mouseMoved(int screenX, int screenY) { return false;}
            @Override public boolean scrolled(float amountX, float amountY) { return false; }
        });
    }

    @Override
    public void update(float dt) { handleInput(); }


    @Override
    public void render(SpriteBatch sb){
        time += Gdx.graphics.getDeltaTime();

        sb.setProjectionMatrix(cam.combined);
        sb.begin();
        // Drawing the sprite as a TextureRegion puts the raw texture at y 375, ignoring any scale
        // or tint set on the sprite.
        sb.draw(bgSprite, 0, Like.HEIGHT/2f-25);

        sprite1.draw(sb);
        sprite2.draw(sb);
        sprite3.draw(sb);

        // Scale is time squared plus 0.5: it is 0.99 at both ends of the clock's range and 0.5 at
        // zero, a 1.4 second pulse.
        hunnedSprite.setScale(time*time+.5f);
        hunnedSprite.draw(sb);

        // The clock jumps back to -0.7 after the frame in which it reaches 0.7.
        if (time >= 0.7f){ time = -0.7f; }

        sb.end();
    }

    @Override
    public void dispose() {
        font.dispose();
        bg.dispose();
        t10.dispose();
        t20.dispose();
        hunned.dispose();
        menu.dispose();
        btn.dispose();
        System.out.println("Choose State Disposed");
    }
}
