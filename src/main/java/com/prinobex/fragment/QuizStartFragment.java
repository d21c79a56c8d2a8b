/*
 * Runs a timed multiple-choice quiz, one question at a time, from the TestDetailsResponce passed
 * in the fragment's arguments. Each choice is recorded twice: on the question's option objects as
 * userAns, and in a per-question JSON answer object. onCreate turns the "hh:mm:ss" time limit into
 * minutes. onCreateView starts the countdown and renders position 0. In normal mode, Next and Back
 * store the answer object on screen into answers, move qutionPosit, and re-render, which replaces
 * that object. After setMarkView the same buttons walk the marked-question list, and the radio
 * listeners edit the stored answer objects in place. quizeSubmite counts answered entries,
 * serializes the whole response, and hands the payload either straight to QuizSubjectTestActivity
 * or to a summary dialog built by Utils.
 */
package com.prinobex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.prinobex.QuizSubjectTestActivity;
import com.prinobex.R;
import com.prinobex.model.TestDetailsResponce;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in fields shared by the button listeners, the radio listeners created anew on
 * every render, and the timer callbacks. qutionPosit and isMarkReview together decide which list a
 * position refers to, so every reader of qutionPosit must check the mode first.
 */
public class QuizStartFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    /**
     * Taken from the inflated view in onCreateView. It is used for inflation, preferences and
     * toasts, and is cast to QuizSubjectTestActivity on a direct submit, so the host must be that
     * activity for that path.
     */
    private Context context;
    private LinearLayout linearLayout;
    private TextView time;
    private Button nextQuestion, backQuestion, subumitQuestion, markForReviewBt;
    /**
     * Countdown length in milliseconds. It stays at the one-minute default unless onCreate parses
     * all three parts of quizTime.
     */
    long millisInFuture = 1 * 60 * 1000;
    /**
     * Tick length. Each tick also adds this amount to totalTime, so elapsed time is counted in
     * whole ticks of 1,000 ms.
     */
    long countDownInterval = 1000;
    /**
     * The position being shown. In normal mode it indexes the data list and answers; in review
     * mode it indexes markQution. It starts at 0, and Back is hidden at 0, so it does not go
     * negative through the buttons.
     */
    private int qutionPosit = 0;
    /**
     * Answer objects, one per question, stored at the question's index. Review mode reads them back
     * by original question index.
     */
    private JSONArray answers = new JSONArray();
    /**
     * Recomputed from answers at the start of every submit, not kept up to date while the user
     * answers.
     */
    private int answerQuestion = 0;
    /**
     * All three come from the arguments. quizId goes into the payload, and quizTime and sub are
     * passed on unchanged when submitting through the activity.
     */
    private String quizId = "", quizTime, sub;
    /**
     * Elapsed quiz time in milliseconds. It grows by one interval per tick and is overwritten with
     * the full limit when the timer finishes.
     */
    private long totalTime = 0;
    private TextView totalTimeV;
    /**
     * Whole minutes of the time limit, built up in onCreate. Seconds below a full minute are
     * dropped. The same value is shown as the total in totalTimeV and used as the elapsed time on
     * timeout.
     */
    private int minutes = 0;
    /**
     * Holds every question. Its Datum and Option objects are changed in place (userAns, mark,
     * question index), and the whole object is serialized on submit, so those changes travel with
     * the payload.
     */
    private TestDetailsResponce testDetailsResponce;
    private CountDownTimer countDownTimer;
    /**
     * json is the payload built on submit. UserJsonObj is the answer object for the question on
     * screen, with keys userAttent, userAns, qutionId and rightAns. In review mode it is the very
     * object stored in answers.
     */
    private JSONObject json = null, UserJsonObj;
    /**
     * Last remaining time in milliseconds reported by onTick.
     */
    long millisUntlFinished = 0;
    /**
     * The question view currently inside linearLayout. Each render animates it, clears the
     * container and inflates a replacement.
     */
    private View childView;
    /**
     * Marked questions in the order they were marked. The entries are the same Datum objects as in
     * the data list, not copies, and review mode maps them back through getQuestionIndex.
     */
    private List<TestDetailsResponce.Datum> markQution = new ArrayList<>();
    /**
     * isAnwer is true once a choice is made on the current rendering.
     */
    private boolean isAnwer, isMarkReview = false;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public QuizStartFragment() {
    }

    /**
     * The response and three strings go into the argument bundle so that onCreate can read them
     * back under the same keys. The strings are stored with putSerializable and read with
     * getString, which works because the stored value is still a String.
     */
    public static QuizStartFragment newInstance(TestDetailsResponce responce, String quizId,
            String quizeTime, String sub) {
        QuizStartFragment fragment = new QuizStartFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", responce);
        args.putSerializable("quizId", quizId);
        args.putSerializable("quizTime", quizeTime);
        args.putSerializable("sub", sub);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Reads the arguments and derives the time limit. With no arguments the response stays
        // null, and the timer keeps its one-minute default.
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            testDetailsResponce = (TestDetailsResponce) getArguments().getSerializable("data");
            this.quizId = getArguments().getString("quizId");
            this.quizTime = getArguments().getString("quizTime");
            this.sub = getArguments().getString("sub");

            // quizTime is "hh:mm:ss"; stop at the first part that can't be parsed
            String[] parts = this.quizTime.split(":");
            try {
                // Worked example for "01:30:45": hours give 1 × 60 = 60, minutes add 30 for 90,
                // and seconds add 45 / 60 = 0.75, which the int cast drops. minutes ends at 90. A
                // part that fails to parse leaves minutes at the sum of the parts before it.
                minutes = (int) (minutes + Double.parseDouble(parts[0]) * 60);
                minutes = (int) (minutes + Double.parseDouble(parts[1]));
                minutes = (int) (minutes + Double.parseDouble(parts[2]) / 60);
                // Reached only when all three parts parse, so a two-part string such as "45:00"
                // keeps the one-minute default here. The product is computed in int before
                // widening to long; it holds up to 35,791 minutes. For 90 minutes it gives
                // 5,400,000 ms.
                millisInFuture = minutes * 1000 * 60;
            }
            catch (Exception e) {
            }

        }
    }

    /**
     * Builds the screen, starts the timer, then renders position 0. The placeholder child view
     * added here is removed by that first nextQuestionCall, which clears the container before
     * adding its own view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {



        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        context = view.getContext();
        // Container for the current question view. Every render clears it before adding the new
        // one.
        linearLayout = view.findViewById(R.id.quizelist);

        nextQuestion = view.findViewById(R.id.nextQuestion);
        markForReviewBt = view.findViewById(R.id.markForReviewBt);
        subumitQuestion = view.findViewById(R.id.subumitQuestion);
        backQuestion = view.findViewById(R.id.backQuestion);
        time = view.findViewById(R.id.time);
        totalTimeV = view.findViewById(R.id.totalTime);
        // Gives nextQuestionCall a childView to animate on its first call. Without it, the field
        // would still be null when the first render calls startAnimation.
        childView = LayoutInflater.from(context).inflate(R.layout.fragment_quiz_start, null);
        childView.startAnimation(Utils.inFromRightAnimation());
        linearLayout.addView(childView);
        // Started before the first render, so the clock runs from the moment the view is created,
        // not from the first question.
        setCountDown();

        nextQuestionCall();

        // Shows the allotted whole minutes, for example "90:00". The seconds part is always "00"
        // because minutes holds no seconds.
        totalTimeV.setText(minutes+":00");

        view.findViewById(R.id.markForReviewBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testDetailsResponce.getData().get(qutionPosit).setQuestionIndex(qutionPosit);
                markQution.add(testDetailsResponce.getData().get(qutionPosit));
            }
        });



        nextQuestion.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    if (isMarkReview) {

                        // Review mode. With n marked questions, position n - 2 means this move
                        // lands on the last one, so Submit replaces Next. For example, with 3
                        // marked at position 1, 3 - 2 = 1 matches.
                        if (markQution.size() - 2 == qutionPosit)
                        {
                            nextQuestion.setVisibility(View.GONE);
                            subumitQuestion.setVisibility(View.VISIBLE);
                        }
                        else if (markQution.size() > qutionPosit && markQution.size() > 1 && qutionPosit > 1)
                        {
                            // Reached from position 2 onward when the move does not land on the
                            // last marked question. Submit is hidden again then, for example with
                            // 5 marked at position 2.
                            subumitQuestion.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        // Normal mode applies the same rule to the data list. With 5 questions,
                        // Next pressed at position 3 (5 - 2) moves to 4, the last, so Submit
                        // appears and Next goes away.
                        if (testDetailsResponce.getData().size() - 2 == qutionPosit)
                        {
                            nextQuestion.setVisibility(View.GONE);
                            subumitQuestion.setVisibility(View.VISIBLE);
                        }
                    }

                    // The position advances before the store and the render, so the store below
                    // uses qutionPosit - 1 for the question being left.
                    qutionPosit++;
                    // Always true after incrementing a position of 0 or more, so Back is shown
                    // after every forward move.
                    if (qutionPosit > 0)
                    {
                        backQuestion.setVisibility(View.VISIBLE);
                    }



                    if (isMarkReview)
                    {
                        // Past the end of the marked list nothing is rendered, and the previous
                        // view stays on screen.
                        if (markQution.size() > qutionPosit) {
                            nextMarkQuestionCall();
                        }
                    }
                    else {

                        // The current answer object is stored at its index before moving on. nextQuestionCall
                        // then replaces UserJsonObj with a fresh one.
                        answers.put(qutionPosit - 1, UserJsonObj);
                        // The store above happens even when this bound fails, so the entry for the
                        // question just left is always written first. setQuestionIndex records the
                        // data-list position on the Datum, where review mode can read it back
                        // through markQution.
                        if (testDetailsResponce.getData().size() > qutionPosit) {
                            testDetailsResponce.getData().get(qutionPosit).setQuestionIndex(qutionPosit);
                            nextQuestionCall();
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including a JSONException from answers.put or an index error
                    // from the data list, is only printed, and the rest of the click is skipped.
                    e.printStackTrace();
                }

            }
        });
        subumitQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A manual submit passes false. quizeSubmite then shows the summary dialog, unless
                // review mode is on.
                quizeSubmite(false);
            }
        });
        // The isMark guard keeps a question from being added to the marked list twice. The mark
        // cannot be cleared from here. In review every question shown is already marked, and
        // qutionPosit is not a question index there, so nothing changes.
        markForReviewBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (markQution != null && !isMarkReview && !testDetailsResponce.getData().get(qutionPosit).isMark()) {
                    // The label is also reset from isMark on every render, so it stays in step
                    // when the user moves between questions.
                    markForReviewBt.setText("Marked");
                    markQution.add(testDetailsResponce.getData().get(qutionPosit));
                    testDetailsResponce.getData().get(qutionPosit).setMark(true);


                }

            }
        });

        backQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In normal mode the answer on screen is stored at its index before moving back,
                // as Next and submit do. Review mode edits the entries in place.
                if (!isMarkReview) {
                    try { answers.put(qutionPosit, UserJsonObj); } catch (JSONException e1) { e1.printStackTrace(); }
                }
                qutionPosit--;

                // A backward move never ends on the last position, so Submit is hidden and Next
                // comes back.
                subumitQuestion.setVisibility(View.GONE);
                if (qutionPosit == 0) {
                    // At position 0 there is nothing earlier, so Back is hidden. This keeps
                    // qutionPosit from going below 0 through the buttons.
                    backQuestion.setVisibility(View.GONE);
                }
                if (qutionPosit >= 0) {
                    nextQuestion.setVisibility(View.VISIBLE);
                }
                if (isMarkReview) {
                    // In review mode the decremented position indexes markQution again, and the
                    // stored entry for that marked question becomes UserJsonObj once more.
                    if (markQution.size() > qutionPosit) {
                        nextMarkQuestionCall();
                    }
                }
                else {
                    if (testDetailsResponce.getData().size() > 0) {
                        // Re-renders the earlier question. Its choice is restored from the option
                        // objects' userAns, not from answers.
                        nextQuestionCall();
                    } else {
                        Toast.makeText(context, "No more Qution", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return view;
    }
    @Override
    public void onDestroy() {
        // Cancelling stops further ticks and keeps onFinish from submitting after the fragment is
        // gone.
        super.onDestroy();
        countDownTimer.cancel();
    }
    /**
     * Builds the submission from answers and the changed response. timedOut is true only when
     * called from the timer's onFinish; the Submit button passes false.
     */
    private void quizeSubmite(boolean timedOut) {
        // In normal mode the question on screen has not been stored by a forward move, so its
        // answer object is added here. In review mode the entries were edited in place and are not
        // stored again.
        if (!isMarkReview) {
            try { answers.put(qutionPosit, UserJsonObj); } catch (JSONException e1) { e1.printStackTrace(); }
        }
        // Answered questions are the stored entries with userAttent "1", however they were reached.
        answerQuestion = 0;
        // The null check skips slots that hold no JSONObject, such as the padding JSONArray.put
        // leaves when it writes past the current end.
        for (int i = 0; i < answers.length(); i++) {
            if (answers.optJSONObject(i) != null && "1".equals(answers.optJSONObject(i).optString("userAttent"))) {
                answerQuestion++;
            }
        }
        // Elapsed time as minutes and seconds. 125,000 ms gives 2 minutes and 125 - 120 = 5
        // seconds, so "02:05". Minutes are not folded into hours, so 4,500,000 ms gives "75:00".
        String hms = String.format("%02d:%02d", (TimeUnit.MILLISECONDS.toMinutes(totalTime)),
                TimeUnit.MILLISECONDS.toSeconds(totalTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalTime))
        );
        try {
            // Gson serializes the whole response, including every option's userAns and every
            // question's mark, so the chosen answers also travel inside the question data. The
            // Gson string is parsed back into a JSONObject so it can be nested in the payload.
            JSONObject reuseData = new JSONObject(new Gson().toJson(testDetailsResponce));
            json = new JSONObject();
            // One answer object per stored position, indexed like the data list.
            json.put("data", answers);
            json.put("reuseData", reuseData);
            json.put("quizId", quizId);
            // ansQu goes in as a number and unAnsQu as a string. unAnsQu is the total minus the
            // answered count; for example, 10 questions with 7 answered gives "3".
            json.put("ansQu", answerQuestion);
            json.put("unAnsQu", testDetailsResponce.getData().size() - answerQuestion + "");
            json.put("userId", AppPreferences.getPrefs(context).getStringValue("user_id"));

            // The hours field is the literal "00", so the value reads for example "00:02:05".
            json.put("totalTime", "00:" + hms);

            String postData = json.toString();
            // A timeout (timedOut is true) or review mode submits directly through the activity.
            // Otherwise a summary dialog is shown with the counts, and the timer is passed along
            // with it.
            if ( isMarkReview || timedOut)
            {
                // Cancelled before the hand-off so the timer cannot reach onFinish later and
                // submit a second time.
                countDownTimer.cancel();
                ((QuizSubjectTestActivity) context).quizSubmite(testDetailsResponce, quizId, postData, quizTime, sub);
            } else
            {
                // The dialog gets the total, answered, marked and unanswered counts as strings,
                // along with the payload, the "00:mm:ss" time and the timer itself. The timer is
                // not cancelled on this path.
                Utils.getSubjectTestSubmit(context, testDetailsResponce.getData().size() + "",
                        answerQuestion + "", markQution.size() + "",
                        testDetailsResponce.getData().size() - answerQuestion + "",
                        testDetailsResponce, quizId, postData, "00:" + hms, countDownTimer, sub).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Renders the data-list question at qutionPosit into a fresh view, restores any earlier choice
     * from the option objects, and attaches radio listeners that record new choices. qutionPosit
     * must be a valid data-list index when this is called.
     */
    private void nextQuestionCall() {

        // Questions with fewer than two options are not rendered. The previous question's view,
        // UserJsonObj and isAnwer stay as they were.
        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() < 2)
        {
            return;
        }
        childView.startAnimation(Utils.outToLeftAnimation());
        linearLayout.removeAllViews();
        // Each render starts a fresh answer object, which replaces the question's entry in
        // answers when stored.
        UserJsonObj = new JSONObject();

        // Inflated with no parent. The view is attached only at the end, after its content, state
        // and listeners are set.
        childView = LayoutInflater.from(context).inflate(R.layout.fragment_quiz_start, null);

        // Frames for the fifth and sixth options. Their visibility is set further down from the
        // option count.
        FrameLayout optionEView = childView.findViewById(R.id.optionE);
        FrameLayout optionFView = childView.findViewById(R.id.optionF);

        // a to f are the radio buttons for options 0 to 5. userAns values "0" to "5" in the
        // listeners match these positions.
        RadioButton a = childView.findViewById(R.id.a);
        RadioButton b = childView.findViewById(R.id.b);
        RadioButton c = childView.findViewById(R.id.c);
        RadioButton d = childView.findViewById(R.id.d);
        RadioButton e = childView.findViewById(R.id.e);
        RadioButton f = childView.findViewById(R.id.f);
        TextView questionNumberText = childView.findViewById(R.id.Q);
        questionNumberText.setVisibility(View.VISIBLE);


        ImageView questionImv = childView.findViewById(R.id.questionImv);
        TextView questionText = childView.findViewById(R.id.quesText);

        ImageView firstAnswerImv = childView.findViewById(R.id.firstAnswerImv);
        TextView firstAnswerText = childView.findViewById(R.id.firstAnswerText);

        ImageView secondAnswerImv = childView.findViewById(R.id.secondAnswerImv);
        TextView secondAnswerText = childView.findViewById(R.id.secondAnswerText);
        ImageView thrdAnswerImv = childView.findViewById(R.id.thrdAnswerImv);
        TextView thrdAnswerText = childView.findViewById(R.id.thrdAnswerText);
        ImageView forthAnswerImv = childView.findViewById(R.id.forthAnswerImv);
        TextView forthAnswerText = childView.findViewById(R.id.forthAnswerText);
        ImageView fiftAnswerImv = childView.findViewById(R.id.fiftAnswerImv);
        TextView fiftAnswerText = childView.findViewById(R.id.fiftAnswerText);
        ImageView sixAnswerImv = childView.findViewById(R.id.sixAnswerImv);
        TextView sixAnswerText = childView.findViewById(R.id.sixAnswerText);

        RelativeLayout questionImageRv = childView.findViewById(R.id.isImageRv);
        RelativeLayout firstAnswerImageRv = childView.findViewById(R.id.firstAnswerImageRv);
        RelativeLayout secondAnswerImageRv = childView.findViewById(R.id.secondAnswerImageRv);
        RelativeLayout thrdAnswerImageRv = childView.findViewById(R.id.thrdAnswerImageRv);
        RelativeLayout forthAnswerImageRv = childView.findViewById(R.id.forthAnswerImageRv);
        RelativeLayout fiftAnswerImageRv = childView.findViewById(R.id.fiftAnswerImageRv);
        RelativeLayout sixAnswerImageRv = childView.findViewById(R.id.sixAnswerImageRv);


        testDetailsResponce.getData().get(qutionPosit).getQuestion();




        // The question is shown in one of three ways: HTML holding an image tag, plain HTML text,
        // or a separate questionImage URL. With none of these, an empty text view is shown.
        if (testDetailsResponce.getData().get(qutionPosit).getQuestion() != null && testDetailsResponce.getData().get(qutionPosit).getQuestion().length() > 0)
        {
            if (  testDetailsResponce.getData().get(qutionPosit).getQuestion().contains("<img"))
            {
                // take the image url out of the src attribute
                String temp[] = testDetailsResponce.getData().get(qutionPosit).getQuestion().split("src=\"");
                // If the HTML holds src="pic.png" followed by the tag's closing bracket, the first
                // split leaves pic.png"> in temp[1], and the second split keeps pic.png. With no
                // src=" in the text, temp has one element, and neither view's visibility is
                // changed.
                if (temp.length > 1)
                {
                    String temp1[] = temp[1].split("\"");

                    Log.d("imgUrl", temp1[0]);
                    // An empty src falls back to the text view, which gets no text in this branch.
                    if (temp1[0].length() > 0) {
                        questionImageRv.setVisibility(View.VISIBLE);
                        questionText.setVisibility(View.GONE);
                        // Glide loads the URL into the image view without blocking this method.
                        // Any text around the image tag is not shown.
                        Glide.with(getActivity())
                                .load(temp1[0]).into(questionImv);

                    } else
                    {
                        questionImageRv.setVisibility(View.GONE);
                        questionText.setVisibility(View.VISIBLE);
                    }

                }
            }
            else
            {
                questionImageRv.setVisibility(View.GONE);
                questionText.setVisibility(View.VISIBLE);
                // Html.fromHtml turns simple markup, such as bold or line breaks, into styled
                // text.
                questionText.setText(Html.fromHtml(testDetailsResponce.getData().get(qutionPosit).getQuestion()));
            }
        }
        else if (testDetailsResponce.getData().get(qutionPosit).getQuestionImage() != null && testDetailsResponce.getData().get(qutionPosit).getQuestionImage().length() > 0)
        {

            // Used only when the question text is null or empty.
            questionImageRv.setVisibility(View.VISIBLE);
            questionText.setVisibility(View.GONE);
            Glide.with(getActivity())
                    .load(testDetailsResponce.getData().get(qutionPosit).getQuestionImage()).into(questionImv);
        }
        else
        {

            // Neither text nor image: the text view is shown with no text.
            questionImageRv.setVisibility(View.GONE);
            questionText.setVisibility(View.VISIBLE);
        }

        // Options 0 and 1 are read without a size check. This relies on the two-option return at
        // the top of the method; C and D are hidden when the question has no such option.
        if (testDetailsResponce.getData().get(qutionPosit).getOption().get(0).getOption().contains("<img"))
        {
            // Each option follows the question's pattern. An image tag's src is loaded into the
            // option's image view; otherwise the option's HTML goes into its text view.
            String temp[] = testDetailsResponce.getData().get(qutionPosit).getOption().get(0).getOption().split("src=\"");
            if (temp.length > 1)
            {
                String temp1[] = temp[1].split("\"");

                Log.d("imgUrl", temp1[0]);
                if (temp1[0].length() > 0)
                {
                    firstAnswerImageRv.setVisibility(View.VISIBLE);
                    firstAnswerText.setVisibility(View.GONE);
                    Glide.with(getActivity())
                            .load(temp1[0]).into(firstAnswerImv);

                }
                else
                {
                    firstAnswerImageRv.setVisibility(View.GONE);
                    firstAnswerText.setVisibility(View.VISIBLE);
                }

            }
        }
        else
        {

            firstAnswerImageRv.setVisibility(View.GONE);
            firstAnswerText.setVisibility(View.VISIBLE);
            firstAnswerText.setText(Html.fromHtml(testDetailsResponce.getData().get(qutionPosit).getOption().get(0).getOption()));
        }



        if (testDetailsResponce.getData().get(qutionPosit).getOption().get(1).getOption().contains("<img"))
        {
            String temp[] = testDetailsResponce.getData().get(qutionPosit).getOption().get(1).getOption().split("src=\"");
            if (temp.length > 1)
            {
                String temp1[] = temp[1].split("\"");

                Log.d("imgUrl", temp1[0]);
                if (temp1[0].length() > 0) {
                    secondAnswerImageRv.setVisibility(View.VISIBLE);
                    secondAnswerText.setVisibility(View.GONE);
                    Glide.with(getActivity())
                            .load(temp1[0]).into(secondAnswerImv);

                }
                else
                {
                    secondAnswerImageRv.setVisibility(View.GONE);
                    secondAnswerText.setVisibility(View.VISIBLE);
                }

            }
        }
        else
        {

            secondAnswerImageRv.setVisibility(View.GONE);
            secondAnswerText.setVisibility(View.VISIBLE);
            secondAnswerText.setText(Html.fromHtml(testDetailsResponce.getData().get(qutionPosit).getOption().get(1).getOption()));
        }



        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() < 3)
        {
            // With fewer than three options only radio button c is hidden. The third option's text
            // and image views are not touched on this path.
            c.setVisibility(View.GONE);
        }
        else if (testDetailsResponce.getData().get(qutionPosit).getOption().get(2).getOption().contains("<img"))
        {
            String temp[] = testDetailsResponce.getData().get(qutionPosit).getOption().get(2).getOption().split("src=\"");
            if (temp.length > 1)
            {
                String temp1[] = temp[1].split("\"");

                Log.d("imgUrl", temp1[0]);
                if (temp1[0].length() > 0)
                {
                    thrdAnswerImageRv.setVisibility(View.VISIBLE);
                    thrdAnswerText.setVisibility(View.GONE);
                    Glide.with(getActivity())
                            .load(temp1[0]).into(thrdAnswerImv);

                }
                else
                {
                    thrdAnswerImageRv.setVisibility(View.GONE);
                    thrdAnswerText.setVisibility(View.VISIBLE);
                }

            }
        }
        else
        {

            thrdAnswerImageRv.setVisibility(View.GONE);
            thrdAnswerText.setVisibility(View.VISIBLE);
            thrdAnswerText.setText(Html.fromHtml(testDetailsResponce.getData().get(qutionPosit).getOption().get(2).getOption()));
        }



        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() < 4)
        {
            // Same rule for the fourth option and radio button d.
            d.setVisibility(View.GONE);
        }
        else if (testDetailsResponce.getData().get(qutionPosit).getOption().get(3).getOption().contains("<img"))
        {
            String temp[] = testDetailsResponce.getData().get(qutionPosit).getOption().get(3).getOption().split("src=\"");
            if (temp.length > 1)
            {
                String temp1[] = temp[1].split("\"");

                Log.d("imgUrl", temp1[0]);
                if (temp1[0].length() > 0)
                {
                    forthAnswerImageRv.setVisibility(View.VISIBLE);
                    forthAnswerText.setVisibility(View.GONE);
                    Glide.with(getActivity())
                            .load(temp1[0]).into(forthAnswerImv);

                } else
                {
                    forthAnswerImageRv.setVisibility(View.GONE);
                    forthAnswerText.setVisibility(View.VISIBLE);
                }

            }
        }
        else
        {
            forthAnswerImageRv.setVisibility(View.GONE);
            forthAnswerText.setVisibility(View.VISIBLE);
            forthAnswerText.setText(Html.fromHtml(testDetailsResponce.getData().get(qutionPosit).getOption().get(3).getOption()));
        }


        // The new view's entry animation starts here, before the view is added to the container at
        // the end of the method.
        childView.startAnimation(Utils.inFromRightAnimation());
        // A newly rendered question counts as unanswered, with "userAttent" "0" and an empty
        // "userAns", until an answer is restored below or a radio listener records a choice.
        isAnwer = false;
        try {
            UserJsonObj.put("userAttent", "0");
            UserJsonObj.put("userAns", "");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // No listeners are attached yet, so clearing the buttons records nothing.
        a.setChecked(false);
        b.setChecked(false);
        c.setChecked(false);
        d.setChecked(false);
        e.setChecked(false);
        f.setChecked(false);
        // Shown 1-based: position 0 is "Q.1".
        questionNumberText.setText("Q." + (qutionPosit + 1));
        // In a one-question quiz Next is never pressed, so Submit is shown from the first render.
        if (testDetailsResponce.getData().size() == 1) {
            nextQuestion.setVisibility(View.GONE);
            subumitQuestion.setVisibility(View.VISIBLE);
        }
        // The label follows the question's own mark flag, so moving between marked and unmarked
        // questions updates it.
        if (testDetailsResponce.getData().get(qutionPosit).isMark()) {
            markForReviewBt.setText("Marked");
        }
        else
        {
            markForReviewBt.setText("Mark for Review");
        }

        // Fifth and sixth options are rendered only when present. Unlike c and d, their rows are
        // hidden below through the optionE and optionF frames as well as the radio buttons.
        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 4)
        {

            if (testDetailsResponce.getData().get(qutionPosit).getOption().get(4).getOption().contains("<img"))
            {
                String temp[] = testDetailsResponce.getData().get(qutionPosit).getOption().get(4).getOption().split("src=\"");
                if (temp.length > 1)
                {
                    String temp1[] = temp[1].split("\"");

                    Log.d("imgUrl", temp1[0]);
                    if (temp1[0].length() > 0) {
                        fiftAnswerImageRv.setVisibility(View.VISIBLE);
                        fiftAnswerText.setVisibility(View.GONE);
                        Glide.with(getActivity())
                                .load(temp1[0]).into(fiftAnswerImv);

                    }
                    else {
                        fiftAnswerImageRv.setVisibility(View.GONE);
                        fiftAnswerText.setVisibility(View.VISIBLE);
                    }

                }
            }
            else
            {
                fiftAnswerImageRv.setVisibility(View.GONE);
                fiftAnswerText.setVisibility(View.VISIBLE);
                fiftAnswerText.setText(Html.fromHtml(testDetailsResponce.getData().get(qutionPosit).getOption().get(4).getOption()));
            }

            if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 5)
            {
                if (testDetailsResponce.getData().get(qutionPosit).getOption().get(5).getOption().contains("<img"))
                {
                    String temp[] = testDetailsResponce.getData().get(qutionPosit).getOption().get(5).getOption().split("src=\"");
                    if (temp.length > 1)
                    {
                        String temp1[] = temp[1].split("\"");

                        Log.d("imgUrl", temp1[0]);
                        if (temp1[0].length() > 0) {
                            sixAnswerImageRv.setVisibility(View.VISIBLE);
                            sixAnswerText.setVisibility(View.GONE);
                            Glide.with(getActivity())
                                    .load(temp1[0]).into(sixAnswerImv);

                        }
                        else {
                            sixAnswerImageRv.setVisibility(View.GONE);
                            sixAnswerText.setVisibility(View.VISIBLE);
                        }

                    }
                }
                else
                {
                    sixAnswerImageRv.setVisibility(View.GONE);
                    sixAnswerText.setVisibility(View.VISIBLE);
                    sixAnswerText.setText(Html.fromHtml(testDetailsResponce.getData().get(qutionPosit).getOption().get(5).getOption()));
                }
            }
        }


        // The thresholds >= 5 and >= 6 match the > 4 and > 5 checks used when rendering those
        // options.
        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() >= 5)
        {
            optionEView.setVisibility(View.VISIBLE);
            e.setVisibility(View.VISIBLE);
        }
        else
        {
            optionEView.setVisibility(View.GONE);
            e.setVisibility(View.GONE);
        }

        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() >= 6)
        {
            optionFView.setVisibility(View.VISIBLE);
            f.setVisibility(View.VISIBLE);
        }
        else
        {
            optionFView.setVisibility(View.GONE);
            f.setVisibility(View.GONE);
        }

        // Only the first option with a non-empty userAns is checked. The chain runs before any
        // listener is attached, so restoring the state does not change isAnwer.
        if (testDetailsResponce.getData().get(qutionPosit).getOption().get(0).getUserAns().length() > 0)
        {
            a.setChecked(true);
        }
        else if (testDetailsResponce.getData().get(qutionPosit).getOption().get(1).getUserAns().length() > 0)
        {
            b.setChecked(true);
        }
        else if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 2 && testDetailsResponce.getData().get(qutionPosit).getOption().get(2).getUserAns().length() > 0)
        {
            c.setChecked(true);
        }
        else if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 3 && testDetailsResponce.getData().get(qutionPosit).getOption().get(3).getUserAns().length() > 0)
        {
            d.setChecked(true);
        }
        else if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 4 && testDetailsResponce.getData().get(qutionPosit).getOption().get(4).getUserAns().length() > 0)
        {
            e.setChecked(true);
        }
        else if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 5 && testDetailsResponce.getData().get(qutionPosit).getOption().get(5).getUserAns().length() > 0)
        {
            f.setChecked(true);
        }


        // The restored answer goes into UserJsonObj too, so a revisited question keeps it.
        try
        {
            // Each listener clears every other option's userAns when one is chosen, so at most one
            // value is non-empty here. That option's id becomes userAns, and userAttent becomes
            // "1", so quizeSubmite counts a revisited answered question as answered.
            for (TestDetailsResponce.Option option : testDetailsResponce.getData().get(qutionPosit).getOption()) {
                if (option.getUserAns().length() > 0) {
                    UserJsonObj.put("userAns", option.getId()).put("userAttent", "1");
                }
            }
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }

        // Each radio listener unchecks the other five. If one of them was checked, its listener
        // fires with isChecked false and unchecks this button in turn; the setChecked(true) in the
        // true branch then checks it again. setChecked notifies only when the state changes, so
        // the chain stops.
        a.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    b.setChecked(false);
                    c.setChecked(false);
                    d.setChecked(false);
                    e.setChecked(false);
                    f.setChecked(false);
                    if (isChecked) {
                        a.setChecked(true);
                        // userAns holds the option's position as a string ("0" here) and an empty
                        // string for the other options. A non-empty value is what marks the choice
                        // when the question is rendered again.
                        testDetailsResponce.getData().get(qutionPosit).getOption().get(0).setUserAns("0");
                        testDetailsResponce.getData().get(qutionPosit).getOption().get(1).setUserAns("");
                        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 2) {
                            testDetailsResponce.getData().get(qutionPosit).getOption().get(2).setUserAns("");
                        }
                        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 3) {
                            testDetailsResponce.getData().get(qutionPosit).getOption().get(3).setUserAns("");
                        }
                        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 4) {
                            testDetailsResponce.getData().get(qutionPosit).getOption().get(4).setUserAns("");
                        }
                        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 5) {
                            testDetailsResponce.getData().get(qutionPosit).getOption().get(5).setUserAns("");
                        }
                        // The answer object records the option's id, not its position. It also
                        // sets userAttent to "1", which quizeSubmite counts as answered.
                        String id = testDetailsResponce.getData().get(qutionPosit).getOption().get(0).getId();
                        UserJsonObj.put("userAns", id);
                        UserJsonObj.put("userAttent", "1");
                        isAnwer = true;
                    } else {
                        // When unchecked, only the button state is touched. userAns and
                        // UserJsonObj keep the earlier choice until another option is picked.
                        a.setChecked(false);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
        // Same steps as a, for option 1, recording "1".
        b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    a.setChecked(false);
                    c.setChecked(false);
                    d.setChecked(false);
                    e.setChecked(false);
                    f.setChecked(false);
                    if (isChecked) {
                        b.setChecked(true);
                        testDetailsResponce.getData().get(qutionPosit).getOption().get(1).setUserAns("1");
                        testDetailsResponce.getData().get(qutionPosit).getOption().get(0).setUserAns("");
                        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 2) {
                            testDetailsResponce.getData().get(qutionPosit).getOption().get(2).setUserAns("");
                        }
                        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 3) {
                            testDetailsResponce.getData().get(qutionPosit).getOption().get(3).setUserAns("");
                        }
                        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 4) {
                            testDetailsResponce.getData().get(qutionPosit).getOption().get(4).setUserAns("");
                        }
                        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 5) {
                            testDetailsResponce.getData().get(qutionPosit).getOption().get(5).setUserAns("");
                        }
                        String id = testDetailsResponce.getData().get(qutionPosit).getOption().get(1).getId();
                        UserJsonObj.put("userAns", id);
                        UserJsonObj.put("userAttent", "1");
                        isAnwer = true;
                    } else {
                        b.setChecked(false);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });

        // Option 2. Options 0 and 1 are cleared without a size check because every rendered
        // question has at least two options.
        c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    a.setChecked(false);
                    b.setChecked(false);
                    d.setChecked(false);
                    e.setChecked(false);
                    f.setChecked(false);
                    if (isChecked) {
                        c.setChecked(true);
                        testDetailsResponce.getData().get(qutionPosit).getOption().get(2).setUserAns("2");
                        testDetailsResponce.getData().get(qutionPosit).getOption().get(0).setUserAns("");
                        testDetailsResponce.getData().get(qutionPosit).getOption().get(1).setUserAns("");
                        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 3) {
                            testDetailsResponce.getData().get(qutionPosit).getOption().get(3).setUserAns("");
                        }
                        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 4) {
                            testDetailsResponce.getData().get(qutionPosit).getOption().get(4).setUserAns("");
                        }
                        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 5) {
                            testDetailsResponce.getData().get(qutionPosit).getOption().get(5).setUserAns("");
                        }
                        String id = testDetailsResponce.getData().get(qutionPosit).getOption().get(2).getId();
                        UserJsonObj.put("userAns", id);
                        UserJsonObj.put("userAttent", "1");
                        isAnwer = true;
                    } else {
                        c.setChecked(false);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
        // Option 3, recording "3". It clears options 0, 1 and 2 always, and 4 and 5 when present.
        d.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    a.setChecked(false);
                    b.setChecked(false);
                    c.setChecked(false);
                    e.setChecked(false);
                    f.setChecked(false);
                    if (isChecked) {
                        d.setChecked(true);
                        testDetailsResponce.getData().get(qutionPosit).getOption().get(3).setUserAns("3");
                        testDetailsResponce.getData().get(qutionPosit).getOption().get(0).setUserAns("");
                        testDetailsResponce.getData().get(qutionPosit).getOption().get(2).setUserAns("");
                        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 4) {
                            testDetailsResponce.getData().get(qutionPosit).getOption().get(4).setUserAns("");
                        }
                        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 5) {
                            testDetailsResponce.getData().get(qutionPosit).getOption().get(5).setUserAns("");
                        }
                        testDetailsResponce.getData().get(qutionPosit).getOption().get(1).setUserAns("");
                        String id = testDetailsResponce.getData().get(qutionPosit).getOption().get(3).getId();
                        UserJsonObj.put("userAns", id);
                        UserJsonObj.put("userAttent", "1");
                        isAnwer = true;
                    } else {
                        d.setChecked(false);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
        // Option 4. Options 0 to 3 are cleared without a size check, which holds because e is
        // shown only for five or more options.
        e.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    a.setChecked(false);
                    b.setChecked(false);
                    c.setChecked(false);
                    d.setChecked(false);
                    f.setChecked(false);
                    if (isChecked) {
                        e.setChecked(true);
                        testDetailsResponce.getData().get(qutionPosit).getOption().get(4).setUserAns("4");
                        testDetailsResponce.getData().get(qutionPosit).getOption().get(3).setUserAns("");
                        testDetailsResponce.getData().get(qutionPosit).getOption().get(0).setUserAns("");
                        testDetailsResponce.getData().get(qutionPosit).getOption().get(2).setUserAns("");
                        testDetailsResponce.getData().get(qutionPosit).getOption().get(1).setUserAns("");
                        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 5) {
                            testDetailsResponce.getData().get(qutionPosit).getOption().get(5).setUserAns("");
                        }
                        String id = testDetailsResponce.getData().get(qutionPosit).getOption().get(4).getId();
                        UserJsonObj.put("userAns", id);
                        UserJsonObj.put("userAttent", "1");
                        isAnwer = true;
                    } else {
                        e.setChecked(false);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
        // Option 5. Option 4 is cleared behind a size check even though f is shown only for six or
        // more options.
        f.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    a.setChecked(false);
                    b.setChecked(false);
                    c.setChecked(false);
                    d.setChecked(false);
                    e.setChecked(false);
                    if (isChecked) {
                        f.setChecked(true);
                        testDetailsResponce.getData().get(qutionPosit).getOption().get(5).setUserAns("5");
                        testDetailsResponce.getData().get(qutionPosit).getOption().get(3).setUserAns("");
                        testDetailsResponce.getData().get(qutionPosit).getOption().get(0).setUserAns("");
                        testDetailsResponce.getData().get(qutionPosit).getOption().get(2).setUserAns("");
                        testDetailsResponce.getData().get(qutionPosit).getOption().get(1).setUserAns("");
                        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 4) {
                            testDetailsResponce.getData().get(qutionPosit).getOption().get(4).setUserAns("");
                        }
                        String id = testDetailsResponce.getData().get(qutionPosit).getOption().get(5).getId();
                        UserJsonObj.put("userAns", id);
                        UserJsonObj.put("userAttent", "1");
                        isAnwer = true;
                    } else {
                        f.setChecked(false);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
        try {
            // qutionId and rightAns are added after the restore and the listeners, so every answer
            // object from a finished render carries them.
            UserJsonObj.put("qutionId", testDetailsResponce.getData().get(qutionPosit).getQueId());
            for (int i = 0; i < testDetailsResponce.getData().get(qutionPosit).getOption().size(); i++) {
                // rightAns takes the id of the option whose correctAns is "1", compared
                // case-insensitively. If several options match, the last one wins.
                if (testDetailsResponce.getData().get(qutionPosit).getOption().get(i).getCorrectAns().equalsIgnoreCase("1")) {
                    UserJsonObj.put("rightAns", testDetailsResponce.getData().get(qutionPosit).getOption().get(i).getId() + "");
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Added last, once content, state and listeners are all in place.
        linearLayout.addView(childView);
    }


    /**
     * Review mode: qutionPosit indexes markQution, and getQuestionIndex maps that entry back to
     * its position in the data list and in answers. The question and answers are shown as text
     * only, without image handling.
     */
    private void nextMarkQuestionCall() {

        childView.startAnimation(Utils.outToLeftAnimation());
        linearLayout.removeAllViews();
        try {
            // JSONArray.getJSONObject returns the stored element itself, so the listeners below
            // edit the entry already in answers, and nothing is appended in review mode. If the
            // lookup throws, UserJsonObj keeps the previous question's object.
            UserJsonObj = answers.getJSONObject(markQution.get(qutionPosit).getQuestionIndex());
        } catch (Exception e1) {

        }

        childView = LayoutInflater.from(context).inflate(R.layout.fragment_quiz_start, null);
        // Review mode uses its own text views (question, firstAnswer and so on), not the separate
        // text and image views of normal mode.
        TextView question = childView.findViewById(R.id.question);
        RadioButton a = childView.findViewById(R.id.a);
        RadioButton b = childView.findViewById(R.id.b);
        RadioButton c = childView.findViewById(R.id.c);
        RadioButton d = childView.findViewById(R.id.d);
        RadioButton e = childView.findViewById(R.id.e);
        RadioButton f = childView.findViewById(R.id.f);
        FrameLayout optionEView = childView.findViewById(R.id.optionE);
        FrameLayout optionFView = childView.findViewById(R.id.optionF);
        TextView questionNumberText = childView.findViewById(R.id.Q);
        TextView firstAnswer = childView.findViewById(R.id.firstAnswer);
        TextView secondAnswer = childView.findViewById(R.id.secondAnswer);
        TextView thrdAnswer = childView.findViewById(R.id.thrdAnswer);
        TextView forthAnswer = childView.findViewById(R.id.forthAnswer);
        TextView fiftAnswer = childView.findViewById(R.id.fiftAnswer);
        TextView sixAnswer = childView.findViewById(R.id.sixAnswer);
        ImageView questionImv = childView.findViewById(R.id.questionImv);


        RelativeLayout questionImageRv = childView.findViewById(R.id.isImageRv);


        // markQution entries are the same objects as in the data list, so userAns and mark set in
        // either place are seen in both.
        // A question with only an image has no text, and nothing is set for it.
        if (markQution.get(qutionPosit).getQuestion() != null) {
            question.setText(Html.fromHtml(markQution.get(qutionPosit).getQuestion()));
        }
        // The first two options are read without a size check.
        firstAnswer.setText(Html.fromHtml(markQution.get(qutionPosit).getOption().get(0).getOption()));
        secondAnswer.setText(Html.fromHtml(markQution.get(qutionPosit).getOption().get(1).getOption()));
        if (markQution.get(qutionPosit).getOption().size() > 2) {
            thrdAnswer.setText(Html.fromHtml(markQution.get(qutionPosit).getOption().get(2).getOption()));
        } else {
            // As in normal mode, only radio button c is hidden when the third option is missing.
            c.setVisibility(View.GONE);
        }
        if (markQution.get(qutionPosit).getOption().size() > 3) {
            forthAnswer.setText(Html.fromHtml(markQution.get(qutionPosit).getOption().get(3).getOption()));
        } else {
            d.setVisibility(View.GONE);
        }


        // The label reflects the question's mark, which the Mark button sets when it adds an entry
        // to markQution.
        if (markQution.get(qutionPosit).isMark()) {
            markForReviewBt.setText("Marked");
        } else {
            markForReviewBt.setText("Mark for Review");
        }

        // The fifth and sixth texts are set only when present. Their rows are shown or hidden
        // further down.
        if (markQution.get(qutionPosit).getOption().size() > 4) {
            fiftAnswer.setText(Html.fromHtml(markQution.get(qutionPosit).getOption().get(4).getOption()));
            if (markQution.get(qutionPosit).getOption().size() > 5) {
                sixAnswer.setText(Html.fromHtml(markQution.get(qutionPosit).getOption().get(5).getOption()));
            }
        }
        // With a single marked question, Submit is the only way forward.
        if (markQution.size() == 1) {
            nextQuestion.setVisibility(View.GONE);
            subumitQuestion.setVisibility(View.VISIBLE);
        }
        childView.startAnimation(Utils.inFromRightAnimation());
        // Cleared before any listener is attached, so no answer changes.
        a.setChecked(false);
        b.setChecked(false);
        c.setChecked(false);
        d.setChecked(false);
        e.setChecked(false);
        f.setChecked(false);
        // Numbered by the question's place in the full list. For example, the marked question at
        // data index 6 shows "Q.7".
        questionNumberText.setText("Q." + (markQution.get(qutionPosit).getQuestionIndex()+1));


        if (markQution.get(qutionPosit).getOption().size() > 4)
        {
            optionEView.setVisibility(View.VISIBLE);
            e.setVisibility(View.VISIBLE);
        } else
        {
            optionEView.setVisibility(View.GONE);
            e.setVisibility(View.GONE);
        }

        if (markQution.get(qutionPosit).getOption().size() > 5)
        {
            optionFView.setVisibility(View.VISIBLE);
            f.setVisibility(View.VISIBLE);
        } else
        {
            optionFView.setVisibility(View.GONE);
            f.setVisibility(View.GONE);
        }

        // Restored from userAns as in normal mode. UserJsonObj is not rebuilt here because it is
        // already the stored entry.
        if (markQution.get(qutionPosit).getOption().get(0).getUserAns().length() > 0)
        {
            a.setChecked(true);
        } else if (markQution.get(qutionPosit).getOption().get(1).getUserAns().length() > 0)
        {
            b.setChecked(true);
        } else if (markQution.get(qutionPosit).getOption().size() > 2 && markQution.get(qutionPosit).getOption().get(2).getUserAns().length() > 0)
        {
            c.setChecked(true);
        } else if (markQution.get(qutionPosit).getOption().size() > 3 && markQution.get(qutionPosit).getOption().get(3).getUserAns().length() > 0) {
            d.setChecked(true);
        } else if (markQution.get(qutionPosit).getOption().size() > 4 && markQution.get(qutionPosit).getOption().get(4).getUserAns().length() > 0) {
            e.setChecked(true);
        } else if (markQution.get(qutionPosit).getOption().size() > 5 && markQution.get(qutionPosit).getOption().get(5).getUserAns().length() > 0) {
            f.setChecked(true);
        }

        a.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    b.setChecked(false);
                    c.setChecked(false);
                    d.setChecked(false);
                    e.setChecked(false);
                    f.setChecked(false);
                    if (isChecked) {
                        a.setChecked(true);
                        // arrayId is read when the click happens, from the current qutionPosit, so
                        // it always maps the question now on screen.
                        int arrayId = markQution.get(qutionPosit).getQuestionIndex();
                        testDetailsResponce.getData().get(arrayId).getOption().get(0).setUserAns("0");
                        testDetailsResponce.getData().get(arrayId).getOption().get(1).setUserAns("");
                        if (testDetailsResponce.getData().get(arrayId).getOption().size() > 2) {
                            testDetailsResponce.getData().get(arrayId).getOption().get(2).setUserAns("");
                        }
                        if (testDetailsResponce.getData().get(arrayId).getOption().size() > 3) {
                            testDetailsResponce.getData().get(arrayId).getOption().get(3).setUserAns("");
                        }

                        if (testDetailsResponce.getData().get(arrayId).getOption().size() > 4) {
                            testDetailsResponce.getData().get(arrayId).getOption().get(4).setUserAns("");
                        }
                        if (testDetailsResponce.getData().get(arrayId).getOption().size() > 5) {
                            testDetailsResponce.getData().get(arrayId).getOption().get(5).setUserAns("");
                        }
                        String id = testDetailsResponce.getData().get(arrayId).getOption().get(0).getId();
                        UserJsonObj.put("userAns", id);
                        UserJsonObj.put("userAttent", "1");
                        isAnwer = true;
                    } else {
                        a.setChecked(false);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
        // Same steps as a, for option 1, writing through the mapped data-list index.
        b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    a.setChecked(false);
                    c.setChecked(false);
                    d.setChecked(false);
                    e.setChecked(false);
                    f.setChecked(false);
                    if (isChecked) {
                        b.setChecked(true);
                        int arrayId = markQution.get(qutionPosit).getQuestionIndex();
                        testDetailsResponce.getData().get(arrayId).getOption().get(1).setUserAns("1");
                        testDetailsResponce.getData().get(arrayId).getOption().get(0).setUserAns("");
                        if (testDetailsResponce.getData().get(arrayId).getOption().size() > 2) {
                            testDetailsResponce.getData().get(arrayId).getOption().get(2).setUserAns("");
                        }
                        if (testDetailsResponce.getData().get(arrayId).getOption().size() > 3) {
                            testDetailsResponce.getData().get(arrayId).getOption().get(3).setUserAns("");
                        }
                        if (testDetailsResponce.getData().get(arrayId).getOption().size() > 4) {
                            testDetailsResponce.getData().get(arrayId).getOption().get(4).setUserAns("");
                        }
                        if (testDetailsResponce.getData().get(arrayId).getOption().size() > 5) {
                            testDetailsResponce.getData().get(arrayId).getOption().get(5).setUserAns("");
                        }
                        String id = testDetailsResponce.getData().get(arrayId).getOption().get(1).getId();
                        UserJsonObj.put("userAns", id);
                        UserJsonObj.put("userAttent", "1");
                        isAnwer = true;
                    } else {
                        b.setChecked(false);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });

        // Option 2 in review; options 0 and 1 are cleared without a size check.
        c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    a.setChecked(false);
                    b.setChecked(false);
                    d.setChecked(false);
                    e.setChecked(false);
                    f.setChecked(false);
                    if (isChecked) {
                        c.setChecked(true);
                        int arrayId = markQution.get(qutionPosit).getQuestionIndex();
                        testDetailsResponce.getData().get(arrayId).getOption().get(2).setUserAns("2");
                        testDetailsResponce.getData().get(arrayId).getOption().get(1).setUserAns("");
                        testDetailsResponce.getData().get(arrayId).getOption().get(0).setUserAns("");
                        if (testDetailsResponce.getData().get(arrayId).getOption().size() > 3) {
                            testDetailsResponce.getData().get(arrayId).getOption().get(3).setUserAns("");
                        }
                        if (testDetailsResponce.getData().get(arrayId).getOption().size() > 4) {
                            testDetailsResponce.getData().get(arrayId).getOption().get(4).setUserAns("");
                        }
                        if (testDetailsResponce.getData().get(arrayId).getOption().size() > 5) {
                            testDetailsResponce.getData().get(arrayId).getOption().get(5).setUserAns("");
                        }
                        String id = testDetailsResponce.getData().get(arrayId).getOption().get(2).getId();
                        UserJsonObj.put("userAns", id);
                        UserJsonObj.put("userAttent", "1");
                        isAnwer = true;
                    } else {
                        c.setChecked(false);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
        // Option 3 in review; options 0, 1 and 2 are cleared directly, and 4 and 5 when present.
        d.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    a.setChecked(false);
                    b.setChecked(false);
                    c.setChecked(false);
                    e.setChecked(false);
                    f.setChecked(false);
                    if (isChecked) {
                        d.setChecked(true);
                        int arrayId = markQution.get(qutionPosit).getQuestionIndex();
                        testDetailsResponce.getData().get(arrayId).getOption().get(3).setUserAns("3");
                        testDetailsResponce.getData().get(arrayId).getOption().get(1).setUserAns("");
                        testDetailsResponce.getData().get(arrayId).getOption().get(2).setUserAns("");
                        testDetailsResponce.getData().get(arrayId).getOption().get(0).setUserAns("");
                        if (testDetailsResponce.getData().get(arrayId).getOption().size() > 4) {
                            testDetailsResponce.getData().get(arrayId).getOption().get(4).setUserAns("");
                        }
                        if (testDetailsResponce.getData().get(arrayId).getOption().size() > 5) {
                            testDetailsResponce.getData().get(arrayId).getOption().get(5).setUserAns("");
                        }
                        String id = testDetailsResponce.getData().get(arrayId).getOption().get(3).getId();
                        UserJsonObj.put("userAns", id);
                        UserJsonObj.put("userAttent", "1");
                        isAnwer = true;
                    } else {
                        d.setChecked(false);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
        // Option 4 in review; options 0 to 3 are cleared directly, and 5 when present.
        e.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    a.setChecked(false);
                    b.setChecked(false);
                    c.setChecked(false);
                    d.setChecked(false);
                    f.setChecked(false);
                    if (isChecked) {
                        e.setChecked(true);
                        int arrayId = markQution.get(qutionPosit).getQuestionIndex();
                        testDetailsResponce.getData().get(arrayId).getOption().get(4).setUserAns("4");
                        testDetailsResponce.getData().get(arrayId).getOption().get(3).setUserAns("");
                        testDetailsResponce.getData().get(arrayId).getOption().get(0).setUserAns("");
                        testDetailsResponce.getData().get(arrayId).getOption().get(2).setUserAns("");
                        testDetailsResponce.getData().get(arrayId).getOption().get(1).setUserAns("");
                        if (testDetailsResponce.getData().get(arrayId).getOption().size() > 5) {
                            testDetailsResponce.getData().get(arrayId).getOption().get(5).setUserAns("");
                        }
                        String id = testDetailsResponce.getData().get(arrayId).getOption().get(4).getId();
                        UserJsonObj.put("userAns", id);
                        UserJsonObj.put("userAttent", "1");
                        isAnwer = true;
                    } else {
                        e.setChecked(false);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
        // Option 5 in review; option 4 is cleared behind a size check.
        f.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    a.setChecked(false);
                    b.setChecked(false);
                    c.setChecked(false);
                    d.setChecked(false);
                    e.setChecked(false);
                    if (isChecked) {
                        f.setChecked(true);
                        int arrayId = markQution.get(qutionPosit).getQuestionIndex();
                        testDetailsResponce.getData().get(arrayId).getOption().get(5).setUserAns("5");
                        testDetailsResponce.getData().get(arrayId).getOption().get(3).setUserAns("");
                        testDetailsResponce.getData().get(arrayId).getOption().get(0).setUserAns("");
                        testDetailsResponce.getData().get(arrayId).getOption().get(2).setUserAns("");
                        testDetailsResponce.getData().get(arrayId).getOption().get(1).setUserAns("");
                        if (testDetailsResponce.getData().get(arrayId).getOption().size() > 4) {
                            testDetailsResponce.getData().get(arrayId).getOption().get(4).setUserAns("");
                        }
                        String id = testDetailsResponce.getData().get(arrayId).getOption().get(5).getId();
                        UserJsonObj.put("userAns", id);
                        UserJsonObj.put("userAttent", "1");
                        isAnwer = true;
                    } else {
                        f.setChecked(false);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
        try {
            // Rewrites qutionId and rightAns on the stored entry from the mapped question, using
            // the same rule as normal mode: the last option whose correctAns is "1".
            int arrayId = markQution.get(qutionPosit).getQuestionIndex();
            UserJsonObj.put("qutionId", testDetailsResponce.getData().get(arrayId).getQueId());
            for (int i = 0; i < testDetailsResponce.getData().get(arrayId).getOption().size(); i++) {
                if (testDetailsResponce.getData().get(arrayId).getOption().get(i).getCorrectAns().equalsIgnoreCase("1")) {
                    UserJsonObj.put("rightAns", testDetailsResponce.getData().get(arrayId).getOption().get(i).getId() + "");
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        linearLayout.addView(childView);
    }

    /**
     * Switches the screen to a review of the marked questions, starting at the first one. It is
     * public and not called within this class. Nothing here sets isMarkReview back to false, so
     * review mode lasts for the rest of the fragment's life.
     */
    public void setMarkView() {
        this.isMarkReview = true;
        qutionPosit = 0;
        // Two or more marked questions start with Next; exactly one goes straight to Submit. Back
        // is hidden in both cases because position 0 is first. With none marked, the buttons keep
        // their state and nothing is rendered.
        if (markQution.size() > 1) {
            nextQuestion.setVisibility(View.VISIBLE);
            subumitQuestion.setVisibility(View.GONE);
            backQuestion.setVisibility(View.GONE);
        } else if (markQution.size() == 1) {
            nextQuestion.setVisibility(View.GONE);
            subumitQuestion.setVisibility(View.VISIBLE);
            backQuestion.setVisibility(View.GONE);
        }

        if (markQution.size() > 0) {
            nextMarkQuestionCall();
        }
    }

    /**
     * Creates and starts the countdown for millisInFuture, ticking every countDownInterval ms. It
     * must run after onCreate has set millisInFuture. The timer is kept in countDownTimer so that
     * onDestroy and the direct submit can cancel it.
     */
    private void setCountDown() {

        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(final long millisUntilFinished) {
                try
                {
                    millisUntlFinished = millisUntilFinished;
                    // With an activity attached, the view update is posted through runOnUiThread;
                    // without one, the update is applied directly to the time view.
                    if (getActivity() != null)
                    {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                long tick = (millisUntilFinished / countDownInterval);
                                // Remaining time as whole minutes and seconds. For example, 754,300 ms
                                // left gives "12:34", and 3,661,000 ms gives "61:01".
                                String hms = String.format("%02d:%02d", (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                                );

                                time.setText(hms + "/");
                                // Each tick adds one interval, so totalTime counts ticks. After
                                // 125 ticks it holds 125,000 ms, which quizeSubmite shows as
                                // "02:05".
                                totalTime += countDownInterval;
                            }
                        });
                    }
                    else
                    {
                        String hms = String.format("%02d:%02d", (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                        );

                        time.setText(hms + "/");
                        totalTime += countDownInterval;
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                // By the time onFinish runs the countdown has already ended, so this cancel does
                // not change the timing.
                if (isVisible()) {
                    countDownTimer.cancel();
                }
                // On timeout the elapsed time becomes the full limit, whatever the tick count
                // reached. For 90 minutes that is 5,400,000 ms, submitted as "00:90:00".
                totalTime = minutes * 60 * 1000;
                time.setText("00:00/");
                // Navigation is hidden because the quiz is over; quizeSubmite then sends the
                // payload straight to the activity.
                backQuestion.setVisibility(View.GONE);
                nextQuestion.setVisibility(View.GONE);
                // Passing true sends the result straight to the activity, with no
                // confirmation dialog.
                quizeSubmite(true);
            }
        }.start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
