/*
 * Shows a finished quiz for review, one question at a time, with the correct option and the user's
 * own pick marked on each. The whole result arrives as one serialized argument. onCreate restores
 * it, and onCreateView wires the next and back buttons. Both buttons change the shared index
 * qutionPosit and then call nextQuestionCall. That method drops the previous card and inflates a
 * new one for the question at that index. It fills in the question, the options and the
 * explanation, taking an image from "<img src=…>" markup or plain text rendered as HTML.
 */
package com.prinobex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.prinobex.R;
import com.prinobex.model.TestDetailsResponce;
import com.prinobex.utils.Utils;

public class QuizSolutionFragment extends Fragment {

    private static final String ARG_TEST_DETAILS = "column-count";
    private int mColumnCount = 1;
    private LinearLayout linearLayout;
    /**
     * Taken from the inflated root in onCreateView. Toasts and the inflation in nextQuestionCall
     * use it, so nothing may render before onCreateView has run.
     */
    private Context context;
    private Button nextQuestion, backQuestion;
    /**
     * The card now shown inside linearLayout. It is null until the first render, and
     * nextQuestionCall replaces it on every call.
     */
    private View childView;
    /**
     * Zero-based index into getData(). The click listeners change it first, and nextQuestionCall
     * then reads it to pick the question to draw.
     */
    private int qutionPosit = 0;
    /**
     * currentQ shows the index plus one followed by "/", and totalQ shows the question count, so
     * together they read like "3/" "10".
     */
    private TextView currentQ, totalQ;

    /**
     * Set only in onCreate from the arguments. onCreateView and nextQuestionCall dereference it
     * without a null check, so the fragment expects to be built through newInstance.
     */
    private TestDetailsResponce testDetailsResponce;

    /**
     * The whole test result is passed as a Serializable argument under ARG_TEST_DETAILS. onCreate
     * reads it back with the same key, so both sides must keep using that one key.
     */
    public static QuizSolutionFragment newInstance(TestDetailsResponce testDetails) {
        QuizSolutionFragment fragment = new QuizSolutionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TEST_DETAILS, testDetails);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public QuizSolutionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The cast must match the type written by newInstance, or it throws
            // ClassCastException.
            testDetailsResponce= (TestDetailsResponce) getArguments().getSerializable(ARG_TEST_DETAILS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_quiz_solution, container, false);

        context = view.getContext();
        linearLayout = view.findViewById(R.id.quizelist);
        nextQuestion = view.findViewById(R.id.nextQuestion);
        backQuestion = view.findViewById(R.id.backQuestion);
        currentQ = view.findViewById(R.id.currentQ);
        totalQ = view.findViewById(R.id.totalQ);
        // The size is concatenated with "" so that setText gets a String. setText(int) would treat
        // the number as a string resource id instead.
        totalQ.setText(testDetailsResponce.getData().size() + "");
        currentQ.setText((qutionPosit + 1) + "/");

        // Next is shown whenever there is any question. nextQuestionCall hides it again when the
        // list has exactly one entry, so it stays visible only with two or more.
        if (testDetailsResponce.getData().size() >= 1) {
            nextQuestion.setVisibility(View.VISIBLE);
        }

        // Draws the first question, since qutionPosit starts at 0.
        nextQuestionCall();

        nextQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checked before the increment. It is true when the step lands on the last
                // question. Example: size 5 and index 3 hides next, and the index then becomes 4,
                // the last one.
                if (testDetailsResponce.getData().size() - 2 == qutionPosit) {
                    nextQuestion.setVisibility(View.GONE);
                }
                qutionPosit++;
                // Bounds guard for the new index. When it has run past the list, a toast appears
                // and the card on screen is left as it was.
                if (testDetailsResponce.getData().size() > qutionPosit) {


                    // Back becomes visible once the index is past the first question.
                    if (qutionPosit > 0) {
                        backQuestion.setVisibility(View.VISIBLE);
                    } else {
                        backQuestion.setVisibility(View.GONE);
                    }
                    currentQ.setText((qutionPosit + 1) + "/");

                    nextQuestionCall();

                } else {
                    Toast.makeText(context, "No more Qution", Toast.LENGTH_SHORT).show();
                }
            }
        });

        backQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is decremented before any check, so the tests below see the new
                // position.
                qutionPosit--;
                if (qutionPosit == 0) {
                    // INVISIBLE keeps the button's space in the layout, unlike the GONE used by
                    // the next handler.
                    backQuestion.setVisibility(View.INVISIBLE);
                }

                if (qutionPosit >= 0) {
                    // Stepping back always leaves at least one later question, so next reappears.
                    nextQuestion.setVisibility(View.VISIBLE);
                }
                // This tests only that the list is non-empty, not that the index is in range,
                // before drawing.
                if (testDetailsResponce.getData().size() > 0) {
                    currentQ.setText((qutionPosit + 1) + "/");
                    nextQuestionCall();
                } else {
                    Toast.makeText(context, "No more Qution", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return view;
    }


    /**
     * Rebuilds the whole card for getData().get(qutionPosit) on every call, with no view reuse. It
     * looks the question up again for each field, so qutionPosit must already hold the target
     * index when it is called.
     */
    private void nextQuestionCall() {

        // A question with fewer than 2 options is skipped before removeAllViews. In that case the
        // previously shown card stays on screen. The marking and rendering code below reads
        // options 0 and 1 unconditionally, which is why at least two are required; C and D are
        // read only when present.
        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() < 2) {
            return;
        }


        // The card on screen, if any, slides out before the new one is built.
        if (childView != null) {
            childView.startAnimation(Utils.outToLeftAnimation());
        }
        // Clearing the container keeps exactly one card on screen at a time.
        linearLayout.removeAllViews();
        // With a null parent, the root's layout_ attributes from XML are not applied. addView at
        // the end gives the card the container's default layout params.
        childView = LayoutInflater.from(context).inflate(R.layout.quiz_result, null);

        // Quiz Q.
        TextView Q = childView.findViewById(R.id.Q);
        // The Q label is hidden on every card in this review view.
        Q.setVisibility(View.GONE);

        // Quiz Option
        FrameLayout optionE = childView.findViewById(R.id.optionE);
        FrameLayout optionF = childView.findViewById(R.id.optionF);

        LinearLayout explanationLy = childView.findViewById(R.id.explanationLy);

        // Quiz option RB
        TextView first = childView.findViewById(R.id.first);
        TextView second = childView.findViewById(R.id.second);
        TextView thrd = childView.findViewById(R.id.thrd);
        TextView forth = childView.findViewById(R.id.forth);

        // Right/Wrang textView
        TextView AAnswer = childView.findViewById(R.id.AAnswer);
        TextView BAnswer = childView.findViewById(R.id.BAnswer);
        TextView CAnswer = childView.findViewById(R.id.CAnswer);
        TextView DAnswer = childView.findViewById(R.id.DAnswer);

        TextView fift = childView.findViewById(R.id.fift);
        TextView EAnswer = childView.findViewById(R.id.EAnswer);
        TextView six = childView.findViewById(R.id.six);
        TextView FAnswer = childView.findViewById(R.id.FAnswer);


        // Question
        ImageView questionImv = childView.findViewById(R.id.questionImv);
        TextView quesText = childView.findViewById(R.id.quesText);

        // option A
        ImageView firstAnswerImv = childView.findViewById(R.id.firstAnswerImv);
        TextView firstAnswerText = childView.findViewById(R.id.firstAnswerText);

        // option B
        ImageView secondAnswerImv = childView.findViewById(R.id.secondAnswerImv);
        TextView secondAnswerText = childView.findViewById(R.id.secondAnswerText);

        // option C
        ImageView thrdAnswerImv = childView.findViewById(R.id.thrdAnswerImv);
        TextView thrdAnswerText = childView.findViewById(R.id.thrdAnswerText);

        // option D
        ImageView forthAnswerImv = childView.findViewById(R.id.forthAnswerImv);
        TextView forthAnswerText = childView.findViewById(R.id.forthAnswerText);

        // option E
        ImageView fiftAnswerImv = childView.findViewById(R.id.fiftAnswerImv);
        TextView fiftAnswerText = childView.findViewById(R.id.fiftAnswerText);

        // option F
        ImageView sixAnswerImv = childView.findViewById(R.id.sixAnswerImv);
        TextView sixAnswerText = childView.findViewById(R.id.sixAnswerText);

        // Explanation image or text
        ImageView explanationImv = childView.findViewById(R.id.explanationImv);
        TextView explainText = childView.findViewById(R.id.explainText);

        // Layout hide/show on condition
        RelativeLayout isImageRv = childView.findViewById(R.id.isImageRv);
        RelativeLayout firstAnswerImageRv = childView.findViewById(R.id.firstAnswerImageRv);
        RelativeLayout secondAnswerImageRv = childView.findViewById(R.id.secondAnswerImageRv);
        RelativeLayout thrdAnswerImageRv = childView.findViewById(R.id.thrdAnswerImageRv);
        RelativeLayout forthAnswerImageRv = childView.findViewById(R.id.forthAnswerImageRv);
        RelativeLayout fiftAnswerImageRv = childView.findViewById(R.id.fiftAnswerImageRv);
        RelativeLayout sixAnswerImageRv = childView.findViewById(R.id.sixAnswerImageRv);
        RelativeLayout isExplationImageRv = childView.findViewById(R.id.isExplationImageRv);


        // This overrides the VISIBLE set in onCreateView. A one-question test therefore never
        // shows the next button.
        if (testDetailsResponce.getData().size() == 1) {
            nextQuestion.setVisibility(View.GONE);
        }

        // The explanation section is shown for every question here, whether or not any explanation
        // exists.
        explanationLy.setVisibility(View.VISIBLE);


        // The E frame shows from 5 options and the F frame from 6. Example: 4 options hides both,
        // and 5 options shows E only.
        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() >= 5) {
            optionE.setVisibility(View.VISIBLE);
        } else {
            optionE.setVisibility(View.GONE);
        }
        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() >= 6) {
            optionF.setVisibility(View.VISIBLE);
        } else {
            optionF.setVisibility(View.GONE);
        }

        // Explanation text takes precedence over explainImage. Within the text, "<img" markup
        // makes the card show the image instead of the HTML.
        if (testDetailsResponce.getData().get(qutionPosit).getExplain() != null && testDetailsResponce.getData().get(qutionPosit).getExplain().length() > 0) {

            if (testDetailsResponce.getData().get(qutionPosit).getExplain().contains("<img")) {
                // Pulls the first src value out of the markup. Example: `<p><img
                // src="pic.png"/></p>` splits into parts[1] = `pic.png"/></p>`, and the second
                // split on the quote leaves "pic.png". When "src=\"" is absent, parts has length 1
                // and neither view's visibility is touched.
                String[] parts = testDetailsResponce.getData().get(qutionPosit).getExplain().split("src=\"");
                if (parts.length > 1) {
                    String par1 = parts[1];
                    String[] parts1 = par1.split("\"");
                    Log.d("imgUrl", parts1[0]);

                    // An empty src, as in src="", shows the text view but leaves it blank, because
                    // this branch never sets its text.
                    if (parts1[0].length() > 0) {

                        isExplationImageRv.setVisibility(View.VISIBLE);
                        explainText.setVisibility(View.GONE);
                        Glide.with(getActivity()).load(parts1[0]).into(explanationImv);

                    } else {
                        isExplationImageRv.setVisibility(View.GONE);
                        explainText.setVisibility(View.VISIBLE);
                    }
                }
            } else {

                isExplationImageRv.setVisibility(View.GONE);
                explainText.setVisibility(View.VISIBLE);
                // Html.fromHtml renders tags such as <b> or <br> as styled text instead of showing
                // them literally.
                explainText.setText(Html.fromHtml(testDetailsResponce.getData().get(qutionPosit).getExplain()));
            }

        } else if (testDetailsResponce.getData().get(qutionPosit).getExplainImage() != null
                && testDetailsResponce.getData().get(qutionPosit).getExplainImage().length() > 0) {

            isExplationImageRv.setVisibility(View.VISIBLE);
            explainText.setVisibility(View.GONE);
            // explainImage is handed to Glide as-is, as the image location.
            Glide.with(getActivity()).load(testDetailsResponce.getData().get(qutionPosit).getExplainImage()).into(explanationImv);

        } else {
            // nither image nor text in response
            isExplationImageRv.setVisibility(View.GONE);
            // The text view is shown but stays empty.
            explainText.setVisibility(View.VISIBLE);
        }

        // Option A enters the marking block when its userAns is "0", matching its own index, or
        // when its correctAns is "1". Inside, a correct option wins: a green "Right Answer" label
        // appears and the letter badge is cleared. Otherwise a non-empty userAns gives a red badge
        // and a red "Your Answer" label. Example: A has userAns "0" and correctAns "0", while B
        // has correctAns "1", so A shows red "Your Answer" and B shows green "Right Answer". A
        // correct pick shows only the green label.
        if (testDetailsResponce.getData().get(qutionPosit).getOption().get(0).getUserAns().equalsIgnoreCase("0") ||
                testDetailsResponce.getData().get(qutionPosit).getOption().get(0).getCorrectAns().equalsIgnoreCase("1")) {

            if (testDetailsResponce.getData().get(qutionPosit).getOption().get(0).getCorrectAns().equalsIgnoreCase("1")) {
                AAnswer.setVisibility(View.VISIBLE);
                first.setBackground(context.getResources().getDrawable(R.drawable.your_scored));
                AAnswer.setText("Right Answer");
                first.setText("");
                AAnswer.setTextColor(context.getResources().getColor(R.color.colorGreenLight));

            } else if (testDetailsResponce.getData().get(qutionPosit).getOption().get(0).getUserAns().length() > 0) {
                AAnswer.setVisibility(View.VISIBLE);
                first.setBackground(context.getResources().getDrawable(R.drawable.red_choise_bg));
                AAnswer.setText("Your Answer");
                first.setTextColor(context.getResources().getColor(R.color.colorWhite));
                AAnswer.setTextColor(context.getResources().getColor(R.color.red));
            }
        }

        // Same rule as option A, but here userAns is compared with "1", the index of option B.
        if (testDetailsResponce.getData().get(qutionPosit).getOption().get(1).getUserAns().equalsIgnoreCase("1") ||
                testDetailsResponce.getData().get(qutionPosit).getOption().get(1).getCorrectAns().equalsIgnoreCase("1")) {

            if (testDetailsResponce.getData().get(qutionPosit).getOption().get(1).getCorrectAns().equalsIgnoreCase("1")) {
                BAnswer.setVisibility(View.VISIBLE);
                second.setBackground(context.getResources().getDrawable(R.drawable.your_scored));
                BAnswer.setText("Right Answer");
                second.setText("");
                BAnswer.setTextColor(context.getResources().getColor(R.color.colorGreenLight));

            } else if (testDetailsResponce.getData().get(qutionPosit).getOption().get(1).getUserAns().length() > 0) {
                BAnswer.setVisibility(View.VISIBLE);
                second.setBackground(context.getResources().getDrawable(R.drawable.red_choise_bg));
                BAnswer.setText("Your Answer");
                second.setTextColor(context.getResources().getColor(R.color.colorWhite));
                BAnswer.setTextColor(context.getResources().getColor(R.color.red));
            }
        }

        // The size check short-circuits before get(2), so a two-option question never reads index
        // 2. The user's pick is compared with "2".
        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 2 && (testDetailsResponce.getData().get(qutionPosit).getOption().get(2).getUserAns().equalsIgnoreCase("2") ||
                testDetailsResponce.getData().get(qutionPosit).getOption().get(2).getCorrectAns().equalsIgnoreCase("1"))) {

            if (testDetailsResponce.getData().get(qutionPosit).getOption().get(2).getCorrectAns().equalsIgnoreCase("1")) {
                CAnswer.setVisibility(View.VISIBLE);
                thrd.setBackground(context.getResources().getDrawable(R.drawable.your_scored));
                CAnswer.setText("Right Answer");
                thrd.setText("");
                CAnswer.setTextColor(context.getResources().getColor(R.color.colorGreenLight));

            } else if (testDetailsResponce.getData().get(qutionPosit).getOption().get(2).getUserAns().length() > 0) {
                CAnswer.setVisibility(View.VISIBLE);
                thrd.setBackground(context.getResources().getDrawable(R.drawable.red_choise_bg));
                CAnswer.setText("Your Answer");
                thrd.setTextColor(context.getResources().getColor(R.color.colorWhite));
                CAnswer.setTextColor(context.getResources().getColor(R.color.red));
            }
        }

        // Same guard for index 3, with the pick compared with "3".
        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 3 && (testDetailsResponce.getData().get(qutionPosit).getOption().get(3).getUserAns().equalsIgnoreCase("3") ||
                testDetailsResponce.getData().get(qutionPosit).getOption().get(3).getCorrectAns().equalsIgnoreCase("1"))) {

            if (testDetailsResponce.getData().get(qutionPosit).getOption().get(3).getCorrectAns().equalsIgnoreCase("1")) {
                DAnswer.setVisibility(View.VISIBLE);
                forth.setBackground(context.getResources().getDrawable(R.drawable.your_scored));
                DAnswer.setText("Right Answer");
                forth.setText("");
                DAnswer.setTextColor(context.getResources().getColor(R.color.colorGreenLight));

            } else if (testDetailsResponce.getData().get(qutionPosit).getOption().get(3).getUserAns().length() > 0) {
                DAnswer.setVisibility(View.VISIBLE);
                forth.setBackground(context.getResources().getDrawable(R.drawable.red_choise_bg));
                DAnswer.setText("Your Answer");
                forth.setTextColor(context.getResources().getColor(R.color.colorWhite));
                DAnswer.setTextColor(context.getResources().getColor(R.color.red));
            }
        }

        // Options E and F are read only when present, like C and D.
        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 4) {
            // The pick is compared with "4", the index of option E.
            if (testDetailsResponce.getData().get(qutionPosit).getOption().get(4).getUserAns().equalsIgnoreCase("4") ||
                    testDetailsResponce.getData().get(qutionPosit).getOption().get(4).getCorrectAns().equalsIgnoreCase("1")) {

                if (testDetailsResponce.getData().get(qutionPosit).getOption().get(4).getCorrectAns().equalsIgnoreCase("1")) {
                    EAnswer.setVisibility(View.VISIBLE);
                    fift.setBackground(context.getResources().getDrawable(R.drawable.your_scored));
                    EAnswer.setText("Right Answer");
                    fift.setText("");
                    EAnswer.setTextColor(context.getResources().getColor(R.color.colorGreenLight));

                } else if (testDetailsResponce.getData().get(qutionPosit).getOption().get(4).getUserAns().length() > 0) {
                    EAnswer.setVisibility(View.VISIBLE);
                    fift.setBackground(context.getResources().getDrawable(R.drawable.red_choise_bg));
                    EAnswer.setText("Your Answer");
                    fift.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    EAnswer.setTextColor(context.getResources().getColor(R.color.red));
                }
            }
        }

        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 5) {
            // The pick is compared with "5", the index of option F.
            if (testDetailsResponce.getData().get(qutionPosit).getOption().get(5).getUserAns().equalsIgnoreCase("5") ||
                    testDetailsResponce.getData().get(qutionPosit).getOption().get(5).getCorrectAns().equalsIgnoreCase("1")) {

                if (testDetailsResponce.getData().get(qutionPosit).getOption().get(5).getCorrectAns().equalsIgnoreCase("1")) {
                    FAnswer.setVisibility(View.VISIBLE);
                    six.setBackground(context.getResources().getDrawable(R.drawable.your_scored));
                    FAnswer.setText("Right Answer");
                    six.setText("");
                    FAnswer.setTextColor(context.getResources().getColor(R.color.colorGreenLight));

                } else if (testDetailsResponce.getData().get(qutionPosit).getOption().get(5).getUserAns().length() > 0) {
                    FAnswer.setVisibility(View.VISIBLE);
                    six.setBackground(context.getResources().getDrawable(R.drawable.red_choise_bg));
                    FAnswer.setText("Your Answer");
                    six.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    FAnswer.setTextColor(context.getResources().getColor(R.color.red));
                }
            }
        }

        // get Quetion image or text
        if (testDetailsResponce.getData().get(qutionPosit).getQuestion() != null && testDetailsResponce.getData().get(qutionPosit).getQuestion().length() > 0) {

            if (testDetailsResponce.getData().get(qutionPosit).getQuestion().contains("<img")) {
                // Uses the same src extraction traced for the explanation: the text between the
                // first src=" and the next quote becomes the URL.
                String[] parts = testDetailsResponce.getData().get(qutionPosit).getQuestion().split("src=\"");

                if (parts.length > 1) {
                    String par1 = parts[1];
                    String[] parts1 = par1.split("\"");
                    Log.d("imgUrl", parts1[0]);

                    if (parts1[0].length() > 0) {
                        isImageRv.setVisibility(View.VISIBLE);
                        quesText.setVisibility(View.GONE);
                        Glide.with(getActivity()).load(parts1[0]).into(questionImv);

                    } else {
                        isImageRv.setVisibility(View.GONE);
                        quesText.setVisibility(View.VISIBLE);
                    }
                }
            } else {

                isImageRv.setVisibility(View.GONE);
                quesText.setVisibility(View.VISIBLE);
                // Plain question text is rendered through Html.fromHtml, so any remaining markup
                // shows as formatting.
                quesText.setText(Html.fromHtml(testDetailsResponce.getData().get(qutionPosit).getQuestion()));
            }

        } else if (testDetailsResponce.getData().get(qutionPosit).getQuestionImage() != null && testDetailsResponce.getData().get(qutionPosit).getQuestionImage().length() > 0) {

            isImageRv.setVisibility(View.VISIBLE);
            quesText.setVisibility(View.GONE);
            Glide.with(getActivity()).load(testDetailsResponce.getData().get(qutionPosit).getQuestionImage()).into(questionImv);
        } else {
            // nither image nor text in response
            isImageRv.setVisibility(View.GONE);
            quesText.setVisibility(View.VISIBLE);
        }


        // get options text or images
        // first option
        if (testDetailsResponce.getData().get(qutionPosit).getOption().get(0).getOption().contains("<img")) {
            String[] parts = testDetailsResponce.getData().get(qutionPosit).getOption().get(0).getOption().split("src=\"");
            if (parts.length > 1) {
                String par1 = parts[1];
                String[] parts1 = par1.split("\"");
                Log.d("imgUrl", parts1[0]);

                if (parts1[0].length() > 0) {

                    firstAnswerImageRv.setVisibility(View.VISIBLE);
                    firstAnswerText.setVisibility(View.GONE);
                    // Only the image view gets content in this branch, and the option's text view
                    // is hidden.
                    Glide.with(getActivity()).load(parts1[0]).into(firstAnswerImv);

                } else {

                    firstAnswerImageRv.setVisibility(View.GONE);
                    firstAnswerText.setVisibility(View.VISIBLE);
                }
            }
        } else {

            firstAnswerImageRv.setVisibility(View.GONE);
            firstAnswerText.setVisibility(View.VISIBLE);
            // Option text without image markup is shown as rendered HTML.
            firstAnswerText.setText(Html.fromHtml(testDetailsResponce.getData().get(qutionPosit).getOption().get(0).getOption()));
        }


        if (testDetailsResponce.getData().get(qutionPosit).getOption().get(1).getOption().contains("<img")) {
            String[] parts = testDetailsResponce.getData().get(qutionPosit).getOption().get(1).getOption().split("src=\"");
            if (parts.length > 1) {
                String par1 = parts[1];
                String[] parts1 = par1.split("\"");
                Log.d("imgUrl", parts1[0]);

                if (parts1[0].length() > 0) {

                    secondAnswerImageRv.setVisibility(View.VISIBLE);
                    secondAnswerText.setVisibility(View.GONE);
                    Glide.with(getActivity()).load(parts1[0]).into(secondAnswerImv);

                } else {

                    secondAnswerImageRv.setVisibility(View.GONE);
                    secondAnswerText.setVisibility(View.VISIBLE);
                }
            }
        } else {

            secondAnswerImageRv.setVisibility(View.GONE);
            secondAnswerText.setVisibility(View.VISIBLE);
            secondAnswerText.setText(Html.fromHtml(testDetailsResponce.getData().get(qutionPosit).getOption().get(1).getOption()));
        }


        // With fewer than 3 options, only the C letter badge is hidden. The C text and image views
        // keep their state from the inflated layout.
        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() < 3) {
            thrd.setVisibility(View.GONE);
        } else if (testDetailsResponce.getData().get(qutionPosit).getOption().get(2).getOption().contains("<img")) {
            String[] parts = testDetailsResponce.getData().get(qutionPosit).getOption().get(2).getOption().split("src=\"");
            if (parts.length > 1) {
                String par1 = parts[1];
                String[] parts1 = par1.split("\"");
                Log.d("imgUrl", parts1[0]);

                if (parts1[0].length() > 0) {
                    thrdAnswerImageRv.setVisibility(View.VISIBLE);
                    thrdAnswerText.setVisibility(View.GONE);
                    Glide.with(getActivity()).load(parts1[0]).into(thrdAnswerImv);

                } else {

                    thrdAnswerImageRv.setVisibility(View.GONE);
                    thrdAnswerText.setVisibility(View.VISIBLE);
                }
            }
        } else {

            thrdAnswerImageRv.setVisibility(View.GONE);
            thrdAnswerText.setVisibility(View.VISIBLE);
            thrdAnswerText.setText(Html.fromHtml(testDetailsResponce.getData().get(qutionPosit).getOption().get(2).getOption()));
        }

        // The same rule applies for D: with fewer than 4 options, only the forth badge is hidden.
        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() < 4) {
            forth.setVisibility(View.GONE);
        } else if (testDetailsResponce.getData().get(qutionPosit).getOption().get(3).getOption().contains("<img")) {
            String[] parts = testDetailsResponce.getData().get(qutionPosit).getOption().get(3).getOption().split("src=\"");
            if (parts.length > 1) {
                String par1 = parts[1];
                String[] parts1 = par1.split("\"");
                Log.d("imgUrl", parts1[0]);

                if (parts1[0].length() > 0) {

                    forthAnswerImageRv.setVisibility(View.VISIBLE);
                    forthAnswerText.setVisibility(View.GONE);
                    Glide.with(getActivity()).load(parts1[0]).into(forthAnswerImv);

                } else {

                    forthAnswerImageRv.setVisibility(View.GONE);
                    forthAnswerText.setVisibility(View.VISIBLE);
                }
            }
        } else {

            forthAnswerImageRv.setVisibility(View.GONE);
            forthAnswerText.setVisibility(View.VISIBLE);
            forthAnswerText.setText(Html.fromHtml(testDetailsResponce.getData().get(qutionPosit).getOption().get(3).getOption()));
        }

        // The E and F content is filled only when those options exist. Their frames were already
        // shown or hidden by the size checks near the top.
        if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 4) {

            if (testDetailsResponce.getData().get(qutionPosit).getOption().get(4).getOption().contains("<img")) {
                String[] parts = testDetailsResponce.getData().get(qutionPosit).getOption().get(4).getOption().split("src=\"");
                if (parts.length > 1) {
                    String par1 = parts[1];
                    String[] parts1 = par1.split("\"");
                    Log.d("imgUrl", parts1[0]);

                    if (parts1[0].length() > 0) {
                        fiftAnswerImageRv.setVisibility(View.VISIBLE);
                        fiftAnswerText.setVisibility(View.GONE);
                        Glide.with(getActivity()).load(parts1[0]).into(fiftAnswerImv);

                    } else {
                        fiftAnswerImageRv.setVisibility(View.GONE);
                        fiftAnswerText.setVisibility(View.VISIBLE);
                    }
                }
            } else {

                fiftAnswerImageRv.setVisibility(View.GONE);
                fiftAnswerText.setVisibility(View.VISIBLE);
                fiftAnswerText.setText(Html.fromHtml(testDetailsResponce.getData().get(qutionPosit).getOption().get(4).getOption()));
            }

            // F is checked only inside E's block, since a sixth option implies a fifth.
            if (testDetailsResponce.getData().get(qutionPosit).getOption().size() > 5) {

                if (testDetailsResponce.getData().get(qutionPosit).getOption().get(5).getOption().contains("<img")) {
                    String[] parts = testDetailsResponce.getData().get(qutionPosit).getOption().get(5).getOption().split("src=\"");
                    if (parts.length > 1) {
                        String par1 = parts[1];
                        String[] parts1 = par1.split("\"");
                        Log.d("imgUrl", parts1[0]);

                        if (parts1[0].length() > 0) {
                            sixAnswerImageRv.setVisibility(View.VISIBLE);
                            sixAnswerText.setVisibility(View.GONE);
                            Glide.with(getActivity()).load(parts1[0]).into(sixAnswerImv);

                        } else {
                            sixAnswerImageRv.setVisibility(View.GONE);
                            sixAnswerText.setVisibility(View.VISIBLE);
                        }
                    }
                } else {

                    sixAnswerImageRv.setVisibility(View.GONE);
                    sixAnswerText.setVisibility(View.VISIBLE);
                    sixAnswerText.setText(Html.fromHtml(testDetailsResponce.getData().get(qutionPosit).getOption().get(5).getOption()));
                }
            }
        }

        // The new card slides in from the right as it is added. On the next call, this same view
        // gets the slide-out animation before it is removed.
        childView.startAnimation(Utils.inFromRightAnimation());
        linearLayout.addView(childView);

    }
}
