/*
 * Plays the whole game end to end while the real window runs. The game loop runs on its own
 * thread, and every check is posted to that thread through onGame. The test finds the current
 * screen from the input processor that is installed: its enclosing class names the screen, and its
 * this$0 field is the screen object. Private fields are read by reflection. All tests share one
 * window, and the stored scores in Like.prefs are cleared where a test depends on them. Order(1)
 * makes the start-up test run before any other test changes the screen or stops the music.
 */
package com.galberio.like;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.galberio.like.desktop.DesktopLauncher;
import com.galberio.like.states.*;
import org.junit.jupiter.api.*;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Plays the game started as DesktopLauncher starts it. Each step runs on the game's thread;
 * touches go to the installed input processor in screen coordinates (y grows downward).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LikeTest {
    /**
     * Offsets from the button sprite's lower-left corner, passed to tap; a tap here scores.
     */
    private static final float[] INSIDE_STAR = {200, 150};
    /**
     * A tap at this offset does not score; in the single-player test, three taps here at
     * INSIDE_STAR and one here give a score of 3.
     */
    private static final float[] OUTSIDE_STAR = {360, 340};
    /**
     * Runs DesktopLauncher.main, so the whole game loop lives on this thread.
     */
    private static Thread launcher;
    /**
     * Any throwable that escaped the game loop; onGame checks it before each step, and closeWindow
     * checks it at the end.
     */
    private static Throwable crash;

    @BeforeAll
    static void start() throws Exception {
        // main does not return until the game exits, so it needs its own thread; as a daemon
        // thread it cannot keep the JVM running.
        launcher = new Thread(() -> DesktopLauncher.main(new String[0]));
        launcher.setDaemon(true);
        launcher.setUncaughtExceptionHandler((t, e) -> crash = e);
        launcher.start();
        // Gdx.app is set once the application is built; this polls for at most 200 × 50 ms = 10 s.
        for (int i = 0; i < 200 && Gdx.app == null; i++) Thread.sleep(50);
        // The game is ready once the menu has installed its input processor.
        waitFor(MenuState.class);
        // The tests begin with no stored scores.
        wipe();
    }

    @AfterAll
    static void closeWindow() throws Exception {
        // exit only asks the loop to stop; the join then gives it 10 s to finish before the two
        // checks.
        Gdx.app.exit();
        launcher.join(10000);
        assertFalse(launcher.isAlive());
        assertNull(crash);
    }

    @Test
    @Order(1)
    void startOpensTheMenuWithLoopingMusic() throws Exception {
        // The clicks below assume a 480 × 800 window, with x 240 at the middle.
        assertEquals(480, (int) onGame(() -> Gdx.graphics.getWidth()));
        assertEquals(800, (int) onGame(() -> Gdx.graphics.getHeight()));
        // The title is read from the window's private config, which takes two reflective steps.
        Object window = onGame(() -> ((Lwjgl3Graphics) Gdx.graphics).getWindow());
        assertEquals("Like", field(field(window, "config"), "title"));
        // Only meaningful as the first test, because starting a round stops the music.
        assertTrue(onGame(() -> Like.music.isLooping() && Like.music.isPlaying()));
        assertSame(MenuState.class, onGame(() -> Gdx.input.getInputProcessor().getClass().getEnclosingClass()));
    }

    @Test
    void menuButtonsOpenTheirScreens() throws Exception {
        MenuState menu = show(MenuState::new);
        Sprite single = (Sprite) field(menu, "sprite1");
        // A press alone, with y flipped to screen coordinates (800 − 295 = 505), only darkens the
        // button's red to 0.9 of Like.r.
        onGame(() -> Gdx.input.getInputProcessor().touchDown(240, Like.HEIGHT - 295, 0, 0));
        assertEquals(Like.r * 0.9f, single.getColor().r, 0.01f);
        // The pulse on hunnedSprite is sampled, and 200 ms later its scale must have changed.
        float scale = ((Sprite) field(menu, "hunnedSprite")).getScaleX();
        Thread.sleep(200);
        assertNotEquals(scale, ((Sprite) field(menu, "hunnedSprite")).getScaleX());

        // Menu rows are at world y 295 (one player, oneP true), 195 (two players) and 95 (scores);
        // on ChooseState, 95 goes back to the menu.
        click(240, 295);
        assertEquals(true, field(waitFor(ChooseState.class), "oneP"));
        click(240, 95);
        waitFor(MenuState.class);
        click(240, 195);
        assertEquals(false, field(waitFor(ChooseState.class), "oneP"));
        click(240, 95);
        waitFor(MenuState.class);
        click(240, 95);
        waitFor(ScoreState.class);
    }

    @Test
    void chooseStartsARoundOfThatLength() throws Exception {
        show(MenuState::new);
        click(240, 295);
        waitFor(ChooseState.class);
        click(240, 195);
        // On ChooseState, y 195 picks a 20-second round and y 295 a 10-second one; the music stops
        // once the round starts.
        assertEquals(20, field(waitFor(PlayState.class), "gameTime"));
        assertFalse(onGame(() -> Like.music.isPlaying()));

        show(gsm -> new ChooseState(gsm, 0, false));
        click(240, 295);
        assertEquals(10, field(waitFor(MultiState.class), "gameTime"));
    }

    @Test
    void singlePlayerRoundScoresStarTapsAfterGoAndStoresTheResult() throws Exception {
        // With the store empty, the score from this round must be a new best.
        wipe();
        show(gsm -> new ChooseState(gsm, 0, true));
        click(240, 295);
        PlayState play = waitFor(PlayState.class);
        Sprite button = (Sprite) field(play, "sprite");
        // A tap before the start signal scores nothing.
        tap(button, INSIDE_STAR, false);
        assertEquals(0, field(play, "score"));

        until(() -> (boolean) field(play, "started"));
        for (int i = 0; i < 3; i++) tap(button, INSIDE_STAR, false);
        tap(button, OUTSIDE_STAR, false);
        assertEquals(3, field(play, "score"));

        // The round ends by itself after its 10 s, which is within the 25 s limit in until.
        EndState end = waitFor(EndState.class);
        assertEquals(3, field(end, "score"));
        assertEquals(true, field(end, "newHigh"));
        assertEquals(3, Like.prefs.getInteger("highscore10"));
        // The stored list ends with the highest entry, so a lone 3 comes last.
        assertTrue(Like.prefs.getString("top10").endsWith(",3,"));
    }

    @Test
    void endScreenButtons() throws Exception {
        // The EndState arguments are a score of 4 and a length of 20; y 295 replays that length,
        // 195 opens the scores and 95 opens the menu.
        show(gsm -> new EndState(gsm, 4, 20));
        click(240, 295);
        assertEquals(20, field(waitFor(PlayState.class), "gameTime"));
        show(gsm -> new EndState(gsm, 4, 20));
        click(240, 195);
        waitFor(ScoreState.class);
        show(gsm -> new EndState(gsm, 4, 20));
        click(240, 95);
        waitFor(MenuState.class);
    }

    @Test
    void bestAndTopTenAreKeptPerLength() throws Exception {
        // The list is seeded full and ascending, with a best of 10.
        wipe().putString("top10", "1,2,3,4,5,6,7,8,9,10,").putInteger("highscore10", 10);

        // A 0 does not beat the lowest entry, 1, so the list stays as it was.
        assertEquals(false, field(endState(0, 10), "newHigh"));
        assertEquals("1,2,3,4,5,6,7,8,9,10,", Like.prefs.getString("top10"));
        // A 5 drops the lowest entry, 1, and goes in at its sorted place, but the best stays 10.
        assertEquals(false, field(endState(5, 10), "newHigh"));
        assertEquals("2,3,4,5,5,6,7,8,9,10,", Like.prefs.getString("top10"));
        assertEquals(10, Like.prefs.getInteger("highscore10"));

        // An 11 is a new best and goes in at the end.
        assertEquals(true, field(endState(11, 10), "newHigh"));
        assertEquals(11, Like.prefs.getInteger("highscore10"));
        assertEquals("3,4,5,5,6,7,8,9,10,11,", Like.prefs.getString("top10"));

        // Each length keeps its own list and best. A 0 on an empty list is not a new best and
        // writes no highscore20, but the 0 still fills a slot, which the "0,7" below shows. Empty
        // slots hold −1.
        assertEquals(false, field(endState(0, 20), "newHigh"));
        assertFalse(Like.prefs.contains("highscore20"));
        assertEquals(true, field(endState(7, 20), "newHigh"));
        assertEquals(7, Like.prefs.getInteger("highscore20"));
        assertEquals("-1,-1,-1,-1,-1,-1,-1,-1,0,7,", Like.prefs.getString("top20"));
        assertEquals(11, Like.prefs.getInteger("highscore10"));
    }

    @Test
    void highScoresListBestFirstAndSwitchLists() throws Exception {
        // The list is stored ascending with −1 for empty slots; ScoreState shows it best first,
        // one line per slot, with empty slots as blank lines.
        wipe().putString("top10", "-1,-1,-1,-1,-1,-1,-1,-1,5,9,");
        show(MenuState::new);
        click(240, 95);
        ScoreState scores = waitFor(ScoreState.class);
        assertEquals("9\n5\n\n\n\n\n\n\n\n\n", field(scores, "get10"));
        assertEquals("\n\n\n\n\n\n\n\n\n\n", field(scores, "get20"));
        // On ScoreState, x 325 shows the 20-second list and x 155 the 10-second list; y 195 goes
        // to the menu and y 95 to AboutState.
        click(325, 295);
        assertEquals(false, field(scores, "is10"));
        click(155, 295);
        assertEquals(true, field(scores, "is10"));
        click(240, 195);
        waitFor(MenuState.class);
        show(ScoreState::new);
        click(240, 95);
        waitFor(AboutState.class);
    }

    @Test
    void aboutGoesBackToTheMenu() throws Exception {
        show(AboutState::new);
        click(240, 95);
        waitFor(MenuState.class);
    }

    @Test
    void twoPlayerRoundScoresEachSide() throws Exception {
        show(gsm -> new ChooseState(gsm, 0, false));
        click(240, 295);
        MultiState multi = waitFor(MultiState.class);
        // A key press before play begins does not score.
        onGame(() -> Gdx.input.getInputProcessor().keyDown(Keys.Z));
        assertEquals(0, field(multi, "score1"));

        // Key presses score only once pos reaches 3.
        until(() -> (int) field(multi, "pos") >= 3);
        Sprite near = (Sprite) field(multi, "sprite");
        Sprite far = (Sprite) field(multi, "sprite2");
        // Z and the near button count for player one, and M and the far button for player two: 3 Z
        // + 1 near tap = 4, and 1 M + 2 far taps = 3.
        for (int key : new int[] {Keys.Z, Keys.Z, Keys.Z, Keys.M}) {
            onGame(() -> Gdx.input.getInputProcessor().keyDown(key));
        }
        tap(near, INSIDE_STAR, false);
        // The far button is drawn turned, so its offsets are measured from the opposite corner.
        tap(far, INSIDE_STAR, true);
        tap(far, INSIDE_STAR, true);
        tap(far, OUTSIDE_STAR, true);
        assertEquals(4, field(multi, "score1"));
        assertEquals(3, field(multi, "score2"));

        EndMultiState end = waitFor(EndMultiState.class);
        assertEquals(4, field(end, "score1"));
        assertEquals(3, field(end, "score2"));
    }

    @Test
    void twoPlayerResultShowsWinLoseAndTie() throws Exception {
        // The winner's text fades in; the loser's and a tie's stay solid.
        assertArrayEquals(new boolean[] {true, false}, fading(set(gsm -> new EndMultiState(gsm, 3, 1, 10))));
        assertArrayEquals(new boolean[] {false, true}, fading(set(gsm -> new EndMultiState(gsm, 1, 3, 10))));
        assertArrayEquals(new boolean[] {false, false}, fading(set(gsm -> new EndMultiState(gsm, 2, 2, 10))));
    }

    @Test
    void twoPlayerResultButtons() throws Exception {
        show(gsm -> new EndMultiState(gsm, 1, 2, 20));
        // Both y 705 and y 195 replay a two-player round of the same 20-second length.
        click(240, 705);
        assertEquals(20, field(waitFor(MultiState.class), "gameTime"));
        show(gsm -> new EndMultiState(gsm, 1, 2, 20));
        click(240, 195);
        assertEquals(20, field(waitFor(MultiState.class), "gameTime"));
        show(gsm -> new EndMultiState(gsm, 1, 2, 20));
        click(240, 95);
        waitFor(MenuState.class);
    }

    @Test
    void scoresLastAcrossRestarts() throws Exception {
        wipe();
        endState(6, 20);
        // A new Preferences object reads from disk, so this shows that the scores were flushed,
        // not only held in memory.
        Preferences stored = new Lwjgl3Preferences("My Preferences", ".prefs/");
        assertEquals(6, stored.getInteger("highscore20"));
        assertEquals("-1,-1,-1,-1,-1,-1,-1,-1,-1,6,", stored.getString("top20"));
    }

    /** Which of the near and the far text fade, read within the screen's first second. */
    private static boolean[] fading(EndMultiState end) throws Exception {
        // The time must be past 0.1 s so that a fade has begun. The upper bound is checked in the
        // same game step that reads the alphas, so a fade cannot finish between the check and the
        // reading.
        until(() -> (float) field(end, "time") > 0.1f);
        return onGame(() -> {
            assertTrue((float) field(end, "time") < 0.9f);
            return new boolean[] {((BitmapFont) field(end, "font")).getColor().a < 1,
                    ((BitmapFont) field(end, "font2")).getColor().a < 1};
        });
    }

    /**
     * Clears on the game thread and returns the store, so callers can chain their puts.
     */
    private static Preferences wipe() throws Exception {
        return onGame(() -> {
            Like.prefs.clear();
            return Like.prefs;
        });
    }

    /**
     * The EndState gets a throwaway GameStateManager, so the running screens are untouched. Only
     * its constructor's effect on the stored scores is tested, so it is disposed at once.
     */
    private static EndState endState(int score, int length) throws Exception {
        return onGame(() -> {
            EndState end = new EndState(new GameStateManager(), score, length);
            end.dispose();
            return end;
        });
    }

    /** Puts a screen on top as the screens themselves do, and waits for it to take input. */
    private static <T extends State> T show(Function<GameStateManager, T> screen) throws Exception {
        // set only puts the screen on the stack; the screen installs its processor on its first
        // update, and this waits until the processor's enclosing instance is this very screen.
        T state = set(screen);
        until(() -> onGame(() -> field(Gdx.input.getInputProcessor(), "this$0")) == state);
        return state;
    }

    private static <T extends State> T set(Function<GameStateManager, T> screen) throws Exception {
        return onGame(() -> {
            // gsm.set disposes the old top screen before it pushes the new one.
            GameStateManager gsm = (GameStateManager) field(Gdx.app.getApplicationListener(), "gsm");
            T state = screen.apply(gsm);
            gsm.set(state);
            return state;
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T waitFor(Class<T> screen) throws Exception {
        // Anonymous processors declared in a screen report that screen as their enclosing class;
        // this$0 then gives the screen instance itself.
        until(() -> onGame(() -> Gdx.input.getInputProcessor().getClass().getEnclosingClass()) == screen);
        return (T) onGame(() -> field(Gdx.input.getInputProcessor(), "this$0"));
    }

    private static void click(float x, float y) throws Exception {
        onGame(() -> {
            InputProcessor input = Gdx.input.getInputProcessor();
            // Both the press and the release go to the same point, and the world y becomes a
            // screen y as HEIGHT − y.
            input.touchDown((int) x, Like.HEIGHT - (int) y, 0, 0);
            return input.touchUp((int) x, Like.HEIGHT - (int) y, 0, 0);
        });
    }

    /** Taps a point of the button picture, measured from its corner; a turned button from the far one. */
    private static void tap(Sprite button, float[] at, boolean turned) throws Exception {
        onGame(() -> {
            // A turned button is measured from its top-right corner: x = X + width − at[0], and
            // likewise for y.
            float x = turned ? button.getX() + button.getWidth() - at[0] : button.getX() + at[0];
            float y = turned ? button.getY() + button.getHeight() - at[1] : button.getY() + at[1];
            return Gdx.input.getInputProcessor().touchDown((int) x, Like.HEIGHT - (int) y, 0, 0);
        });
    }

    /**
     * Polls every 20 ms and fails with "timed out" after 25 s.
     */
    private static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 25000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(20);
        }
    }

    private static <T> T onGame(Callable<T> step) throws Exception {
        // Fails at once if the game loop has died, so no step waits out the timeout.
        assertNull(crash);
        FutureTask<T> task = new FutureTask<>(step);
        Gdx.app.postRunnable(task);
        // A step that throws, including a failed assertion inside it, surfaces here wrapped in
        // ExecutionException; a stuck loop gives a TimeoutException after 10 s.
        return task.get(10, TimeUnit.SECONDS);
    }

    private static Object field(Object owner, String name) throws Exception {
        // Walks up from the runtime class, so fields declared in State, such as gsm, are found
        // too.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only if no class in the chain declares the field.
        throw new NoSuchFieldException(name);
    }
}
