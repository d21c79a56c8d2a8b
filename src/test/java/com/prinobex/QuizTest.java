/*
 * Drives the quiz flow against the server's tests. It covers a subject's test list, starting a
 * test from its dialog, answering with Next, Back, Mark for Review and review from the summary,
 * the countdown, and the result screen with score, time, rank and solutions. The assertions count
 * 4 for a right answer, minus 1 for a wrong one and 0 for a blank, out of 4 per question.
 * openTests, startTest, answer and takeTest chain so that takeTest returns the result intent.
 * result() starts that intent and waits for the rank, and figures() joins score, time and rank
 * into one string.
 */
package com.prinobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.prinobex.fragment.QuizStartFragment;
import com.prinobex.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The test list, taking a test, its result and solutions; scoring, rank and timeout. */
public class QuizTest extends AppTestBase {
    /**
     * Option views in order, so pick 1 is a and pick 6 is f. Questions with fewer options hide the
     * later views.
     */
    private static final int[] OPTIONS = {R.id.a, R.id.b, R.id.c, R.id.d, R.id.e, R.id.f};

    /** Home, a subject tile, then "Test" on the subject's Part 1 page. */
    private static QuizSubjectTestActivity openTests(int tile) throws Exception {
        // Each step starts the next activity from the intent the previous one fired, following the
        // taps a user would make.
        HomeActivity home = start(HomeActivity.class);
        click(home, tile);
        SubjectDetailActivity detail = start(SubjectDetailActivity.class, nextStarted(home));
        // testR is found only once the subject's Part 1 page has been inflated.
        waitFor(() -> detail.findViewById(R.id.testR) != null);
        click(detail, R.id.testR);
        return start(QuizSubjectTestActivity.class, nextStarted(detail));
    }

