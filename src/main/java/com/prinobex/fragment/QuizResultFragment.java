/*
 * Loads one quiz result for the user id kept in preferences and shows it, then loads and shows
 * that user's rank in the quiz. onCreate reads the quiz id and subject code from the arguments.
 * onCreateView binds the views, sets the click handlers and starts the result request. When the
 * result answers and the fragment is still added, the rank request follows, so both requests show
 * and dismiss one shared progress dialog in turn. Tapping the rank image runs the rank request
 * again, and the solution button hands control to the host activity.
 */
package com.prinobex.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinobex.QuizResultActivity;
import com.prinobex.R;
import com.prinobex.config.ServiceGenerator;
import com.prinobex.model.ResultResponce;
import com.prinobex.model.TestRankResponce;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.Utils;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one quiz's result (score, time taken, time limit and rank) for the user id stored in
 * preferences. Arguments: the quiz id and the subject code.
 */
public class QuizResultFragment extends Fragment {
    /**
     * Empty when the fragment has no arguments. iniliation compares sub with subject codes, so
     * onCreate must set it before onCreateView runs.
     */
    private String quizId = "";
    private String sub = "";

    /**
     * Bundle keys shared by newInstance and onCreate. Changing one side alone would make onCreate
     * read null for quizId and sub.
     */
    private static final String ARG_QUIZ_ID = "param1";
    private static final String ARG_SUB = "param2";

    private String mParam1;
    private String mParam2;
    private View rootView;
    private TextView outOfrank;
    private Button viewSolution;

    private TextView userName, testName, score, outOfscore, rank, timespent, outOfTime;
    private ImageView rankScan;
    /**
     * One dialog, created in iniliation and reused by both requests. Every show and dismiss from
     * the result and rank callbacks acts on this same object.
     */
    private ProgressDialog progressDialog;


    public QuizResultFragment() {
    }

