/*
 * Shows the end-of-round result: the score as a percentage, the player's place in the leaderboard,
 * and buttons to go back, share, replay or exit. The constructor subscribes to one of two game
 * listener lists depending on newRecord, and disposeResources unsubscribes from the same list, so
 * both places must keep branching on the flag the same way. Leaderboard data is taken first from
 * the game's cached data and later from the accept or onResult callbacks, and all of it goes
 * through updatePlace. A one-shot countdown in update may show an interstitial once.
 */
package com.obvilor.truefalse.screens;

import com.obvilor.truefalse.GameResources;
import com.obvilor.truefalse.GameConstants.GameEvent;
import com.obvilor.truefalse.component.TopDataListener;
import com.obvilor.truefalse.component.TopDataResultListener;
import com.obvilor.truefalse.persistence.TopData;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.alvovia.movie.Movie2;
import com.alvovia.movie.MovieElement;
import com.alvovia.movie.MovieFactory;
import com.alvovia.popup.BaseScreen;
import com.alvovia.popup.ScreenManager.Layer;
import com.alvovia.popup.ScreenManager.Transition;

import java.util.Random;

/**
 * The type parameter is the game object com.obvilor.truefalse.GameScreen, while the unqualified
 * GameScreen used below is the question screen in this package.
 */
public class EndRoundScreen extends BaseScreen<com.obvilor.truefalse.GameScreen> implements TopDataListener, TopDataResultListener {
    private boolean exited;
    private Random random;
    /**
     * Number of update calls left before the one-shot exit step runs; zero means that step is
     * finished or was never armed.
     */
    private int autoExitDelay;
    boolean newRecord;

    private ShapeRenderer renderer;

    public EndRoundScreen(final com.obvilor.truefalse.GameScreen game, int percent, boolean newRecord) {
        super("id_end_round_screen", game, true, true, false);
        this.newRecord = newRecord;
        if (newRecord) {
            game.addPostDataListener(this);
        } else {
            game.addCheckTopListener(this);
        }
        exited = false;
        random = new Random(System.currentTimeMillis());
        // The random factor is multiplied by (0 - 0), so the product is 0 and Math.max raises the
        // delay to 1, which makes update run the exit step on its first call.
        autoExitDelay = Math.max(1, (int) ((0 + random.nextFloat() * (0 - 0)) * 60));
        root = MovieFactory.createMovie("end_round_screen", getExtraWidth(), getExtraHeight());
        root.findText("er_result_txt").setText(percent + "%");
        MovieElement backButton = root.findChild("bttn_back");
        MovieElement shareButton = root.findChild("bttn_share");
        MovieElement replayButton = root.findChild("bttn_replay");
        MovieElement exitButton = root.findChild("bttn_exit");
        backButton.enableClick();
        shareButton.enableClick();
        replayButton.enableClick();
        exitButton.enableClick();
        backButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                onBack();
            }
        });
        shareButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                GameResources.getInstance().playSoundDefault(GameEvent.CLICK_BUTTON);
                getGame().share(getGame().localize("tell_about_game"),
                        getGame().getLocale().getFormattedString("tf_gs_share_play_game", percent,
                                getGame().getSceneManager().getStoreLink()));
            }
        });
        replayButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                GameResources.getInstance().playSoundDefault(GameEvent.CLICK_BUTTON);
                // Replay starts a fresh question screen of this package, which picks up the round
                // state from storage in its onResume.
                game.getRenderer().pushWithTransition(new GameScreen(game),
                        Layer.REGULAR, Transition.TRANSITION_LEFT);
            }
        });
        exitButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                onBack();
            }
        });

        renderer = new ShapeRenderer();

        stage.addActor(root.getActor());

        // The cached data may still be null, and updatePlace then shows the disabled or waiting
        // frame until a listener callback delivers the data.
        updatePlace(newRecord ? game.getPostTopData() : game.getCheckTopData());
        showLabel("promo_banner");
        game.runLifecycleHooks();
        game.getAnalytics().trackEvent("end_game",
                "qcount_" + game.getGameData().getQuestionsPerLevel(), percent
                        + "");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBack() {
        GameResources.getInstance().playSoundDefault(GameEvent.CLICK_BUTTON);
        game.getRenderer().pushWithTransition(new MainMenuScreen(game),
                Layer.REGULAR, Transition.TRANSITION_RIGHT);
        // Setting exited stops the countdown in update, so no interstitial is shown after the
        // player has already left.
        if (!exited) {
            exited = true;
        }
    }

    private boolean canShowAdOnResult() {
        return !game.areAdsOff() && game.getGameData().isShowAdsOnResult();
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // The countdown runs at most once per screen, because the exit step sets exited and the
        // condition then fails.
        if (!exited && autoExitDelay > 0) {
            if (--autoExitDelay == 0) {
                exited = true;
                if (canShowAdOnResult())
                    game.showInterstitial();
            }
        }
    }

    @Override
    public void tick() {
        // The background is drawn before super.tick so that the stage draws on top of it.
        GameScreen.drawBackground(renderer, stage, getExtraWidth());
        super.tick();
    }

    @Override
    public void onShow(boolean starting) {
        super.onShow(starting);
        if (starting)
            game.onInit();
    }

    @Override
    public void disposeResources() {
        super.disposeResources();
        renderer.dispose();
        // This must mirror the constructor's choice of list, or the screen would stay registered
        // after disposal.
        if (newRecord) {
            game.removePostDataListener(this);
        } else {
            game.removeCheckTopListener(this);
        }
    }

    @Override
    public void accept(TopData obj) {
        updatePlace(obj);
    }

    @Override
    public void onResult(TopData obj) {
        updatePlace(obj);
    }

    /**
     * Picks a frame of the "place" movie from the data and, when data exists, fills in the rank
     * and the total. Example: less 10, eq 5, more 3 gives a total of 18, shown as place 4 "/ 18"
     * when the result is non-negative, or place 3 when it is negative.
     */
    public void updatePlace(TopData obj) {
        Movie2 place = root.findMovie("place");
        // Frame 0: top disabled, 1: waiting for data, 2: place known
        if (obj == null) {
            if (!game.isTopEnabled()) {
                place.setFrame(0);
            } else {
                place.setFrame(1);
            }
        } else {
            place.setFrame(2);
            long total = obj.getLess() + obj.getEq() + obj.getMore();
            // min(total, more + 1) keeps the shown place within the total when more + 1 would
            // exceed it.
            if (obj.getResult() >= 0) {
                root.findText("mm_place_txt").setText(
                        MainMenuScreen.formatPlace(Math.min(total,
                                obj.getMore() + 1)));
            } else {
                root.findText("mm_place_txt").setText(
                        MainMenuScreen.formatPlace(obj.getMore()));
            }
            root.findText("mm_place_of_txt").setText("/ " + total);
        }
        // The movie is localized again after every text change, since this method runs on each
        // callback.
        game.getLocale().localizeMovie(root);
    }
}
