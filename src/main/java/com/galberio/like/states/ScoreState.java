/*
 * Shows the stored leaderboards for 10- and 20-second rounds, with buttons back to the menu and to
 * the about screen. The constructor reads both lists from preferences once and turns them into
 * newline-separated text. is10 picks which text render draws and which tab is shaded. handleInput,
 * called from update every frame, installs a touch handler that darkens a pressed control on touch
 * down and acts on touch up, so a press only takes effect where the finger is lifted.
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

public class ScoreState extends State {

    private BitmapFont font;
    /**
     * Which board is shown: true for the 10-second list, false for the 20-second one; it is
     * changed only on touch up over a tab.
     */
    private boolean is10 = true;
    private Texture btn, menu, abt, leaderback, t10, t20;
    private Sprite sprite2, sprite3, leaderSprite, s10, s20;
    private GlyphLayout layout1;
    /**
     * Vertical gap between the stacked buttons.
     */
    private static final int PADDING = 30;
    private String get10, get20;
    /**
     * Parsed values of both boards, in stored order.
     */
    private int[] scores10, scores20;
    /**
     * Rank labels 1. to 10., one per line, matched line for line with the score text.
     */
    private String numbers;

    public ScoreState(GameStateManager gsm) {
        super(gsm);
        cam.setToOrtho(false, Like.WIDTH, Like.HEIGHT);
        font = new BitmapFont(Gdx.files.internal("bebas32.fnt"));
        layout1 = new GlyphLayout();
        btn = new Texture("btn.png");
        menu = new Texture("mainmenu.png");
        abt = new Texture("about.png");
        leaderback = new Texture("leaders.png");
        leaderSprite = new Sprite(leaderback);
        leaderSprite.setPosition(240 - leaderback.getWidth() / 2, 250f);
        sprite2 = new Sprite(menu);
        // Both buttons are placed using btn's size although they draw the menu and abt textures;
        // each sits PADDING below the one above it.
        sprite2.setPosition(240 - btn.getWidth() / 2, 260 - btn.getHeight() - PADDING);
        sprite3 = new Sprite(abt);
        sprite3.setPosition(240 - btn.getWidth() / 2, sprite2.getY() - btn.getHeight() - PADDING);
        t10 = new Texture("10.png");
        t20 = new Texture("20.png");
        s10 = new Sprite(t10);
        s10.setScale(0.55f);
        s20 = new Sprite(t20);
        s20.setScale(0.55f);
        // The tabs sit 35 units beyond either side of the leaderboard background at y = 260;
        // scaling by 0.55 about the sprite's centre origin also shrinks the bounding boxes used
        // for hit tests.
        s10.setPosition(240 - leaderback.getWidth() / 2 - 35, 260f);
        s20.setPosition(240 - ((t20.getWidth() - leaderback.getWidth() / 2)) + 35, 260f);
        // A missing key falls back to ten -1 entries, where -1 marks an empty slot; the stored
        // string needs at least ten comma-separated integers or the loop below throws.
        get10 = Like.prefs.getString("top10", "-1,-1,-1,-1,-1,-1,-1,-1,-1,-1");
        get20 = Like.prefs.getString("top20", "-1,-1,-1,-1,-1,-1,-1,-1,-1,-1");
        String[] array10 = get10.split(",");
        String[] array20 = get20.split(",");
        scores10 = new int[10];
        scores20 = new int[10];
        for (int i = 9; i >= 0; i--) {
            scores10[i] = Integer.parseInt(array10[i]);
            scores20[i] = Integer.parseInt(array20[i]);
        }
        // Empty slots become blank lines. Appending from index 9 down puts the value at index 9 on
        // the line beside 1., and the value at index 0 beside 10.
        get10 = "";
        get20 = "";
        for (int i = 9; i >= 0; i--) {
            String s1 = (array10[i].equals("-1") ? "" : array10[i]);
            String s2 = (array20[i].equals("-1") ? "" : array20[i]);
            get10 += s1 + "\n";
            get20 += s2 + "\n";
        }
        // Dark grey, 59 of 255 on each channel.
        font.setColor(59f/255f,59f/255f,59f/255f,1f);
        numbers = "1.\n2.\n3.\n4.\n5.\n6.\n7.\n8.\n9.\n10.\n";
        layout1.setText(font, numbers);
    }


    @Override
    public void handleInput() {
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
                // Touch points are unprojected into camera space before the hit tests, and only
                // the first matching control is shaded to 90% of the base colour.
                Vector3 input = new Vector3(screenX, screenY, 0f);
                cam.unproject(input);
                if (sprite2.getBoundingRectangle().contains(input.x, input.y)) {
                    sprite2.setColor(Like.r * 0.9f, Like.g * 0.9f, Like.b * 0.9f, 1f);
                } else if (sprite3.getBoundingRectangle().contains(input.x, input.y)) {
                    sprite3.setColor(Like.r * 0.9f, Like.g * 0.9f, Like.b * 0.9f, 1f);
                } else if (s10.getBoundingRectangle().contains(input.x, input.y)) {
                    s10.setColor(Like.r * 0.9f, Like.g * 0.9f, Like.b * 0.9f, 1f);
                } else if (s20.getBoundingRectangle().contains(input.x, input.y)) {
                    s20.setColor(Like.r * 0.9f, Like.g * 0.9f, Like.b * 0.9f, 1f);
                }
                return true;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                // Actions happen on release: menu and about replace this state, and the tabs
                // switch boards, playing the tap sound only when the selection actually changes.
                Vector3 input = new Vector3(screenX, screenY, 0f);
                cam.unproject(input);
                if (sprite2.getBoundingRectangle().contains(input.x, input.y)) {
                    Like.tap.play(0.5f);
                    gsm.set(new MenuState(gsm));
                } else if (sprite3.getBoundingRectangle().contains(input.x, input.y)) {
                    Like.tap.play(0.5f);
                    gsm.set(new AboutState(gsm));
                } else if (s10.getBoundingRectangle().contains(input.x, input.y)) {
                    if(!is10) Like.tap.play(0.5f);
                    is10=true;
                } else if (s20.getBoundingRectangle().contains(input.x, input.y)) {
                    if(is10) Like.tap.play(0.5f);
                    is10=false;
                }
                return true;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                Vector3 input = new Vector3(screenX, screenY, 0f);
                cam.unproject(input);
                // Dragging resets both buttons to the base colour and then shades whichever one is
                // now under the finger, so sliding off removes the pressed look; the tabs are left
                // alone here.
                sprite2.setColor(Like.r, Like.g, Like.b, 1f);
                sprite3.setColor(Like.r, Like.g, Like.b, 1f);
                if (sprite2.getBoundingRectangle().contains(input.x, input.y)) {
                    sprite2.setColor(Like.r * 0.9f, Like.g * 0.9f, Like.b * 0.9f, 1f);
                } else if (sprite3.getBoundingRectangle().contains(input.x, input.y)) {
                    sprite3.setColor(Like.r * 0.9f, Like.g * 0.9f, Like.b * 0.9f, 1f);
                }
                return true;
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
        // Runs every frame, installing the touch handler again each time.
        handleInput();

    }

    @Override
    public void render(SpriteBatch sb) {
        sb.setProjectionMatrix(cam.combined);
        sb.begin();
        leaderSprite.draw(sb);
        sprite2.draw(sb);
        sprite3.draw(sb);
        // Tab colours are rewritten every frame from is10, so the selected tab stays shaded and
        // any shading that touchDown gives a tab lasts only until the next render.
        if(is10) {
            s10.setColor(Like.r*0.9f,Like.g*0.9f,Like.b*0.9f,1f);
            s20.setColor(Like.r,Like.g,Like.b,1f);
        }
        else {
            s20.setColor(Like.r*0.9f,Like.g*0.9f,Like.b*0.9f,1f);
            s10.setColor(Like.r,Like.g,Like.b,1f);
        }
        s10.draw(sb);
        s20.draw(sb);
        // s holds ten lines in the same order as numbers, so each score lines up beside its rank.
        String s=is10?get10:get20;
        // The rank column is right-aligned: width 0 with Align.right puts the text's
        // right edge at x = 110. Scores start at x = 130 on the same baseline.
        font.draw(sb,numbers,110f,leaderSprite.getY()+leaderSprite.getHeight()-80f,0,Align.right,true);
        font.draw(sb,s,130f,leaderSprite.getY()+leaderSprite.getHeight()-80f);
        sb.end();
    }

    @Override
    public void dispose() {
        // Releases the font and every texture this state created; the sprites draw from these
        // textures and are not used afterwards.
        font.dispose();
        menu.dispose();
        abt.dispose();
        btn.dispose();
        leaderback.dispose();
        t10.dispose();
        t20.dispose();
        System.out.println("Score State Disposed");
    }


}
