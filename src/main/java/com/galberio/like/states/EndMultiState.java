/*
 * Shows the result of a two-player round on one screen, with part of the display mirrored for the
 * player at the top edge. The constructor builds win, lose and tie texts from the two scores,
 * flips one font and one play-again button by scale -1, -1, and starts the music. From render's
 * comparison, score1 belongs to the bottom player and score2 to the top player. Input is only
 * installed after about one second on screen. Either play-again button starts a new MultiState
 * with the same gameTime, and the menu button returns to MenuState.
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
import com.badlogic.gdx.utils.Align;
import com.galberio.like.Like;

public class EndMultiState extends State {

    private BitmapFont font;
    private BitmapFont font2;
    private GlyphLayout layout1, layout2, layout3;
    private String textW, textL, textT;
    /**
     * Seconds since this screen appeared; render adds to it and it is never reset, so it gates
     * input and drives the blink.
     */
    private float time = 0;
    private Texture btn;
    private Texture again;
    private Texture again2;
    private Texture menu;
    private Texture scoreback;
    private Sprite scoresSprite;
    private Sprite sprite1;
    private Sprite sprite2;
    private Sprite sprite3;
    private int score1, score2, gameTime;
    private static final int  PADDING = 30;

    /**
     * With these defaults both scores are 0, which gives a tie, and a rematch passes 10.
     */
    public EndMultiState(GameStateManager gsm){
        this(gsm, 0, 0, 10);
    }

    public EndMultiState(GameStateManager gsm, int score1, int score2, int gameTime){
        super(gsm);
        //Setting Camera
        cam.setToOrtho(false, Like.WIDTH , Like.HEIGHT);

        font = new BitmapFont(Gdx.files.internal("bebas40.fnt"));
        font.setColor(59f/255, 59f/255, 59f/255, 1);
        // font2 is a separate BitmapFont so that its negative scale and its own colour never
        // affect font.
        font2 = new BitmapFont(Gdx.files.internal("bebas40.fnt"));
        font2.setColor(59f/255, 59f/255, 59f/255, 1);
        // Upside-down text for the player facing the top of the screen
        font2.getData().setScale(-1, -1);

        // The win text shows the higher score and the lose text the lower; in a tie both are
        // equal, so the tie text can use score1.
        textW = "You Win!\nScore :  " + Math.max(score1, score2);
        textL = "You Lose!\nScore: " + Math.min(score1, score2);
        textT = "You Tied!\nScore: " + score1;

        this.score1 = score1;
        this.score2 = score2;
        this.gameTime = gameTime;

        layout1 = new GlyphLayout();
        layout1.setText(font, textW);
        layout2 = new GlyphLayout();
        layout2.setText(font, textL);
        layout3 = new GlyphLayout();
        layout3.setText(font, textT);

        btn = new Texture("btn.png");
        again = new Texture("playagain.png");
        again2 = new Texture("playagain.png");
        menu = new Texture("mainmenu.png");
        scoreback = new Texture("scores.png");

        scoresSprite = new Sprite(scoreback);
        // The scores panel is centred on its own texture width and sits at y 270.
        scoresSprite.setPosition(Like.WIDTH/2 - scoreback.getWidth()/2, 270);

        sprite1 = new Sprite(again);
        sprite1.setPosition(Like.WIDTH/2 - btn.getWidth()/2, 670);
        // This top play-again button is turned upside down about its centre, so it keeps the same
        // footprint and hit area while facing the top player.
        sprite1.setScale(-1, -1);

        sprite2 = new Sprite(again2);
        // The bottom column starts with sprite2 one button height plus PADDING below y 260, and
        // sprite3 sits the same distance below sprite2.
        sprite2.setPosition(Like.WIDTH/2 - btn.getWidth()/2, 260 - btn.getHeight() - PADDING);

        sprite3 = new Sprite(menu);
        sprite3.setPosition(Like.WIDTH/2 - btn.getWidth()/2, sprite2.getY() - btn.getHeight() - PADDING);

        // The music is played here without checking whether it is already playing.
        Like.music.play();
    }

    @Override
    public void handleInput() {
        Gdx.input.setInputProcessor(new InputProcessor() {

            @Override public boolean keyDown(int keycode) { return false; }
            @Override public boolean keyUp(int keycode) { return false;}
            @Override public boolean keyTyped(char character) { return false; }
            @Override public boolean touchDown(int screenX, int screenY, int pointer, int button)
            {
                //Make sure Touchscreen touches are converted into our world coordinates.
                Vector3 input = new Vector3(screenX,screenY,0);
                // Touch positions are unprojected into the WIDTH by HEIGHT world before they are
                // tested against the sprite rectangles.
                cam.unproject(input);

                //check to see if the input coordinates collide with any button sprite images.
                if(sprite1.getBoundingRectangle().contains(input.x,input.y)){
                    // Only the first button hit in the order sprite1, sprite2, sprite3 is
                    // darkened.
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
                    // Both play-again buttons do the same thing: they start a rematch with the
                    // same gameTime and stop the music; the tap plays after the state has been
                    // set.
                    gsm.set(new MultiState(gsm, gameTime));
                    Like.tap.play(.5f);
                    Like.music.stop();
                }else if(sprite2.getBoundingRectangle().contains(input.x,input.y)){
                    gsm.set(new MultiState(gsm, gameTime));
                    Like.tap.play(.5f);
                    Like.music.stop();
                }else if(sprite3.getBoundingRectangle().contains(input.x,input.y)){
                    // Going to the menu leaves the music playing.
                    gsm.set(new MenuState(gsm));
                    Like.tap.play(.5f);
                }

                return true;
            }
            @Override public boolean touchDragged(int screenX, int screenY, int pointer)
            {
                Vector3 input = new Vector3(screenX,screenY,0);
                cam.unproject(input);

                // Each drag clears every highlight first and then darkens only the button under
                // the finger.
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
            @Override public boolean mouseMoved(int screenX, int screenY) {return false;}
            @Override public boolean scrolled(float amountX, float amountY) { return false; }
        });
    }

    @Override
    public void update(float dt) {
        // time grows only in render, so for roughly the first second this state installs no
        // processor, and touches reach whichever processor was set before.
        if(time > 1)
            handleInput();
    }

    @Override
    public void render(SpriteBatch sb) {
        time += Gdx.graphics.getDeltaTime();

        sb.setProjectionMatrix(cam.combined);

        sb.begin();

        scoresSprite.draw(sb);

        sprite1.draw(sb);
        sprite2.draw(sb);
        sprite3.draw(sb);

        // score1 greater means the bottom player won, so the bottom font shows textW at y 430 and
        // the flipped font shows textL at y 500.
        if(score1 > score2){
            font.draw(sb, textW, Like.WIDTH/2f, 430, 0, Align.center, true);
            font2.draw(sb, textL, Like.WIDTH/2f, 500, 0, Align.center, true);
            // The alpha is set after drawing, so it applies from the next frame; it follows time %
            // 2, for example 0.5 at 0.5 seconds and 0.3 at 2.3 seconds, which makes only the
            // winner's text blink.
            font.setColor(59f/255, 59f/255, 59f/255, time % 2);
        }else if(score2 > score1){
            font.draw(sb, textL, Like.WIDTH/2f, 430, 0, Align.center, true);
            font2.draw(sb, textW, Like.WIDTH/2f, 500, 0, Align.center, true);
            // Here the top player won, so the blink goes on font2, which draws the top player's
            // text.
            font2.setColor(59f/255, 59f/255, 59f/255, time % 2);
        }else{
            // In a tie both players see the tie text, and neither font blinks.
            font.draw(sb, textT, Like.WIDTH/2f, 430, 0, Align.center, true);
            font2.draw(sb, textT, Like.WIDTH/2f, 500, 0, Align.center, true);
        }

        sb.end();
    }

    @Override
    public void dispose() {
        font.dispose();
        font2.dispose();
        btn.dispose();
        again.dispose();
        again2.dispose();
        menu.dispose();
        scoreback.dispose();
        System.out.println("End Multi State Disposed");
    }
}