    /**
     * quizId and the subject code are read back when onCreate runs.
     */
    public static QuizResultFragment newInstance(String quizId, String sub) {
        QuizResultFragment fragment = new QuizResultFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUIZ_ID, quizId);
        args.putString(ARG_SUB, sub);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            quizId = getArguments().getString(ARG_QUIZ_ID);
            sub = getArguments().getString(ARG_SUB);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_quiz_result, container, false);

        // The order matters. iniliation must create the views and the dialog before listner
        // attaches handlers and getQuizeTestResult calls progressDialog.show(); with no dialog
        // yet, that call would throw.
        iniliation(rootView);
        listner();
        getQuizeTestResult(quizId);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A request may still be pending when the screen is left; its dialog goes with the view.
        progressDialog.dismiss();
    }

    private void listner() {
        // The cast means this button works only while the host is a QuizResultActivity.
        viewSolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((QuizResultActivity) getActivity()).setSolutionScreen();
            }
        });
        rankScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the rank for the quiz id from the arguments and reopens the shared
                // dialog.
                getQuizeTestRank(quizId);
            }
        });
    }

    private void iniliation(View rootView) {
        testName = rootView.findViewById(R.id.testName);
        userName = rootView.findViewById(R.id.userName);
        score = rootView.findViewById(R.id.score);
        outOfscore = rootView.findViewById(R.id.outOfscore);
        rank = rootView.findViewById(R.id.rank);
        rankScan = rootView.findViewById(R.id.rankScan);
        outOfrank = rootView.findViewById(R.id.outOfrank);
        timespent = rootView.findViewById(R.id.timespent);
        outOfTime = rootView.findViewById(R.id.outOfTime);
        viewSolution = rootView.findViewById(R.id.viewSolution);
        progressDialog = Utils.getProgressDialog(getActivity());

        // Picks the subject icon from the code, ignoring case, so "phy" and "PHY" match. Any other
        // code leaves the layout's own background in place.
        ImageView subIcon = rootView.findViewById(R.id.subIcon);
        if (sub.equalsIgnoreCase("PHY")) {
            subIcon.setBackgroundResource(R.drawable.ic_home_physics);
        } else if (sub.equalsIgnoreCase("BIO")) {
            subIcon.setBackgroundResource(R.drawable.ic_home_biology);
        } else if (sub.equalsIgnoreCase("MAT")) {
            subIcon.setBackgroundResource(R.drawable.ic_home_mathematics);
        } else if (sub.equalsIgnoreCase("CYM")) {
            subIcon.setBackgroundResource(R.drawable.ic_home_chemistry);
        } else if (sub.equalsIgnoreCase("SCI")) {
            subIcon.setBackgroundResource(R.drawable.ic_science);
        } else if (sub.equalsIgnoreCase("ENG")) {
            subIcon.setBackgroundResource(R.drawable.ic_english);
        }
    }

    public void getQuizeTestResult(final String quizId) {
        progressDialog.show();
        String userId = AppPreferences.getPrefs(getActivity()).getStringValue("user_id");
        // The user id is read from preferences when the call is made, so the request uses
        // whichever id is stored when the screen opens.
        Call<ResultResponce> call = ServiceGenerator.getInstance()
                .getClientService().getSubjectTestResult(AppPreferences.getPrefs(getActivity()).getStringValue("user_id"), quizId);
        call.enqueue(new Callback<ResultResponce>() {
            @Override
            public void onResponse(Call<ResultResponce> call, Response<ResultResponce> response) {
                try {
                    // A null body or transaction message throws here and lands in the outer catch.
                    // The views then keep their layout text, and the dialog is still dismissed
                    // below.
                    if (response != null) {
                        // Only status 1 fills the views. Any other status leaves them unchanged,
                        // but the rank request still follows.
                        if (response.body().getTransactionMessage().getStatus() == 1) {
                            ResultResponce responce = response.body();
                            userName.setText(responce.getData().getName());
                            // Concatenating with "" hands setText a String, whatever type the
                            // getter returns.
                            score.setText("" + responce.getData().getUserTotalMarks());
                            outOfscore.setText("/" + responce.getData().getTotalMarks());
                            String totalTime = responce.getData().getTotalTime();
                            String timeTaken = responce.getData().getTimeTaken();
                            testName.setText(responce.getData().getQuizName()+" : "+responce.getData().getCode());
                            if (totalTime != null) {
                                try {
                                    // Turns "hh:mm:ss" into whole minutes. hh holds the hours as
                                    // minutes, mm adds the minutes, and ss adds the seconds as a
                                    // fraction of a minute before the cast truncates. For
                                    // "01:30:40": hh = 60, mm = 90, ss = (int) 90.67 = 90, so the
                                    // limit reads "/90:00". Fewer than three parts, or non-numeric
                                    // text, throws into the catch below.
                                    String[] totalTimeArray = totalTime.split(":");
                                    int hh = (int) (0 + Double.parseDouble(totalTimeArray[0]) * 60);
                                    int mm = (int) (hh + Double.parseDouble(totalTimeArray[1]));
                                    int ss = (int) (mm + Double.parseDouble(totalTimeArray[2]) / 60);
                                    long totalTimeInMilli = ss * 1000 * 60;
                                    String.format("%02d:%02d",
                                            TimeUnit.MILLISECONDS.toMinutes(totalTimeInMilli) -
                                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(totalTimeInMilli)),
                                            TimeUnit.MILLISECONDS.toSeconds(totalTimeInMilli) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalTimeInMilli))
                                    );
                                    outOfTime.setText("/" + ss + ":00");
                                } catch (Exception e) {
                                    // a malformed total time only leaves the time limit unset
                                }
                            }
                            if (timeTaken != null) {
                                // Shown as whole minutes and seconds, so "00:12:45" becomes "12:45"
                                // and "01:05:00" becomes "65:00". Fewer than three parts throws
                                // into the outer catch.
                                String[] stringArray = timeTaken.split(":");
                                // Integer.parseInt accepts only whole numbers in the first two
                                // parts. The third part is copied as text without checking.
                                String milliSecString = String.format("%02d:%s", Integer.parseInt(stringArray[0]) * 60 + Integer.parseInt(stringArray[1]), stringArray[2]);
                                timespent.setText(milliSecString);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so a parse failure does not leave the dialog up.
                progressDialog.dismiss();
                // The rank request reopens the same dialog, and it starts only after the result
                // request has answered, while the screen is still there.
                if (isAdded()) {
                    getQuizeTestRank(quizId);
                }
            }

            @Override
            public void onFailure(Call<ResultResponce> call, Throwable t) {
                // On failure the rank request is not started. Only a tap on the rank image fetches
                // the rank then.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Fills the rank and the total user count. It is called after the result request answers and
     * again on each rank-image tap. Overlapping calls share the dialog, so the first answer to
     * arrive dismisses it.
     */
    public void getQuizeTestRank(String quizId) {
        progressDialog.show();
        Call<TestRankResponce> call = ServiceGenerator.getInstance()
                .getClientService().getSubjectTestRank(AppPreferences.getPrefs(getActivity()).getStringValue("user_id"), quizId);
        call.enqueue(new Callback<TestRankResponce>() {
            @Override
            public void onResponse(Call<TestRankResponce> call, Response<TestRankResponce> response) {
                try {
                    if (response != null) {
                        // Same rule as the result request: only status 1 fills the views, and a
                        // null body is caught below.
                        if (response.body().getTransactionMessage().getStatus() == 1) {
                            TestRankResponce responce = response.body();
                            rank.setText(responce.getRank().getUserRank());
                            outOfrank.setText("/" + responce.getRank().getTotalUser());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<TestRankResponce> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }
}
