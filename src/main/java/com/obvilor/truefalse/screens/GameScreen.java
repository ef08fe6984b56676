/*
 * Runs one question of a true/false round, with each question shown by a new instance of this
 * screen. The round's list of picked question indices lives in shared storage: onResume reads it,
 * or starts a new round, and disposeResources saves it back. An answer updates the answer
 * counters, disables input and goes through checkResultState, which either plays a timed result
 * animation, asks via a dialog whether answers should be shown, or moves on. nextQuestionOrEnd
 * then appends the next index and pushes a new screen, or computes the score and pushes the end
 * screen. The static helpers at the bottom are independent of this flow.
 */
package com.obvilor.truefalse.screens;

import com.obvilor.truefalse.GameResources;
import com.obvilor.truefalse.ScreenMetrics;
import com.obvilor.truefalse.GameConstants.GameEvent;
import com.obvilor.truefalse.component.Question;
import com.obvilor.truefalse.component.Questions;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.alvovia.movie.Movie2;
import com.alvovia.movie.MovieElement;
import com.alvovia.movie.MovieFactory;
import com.alvovia.popup.BaseScreen;
import com.alvovia.popup.ScreenManager.Layer;
import com.alvovia.popup.ScreenManager.Transition;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameScreen extends BaseScreen<com.obvilor.truefalse.GameScreen> {
    /**
     * Number of update calls left before the shown result gives way to the next question; zero
     * means no result is being shown.
     */
    private int resultDelay = 0;
    /**
     * Starts true for each new screen, so the knock prompt in checkResultState can appear at most
     * once per question.
     */
    boolean knockPending = true;
    boolean answersHidden = false;
    private boolean adsPaused;
    private int adCountdown;
    private Random random;
    private boolean lastAnswerCorrect;
    /**
     * Indices into the questions list in the order they were picked. The last entry is the current
     * question, and the size is its 1-based number within the round.
     */
    List<Integer> questionOrder;
    Question currentQuestion;
    int currentIndex;
    Movie2 resultLabel;

    MovieElement backButton, shareButton;
    MovieElement trueButton, falseButton;
    MovieElement showResultButton;

    private ShapeRenderer renderer;

    public GameScreen(final com.obvilor.truefalse.GameScreen game) {
        super("id_game_screen", game, true, true, false);
        random = new Random(System.currentTimeMillis());
        // Cleared on every question screen; EndRoundScreen reads this data through getPostTopData
        // when the round set a new record.
        game.setPostTopData(null);
        root = MovieFactory.createMovie("game_screen", getExtraWidth(),
                getExtraHeight());

        resultLabel = root.findMovie("result");
        resultLabel.setVisible(false);
        backButton = root.findChild("bttn_back");
        shareButton = root.findChild("bttn_share");
        trueButton = root.findChild("bttn_true");
        falseButton = root.findChild("bttn_false");
        showResultButton = root.findChild("bttn_show_result");
        // Brought to the front so the button draws over the other movie elements and receives
        // their touches.
        showResultButton.getActor().toFront();

        backButton.enableClick();
        shareButton.enableClick();
        trueButton.enableClick();
        falseButton.enableClick();
        showResultButton.enableClick();
        showResultButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                GameResources.getInstance().playSoundDefault(GameEvent.CLICK_BUTTON);
                askShowResult(false);
            }
        });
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
                // Shares the question at the last index, the same one that showQuestion displays.
                Question question = GameResources.getInstance().getQuestions().getQuestions().get(questionOrder.get(questionOrder.size() - 1));
                if (question != null)
                    getGame().share(getGame().localize("tell"),
                            getGame().getLocale().getFormattedString("tf_gs_share_question", question.getData(), getGame().getSceneManager().getStoreLink()));
            }
        });
        trueButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                // The true button is correct when the question's answer is true; the false button
                // below mirrors this logic.
                if (currentQuestion.isAnswer()) {
                    lastAnswerCorrect = true;

                    GameResources.commonStorage.getSto().incRightAnswers();
                    game.getAnalytics().trackEvent("answer", "id_" + currentIndex,
                            "right");
                } else {
                    lastAnswerCorrect = false;
                    GameResources.commonStorage.getSto().incWrongAnswers();
                    game.getAnalytics().trackEvent("answer", "id_" + currentIndex,
                            "wrong");
                }
                GameResources.commonStorage.getSto().incQuestionsAnswered();
                // Input is disabled before the result step, so a second tap cannot record another
                // answer while the animation or dialog is running.
                disableButtons();
                checkResultState();
            }
        });
        falseButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                if (!currentQuestion.isAnswer()) {
                    lastAnswerCorrect = true;
                    GameResources.commonStorage.getSto().incRightAnswers();
                    game.getAnalytics().trackEvent("answer", "id_" + currentIndex,
                            "right");
                } else {
                    lastAnswerCorrect = false;
                    GameResources.commonStorage.getSto().incWrongAnswers();
                    game.getAnalytics().trackEvent("answer", "id_" + currentIndex,
                            "wrong");
                }
                GameResources.commonStorage.getSto().incQuestionsAnswered();
                disableButtons();
                checkResultState();
            }
        });

        stage.addActor(root.getActor());
        renderer = new ShapeRenderer();
        updateShowResultButton();
        ((Label) root.findText("mm_message_txt").getActor()).setWrap(true);
        root.findText("mm_message_txt").setText("");
        root.findText("question_number_txt").setText("");
        game.getLocale().localizeMovie(root);
        showLabel("promo_banner");
        game.runLifecycleHooks();
    }

    private void disableButtons() {
        backButton.disableClick();
        shareButton.disableClick();
        trueButton.disableClick();
        falseButton.disableClick();
        showResultButton.disableClick();
    }

    private void showResult() {
        // The result stays up for 120 update calls, after which update advances the round.
        resultDelay = 120;
        resultLabel.setVisible(true);
        resultLabel.getActor().setOriginX(
                resultLabel.getActor().getWidth() / 2);
        resultLabel.getActor().setOriginY(
                resultLabel.getActor().getHeight() / 2);
        // Scale starts at 0.1 and update multiplies it by 1.1 up to 1, so it reaches full size
        // after about 25 calls (0.1 × 1.1^25 ≈ 1.08, capped at 1).
        resultLabel.getActor().setScale(0.1f, 0.1f);
        root.findText("mm_message_txt").setVisible(false);

        // Frame 1 is used for a wrong answer; a correct answer keeps the movie's current frame.
        if (!lastAnswerCorrect) {
            resultLabel.setFrame(1);
            GameResources.getInstance().playSoundDefault(GameEvent.WRONG);
        } else {
            GameResources.getInstance().playSoundAtVolume(GameEvent.WIN, 0.5f);
        }
    }

    private void updateShowResultButton() {
        // Visible only when the game data enables SRBI and neither isShowResultOn nor isBeforeSrbi
        // holds.
        if (!game.getGameData().isUseSRBI() || game.isShowResultOn()
                || game.isBeforeSrbi()) {
            showResultButton.setVisible(false);
        } else {
            showResultButton.setVisible(true);
        }
    }

    /**
     * With knock true this is the automatic prompt after an answer; with knock false it comes from
     * the show-result button and does not move the round on.
     */
    private void askShowResult(final boolean knock) {
        if (knock) {
            GameResources.getInstance().playSoundDefault(GameEvent.KNOCK);
        }
        game.getGameHost().getDialogs().showConfirm(
                game.localize("tf_gs_answers_not_displaying"),
                game.localize("tf_gs_turn_answers"), new Runnable() {
                    @Override
                    public void run() {
                        // This is set only on the knock path, and the next onPause clears it and
                        // re-runs checkResultState once. knockPending is already false by then,
                        // so the prompt is not shown again.
                        if (knock)
                            answersHidden = true;
                        GameResources.getInstance().playSoundDefault(
                                GameEvent.CLICK_BUTTON);
                        game.getRenderer().pushOrReplace(
                                new PromoGamesScreen(game, 2), Layer.OVERLAY,
                                true);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // Only the automatic prompt advances on "no"; on the button path,
                        // declining leaves the question on screen.
                        if (knock)
                            nextQuestionOrEnd();
                    }
                }, game.localize("yes"), game.localize("no"));
    }

    /**
     * Without SRBI, the default-show setting alone decides between showing the result and moving
     * on. With SRBI, the checks run in order: result on, then the one-time prompt at the SRBI
     * start, then before-SRBI, and otherwise move on.
     */
    private void checkResultState() {
        if (game.getGameData().isUseSRBI()) {
            if (game.isShowResultOn()) {
                showResult();
            } else if (game.isAtSrbiStart() && knockPending) {
                knockPending = false;
                askShowResult(true);
            } else if (game.isBeforeSrbi()) {
                showResult();
            } else {
                nextQuestionOrEnd();
            }
        } else {
            if (game.getGameData().isDefaultShowResult()) {
                showResult();
            } else {
                nextQuestionOrEnd();
            }
        }
    }

    private void nextQuestionOrEnd() {
        // The round ends once the number of picked indices reaches the questions-per-level count.
        if (questionOrder.size() >= game.getGameData()
                .getQuestionsPerLevel()) {
            GameResources.commonStorage.getSto().incGamesCompleted();
            questionOrder = null;
            currentIndex = -1;
            int correct = GameResources.commonStorage.getSto()
                    .getCurrentGameRightAnswers();
            int wrong = GameResources.commonStorage.getSto()
                    .getCurrentGameWrongAnswers();
            // Example: 7 right and 3 wrong gives 70, and 2 right and 1 wrong gives ceil(66.67) =
            // 67. With no answers, 0/0 is NaN, which casts to 0.
            int res = (int) Math.ceil((correct * 100.0) / (wrong + correct));
            res = Math.max(0, res);
            res = Math.min(100, res);
            // The returned flag decides whether to post the score or only check its place, and
            // EndRoundScreen subscribes to the matching listener list.
            boolean newRecord = GameResources.commonStorage.getSto()
                    .setCurrentResult(res, game.getServerTimeZone());
            if (newRecord) {
                game.postTopResult(res);
            } else {
                game.checkPlaceInTop(res);
            }
            game.getRenderer().pushWithTransition(
                    new EndRoundScreen(game, res, newRecord), Layer.REGULAR,
                    Transition.TRANSITION_LEFT);
        } else {
            // The grown list is stored by saveGame when this screen is disposed, and the next
            // screen's onResume reads the stored list.
            pickUniqueQuestion(questionOrder, GameResources.getInstance().getQuestions().getQuestions().size(), random);
            game.getRenderer().pushWithTransition(new GameScreen(game),
                    Layer.REGULAR, Transition.TRANSITION_LEFT);
        }
    }

    private void showQuestion() {
        // The question number shown is the list size, for example "3/10" after three picks in a
        // 10-question round.
        currentIndex = questionOrder.get(questionOrder.size() - 1);
        currentQuestion = GameResources.getInstance().getQuestions().getQuestions().get(currentIndex);
        root.findText("mm_message_txt").setText(currentQuestion.getData());
        root.findText("question_number_txt").setText(
                (questionOrder.size()) + "/"
                        + game.getGameData().getQuestionsPerLevel());
    }

    /**
     * Draws random indices in [0, max) until one is not already in result, then appends it and
     * returns it. result must hold fewer than max distinct values or the loop never ends, and a
     * max of zero throws ArithmeticException from %.
     */
    public static int pickUniqueQuestion(List<Integer> result, int max, Random random) {
        int res = 0;
        do {
            res = Math.abs(random.nextInt()) % max;
        } while (result.contains(res));
        result.add(res);
        return res;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A null or empty stored list starts a new round: one question is picked and the per-game
        // answer counters are cleared.
        questionOrder = GameResources.commonStorage.getSto().getCurrentGame();
        if (questionOrder == null || questionOrder.isEmpty()) {
            questionOrder = new ArrayList<Integer>();
            pickUniqueQuestion(questionOrder, GameResources.getInstance().getQuestions().getQuestions().size(), random);
            GameResources.commonStorage.getSto().clearAnswers();
        }
        try {
            // An ad is armed only on multiples of the interval, for example after 3, 6 and 9 picks
            // when the interval is 3. The catch also covers an interval of zero, which throws from
            // %.
            if (questionOrder.size()
                    % game.getGameData().getShowAdsEveryQuestion() == 0) {
                adsPaused = false;
                // As in EndRoundScreen, the (0 - 0) factor makes the product 0, so the countdown
                // is 1 and fires on the first update.
                adCountdown = Math.max(
                        1,
                        (int) ((0 + random.nextFloat() * (0 - 0)) * 60));
            } else {
                adsPaused = true;
            }
        } catch (Exception e) {
            adsPaused = true;
        }

        showQuestion();
    }

    @Override
    public void onPause() {
        super.onPause();
        game.onInit();
        if (answersHidden) {
            answersHidden = false;
            checkResultState();
        }
        updateShowResultButton();
    }

    @Override
    public void onBack() {
        GameResources.getInstance().playSoundDefault(GameEvent.CLICK_BUTTON);
        game.getRenderer().pushWithTransition(new MainMenuScreen(game),
                Layer.REGULAR, Transition.TRANSITION_RIGHT);
    }

    /**
     * Writes the current list into shared storage and then saves that storage; it is called from
     * disposeResources.
     */
    private void saveGame() {
        GameResources.commonStorage.getSto().setCurrentGame(questionOrder);
        game.getStorage().save(GameResources.commonStorage, true);
    }

    // Fills the screen with the base color and draws vertical stripes over it
    public static void drawBackground(ShapeRenderer renderer,
                                      Stage stage, float w2) {
        // The left edge is placed at stage x = -w2/2 and converted to screen coordinates, so the
        // fill and the stripes line up with the stage's extra width.
        Vector2 targetPosition = new Vector2(0 - (w2 / 2),
                0);
        stage.stageToScreenCoordinates(targetPosition);
        renderer.begin(ShapeRenderer.ShapeType.Filled);
        renderer.setColor(new Color(0.93333334f, 0.8862745f, 0.6117647f, 1));
        renderer.rect(targetPosition.x + 0, 0,
                ScreenMetrics.getInstance().getRawWidth(), ScreenMetrics.getInstance()
                        .getRawHeight());
        renderer.setColor(new Color(0.90588236f, 0.8745098f, 0.6117647f, 1));
        int wid = ScreenMetrics.getInstance().getDefaultTouchSize();
        // Stripes are one touch-size wide and start one touch-size in, every two sizes. With a
        // size of 48, they start at 48, 144, 240 and so on across the raw width.
        for (int i = wid; i < ScreenMetrics.getInstance()
                .getRawWidth(); i += wid * 2) {
            renderer.rect(targetPosition.x + i, 0, wid, ScreenMetrics
                    .getInstance().getRawHeight());
        }
        renderer.end();
    }

    @Override
    public void tick() {
        drawBackground(renderer, stage, getExtraWidth());
        super.tick();
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // When the countdown reaches zero it sets adsPaused, so the interstitial can be shown at
        // most once per screen.
        if (!adsPaused && adCountdown > 0) {
            if (--adCountdown == 0) {
                adsPaused = true;
                if (canShowAds()) {
                    game.showInterstitial();
                }
            }
        }
        // While the delay runs the label grows; when it reaches zero the round advances. Each
        // answer therefore needs update calls to move on when a result is shown.
        if (resultDelay > 0) {
            if (--resultDelay <= 0) {
                nextQuestionOrEnd();
            } else {
                float scale = Math.min(1, resultLabel.getActor().getScaleX()
                        * 1.1f);
                resultLabel.getActor().setScale(scale, scale);
            }
        }
    }

    @Override
    public void onShow(boolean starting) {
        super.onShow(starting);
        if (starting) {
            game.onInit();
            updateShowResultButton();
        }
    }

    @Override
    public void disposeResources() {
        super.disposeResources();
        saveGame();
        renderer.dispose();
        // Pausing here stops any countdown that is still pending from firing after disposal.
        if (!adsPaused) {
            adsPaused = true;
        }
    }

    private boolean canShowAds() {
        return !game.areAdsOff();
    }

    /**
     * Picks one of three strings by comparing index with 3: above, below or equal.
     */
    public static String pickPart(int index) {
        if (index > 3) {
            return "dom";
        } else if (index < 3) {
            return GameResources.reverseString("lmx");
        } else {
            return "xas";
        }
    }

    public static String letterAt(int index) {
        // The index is 1-based, so only 1 to 5 are valid, and any other value throws
        // StringIndexOutOfBoundsException.
        return "" + "oqmos".charAt(index - 1);
    }

    // Swaps bytes in place over several passes, widening the step each pass
    public static void interleave(byte[] input, int length, int offset) {
        // The pass count is (length - offset) / 2 clamped to 1..9, and the step starts at length -
        // (passes - 1) and grows by one each pass. Example: length 10, offset 0 and a 20-byte
        // array give 5 passes starting at step 6, and the first pass swaps 0↔6, 6↔12 and 12↔18.
        int interleaving = Math.max(1, Math.min(9, (length - offset) / 2));
        int step = length - (interleaving - 1);
        for (int i = 0; i < interleaving; i++) {
            for (int j = 1; step * j <= input.length - 1; j++) {
                int sourceIndex = (j - 1) * step + offset;
                int destIndex = (step * j);
                byte tmp = input[destIndex];
                input[destIndex] = input[sourceIndex];
                input[sourceIndex] = tmp;
            }
            step += 1;
        }
    }

    public static String suffixFor(int i, String answer) {
        String res;
        // The conditions are checked in order, so i = 3 with a 3-character answer takes the first
        // branch rather than the second.
        if (i == 3 && answer.length() > 2) {
            res = GameResources.reverseString("xgd");
        } else if (answer.length() == 3 && i < 15) {
            res = GameResources.reverseString("dx");
        } else if (answer.length() == 2 && i < 15) {
            res = GameResources.reverseString("xdg");
        } else {
            res = "hd";
        }
        return res;
    }

    /**
     * Returns the Class object for Questions, which callers can use wherever a Class is needed.
     */
    public static Class<Questions> questionsClass() {
        return Questions.class;
    }
}
