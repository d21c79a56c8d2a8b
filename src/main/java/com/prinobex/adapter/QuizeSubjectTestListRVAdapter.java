/*
 * Binds a RecyclerView of quiz tests for one subject code, styling each row by that code and by
 * the row's attempt flag, and turning the test's colon-separated time into whole minutes. A tap
 * either asks the hosting QuizSubjectTestActivity to show its start dialog, passing marks computed
 * from the row, or decodes the row's stored result JSON into a TestDetailsResponce and opens
 * QuizResultActivity with it. The start path reads `subjectIcon`, which binding writes, and casts
 * the constructor's context to QuizSubjectTestActivity, so that context must be that activity.
 */
package com.prinobex.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prinobex.QuizResultActivity;
import com.prinobex.QuizSubjectTestActivity;
import com.prinobex.R;
import com.prinobex.model.TestDetailsResponce;
import com.prinobex.model.TestListResponce;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the tests of one subject. `sub` is fixed for the whole list, so every row gets the same
 * subject styling and the same `subjectIcon`.
 */
public class QuizeSubjectTestListRVAdapter extends RecyclerView.Adapter<QuizeSubjectTestListRVAdapter.QuizeSubjectTestListViewHolder> {
    private final Context context;
    /**
     * Read by position on every bind and sized by getItemCount, so a null list fails as soon as
     * the RecyclerView asks for the count.
     */
    private List<TestListResponce.Datum> testList;
    /**
     * Compared case-insensitively against PHY, BIO, MAT, CYM, SCI and ENG; any other value leaves
     * the row's background and image as inflated or recycled, yet is still passed on to the next
     * screen. A null value throws on the first bind.
     */
    private String sub;
    /**
     * Written by each bind whose subject code matches and read only when a row is tapped; since
     * `sub` never changes, every matching bind writes the same drawable, and it stays 0 if no code
     * matches.
     */
    private int subjectIcon;

    public QuizeSubjectTestListRVAdapter(Context context, List<TestListResponce.Datum> testList, String sub) {
        this.context = context;
        this.testList = testList;
        this.sub = sub;
    }

