/*
 * Lets the user register physical book codes for subject "PHY" in four slots: class 11 or 12, part
 * 1 or 2. When the view is created, and each time the fragment becomes visible, getBookInfo asks
 * the service which books the stored user_id already has. For each one found, it hides that slot's
 * entry form and shows its success layout. Each of the four buttons checks its own edit text and
 * calls addBook, which switches the same slot on success. One shared ProgressDialog covers every
 * request, and flag keeps setUserVisibleHint from fetching while onCreateView is running.
 */
package com.prinobex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prinobex.R;
import com.prinobex.config.ServiceGenerator;
import com.prinobex.model.BookInfo;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddBookPhysicsFragment extends Fragment implements View.OnClickListener {


    private View rootView;
    private Activity activity;
    private String SUBJECT_TYPE;
    private ProgressDialog progressDialog;
    private AppPreferences preferences;
    /**
     * Collects entries from every getBookInfo response. It is cleared only in onCreateView, so a
     * fetch triggered from setUserVisibleHint adds to entries already held. The loop only ever
     * hides forms, so a repeated entry just reapplies the same visibility.
     */
    private ArrayList<BookInfo.BookInfo_> bookInfoList = new ArrayList<>();
    /**
     * True only while onCreateView runs; setUserVisibleHint skips its fetch while it is set.
     */
    boolean flag = false;


    /**
     * Stores the type under the key "type", which onCreate reads back.
     */
    public static AddBookPhysicsFragment newInstance(String type) {
        AddBookPhysicsFragment fragment = new AddBookPhysicsFragment();
        Bundle args = new Bundle(1);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was built through newInstance, and this line
        // would then throw.
        SUBJECT_TYPE = getArguments().getString("type");
        // Cached here; setUserVisibleHint treats a null activity as the fragment not yet being
        // created and does nothing.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.layout_add_book_physics, container, false);

        flag = true;

        //init objects
        preferences = AppPreferences.getPrefs(activity);
        // Both preferences and the dialog must exist before getBookInfo runs below, since it uses
        // each of them at once.
        progressDialog =Utils.getProgressDialog(activity);

        //init controls
        bookInfoList.clear();
        ((TextView) rootView.findViewById(R.id.textTitleEleven)).setText(Html.fromHtml("Class 11<sup><small>th</small></sup>"));
        ((TextView) rootView.findViewById(R.id.textTwelve)).setText(Html.fromHtml("Class 12<sup><small>th</small></sup>"));

        // All four buttons share this listener, and onClick tells them apart by view id.
        rootView.findViewById(R.id.btnElevenPart1).setOnClickListener(this);
        rootView.findViewById(R.id.btnElevenPart2).setOnClickListener(this);
        rootView.findViewById(R.id.btnTwelvePart1).setOnClickListener(this);
        rootView.findViewById(R.id.btnTwelvePart2).setOnClickListener(this);

        // The slot state is only fetched when connected; otherwise every slot keeps its layout
        // defaults until a later visible hint succeeds.
        if (Utils.isNetworkConnected(activity, true))
            getBookInfo();


        flag = false;

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // In a pager this is called for each page change, so every time the page is shown again it
        // refetches and reapplies the slot state.
        if (activity != null && isVisibleToUser && !flag) {
            if (Utils.isNetworkConnected(activity, true))
                getBookInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // Each case pairs a button with one edit text and a fixed class and part. For example,
        // btnTwelvePart1 reads edtBookCode3 and sends "12", "1".
        switch (v.getId()) {
            case R.id.btnElevenPart1:
                if (Utils.isNetworkConnected(activity, true)) {
                    // The decision rests on the trimmed text: a blank or whitespace-only code
                    // shows a toast and makes no request.
                    if (((AppCompatEditText) rootView.findViewById(R.id.edtBookCode1)).getText().toString() != null
                            && !(((AppCompatEditText) rootView.findViewById(R.id.edtBookCode1)).getText().toString().trim().isEmpty()))
                        addBook("PHY", "11", "1", ((AppCompatEditText) rootView.findViewById(R.id.edtBookCode1)).getText().toString().trim());
                    else
                        Toast.makeText(activity, "Please enter book code", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.btnElevenPart2:
                if (Utils.isNetworkConnected(activity, true)) {
                    if (((AppCompatEditText) rootView.findViewById(R.id.edtBookCode2)).getText().toString() != null
                            && !(((AppCompatEditText) rootView.findViewById(R.id.edtBookCode2)).getText().toString().trim().isEmpty()))
                        addBook("PHY", "11", "2", ((AppCompatEditText) rootView.findViewById(R.id.edtBookCode2)).getText().toString().trim());
                    else
                        Toast.makeText(activity, "Please enter book code", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnTwelvePart1:
                if (Utils.isNetworkConnected(activity, true)) {
                    if (((AppCompatEditText) rootView.findViewById(R.id.edtBookCode3)).getText().toString() != null
                            && !(((AppCompatEditText) rootView.findViewById(R.id.edtBookCode3)).getText().toString().trim().isEmpty()))
                        addBook("PHY", "12", "1", ((AppCompatEditText) rootView.findViewById(R.id.edtBookCode3)).getText().toString().trim());
                    else
                        Toast.makeText(activity, "Please enter book code", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnTwelvePart2:
                if (Utils.isNetworkConnected(activity, true)) {
                    if (((AppCompatEditText) rootView.findViewById(R.id.edtBookCode4)).getText().toString() != null
                            && !(((AppCompatEditText) rootView.findViewById(R.id.edtBookCode4)).getText().toString().trim().isEmpty()))
                        addBook("PHY", "12", "2", ((AppCompatEditText) rootView.findViewById(R.id.edtBookCode4)).getText().toString().trim());
                    else
                        Toast.makeText(activity, "Please enter book code", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }



    private void getBookInfo() {
        // The dialog opens before the call is queued, and both callbacks dismiss it, so it closes
        // on success, on an error body and on a network failure.
        progressDialog.show();
        ServiceGenerator.getInstance().getClientService().getBookInfo(
                preferences.getStringValue("user_id"),
                "PHY").enqueue(new Callback<BookInfo>() {
            @Override
            public void onResponse(Call<BookInfo> call, Response<BookInfo> response) {
                // Dismissed before parsing so that an exception in the try block below cannot
                // leave the dialog open.
                progressDialog.dismiss();
                try {
                    //Success
                    rootView.findViewById(R.id.cardElevenPart1).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.cardElevenPart2).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.cardTwelvePart1).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.cardTwelvePart2).setVisibility(View.VISIBLE);

                    // Kept in its own try so that a missing admin number cannot stop the slot
                    // handling below.
                    try {
                        //store admin helpline number
                        preferences.setStringValue("helpline_number", response.body().getAdminMobile());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Status 1 is treated as success; any other status leaves every slot form as
                    // it was.
                    if (response.body().getTransactionMessage().getStatus() == 1) {
                        bookInfoList.addAll(response.body().getBookInfo());
                        // Each entry is matched on the trimmed class and the untrimmed part. For
                        // example, class " 12" with part "2" reaches the fourth slot, while part
                        // "2 " matches no branch and is ignored.
                        for (int i=0; i <bookInfoList.size(); i++) {
                            BookInfo.BookInfo_ bookInfo = bookInfoList.get(i);
                            if (bookInfo.getClass_().trim().equalsIgnoreCase("11") && bookInfo.getPart().equalsIgnoreCase("1")) {
                                rootView.findViewById(R.id.linearAddBook1).setVisibility(View.GONE);
                                rootView.findViewById(R.id.linearSucess1).setVisibility(View.VISIBLE);
                            } else if (bookInfo.getClass_().trim().equalsIgnoreCase("11") && bookInfo.getPart().equalsIgnoreCase("2")) {
                                rootView.findViewById(R.id.linearAddBook2).setVisibility(View.GONE);
                                rootView.findViewById(R.id.linearSucess2).setVisibility(View.VISIBLE);
                            } else if (bookInfo.getClass_().trim().equalsIgnoreCase("12") && bookInfo.getPart().equalsIgnoreCase("1")) {
                                rootView.findViewById(R.id.linearAddBook3).setVisibility(View.GONE);
                                rootView.findViewById(R.id.linearSucess3).setVisibility(View.VISIBLE);
                            } else if (bookInfo.getClass_().trim().equalsIgnoreCase("12") && bookInfo.getPart().equalsIgnoreCase("2")) {
                                rootView.findViewById(R.id.linearAddBook4).setVisibility(View.GONE);
                                rootView.findViewById(R.id.linearSucess4).setVisibility(View.VISIBLE);

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BookInfo> call, Throwable t) {
                // A network failure only closes the dialog: no toast, and the cards are left as
                // they were.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * The caller always passes a trimmed, non-empty bookCode. The
     * stored user_medium is sent along with the request.
     */
    private void addBook(final String subjectCode, final String classLevel, final String part, String bookCode) {
        // Shown before queuing and dismissed in both callbacks, as in getBookInfo.
        progressDialog.show();
        ServiceGenerator.getInstance().getClientService().addBook(
                preferences.getStringValue("user_id"),
                subjectCode, classLevel, part, bookCode, preferences.getStringValue("user_medium")).enqueue(new Callback<BookInfo>() {
            @Override
            public void onResponse(Call<BookInfo> call, Response<BookInfo> response) {
                progressDialog.dismiss();
                try {
                    // The slot is switched using the classLevel and part sent with the request, not
                    // anything read from the response.
                    if (response.body().getTransactionMessage().getStatus() == 1) {
                        //Success
                        if (classLevel.equalsIgnoreCase("11") && part.equalsIgnoreCase("1")) {
                            // Each success branch hides the form and shows the success row, just
                            // as getBookInfo does for an already-registered book.
                            rootView.findViewById(R.id.linearAddBook1).setVisibility(View.GONE);
                            rootView.findViewById(R.id.linearSucess1).setVisibility(View.VISIBLE);
                        } else if (classLevel.equalsIgnoreCase("11") && part.equalsIgnoreCase("2")) {
                            rootView.findViewById(R.id.linearAddBook2).setVisibility(View.GONE);
                            rootView.findViewById(R.id.linearSucess2).setVisibility(View.VISIBLE);
                        } else if (classLevel.equalsIgnoreCase("12") && part.equalsIgnoreCase("1")) {
                            rootView.findViewById(R.id.linearAddBook3).setVisibility(View.GONE);
                            rootView.findViewById(R.id.linearSucess3).setVisibility(View.VISIBLE);
                        } else if (classLevel.equalsIgnoreCase("12") && part.equalsIgnoreCase("2")) {
                            rootView.findViewById(R.id.linearAddBook4).setVisibility(View.GONE);
                            rootView.findViewById(R.id.linearSucess4).setVisibility(View.VISIBLE);
                        }

                        // Prepending "" turns the Spanned from Html.fromHtml into a String, so the
                        // toast shows the message text without its markup. The same toast is shown
                        // for both outcomes, and only the success branch changes the slot.
                        Toast.makeText(activity, "" + Html.fromHtml(response.body().getTransactionMessage().getMessage()), Toast.LENGTH_LONG).show();

                    } else {
                        //Fail
                        Toast.makeText(activity, "" + Html.fromHtml(response.body().getTransactionMessage().getMessage()), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached when the body or its transaction message is missing; the user sees
                    // the same retry message as on a network failure.
                    Toast.makeText(activity, R.string.err_try_again, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<BookInfo> call, Throwable t) {
                // A network failure closes the dialog and asks the user to try again; the form
                // stays visible for that.
                progressDialog.dismiss();
                Toast.makeText(activity, R.string.err_try_again, Toast.LENGTH_LONG).show();
            }
        });
    }


}
