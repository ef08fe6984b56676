package com.obvilor.truefalse;

import static com.obvilor.truefalse.Player.field;
import static com.obvilor.truefalse.Player.idle;
import static com.obvilor.truefalse.Player.tap;
import static com.obvilor.truefalse.Player.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alvovia.movie.Movie2;
import com.alvovia.popup.BaseScreen;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvilor.truefalse.component.Question;
import com.obvilor.truefalse.persistence.CommonSTO;
import com.obvilor.truefalse.screens.EndRoundScreen;
import com.obvilor.truefalse.screens.MainMenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {

    @Test
    public void aRoundCountsTheAnswersAndStoresTheBestShownOnTheMenu() throws Exception {
        // Three questions a round, so the round ends after three answers.
        StandInServer server = Player.serve("questionsPerLevel", 3);
        try {
            Player player = startWith(3);
            tap(Launcher.root(player.menu).findChild("bttn_mm_play"));
            assertEquals("1/3", text(Launcher.root(player.top()), "question_number_txt"));

            BaseScreen<?> first = player.top();
            answer(player, true);
            assertMarkShown(first, 0);
            idle(60);
            // tap already ran 30 frames, so the question is still up 90 frames (1.44 s) after the
            // answer.
            assertSame(first, player.top());
            idle(90);
            // By 180 frames (2.88 s) a new question screen has replaced it.
            assertNotSame(first, player.top());
            assertEquals("2/3", text(Launcher.root(player.top()), "question_number_txt"));

            BaseScreen<?> second = player.top();
            answer(player, false);
            assertMarkShown(second, 1);
            idle(150);
            assertEquals("3/3", text(Launcher.root(player.top()), "question_number_txt"));
            assertEquals(1, sto().getCurrentGameRightAnswers());
            assertEquals(1, sto().getCurrentGameWrongAnswers());

            answer(player, true);
            idle(150);
            assertTrue(player.top() instanceof EndRoundScreen);
            // 2 right of 3 is 66.7%, shown as 67%.
            assertEquals("67%", text(Launcher.root(player.top()), "er_result_txt"));
            JsonObject stored = JsonParser.parseString(Player.commonPrefs().getString("commonObj", "{}")).getAsJsonObject();
            assertEquals(67, stored.get("bestResult").getAsInt());
            // Both the best result and the best of the day take the 67.
            assertEquals(67, stored.get("todayBestResult").getAsInt());

            tap(Launcher.root(player.top()).findChild("bttn_back"));
            idle(60);
            assertTrue(player.top() instanceof MainMenuScreen);
            assertEquals("67%", text(Launcher.root(player.top()), "mm_best_result_txt"));
            assertEquals("67%", text(Launcher.root(player.top()), "mm_today_result_txt"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void playAfterLeavingARoundResumesItsQuestionAndCounts() throws Exception {
        // With no served config the round has 20 questions.
        Player player = Player.start();
        tap(Launcher.root(player.menu).findChild("bttn_mm_play"));
        answer(player, false);
        idle(150);
        BaseScreen<?> left = player.top();
        String question = text(Launcher.root(left), "mm_message_txt");
        assertEquals("2/20", text(Launcher.root(left), "question_number_txt"));

        tap(Launcher.root(left).findChild("bttn_back"));
        idle(60);
        assertTrue(player.top() instanceof MainMenuScreen);
        // Play again resumes the round that was left instead of starting a new one.
        tap(Launcher.root(player.top()).findChild("bttn_mm_play"));
        idle(60);

        // The screen is a new one but shows the same question and counter.
        assertNotSame(left, player.top());
        assertEquals("2/20", text(Launcher.root(player.top()), "question_number_txt"));
        assertEquals(question, text(Launcher.root(player.top()), "mm_message_txt"));
        assertEquals(0, sto().getCurrentGameRightAnswers());
        // The one wrong answer given before leaving is kept.
        assertEquals(1, sto().getCurrentGameWrongAnswers());
    }

    @Test
    public void aNewBestIsPostedAndTheEndOfTheRoundShowsItsPlace() throws Exception {
        StandInServer server = Player.serve("questionsPerLevel", 1);
        try {
            // two results of the day already on the stand-in's top, both above a round of 0%
            get("/top/?result=90&prevResult=-1&prevResultOnDay=-1");
            get("/top/?result=40&prevResult=-1&prevResultOnDay=-1");
            Player player = startWith(1);
            tap(Launcher.root(player.menu).findChild("bttn_mm_play"));
            // A wrong answer to the single question makes a 0% round.
            answer(player, false);
            idle(150);

            BaseScreen<?> end = player.top();
            assertTrue(end instanceof EndRoundScreen);
            // the place texts are on the frame shown once the stand-in has answered
            Movie2 endRoot = Launcher.root(end);
            Player.idleUntil(() -> endRoot.findText("mm_place_of_txt") != null);
            // The 0 is posted with prevResult and prevResultOnDay both -1, like the two results
            // added by hand.
            assertTrue(server.requests.toString(), server.requests.contains("/top/post?result=0&prevResult=-1&prevResultOnDay=-1"));
            // 90 and 40 rank above 0, so the round is third of three.
            assertEquals("# 3  ", text(endRoot, "mm_place_txt"));
            assertEquals("/ 3", text(endRoot, "mm_place_of_txt"));
        } finally {
            server.stop();
        }
    }

    /** Starts the game and runs the Looper until the served game config is in use. */
    private static Player startWith(int questionsPerLevel) throws Exception {
        Player player = Player.start();
        // The game starts on its default config; the served one is read while frames run.
        Player.idleUntil(() -> player.game.getGameData().getQuestionsPerLevel() == questionsPerLevel);
        // idleUntil gives up silently after 10 s, so the count is asserted again.
        assertEquals(questionsPerLevel, player.game.getGameData().getQuestionsPerLevel());
        return player;
    }

    /** Taps the right or the wrong answer to the question on the screen. */
    private static void answer(Player player, boolean right) throws Exception {
        BaseScreen<?> screen = player.top();
        // The question screen class in the screens package, not the application listener of the
        // same name in this package.
        Question question = (Question) field(com.obvilor.truefalse.screens.GameScreen.class, screen, "currentQuestion");
        // Taps True when the question's answer equals the wanted result and False otherwise, so
        // right always picks the correct button.
        tap(Launcher.root(screen).findChild(question.isAnswer() == right ? "bttn_true" : "bttn_false"));
    }

    private static void assertMarkShown(BaseScreen<?> screen, int frame) throws Exception {
        Movie2 mark = (Movie2) field(com.obvilor.truefalse.screens.GameScreen.class, screen, "resultLabel");
        assertTrue(mark.getActor().isVisible());
        // Frame 0 is the mark for a right answer and 1 for a wrong one, as the first round test
        // taps them.
        assertEquals(frame, field(Movie2.class, mark, "currentFrame"));
    }

    private static CommonSTO sto() {
        return GameResources.commonStorage.getSto();
    }

    private static void get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + StandInServer.DEFAULT_PORT + path).openConnection();
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