    @Override
    public QuizeSubjectTestListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuizeSubjectTestListViewHolder(LayoutInflater.from(context).inflate(R.layout.quiz_list_row, parent,
                false));
    }

    @Override
    public void onBindViewHolder(@NonNull QuizeSubjectTestListViewHolder holder, int position) {

        TestListResponce.Datum datum = testList.get(position);

        // ENG reuses the mathematics background, and SCI uses its icon drawable as the background
        // too.
        if (sub.equalsIgnoreCase("PHY")) {
            holder.subBg.setBackgroundResource(R.drawable.physics_bg);
            holder.subjectIm.setImageDrawable(context.getResources().getDrawable(R.drawable.physics_icon));
            subjectIcon = R.drawable.physics_icon;
        } else if (sub.equalsIgnoreCase("BIO")) {
            holder.subBg.setBackgroundResource(R.drawable.biology_bg);
            holder.subjectIm.setImageDrawable(context.getResources().getDrawable(R.drawable.biology_icon_white));
            subjectIcon = R.drawable.biology_icon_white;
        } else if (sub.equalsIgnoreCase("MAT")) {
            holder.subBg.setBackgroundResource(R.drawable.mathematics_bg);
            holder.subjectIm.setImageDrawable(context.getResources().getDrawable(R.drawable.mathematics_icon));
            subjectIcon = R.drawable.mathematics_icon;
        } else if (sub.equalsIgnoreCase("CYM")) {
            holder.subBg.setBackgroundResource(R.drawable.chemistry_bg);
            holder.subjectIm.setImageDrawable(context.getResources().getDrawable(R.drawable.chemistry_icon));
            subjectIcon = R.drawable.chemistry_icon;
        } else if (sub.equalsIgnoreCase("SCI")) {
            holder.subBg.setBackgroundResource(R.drawable.science_icon);
            holder.subjectIm.setImageDrawable(context.getResources().getDrawable(R.drawable.science_icon));
            subjectIcon = R.drawable.science_icon;
        } else if (sub.equalsIgnoreCase("ENG")) {
            holder.subBg.setBackgroundResource(R.drawable.mathematics_bg);
            holder.subjectIm.setImageDrawable(context.getResources().getDrawable(R.drawable.english_icon));
            subjectIcon = R.drawable.english_icon;
        }

        // Only the flag "1" shows "See Result"; null, "0" or any other text shows "Attempt".
        if (datum.getIsAttempted() != null && datum.getIsAttempted().equalsIgnoreCase("1")) {
            holder.attementDownload.setText("See Result");
            holder.attementDownload.setTextColor(context.getResources().getColor(R.color.test_heading));
            holder.attementDownload.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.see_result_arrow, 0);
        } else {
            holder.attementDownload.setText("Attempt");
            holder.attementDownload.setTextColor(context.getResources().getColor(R.color.green));
            holder.attementDownload.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.attempt_arrow, 0);
        }
        holder.testName.setText(datum.getName());
        // A null question count shows as "null Questions ".
        holder.numberOfQuestion.setText(datum.getTotalQuestion() + " Questions ");

        // Convert "hh:mm:ss" into whole minutes, keeping what was parsed before a failing part
        String times[] = datum.getTime().split(":");
        int time = 0;
        try {
            // Each part is truncated to int as it is added: "01:30:45" gives 60, then 90, then 90
            // + 0.75 truncated to 90 Mins; "2:15" gives 135 because the missing third part throws
            // and is ignored. A null time throws at the split, outside these try blocks.
            time = (int) (0 + (Double.parseDouble(times[0])) * 60);
            try {
                time = (int) (time + Double.parseDouble(times[1]));
                try {
                    time = (int) (time + Double.parseDouble(times[2]) / 60.0);
                } catch (Exception e) {
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }

        holder.testTime.setText(time + " Mins");

        // The listener captures this bind's datum, so rebinding a recycled holder replaces it with
        // the new row's.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts a new test only when it is marked "0" and both counts are non-empty.
                // Everything else, including a null attempt flag, falls through to the result
                // screen when there is result data; without it the tap does nothing.
                if (datum.getIsAttempted() != null && datum.getIsAttempted().equalsIgnoreCase("0")
                        && datum.getTotalQuestion() != null && datum.getTotalQuestion().length() > 0
                        && datum.getPreQueMarks() != null && datum.getPreQueMarks().length() > 0) {

                    // Both counts must be integer text; "2.5" throws NumberFormatException, which
                    // nothing here catches. Example: 25 questions at 4 marks each gives 100,
                    // passed on as "100". Very large counts overflow int silently.
                    int questionCount = Integer.parseInt(datum.getTotalQuestion());
                    int marksPerQuestion = Integer.parseInt(datum.getPreQueMarks());
                    // The dialog also gets name and code joined by a colon, and the `subjectIcon`
                    // left by the most recent matching bind.
                    int totalTestMarks = questionCount * marksPerQuestion;
                    ((QuizSubjectTestActivity) context).quizStartDialog(datum.getTotalQuestion(),
                            datum.getTime(), totalTestMarks + ""
                            , datum.getPreQueMarks(), datum.getNegativeMarks(),
                            datum.getName() + ":" + datum.getCode(), datum.getId(), subjectIcon, sub);
                } else if (datum.getResultData() != null) {
                    try {
                        Gson gson = new GsonBuilder().create();
                        String resultData = datum.getResultData();
                        // A malformed string, or one without an object under "reuseData", raises
                        // JSONException, which is only logged below, so the tap then opens
                        // nothing.
                        JSONObject jsonObject = new JSONObject(resultData);


                        JSONObject reuseData = jsonObject.getJSONObject("reuseData");

                        // The inner object is serialized again and mapped by Gson onto
                        // TestDetailsResponce field names; Gson's own parse errors are not
                        // JSONException and are not caught here.
                        TestDetailsResponce testDetails = gson.fromJson(reuseData.toString(), TestDetailsResponce.class);

                        Intent intent = new Intent(context, QuizResultActivity.class);
                        Bundle bundle = new Bundle();
                        // The result screen has to read these exact keys; the Bundle requires
                        // TestDetailsResponce to be Serializable.
                        bundle.putSerializable("data", testDetails);
                        bundle.putString("quziId", datum.getId());
                        bundle.putString("sub", sub);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return testList.size();
    }

    /**
     * Looks up the quiz_list_row views once per holder so each bind only sets text, colours and
     * drawables.
     */
    class QuizeSubjectTestListViewHolder extends RecyclerView.ViewHolder {
        private ImageView subjectIm;
        private CardView mainLayout;
        private RelativeLayout subBg;
        private TextView testName;
        private TextView numberOfQuestion;
        private TextView testTime;
        private TextView attementDownload;

        public QuizeSubjectTestListViewHolder(View itemView) {
            super(itemView);
            subjectIm = itemView.findViewById(R.id.subjectIm);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            subBg = itemView.findViewById(R.id.subBg);
            testName = itemView.findViewById(R.id.testName);
            numberOfQuestion = itemView.findViewById(R.id.numberOfQuestion);
            testTime = itemView.findViewById(R.id.testTime);
            attementDownload = itemView.findViewById(R.id.attementDownload);
        }
    }
}
