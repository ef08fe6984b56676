/*
 * Runs a splash screen as a state machine: on resume it shows a spinning loading image with a
 * caption, waits for the splash resources, starts loading the screen atlases, and holds the
 * loading view for at least one second. It then shrinks the image and text away and pushes the
 * main menu. The screen is its own state callback, so enter, update and exit events go to
 * enterState, checkLoadProgress and exitState. Scene2d actions at the end of a logo or shrink
 * sequence call setState to move the flow on. tick draws the background and picks a render routine
 * from the current state, and touches go to skipLogo.
 */
package com.obvilor.truefalse.screens;

import com.obvilor.truefalse.GameResources;
import com.obvilor.truefalse.GameScreen;
import com.obvilor.truefalse.GameConstants.GameEvent;
import com.obvilor.truefalse.GameConstants.SplashState;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.alvovia.logging.AppLogger;
import com.alvovia.popup.BaseScreen;
import com.alvovia.popup.ScreenManager;
import com.alvovia.ui.FloatPoint;
import com.alvovia.ui.FloatPointAccessor;
import com.alvovia.ui.FontManager;
import com.alvovia.ui.StateCallback;
import com.alvovia.ui.StateMachine;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SplashScreen extends BaseScreen<GameScreen> implements StateCallback
{

    /**
     * Each timing array holds seconds: index 0 is the fade-in, index 1 the hold and index 2 the
     * fade-out. The game logo fades in for 0.75 s and holds for 1.75 s, then gameLogoAction adds a
     * 1.2 s fade-out, so an unskipped logo takes 3.7 s.
     */
    public static final float[] gameLogoTimes = {
            0.75f,
            1.75f,
            1.2f
    };

    /**
     * Index 2 sets the skip fade, which is halved to 0.375 s.
     */
    public static final float[] esrbLogoTimes = {
            0.75f,
            1.75f,
            0.75f
    };

    /**
     * Played in full, the company logo takes 0.75 + 1.75 + 0.75 = 3.25 s before companyLogoAction
     * runs, and a skip fades it out in 0.375 s.
     */
    public static final float[] companyLogoTimes = {
            0.75f,
            1.75f,
            0.75f
    };

    /**
     * Advanced every frame in update and emptied with killAll when NONE is entered.
     */
    private TweenManager tweenManager;
    private Image companyLogo;
    private Image gameLogo;
    private Image esrbLogo;
    private Image loadingImage;
    /**
     * Starts in NONE, and onResume then switches it to LOADING.
     */
    private StateMachine<SplashState> stateMachine;

    /**
     * Built in onResume, each is appended as the last step of an actor's sequence. Returning true
     * from act marks it finished, so its state change fires once.
     */
    private Action loadingAction;
    private Action companyLogoAction;
    private Action gameLogoAction;
    private Action esrbLogoAction;
    private Action mainMenuAction;

    /**
     * Created on the first renderLoadingText call, so the font is fetched and the caption measured
     * only once drawing begins.
     */
    GlyphLayout glyphLayout = null;
    BitmapFont font = null;

    /**
     * Measured size of loadingText at the font's current scale. It is measured again every frame
     * while the text shrinks, so the text stays centred.
     */
    float textWidth, textHeight;

    String loadingText;
    /**
     * Makes checkLoadProgress call loadScreenAtlases only once, on the first LOADING update after
     * the splash resources report loaded.
     */
    private boolean firstFrame;
    /**
     * Used by tick to draw the background and released in disposeResources.
     */
    ShapeRenderer renderer;

    @Override
    public void onStateExit(Enum splashState) {
        exitState((SplashState) splashState);
    }

    /**
     * No state needs work on exit, because all the work is done on entry.
     */
    public void exitState(SplashState state) {

    }

    @Override
    public void onStateUpdate(Enum gameState, float deltaTime) {
        // Each update of the state machine for the current state comes here, so the load polling
        // runs as part of update.
        checkLoadProgress((SplashState)gameState, deltaTime);
    }

    @Override
    public void onStateEnter(Enum state) {
        enterState((SplashState)state);
    }

    @Override
    public void onBack() {
        // Back on the splash screen quits the application instead of returning to another screen.
        Gdx.app.exit();
    }

    public SplashScreen(GameScreen game)
    {
        super(game, true, true, false);

        AppLogger.getInstance().warn("SplashScreen :");

        firstFrame = true;
        // The caption is read from the host's strings under "game_loading". Since isTextPadded
        // returns true, it always gets two leading spaces.
        loadingText = getGame().getGameHost().getString("game_loading");

        if(isTextPadded())
        {
            loadingText = "  "+loadingText;
        }

        // Registers FloatPoint with the tween engine, so tweens on that type can run under
        // tweenManager.
        Tween.registerAccessor(FloatPoint.class, new FloatPointAccessor());
        tweenManager = new TweenManager();
        stateMachine = new StateMachine<SplashState>(this, SplashState.NONE);
        renderer = new ShapeRenderer();
    }

    /**
     * Fixed at true, so the caption is always padded and onResume never hides the loading image
     * with zero alpha.
     */
    private boolean isTextPadded()
    {
        return true;
    }

    private TextureAtlas getAtlas()
    {
        return GameResources.getInstance().getSplashAtlas();
    }

    @Override
    public void onResume()
    {
        AppLogger.getInstance().warn("SplashScreen: show");

        TextureAtlas.AtlasRegion loadingRegion = getAtlas().findRegion("loading");
        TextureRegionDrawable loadingDrawable = new TextureRegionDrawable(loadingRegion);
        loadingImage = new Image(loadingDrawable, Scaling.none, Align.center);
        // Centres the image in the stage area that is left after subtracting the extra width and
        // height.
        loadingImage.setPosition((stage.getWidth()-this.getExtraWidth()-loadingImage.getWidth()) / 2.0f, (stage.getHeight() - this.getExtraHeight()-loadingImage.getHeight()) / 2.0f);
        // With the origin at the centre, the endless rotation and the final scale-down turn about
        // the image's middle.
        loadingImage.setOrigin(Align.center);

        if(!isTextPadded())
            loadingImage.getColor().a = 0;

        // Ends the GOTO_MAIN_MENU shrink by switching to NONE, whose entry pushes the main menu.
        mainMenuAction = new Action()
        {
            @Override
            public boolean act(float delta)
            {
                setState(SplashState.NONE);
                return true;
            }
        };

        loadingAction = new Action()
        {
            @Override
            public boolean act(float delta)
            {
                setState(SplashState.LOADING);
                return true;
            }
        };

        // Runs after the game logo's fade-in and hold. It queues a second sequence on the same
        // actor, a fade-out followed by loadingAction.
        gameLogoAction = new Action()
        {
            @Override
            public boolean act(float delta)
            {
                gameLogo.addAction(Actions.sequence(
                        Actions.fadeOut(gameLogoTimes[2]), loadingAction));

                return true;
            }
        };

        // Both the ESRB and company actions end in LOADING, whose entry adds a rotation to the
        // loading image.
        esrbLogoAction = new Action()
        {
            @Override
            public boolean act(float delta)
            {
                setState(SplashState.LOADING);
                return true;
            }
        };
        companyLogoAction = new Action()
        {
            @Override
            public boolean act(float delta)
            {
                setState(SplashState.LOADING);
                return true;
            }
        };

        // Goes straight to LOADING, which starts the endless spin. The image is then put on the
        // stage so the render routines draw it with stage.draw.
        setState(SplashState.LOADING);
        stage.addActor(loadingImage);
    }

    public void skipLogo()
    {
        // Only the three logo states react. The SKIPPING states match none of these tests, so
        // further touches neither replay the click nor restart the skip.
        if (getState() == SplashState.COMPANY_LOGO)
        {
            GameResources.playSound(GameEvent.CLICK_BUTTON);
            setState(SplashState.SKIPPING_COMPANY_LOGO);
        }
        else if (getState() == SplashState.ESRB_LOGO)
        {
            GameResources.playSound(GameEvent.CLICK_BUTTON);
            setState(SplashState.SKIPPING_ESRB_LOGO);
        }
        else if (getState() == SplashState.GAME_LOGO)
        {
            GameResources.playSound(GameEvent.CLICK_BUTTON);
            setState(SplashState.SKIPPING_GAME_LOGO);
        }
    }

    private void goToMainMenu()
    {
        // Entering GOTO_MAIN_MENU starts the one-second fade and shrink of the loading image.
        setState(SplashState.GOTO_MAIN_MENU);
    }

    @Override
    public void update(float deltaTime)
    {
        super.update(deltaTime);

        updateState(deltaTime);
        tweenManager.update(deltaTime);
    }


    // Two passes, each dropping the bytes whose index is a multiple of a channel-dependent stride
    public static byte[] deinterleave(byte[] pcm, int lFrameSize, int lChannels)
            throws IOException
    {
        // With two channels the first stride is 2 - 0 + 1 = 3 and the second is 3. For six bytes,
        // the first pass keeps indices 1, 2, 4 and 5, and the second pass drops the first and
        // fourth of these, so it returns the bytes that were at 2 and 4.
        ByteArrayOutputStream lFullChBytes = new ByteArrayOutputStream();

        // The stride takes one away for more than two channels, so three channels give 3 and four
        // give 4. Index 0 is always dropped, and zero channels give a stride of 1, which drops
        // every byte.
        for(int i = 0; i<pcm.length;i++) {
            if(i%(lChannels-(lChannels>2?1:0) + 1) != 0) {
                lFullChBytes.write(pcm[i]);
            }
        }
        lFullChBytes.flush();
        byte[] lAllRawFullChs = lFullChBytes.toByteArray();
        // toByteArray returned a copy, so reset can reuse the stream for the second pass without
        // changing lAllRawFullChs.
        lFullChBytes.reset();
        for(int i = 0; i<lAllRawFullChs.length; i++) {
            if(i%(lChannels + 1) != 0) {
                lFullChBytes.write(lAllRawFullChs[i]);
            }
        }
        lFullChBytes.flush();

        return lFullChBytes.toByteArray();
    }

    public void updateState(float delta)
    {
        stateMachine.update(delta);
    }

    public void setState(SplashState state)
    {
        stateMachine.setState(state);
    }

    public SplashState getState()
    {
        return stateMachine.getState();
    }

    public void enterState(SplashState state)
    {
        switch (state)
        {
            case NONE:
                // Stops any tweens that are still running before leaving for the menu.
                tweenManager.killAll();

                game.initExitPromoView();

                game.setClearColor(new Color(1f, 1f, 1f, 1f));

                // The menu is pushed under the tag "menu_screen" on the regular layer, sliding in
                // from the left.
                game.getRenderer().pushWithTag(new MainMenuScreen(game), ScreenManager.Layer.REGULAR,
                        "menu_screen",
                        ScreenManager.Transition.TRANSITION_LEFT);
                break;

            case COMPANY_LOGO:
                companyLogo.addAction(Actions.sequence(
                        Actions.fadeIn(companyLogoTimes[0]),
                        Actions.delay(companyLogoTimes[1]),
                        Actions.fadeOut(companyLogoTimes[2]), companyLogoAction));
                break;

            case LOADING:
                // Turns 360000 degrees over 2000 s, which is 180 degrees per second, and forever
                // restarts it if it ever completes.
                loadingImage.addAction(Actions.forever(
                        Actions.rotateBy(360000.0f, 2000.0f)));

                break;

            case GAME_LOGO:
                gameLogo.addAction(Actions.sequence(
                        Actions.fadeIn(gameLogoTimes[0]),
                        Actions.delay(gameLogoTimes[1]), gameLogoAction));
                break;

            case ESRB_LOGO:
                esrbLogo.addAction(Actions.sequence(
                        Actions.fadeIn(esrbLogoTimes[0]),
                        Actions.delay(esrbLogoTimes[1]),
                        Actions.fadeOut(companyLogoTimes[2]), esrbLogoAction));
                break;

            case GOTO_MAIN_MENU:
                // The fade and the scale to zero run together over 1 s, matching the text shrink
                // in renderLoadingText. mainMenuAction fires only after both have finished.
                loadingImage.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.fadeOut(1.0f),
                                Actions.scaleTo(0.0f, 0.0f, 1.0f)), mainMenuAction));
                break;

            case SKIPPING_COMPANY_LOGO:
                // Clearing drops the pending fade-in and hold, so the quick fade-out starts from
                // the current alpha.
                companyLogo.clearActions();
                companyLogo.addAction(Actions.sequence(
                        Actions.fadeOut(companyLogoTimes[2] / 2.0f), companyLogoAction));
                break;

            case SKIPPING_ESRB_LOGO:
                esrbLogo.clearActions();
                esrbLogo.addAction(Actions.sequence(
                        Actions.fadeOut(esrbLogoTimes[2] / 2.0f), esrbLogoAction));
                break;

            case SKIPPING_GAME_LOGO:
                gameLogo.clearActions();
                // Unlike the other two skips, the game logo fades out over its full 1.2 s before
                // loadingAction.
                gameLogo.addAction(Actions.sequence(
                        Actions.fadeOut(gameLogoTimes[2]), loadingAction));
                break;
        }
    }

    /**
     * Minimum elapsed seconds, as the state machine reports them, before loading may move on to
     * the main menu.
     */
    private static final float waitingTime = 1;

    public void checkLoadProgress(SplashState state, float deltaTime)
    {
        switch (state)
        {
            case LOADING:
                // LOADING does nothing until the splash resources report loaded.
                if (GameResources.getInstance().isSplashLoaded())
                {
                    if(firstFrame)
                    {
                        // A false result is only logged, and the flow still goes on to the menu.
                        if (!GameResources.getInstance().loadScreenAtlases())
                        {
                            AppLogger.getInstance().debug("SplashScreen: !!! !loadPackages");
                        }

                        firstFrame = false;
                    }

                    if(stateMachine.getElapsed() > waitingTime)
                    {
                        goToMainMenu();
                    }
                    else
                    {
                        // If loading finishes within the first second, the state becomes
                        // LOADING_ADD and the current elapsed time is passed along as the second
                        // argument. LOADING_ADD then only waits for its elapsed time to pass
                        // waitingTime.
                        stateMachine.transitionTo(SplashState.LOADING_ADD, stateMachine.getElapsed());
                    }
                }
                break;

            case LOADING_ADD:
                // Resources are not checked again here; this state only waits out the remaining
                // time.
                if(stateMachine.getElapsed() > waitingTime)
                {
                    goToMainMenu();
                }
                break;
        }
    }

    /**
     * The logo renders draw only the stage; the logos' fades are carried by actions on their Image
     * actors.
     */
    public void renderCompanyLogoStage()
    {
        stage.draw();
    }

    public void renderEsrbLogoStage()
    {
        stage.draw();
    }

    public void renderGameLogoStage()
    {
        stage.draw();
    }

    /**
     * Multiplies the shrink rate in renderLoadingText. At 1 the text reaches its floor just before
     * one second.
     */
    private static final float maxAllowedScale = 1;

    public void renderLoadingText(float deltaTime)
    {
        // The stage is drawn first, so the caption, drawn in its own batch begin and end, sits
        // over the spinner.
        stage.draw();
        batch.begin();

        if(font == null)
        {
            glyphLayout = new GlyphLayout();

            font = FontManager.get().getFont("black_60").font;
            glyphLayout.setText(font, loadingText);

            textWidth = glyphLayout.width;
            textHeight = glyphLayout.height;
        }

        // The text is centred horizontally. Its y uses the image's width, so the caption sits half
        // that width below the centre line, raised by half the text height.
        if(getState() == SplashState.LOADING || getState() == SplashState.LOADING_ADD)
            font.draw(batch, loadingText,(stage.getWidth() - getExtraWidth() - textWidth) / 2.0f,
                    (stage.getHeight() - getExtraHeight() + textHeight -loadingImage.getWidth()) / 2.0f);
        else if(getState() == SplashState.GOTO_MAIN_MENU)
        {
            // For example, an elapsed time of 0.4 s gives 1 - 0.4 = 0.6. From 0.95 s on, the 0.05
            // floor holds, so the text never scales to zero.
            float current = Math.max(0.05f,1.0f-stateMachine.getElapsed() / 1.0f * maxAllowedScale);

            font.getData().setScale(current);

            // Measuring again at the new scale keeps the shrinking text centred.
            glyphLayout.setText(font, loadingText);

            textWidth = glyphLayout.width;
            textHeight = glyphLayout.height;

            font.draw(batch, loadingText,(stage.getWidth() - getExtraWidth() - textWidth) / 2.0f,
                    (stage.getHeight() - getExtraHeight() + textHeight - loadingImage.getWidth()) / 2.0f);
        }

        batch.end();
        // Restores scale 1 after each frame, so the shrunken size does not carry over to other
        // draws that use the same font object.
        font.getData().setScale(1.0f);
    }

    @Override
    public void tick() {

        // The background is drawn every tick before the state's own content. NONE has no case
        // below, so in NONE only the background is drawn.
        com.obvilor.truefalse.screens.GameScreen.drawBackground(renderer, stage ,this.getExtraWidth());


        // Each logo state shares a routine with its skipping state, so the quick fade-out stays
        // visible.
        switch(getState())
        {
            case COMPANY_LOGO:
            case SKIPPING_COMPANY_LOGO:
                renderCompanyLogoStage();
                break;
            case LOADING:
            case GOTO_MAIN_MENU:
            case LOADING_ADD:
                renderLoadingText(1.f / 60.f);
                break;
            case GAME_LOGO:
            case SKIPPING_GAME_LOGO:
                renderGameLogoStage();
                break;
            case ESRB_LOGO:
            case SKIPPING_ESRB_LOGO:
                renderEsrbLogoStage();
                break;
        }
    }


    @Override
    public boolean onTouchUp(int screenX, int screenY, int pointer, int button) {

        // Any touch-up tries a skip and is reported as handled. skipLogo ignores it outside the
        // three logo states.
        skipLogo();

        return true;
    }


    @Override
    public void disposeResources() {

        AppLogger.getInstance().warn("SplashScreen: dispose");
        super.disposeResources();
        // The ShapeRenderer created in the constructor is freed after the base resources.
        renderer.dispose();
    }
}