    private static View row(Activity tests, int position) throws Exception {
        RecyclerView list = tests.findViewById(R.id.quizeRv);
        waitFor(() -> {
            // Advances 100 ms of looper time on each poll so delayed posts can run. A row at a
            // given position needs position + 1 children.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return list.isShown() && list.getChildCount() > position;
        });
        return list.getChildAt(position);
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps a row, then Start in the test's dialog. */
    private static View startTest(QuizSubjectTestActivity tests, int position) throws Exception {
        row(tests, position).findViewById(R.id.mainLayout).performClick();
        dialog().findViewById(R.id.btnStartTest).performClick();
        // Start puts QuizStartFragment into frameLayoutLogin, and that fragment's view is the
        // quiz.
        waitFor(() -> tests.getSupportFragmentManager().findFragmentById(R.id.frameLayoutLogin) instanceof QuizStartFragment);
        return tests.getSupportFragmentManager().findFragmentById(R.id.frameLayoutLogin).getView();
    }

    /** Picks options (1-based, 0 skips) question by question with Next between them. */
    private static void answer(View quiz, int... picks) {
        for (int i = 0; i < picks.length; i++) {
            // Next is tapped before every question after the first, and pick 0 only moves on. From
            // Q.1, answer(quiz, 0, 0, 0) therefore ends on Q.3 with nothing picked, and on an
            // already answered question 0 keeps its answer.
            if (i > 0) quiz.findViewById(R.id.nextQuestion).performClick();
            if (picks[i] > 0) quiz.findViewById(OPTIONS[picks[i] - 1]).performClick();
        }
    }

    /** Answers, lets the seconds pass, submits through the summary and returns the result intent. */
    private static Intent takeTest(QuizSubjectTestActivity tests, int position, int seconds, int... picks) throws Exception {
        View quiz = startTest(tests, position);
        answer(quiz, picks);
        // Advances the main looper clock by that many seconds so the countdown ticks before
        // submitting.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        quiz.findViewById(R.id.subumitQuestion).performClick();
        // Submit opens a summary dialog; its submit button sends the answers, and opened then
        // waits for the result screen to start.
        dialog().findViewById(R.id.btnSubmitTest).performClick();
        return opened(tests);
    }

    private static View result(Intent intent) throws Exception {
        assertEquals(QuizResultActivity.class.getName(), intent.getComponent().getClassName());
        View screen = start(QuizResultActivity.class, intent).findViewById(android.R.id.content);
        // Waits until outOfrank has text, which the tests take as the result having been shown.
        waitFor(() -> text(screen, R.id.outOfrank).length() > 0);
        return screen;
    }

    private static String figures(View result) {
        // Joins score with its total, time with its limit, and rank with its count, separated by
        // single spaces, for example 3/8 00:41/5:00 1/1.
        return text(result, R.id.score) + text(result, R.id.outOfscore) + " " + text(result, R.id.timespent)
                + text(result, R.id.outOfTime) + " " + text(result, R.id.rank) + text(result, R.id.outOfrank);
    }

    @Test
    public void testListShowsTestsAndOpensStartDialogOrResult() throws Exception {
        signIn("11", "eng");
        QuizSubjectTestActivity tests = openTests(R.id.imgPhysics);
        View first = row(tests, 0);
        assertEquals("Units and Measurement", text(first, R.id.testName));
        assertEquals("5 Questions ", text(first, R.id.numberOfQuestion));
        // The listed time counts whole minutes: 01:10:30 shows as 70, and the 30 seconds are
        // dropped.
        assertEquals("70 Mins", text(first, R.id.testTime)); // "01:10:30"
        TextView state = first.findViewById(R.id.attementDownload);
        assertEquals("Attempt", state.getText().toString());
        assertEquals(tests.getResources().getColor(R.color.green), state.getCurrentTextColor());
        assertEquals("5 Mins", text(row(tests, 1), R.id.testTime)); // "00:05:00"
        // A second list activity is created and destroyed while its list is still loading. Its
        // loading dialog must not be left showing.
        Robolectric.buildActivity(QuizSubjectTestActivity.class, tests.getIntent()).create().start().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // left while the list loads

        first.findViewById(R.id.mainLayout).performClick();
        assertEquals("Units and Measurement", text(dialog(), R.id.testTitle));
        assertEquals("Test code: PHY11-01", text(dialog(), R.id.testCode));
        assertEquals("Questions: 5", text(dialog(), R.id.testQuestions));
        assertEquals("Time: 70 Mins", text(dialog(), R.id.testDuration));
        dialog().findViewById(R.id.btnCancelTest).performClick();

        // Test 1 with picks 1, 1 and 2 gets all three right, so the stored score is 12 of 12 and
        // the row turns to See Result.
        takeTest(tests, 1, 30, 1, 1, 2);
        QuizSubjectTestActivity again = start(QuizSubjectTestActivity.class, tests.getIntent());
        View attempted = row(again, 1);
        state = attempted.findViewById(R.id.attementDownload);
        assertEquals("See Result", state.getText().toString());
        assertEquals(again.getResources().getColor(R.color.test_heading), state.getCurrentTextColor());
        assertEquals("Attempt", text(row(again, 0), R.id.attementDownload));
        attempted.findViewById(R.id.mainLayout).performClick();
        // Tapping an attempted row opens the result screen directly, with 12 as the score.
        assertEquals("12", text(result(nextStarted(again)), R.id.score));
    }

    @Test
    public void takingATestWithBackMarkSummaryAndReview() throws Exception {
        signIn("11", "eng");
        QuizSubjectTestActivity tests = openTests(R.id.imgPhysics);
        View quiz = startTest(tests, 1);
        assertEquals("5:00", text(quiz, R.id.totalTime));
        String left = text(quiz, R.id.time);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Parses mm:ss from the start of the clock text and takes off 10 seconds. For 04:59 that
        // is 4 × 60 + 59 − 10 = 289, expected as 04:49/.
        int[] was = {Integer.parseInt(left.substring(0, 2)), Integer.parseInt(left.substring(3, 5))};
        int now = was[0] * 60 + was[1] - 10;
        assertEquals(String.format("%02d:%02d/", now / 60, now % 60), text(quiz, R.id.time));
        assertEquals("Q.1", text(quiz, R.id.Q));
        // Back is hidden on the first question.
        assertFalse(quiz.findViewById(R.id.backQuestion).isShown());

        answer(quiz, 1);
        click(tests, R.id.markForReviewBt);
        assertEquals("Marked", text(quiz, R.id.markForReviewBt));
        answer(quiz, 0, 0, 0); // Next, Next: on Q.3 submit replaces next
        assertEquals("Q.3", text(quiz, R.id.Q));
        assertFalse(quiz.findViewById(R.id.nextQuestion).isShown());
        click(tests, R.id.backQuestion);
        assertEquals("Q.2", text(quiz, R.id.Q));
        // The mark is kept per question: Q.2 was never marked, and Submit is not shown before the
        // last question.
        assertEquals("Mark for Review", text(quiz, R.id.markForReviewBt));
        assertFalse(quiz.findViewById(R.id.subumitQuestion).isShown());
        answer(quiz, 3, 2); // Q.2 wrong, Q.3 right

        click(tests, R.id.subumitQuestion);
        // The summary counts three questions, all answered, one marked (Q.1) and none blank.
        assertEquals("3 3 1 0", text(dialog(), R.id.totalCount) + " " + text(dialog(), R.id.answeredCount) + " "
                + text(dialog(), R.id.markedCount) + " " + text(dialog(), R.id.unansweredCount));
        // Review jumps to the first marked question with its answer kept and Submit shown.
        dialog().findViewById(R.id.btnReviewTest).performClick();
        assertEquals("Q.1", text(quiz, R.id.Q));
        assertTrue(((CompoundButton) quiz.findViewById(R.id.a)).isChecked());
        assertTrue(quiz.findViewById(R.id.subumitQuestion).isShown());
        answer(quiz, 4); // changes the marked answer to a wrong one
        // Submitting from review goes straight to the result, with no second summary, and the test
        // screen finishes.
        click(tests, R.id.subumitQuestion);

        Intent result = opened(tests);
        assertTrue(tests.isFinishing());
        // The result intent carries the test id under quziId and the subject code under sub.
        assertEquals("2", result.getStringExtra("quziId"));
        assertEquals("PHY", result.getStringExtra("sub"));
        assertEquals("2/12", figures(result(result)).split(" ")[0]); // -1 - 1 + 4
    }

    @Test
    public void resultFiguresSolutionsAndRankAmongTwoUsers() throws Exception {
        signIn("11", "eng");
        AppPreferences prefs = AppPreferences.getPrefs(RuntimeEnvironment.getApplication());
        String first = prefs.getStringValue("user_id");
        Intent sent = takeTest(openTests(R.id.imgMathematics), 0, 40, 2, 1);
        View mine = result(sent);
        assertEquals("Trigonometric Functions : MAT11-03", text(mine, R.id.testName));
        assertEquals("Asha Rao", text(mine, R.id.userName));
        // Rank 1/1 because this user is so far the only one to have taken the test.
        assertEquals("3/8 00:41/5:00 1/1", figures(mine)); // 4 - 1 of 2 x 4; 40 s counted as 41 ticks

        mine.findViewById(R.id.viewSolution).performClick();
        settle();
        // Solutions start at Q.1 of 2. The right answer shows only the Right Answer label, with
        // Your Answer hidden.
        assertEquals("1/2", text(mine, R.id.currentQ) + text(mine, R.id.totalQ));
        assertEquals("Right Answer", text(mine, R.id.BAnswer));
        assertFalse(mine.findViewById(R.id.AAnswer).isShown());
        mine.findViewById(R.id.nextQuestion).performClick();
        assertEquals("2/", text(mine, R.id.currentQ));
        // On Q.2 the user picked a while the right option is b, so both labels show.
        assertEquals("Your Answer", text(mine, R.id.AAnswer));
        assertEquals("Right Answer", text(mine, R.id.BAnswer));

        // A second user signs in and scores 8/8 in 20 seconds, taking rank 1 of 2.
        signIn("11", "eng");
        assertEquals("8/8 00:21/5:00 1/2", figures(result(takeTest(openTests(R.id.imgMathematics), 0, 20, 2, 2))));
        // Restoring the first user id lets the rank refresh report that user: 3 points now place
        // them 2 of 2.
        prefs.setStringValue("user_id", first);
        mine.findViewById(R.id.rankScan).performClick();
        waitFor(() -> text(mine, R.id.outOfrank).equals("/2"));
        assertEquals("2", text(mine, R.id.rank));

        // A second result screen starts a rank refresh and is destroyed before the reply arrives.
        // Its loading dialog must be dismissed, and the last settle lets the late reply run after
        // the destroy.
        ActivityController<QuizResultActivity> left = Robolectric.buildActivity(QuizResultActivity.class, sent).setup();
        settle();
        left.get().findViewById(R.id.rankScan).performClick();
        left.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // left while the rank loads
        settle();
    }

    @Test
    public void timerRunningOutSubmitsByItself() throws Exception {
        signIn("11", "eng");
        QuizSubjectTestActivity tests = openTests(R.id.imgBiology);
        View quiz = startTest(tests, 0);
        answer(quiz, 2, 2); // Q.1 right, Q.2 right
        click(tests, R.id.backQuestion); // Q.2 left by Back, time-out on Q.1
        // Five minutes of looper time run the clock out, and the test submits itself. The result
        // shows 8/8, the full 05:00 and rank 1/1.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertEquals("00:00/", text(quiz, R.id.time));
        assertEquals("8/8 05:00/5:00 1/1", figures(result(opened(tests))));
    }

    @Test
    public void backKeepsAnswersAndTheClockShowsWholeMinutes() throws Exception {
        signIn("11", "eng");
        QuizSubjectTestActivity tests = openTests(R.id.imgPhysics);
        View quiz = startTest(tests, 0); // "01:10:30", right answers 3, 2, 1, 1, 2
        // The 30 seconds of 01:10:30 are dropped, so the total reads 70:00 and the clock starts
        // one second below it.
        assertEquals("69:59/70:00", text(quiz, R.id.time) + text(quiz, R.id.totalTime));
        answer(quiz, 3, 2);
        click(tests, R.id.backQuestion);
        // After Back on Q.1, the first two zeros pass Q.1 and Q.2 with their answers 3 and 2 kept.
        // Q.3 and Q.4 then get 1, and Q.5 stays blank.
        answer(quiz, 0, 0, 1, 1, 0); // Next, Next over the kept answers
        ShadowLooper.idleMainLooper(61, TimeUnit.MINUTES);
        click(tests, R.id.subumitQuestion);
        // Four answered and one blank give 4 × 4 = 16 of 20. The 61 minutes read as 61:01.
        assertEquals("4 1", text(dialog(), R.id.answeredCount) + " " + text(dialog(), R.id.unansweredCount));
        dialog().findViewById(R.id.btnSubmitTest).performClick();
        assertEquals("16/20 61:01/70:00", figures(result(opened(tests))).substring(0, 17)); // rank left out
    }

    @Test
    public void reviewShowsTheMarkedQuestionsOwnOptionsAndNoBackAtFirst() throws Exception {
        signIn("11", "eng");
        QuizSubjectTestActivity tests = openTests(R.id.imgPhysics);
        View quiz = startTest(tests, 0);
        answer(quiz, 3, 1); // Q.2 (5 options) wrong, marked
        click(tests, R.id.markForReviewBt);
        answer(quiz, 0, 1, 2); // Q.4 (4 options) wrong, marked
        click(tests, R.id.markForReviewBt);
        answer(quiz, 0, 2);
        click(tests, R.id.subumitQuestion);
        dialog().findViewById(R.id.btnReviewTest).performClick();
        // Review starts on Q.2, the first marked question, shows its fifth option e and keeps Back
        // hidden there.
        assertEquals("Q.2", text(quiz, R.id.Q));
        assertTrue(shown(quiz.findViewById(R.id.e)));
        assertFalse(shown(quiz.findViewById(R.id.backQuestion)));
        answer(quiz, 2, 1); // both right now
        // Next in review goes to the next marked question, Q.4, which has only four options.
        assertEquals("Q.4", text(quiz, R.id.Q));
        assertFalse(shown(quiz.findViewById(R.id.e)));
        click(tests, R.id.subumitQuestion);
        // All five are now right: 5 × 4 = 20.
        assertEquals("20/20", figures(result(opened(tests))).split(" ")[0]);
    }

    @Test
    public void trueFalseAndThreeOptionQuestionsAreShownAnsweredAndReviewed() throws Exception {
        signIn("11", "eng");
        QuizSubjectTestActivity tests = openTests(R.id.imgChemistry);
        View quiz = startTest(tests, 1); // options 4, 2 and 3; right answers 1, 2, 1
        answer(quiz, 1, 2);
        assertEquals("Q.2", text(quiz, R.id.Q));
        // Q.2 has two options, so c is hidden. Q.3 has three, showing c but not d.
        assertFalse(shown(quiz.findViewById(R.id.c)));
        click(tests, R.id.markForReviewBt);
        answer(quiz, 0, 1);
        assertEquals("Q.3", text(quiz, R.id.Q));
        assertTrue(shown(quiz.findViewById(R.id.c)));
        assertFalse(shown(quiz.findViewById(R.id.d)));
        click(tests, R.id.subumitQuestion);
        dialog().findViewById(R.id.btnReviewTest).performClick();
        // Review opens the marked Q.2, where picking 1 makes it wrong.
        assertEquals("Q.2", text(quiz, R.id.Q));
        assertFalse(shown(quiz.findViewById(R.id.c)));
        answer(quiz, 1); // now wrong
        click(tests, R.id.subumitQuestion);
        assertEquals("7/12", figures(result(opened(tests))).split(" ")[0]); // 4 - 1 + 4
    }
}
