package com.obvilor.truefalse.screens;

import com.obvilor.truefalse.GameResources;
import com.obvilor.truefalse.GameScreen;
import com.obvilor.truefalse.GameEvent;
import com.obvilor.truefalse.SplashState;
import com.badlogic.gdx.e_2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.r;
import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.scenes.scene2d.b.n;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ab;
import com.alvovia.logging.AppLogger;
import com.alvovia.popup.BaseScreen;
import com.alvovia.popup.ScreenManager;
import com.alvovia.ui.FloatPoint;
import com.alvovia.ui.FloatPointAccessor;
import com.alvovia.ui.FontManager;
import com.alvovia.ui.StateCallback;
import com.alvovia.ui.StateMachine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SplashScreen extends BaseScreen<GameScreen> implements StateCallback
{

    /**
     * Each logo has three times, read by index 0, 1 and 2 in enterState. The game logo's index 2
     * is applied by gameLogoAction, not in enterState.
     */
    public static final float[] gameLogoTimes = {
            0.75f,
            1.75f,
            1.2f
    };

    public static final float[] esrbLogoTimes = {
            0.75f,
            1.75f,
            0.75f
    };

    public static final float[] companyLogoTimes = {
            0.75f,
            1.75f,
            0.75f
    };

    private a.a.g tweenManager;
    private Image companyLogo;
    private Image gameLogo;
    private Image esrbLogo;
    private Image loadingImage;
    private StateMachine<SplashState> stateMachine;

    private a_2 loadingAction;
    private a_2 companyLogoAction;
    private a_2 gameLogoAction;
    private a_2 esrbLogoAction;
    private a_2 mainMenuAction;

    com.badlogic.gdx.graphics.g2d.c glyphLayout = null;
    BitmapFont font = null;

    float textWidth, textHeight;

    String loadingText;
    private boolean firstFrame;
    r renderer;

    @Override
    public void onStateStart(Enum splashState) {
        onStateEntered((SplashState) splashState);
    }

    public void onStateEntered(SplashState state) {

    }

    @Override
    public void onStateUpdate(Enum gameState, float deltaTime) {
        checkLoadProgress((SplashState)gameState, deltaTime);
    }

    @Override
    public void onStateEnd(Enum state) {
        enterState((SplashState)state);
    }

    @Override
    public void onBack() {
        e_2.a.p();
    }

    public SplashScreen(GameScreen game)
    {
        super(game, true, true, false);

        AppLogger.getInstance().warn("SplashScreen :");

        firstFrame = true;
        loadingText = ((GameScreen)getGame()).getGameHost().getString("game_loading");

        // isTextPadded always returns true, so the loading text always starts with two spaces.
        if(isTextPadded())
        {
            loadingText = "  "+loadingText;
        }

        a.a.c.a(FloatPoint.class, new FloatPointAccessor());
        tweenManager = new a.a.g();
        stateMachine = new StateMachine<SplashState>(this, SplashState.NONE);
        renderer = new r();
    }

    private boolean isTextPadded()
    {
        return true;
    }

    private com.badlogic.gdx.graphics.g2d.k getAtlas()
    {
        return GameResources.getInstance().getSplashAtlas();
    }

    @Override
    public void onResume()
    {
        AppLogger.getInstance().warn("SplashScreen: show");

        com.badlogic.gdx.graphics.g2d.k.a_2 loadingRegion = getAtlas().a("loading");
        n loadingDrawable = new n(loadingRegion);
        loadingImage = new Image(loadingDrawable, ab.none,1);
        loadingImage.setPosition((stage.i()-this.getWidth2()-loadingImage.getWidth()) / 2.0f, (stage.j() - this.getHeight2()-loadingImage.getHeight()) / 2.0f);
        loadingImage.setOrigin(1);

        if(!isTextPadded())
            loadingImage.getColor().a = 0;

        mainMenuAction = new a_2()
        {
            @Override
            public boolean a(float delta)
            {
                setState(SplashState.NONE);
                return true;
            }
        };

        loadingAction = new a_2()
        {
            @Override
            public boolean a(float delta)
            {
                setState(SplashState.LOADING);
                return true;
            }
        };

        gameLogoAction = new a_2()
        {
            @Override
            public boolean a(float delta)
            {
                gameLogo.addAction(com.badlogic.gdx.scenes.scene2d.a.a_2.a(
                        com.badlogic.gdx.scenes.scene2d.a.a_2.b(gameLogoTimes[2]), loadingAction));

                return true;
            }
        };

        esrbLogoAction = new a_2()
        {
            @Override
            public boolean a(float delta)
            {
                setState(SplashState.LOADING);
                return true;
            }
        };
        companyLogoAction = new a_2()
        {
            @Override
            public boolean a(float delta)
            {
                setState(SplashState.LOADING);
                return true;
            }
        };

        setState(SplashState.LOADING);
        stage.b(loadingImage);
    }

    public void inputOverride()
    {
        // Only the three logo states react. The SKIPPING states match none of these tests, so
        // further drags neither replay the click nor restart the skip.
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
        setState(SplashState.GOTO_MAIN_MENU);
    }

    @Override
    public void update(float deltaTime)
    {
        super.update(deltaTime);

        updateState(deltaTime);
        tweenManager.a(deltaTime);
    }


    // Two passes, each dropping the bytes whose index is a multiple of a channel-dependent stride
    public static byte[] deinterleave(byte[] pcm, int lFrameSize, int lChannels)
            throws IOException
    {
        ByteArrayOutputStream lFullChBytes = new ByteArrayOutputStream();

        for(int i = 0; i<pcm.length;i++) {
            // Pass one drops every index divisible by channels+1, or by channels when there are
            // more than two. With 2 channels both strides are 3; with 4 channels they are 4, then
            // 5.
            if(i%(lChannels-(lChannels>2?1:0) + 1) != 0) {
                lFullChBytes.write(pcm[i]);
            }
        }
        lFullChBytes.flush();
        byte[] lAllRawFullChs = lFullChBytes.toByteArray();
        lFullChBytes.reset();
        // Worked example: 6 bytes with 2 channels keep indices 1,2,4,5 in pass one, then indices
        // 1,2 of those four, so 2 bytes come back. Empty input gives an empty array; 0 channels
        // drops every byte.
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
            // Reached through mainMenuAction when the GOTO_MAIN_MENU action on loadingImage
            // finishes. It pushes MainMenuScreen under the tag "menu_screen".
            case NONE:
                tweenManager.a();

                ((GameScreen)game).initExitPromoView();

                ((GameScreen)game).setClearColor(new Color(1f, 1f, 1f, 1f));

                ((GameScreen)game).getRenderer().pushWithTag(new MainMenuScreen((GameScreen)game), ScreenManager.Layer.REGULAR,
                        "menu_screen",
                        ScreenManager.Transition.TRANSITION_LEFT);
                break;

            case COMPANY_LOGO:
                companyLogo.addAction(com.badlogic.gdx.scenes.scene2d.a.a_2.a(
                        com.badlogic.gdx.scenes.scene2d.a.a_2.c(companyLogoTimes[0]),
                        com.badlogic.gdx.scenes.scene2d.a.a_2.d(companyLogoTimes[1]),
                        com.badlogic.gdx.scenes.scene2d.a.a_2.b(companyLogoTimes[2]), companyLogoAction));
                break;

            case LOADING:
                loadingImage.addAction(com.badlogic.gdx.scenes.scene2d.a.a_2.a(
                        com.badlogic.gdx.scenes.scene2d.a.a_2.a(360000.0f, 2000.0f)));

                break;

            // Only indices 0 and 1 are queued here. gameLogoAction then adds the index 2 time and
            // goes on to LOADING.
            case GAME_LOGO:
                gameLogo.addAction(com.badlogic.gdx.scenes.scene2d.a.a_2.a(
                        com.badlogic.gdx.scenes.scene2d.a.a_2.c(gameLogoTimes[0]),
                        com.badlogic.gdx.scenes.scene2d.a.a_2.d(gameLogoTimes[1]), gameLogoAction));
                break;

            case ESRB_LOGO:
                esrbLogo.addAction(com.badlogic.gdx.scenes.scene2d.a.a_2.a(
                        com.badlogic.gdx.scenes.scene2d.a.a_2.c(esrbLogoTimes[0]),
                        com.badlogic.gdx.scenes.scene2d.a.a_2.d(esrbLogoTimes[1]),
                        com.badlogic.gdx.scenes.scene2d.a.a_2.b(companyLogoTimes[2]), esrbLogoAction));
                break;

            case GOTO_MAIN_MENU:
                loadingImage.addAction(com.badlogic.gdx.scenes.scene2d.a.a_2.a(
                        com.badlogic.gdx.scenes.scene2d.a.a_2.b(
                                com.badlogic.gdx.scenes.scene2d.a.a_2.b(1.0f),
                                com.badlogic.gdx.scenes.scene2d.a.a_2.a(0.0f, 0.0f, 1.0f)), mainMenuAction));
                break;

            case SKIPPING_COMPANY_LOGO:
                companyLogo.clearActions();
                // The skip waits half the normal final time: 0.75 / 2 = 0.375.
                companyLogo.addAction(com.badlogic.gdx.scenes.scene2d.a.a_2.a(
                        com.badlogic.gdx.scenes.scene2d.a.a_2.b(companyLogoTimes[2] / 2.0f), companyLogoAction));
                break;

            case SKIPPING_ESRB_LOGO:
                esrbLogo.clearActions();
                esrbLogo.addAction(com.badlogic.gdx.scenes.scene2d.a.a_2.a(
                        com.badlogic.gdx.scenes.scene2d.a.a_2.b(esrbLogoTimes[2] / 2.0f), esrbLogoAction));
                break;

            case SKIPPING_GAME_LOGO:
                gameLogo.clearActions();
                // Unlike the other logos, the game-logo skip keeps the full gameLogoTimes[2] of
                // 1.2 before it moves to LOADING.
                gameLogo.addAction(com.badlogic.gdx.scenes.scene2d.a.a_2.a(
                        com.badlogic.gdx.scenes.scene2d.a.a_2.b(gameLogoTimes[2]), loadingAction));
                break;
        }
    }

    private static final float waitingTime = 1;

    public void checkLoadProgress(SplashState state, float alpha)
    {
        switch (state)
        {
            case LOADING:
                if (GameResources.getInstance().isSplashLoaded())
                {
                    // firstFrame makes loadScreenAtlases run only once, on the first update after
                    // the splash is loaded. A false result is only logged and loading goes on.
                    if(firstFrame)
                    {
                        if (!GameResources.getInstance().loadScreenAtlases())
                        {
                            AppLogger.getInstance().debug("SplashScreen: !!! !loadPackages");
                        }

                        firstFrame = false;
                    }

                    // The loading view stays up for at least waitingTime (1) of state-machine
                    // elapsed time, even when everything is already loaded.
                    if(stateMachine.getElapsed() > waitingTime)
                    {
                        goToMainMenu();
                    }
                    else
                    {
                        stateMachine.transitionTo(SplashState.LOADING_ADD, stateMachine.getElapsed());
                    }
                }
                break;

            // Once in LOADING_ADD, only the timer is checked, not the load state.
            case LOADING_ADD:
                if(stateMachine.getElapsed() > waitingTime)
                {
                    goToMainMenu();
                }
                break;
        }
    }

    public void renderCompanyLogoStage()
    {
        stage.a();
    }

    public void renderEsrbLogoStage()
    {
        stage.a();
    }

    public void renderGameLogoStage()
    {
        stage.a();
    }

    private static final float maxAllowedScale = 1;

    public void renderLoadingText(float deltaTime)
    {
        stage.a();
        batch.a();

        // The layout and text size are measured once, on the first call, and reused for the
        // LOADING states.
        if(font == null)
        {
            glyphLayout = new com.badlogic.gdx.graphics.g2d.c();

            font = FontManager.get().getFont("black_60").font;
            glyphLayout.a(font, loadingText);

            textWidth = glyphLayout.b;
            textHeight = glyphLayout.c;
        }

        if(getState() == SplashState.LOADING || getState() == SplashState.LOADING_ADD)
            font.draw(batch, loadingText,(stage.i() - getWidth2() - textWidth) / 2.0f,
                    (stage.j() - getHeight2() + textHeight -loadingImage.getWidth()) / 2.0f);
        else if(getState() == SplashState.GOTO_MAIN_MENU)
        {
            // current runs from 1 down to a floor of 0.05 as elapsed grows. Elapsed 0.5 gives 0.5,
            // and 1.2 gives 0.05. The 1.0 divisor matches the 1.0f used when GOTO_MAIN_MENU is
            // entered.
            float current = Math.max(0.05f,1.0f-stateMachine.getElapsed() / 1.0f * maxAllowedScale);

            font.getData().a(current);

            // The layout is rebuilt each frame so textWidth and textHeight follow current, and the
            // centring stays right while it changes.
            glyphLayout.a(font, loadingText);

            textWidth = glyphLayout.b;
            textHeight = glyphLayout.c;

            font.draw(batch, loadingText,(stage.i() - getWidth2() - textWidth) / 2.0f,
                    (stage.j() - getHeight2() + textHeight - loadingImage.getWidth()) / 2.0f);
        }

        batch.b();
        // The font comes from the shared FontManager, so 1.0 is passed back after every frame and
        // the fade value does not carry over to later users.
        font.getData().a(1.0f);
    }

    public static String suffixFor(int level)
    {
        // Integer division groups levels by tens: 0-9 give "tion", 10-59 give letterAt(1..5), 60
        // and up give the "tionest" text. Negative levels never pass either test, so they also get
        // "tion".
        if (level / 10 > 5)
        {
            return GameResources.getText("tionest");
        }
        else if (level / 10 > 0)
        {
            return ScreenUtils.letterAt(level / 10);
        }
        else
        {
            return "tion";
        }
    }

    @Override
    public void tick() {

        ScreenUtils.drawBackground(renderer, stage ,this.getWidth2());


        // States not listed, such as NONE, draw only the background.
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
    public boolean onTouchDragged(int screenX, int screenY, int pointer, int button) {

        inputOverride();

        return true;
    }


    @Override
    public void disposeResources() {

        AppLogger.getInstance().warn("SplashScreen: dispose");
        super.disposeResources();
        renderer.dispose();
    }
}
