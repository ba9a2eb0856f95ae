/*
 * Shows a static about screen with a title, wrapped description text, a pulsing badge and one
 * button back to the menu. The constructor loads textures and a font, lays out the sprites and
 * starts the shared music if it is stopped. Every update installs a new touch processor whose hit
 * tests darken the button while it is pressed and, on release over it, replace this state with a
 * MenuState that is given the current animation time. render advances that time and uses it to
 * scale the badge.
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
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;
import com.galberio.like.Like;

public class AboutState extends State{

    private BitmapFont font;
    private Texture multi;
    private Texture bg;
    private Texture menu;
    private Texture btn;
    private Texture hunned;
    private Sprite bgSprite;
    private Sprite sprite2;
    private Sprite sprite3;
    private Sprite hunnedSprite;
    private String description;
    private GlyphLayout layout1;
    /**
     * Badge animation clock; it runs from -0.7 up to 0.7, then render wraps it back to -0.7.
     */
    private float time;

    private static final int  PADDING = 30;

    /**
     * Starts the clock at the beginning of the pulse cycle.
     */
    public AboutState(GameStateManager gsm){
        this(gsm, -0.7f);
    }

    public AboutState(GameStateManager gsm, float time){
        super(gsm);

        //Setting Camera
        cam.setToOrtho(false, Like.WIDTH , Like.HEIGHT);
        //BitmapFont
        font = new BitmapFont(Gdx.files.internal("arial15.fnt"));
        layout1 = new GlyphLayout();
        description = "SMASH THAT LIKE BUTTON: " +
                "The Game is a project done independently by me (Alex). " +
                "This is my first game ever and I didn't want to make it too serious. \n \n \n" +
                "The goal of the game is to tap the Like button as many times possible in a short period of time. " +
                "The phrase \"Smash that like button\" comes from the various people on YouTube that end their videos with said phrase. " +
                "It has been overused a lot and made fun of, which is where the ridiculousness" +
                "of this game comes from.\n\n\n" +
                "Created using IntelliJ IDEA with libGDX.\n" +
                "Various sounds courtesy of Epidemic Sound: http://www.epidemicsound.com and https://www.looperman.com/loops .";
        layout1.setText(font, description);

        bg = new Texture("title.png");
        btn = new Texture("btn.png");
        multi = new Texture("multiplayer.png");
        menu = new Texture("mainmenu.png");
        hunned = new Texture("red100.png");

        bgSprite = new Sprite(bg);

        sprite2 = new Sprite(multi);
        // Buttons are centred using btn's width rather than their own texture's, so they line up
        // only when the textures share btn's size; sprite3 is placed one button height plus
        // PADDING below this y.
        sprite2.setPosition(Like.WIDTH/2 - btn.getWidth()/2, 260 - btn.getHeight() - PADDING);

        sprite3 = new Sprite(menu);
        sprite3.setPosition(Like.WIDTH/2 - btn.getWidth()/2, sprite2.getY() - btn.getHeight() - PADDING);

        hunnedSprite = new Sprite(hunned);
        // Rotation and the later setScale both act around the sprite's centre, where the Sprite
        // constructor puts the origin.
        hunnedSprite.rotate(-30);
        hunnedSprite.setPosition(Like.WIDTH - 160, Like.HEIGHT - 140);

        this.time = time;
        // Music lives in Like and outlasts states, so it is only started here when nothing has
        // left it playing.
        if(!Like.music.isPlaying()){
            Like.music.play();
        }
    }

    @Override
    public void handleInput() {
        // update calls this each frame, so every frame installs a new anonymous processor that
        // replaces whatever processor was set before, Like's MyInputProcessor included.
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
                if(sprite3.getBoundingRectangle().contains(input.x,input.y)){
                    // A press darkens the button to 90% of the base tint.
                    sprite3.setColor(Like.r*.9f, Like.g*.9f, Like.b*.9f, 1);
                }

                return true;
            }
            @Override public boolean touchUp(int screenX, int screenY, int pointer, int button)
            {
                Vector3 input = new Vector3(screenX,screenY,0);
                cam.unproject(input);

                if(sprite3.getBoundingRectangle().contains(input.x,input.y)){
                    Like.tap.play(.5f);
                    // Releasing over the button plays the tap at half volume and swaps in a
                    // MenuState that carries the current clock.
                    gsm.set(new MenuState(gsm, time));
                }

                return true;
            }
            @Override public boolean touchDragged(int screenX, int screenY, int pointer)
            {
                Vector3 input = new Vector3(screenX,screenY,0);
                cam.unproject(input);

                // Dragging off the button restores its base tint, so the pressed look follows the
                // finger.
                if(sprite3.getBoundingRectangle().contains(input.x,input.y)){
                    sprite3.setColor(Like.r*.9f, Like.g*.9f, Like.b*.9f, 1);
                } else{
                    sprite3.setColor(Like.r,Like.g,Like.b,1);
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
        // The clock is advanced here from the frame delta, not from update's dt.
        time += Gdx.graphics.getDeltaTime();

        sb.setProjectionMatrix(cam.combined);
        sb.begin();
        bgSprite.setScale(0.7f);
        bgSprite.setPosition(0, Like.HEIGHT/2f+50);
        bgSprite.draw(sb);

        sprite3.draw(sb);

        // Worked values: at time -0.7 the scale is 0.99, at 0 it is 0.5, at 0.7 it is 0.99 again,
        // so the badge shrinks to half size and grows back every 1.4 seconds.
        hunnedSprite.setScale(time*time+.5f);
        hunnedSprite.draw(sb);

        font.setColor(Color.BLACK);
        // Text wraps within 440 units starting at x 20; its top sits at y 450, the same height the
        // background is placed at.
        font.draw(sb, description, 20, Like.HEIGHT/2f+50, Like.WIDTH-40, Align.left, true);

        // The wrap comes after drawing, so the 0.7 frame is still drawn before the clock jumps
        // back.
        if (time >= 0.7f){ time = -0.7f; }

        sb.end();
    }

    @Override
    public void dispose() {
        font.dispose();
        bg.dispose();
        multi.dispose();
        hunned.dispose();
        menu.dispose();
        btn.dispose();
        System.out.println("About State Disposed");
    }
}
