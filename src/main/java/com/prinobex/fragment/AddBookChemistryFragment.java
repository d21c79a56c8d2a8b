/*
 * Lets a signed-in user register chemistry books (subject code CYM) in four slots: class 11 and
 * 12, each in parts 1 and 2, and each slot has its own code field, button and pair of add and
 * success layouts. When the page becomes visible, getBookInfo fetches the books already saved for
 * the stored user_id and switches each matching slot from its add layout to its success layout. A
 * button press reads that slot's code and passes it to addBook, which posts it with the user's id
 * and medium and, on status 1, switches the same slot. Both calls run asynchronously through
 * Retrofit and share one progress dialog. Both callbacks work on the view built in onCreateView.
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

/**
 * Acts as its own click listener, so the four add buttons share one onClick that branches on the
 * view id.
 */
public class AddBookChemistryFragment extends Fragment implements View.OnClickListener {

    private String SUBJECT_TYPE;
    /**
     * Captured in onCreate and null before that, which is why setUserVisibleHint checks it before
     * fetching.
     */
    private Activity activity;
    private AppPreferences preferences;
    /**
     * Shared by getBookInfo and addBook: each shows it before enqueueing and dismisses it first
     * thing in either callback.
     */
    private ProgressDialog progressDialog;
    private View rootView;
    /**
     * Filled only by successful getBookInfo responses and emptied only in onCreateView, then
     * walked to decide which slots already hold a book.
     */
    private ArrayList<BookInfo.BookInfo_> bookInfoList = new ArrayList<>();

    public AddBookChemistryFragment() {
    }

    /**
     * The type travels in the arguments bundle under "type", where onCreate reads it back, so it
     * survives the framework recreating the fragment through the empty constructor.
     */
    public static AddBookChemistryFragment newInstance(String type) {
        AddBookChemistryFragment fragment = new AddBookChemistryFragment();
        Bundle args = new Bundle(1);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the "type" argument, so the fragment must come from newInstance; without arguments
     * getArguments() is null and this line throws.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SUBJECT_TYPE = getArguments().getString("type");
        activity = getActivity();

    }

    /**
     * Inflates layout_add_book_physics and sets up preferences and the progress dialog. It empties
     * bookInfoList so a rebuilt view starts with no known books, renders the class headings with
     * superscript suffixes through Html.fromHtml, and routes the four buttons to onClick.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_add_book_physics, container, false);

        preferences = AppPreferences.getPrefs(activity);
        progressDialog = Utils.getProgressDialog(activity);

        bookInfoList.clear();

        ((TextView) rootView.findViewById(R.id.textTitleEleven)).setText(Html.fromHtml("Class 11<sup><small>th</small></sup>"));
        ((TextView) rootView.findViewById(R.id.textTwelve)).setText(Html.fromHtml("Class 12<sup><small>th</small></sup>"));

        rootView.findViewById(R.id.btnElevenPart1).setOnClickListener(this);
        rootView.findViewById(R.id.btnElevenPart2).setOnClickListener(this);
        rootView.findViewById(R.id.btnTwelvePart1).setOnClickListener(this);
        rootView.findViewById(R.id.btnTwelvePart2).setOnClickListener(this);

        return rootView;
    }

    /**
     * Runs as the page's visibility to the user changes and refetches the saved books each time it
     * becomes visible, but only once onCreate has set activity and only when
     * Utils.isNetworkConnected returns true.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (activity != null && isVisibleToUser) {
            if (Utils.isNetworkConnected(activity, true))
                getBookInfo();
        }
    }

    /**
     * Maps btnElevenPart1 to edtBookCode1 with class 11 part 1, btnElevenPart2 to edtBookCode2
     * with 11/2, btnTwelvePart1 to edtBookCode3 with 12/1, and btnTwelvePart2 to edtBookCode4 with
     * 12/2. The code is trimmed before the emptiness test and before sending: "  AB7 " on
     * btnTwelvePart1 calls addBook("CYM", "12", "1", "AB7"), while a field holding only spaces
     * shows the toast instead.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnElevenPart1:
                if (Utils.isNetworkConnected(activity, true)) {
                    if (((AppCompatEditText) rootView.findViewById(R.id.edtBookCode1)).getText().toString() != null &&
                            !((AppCompatEditText) rootView.findViewById(R.id.edtBookCode1)).getText().toString().trim().isEmpty()) {
                        addBook("CYM", "11", "1",
                                ((AppCompatEditText) rootView.findViewById(R.id.edtBookCode1)).getText().toString().trim());
                    } else {
                        Toast.makeText(activity, "Please enter book code", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btnElevenPart2:
                if (Utils.isNetworkConnected(activity, true)) {
                    if (((AppCompatEditText) rootView.findViewById(R.id.edtBookCode2)).getText().toString() != null &&
                            !((AppCompatEditText) rootView.findViewById(R.id.edtBookCode2)).getText().toString().trim().isEmpty()) {
                        addBook("CYM", "11", "2",
                                ((AppCompatEditText) rootView.findViewById(R.id.edtBookCode2)).getText().toString().trim());
                    } else {
                        Toast.makeText(activity, "Please enter book code", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btnTwelvePart1:
                if (Utils.isNetworkConnected(activity, true)) {
                    if (((AppCompatEditText) rootView.findViewById(R.id.edtBookCode3)).getText().toString() != null &&
                            !((AppCompatEditText) rootView.findViewById(R.id.edtBookCode3)).getText().toString().trim().isEmpty()) {
                        addBook("CYM", "12", "1",
                                ((AppCompatEditText) rootView.findViewById(R.id.edtBookCode3)).getText().toString().trim());
                    } else {
                        Toast.makeText(activity, "Please enter book code", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btnTwelvePart2:
                if (Utils.isNetworkConnected(activity, true)) {
                    if (((AppCompatEditText) rootView.findViewById(R.id.edtBookCode4)).getText().toString() != null &&
                            !((AppCompatEditText) rootView.findViewById(R.id.edtBookCode4)).getText().toString().trim().isEmpty()) {
                        addBook("CYM", "12", "2",
                                ((AppCompatEditText) rootView.findViewById(R.id.edtBookCode4)).getText().toString().trim());
                    } else {
                        Toast.makeText(activity, "Please enter book code", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Asks for the saved CYM books of the stored user_id. The dialog is shown first so that
     * whichever callback runs can close it.
     */
    private void getBookInfo() {
        progressDialog.show();
        ServiceGenerator.getInstance().getClientService().getBookInfo(preferences.getStringValue("user_id"), "CYM").enqueue(new Callback<BookInfo>() {
            @Override
            public void onResponse(Call<BookInfo> call, Response<BookInfo> response) {
                progressDialog.dismiss();

                // Saves the server's admin mobile under helpline_number. If the body is null, the
                // exception is printed and the method still continues to the card step, because
                // the inner return runs only if printing itself throws.
                try {
                    preferences.setStringValue("helpline_number", response.body().getAdminMobile());
                } catch (Exception exe) {
                    try {
                        exe.printStackTrace();
                    } catch (Exception exe1) {
                        exe1.printStackTrace();
                        return;
                    }

                }

                // The cards become visible before the status is checked, so they appear even when
                // the status is not 1.
                try {
                    //visible card
                    rootView.findViewById(R.id.cardElevenPart1).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.cardElevenPart2).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.cardTwelvePart1).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.cardTwelvePart2).setVisibility(View.VISIBLE);

                    if (response.body().getTransactionMessage().getStatus() == 1) {
                        // Appends the returned entries, so the loop walks everything gathered
                        // since onCreateView last cleared the list.
                        bookInfoList.addAll(response.body().getBookInfo());
                        for (int i = 0; i < bookInfoList.size(); i++) {
                            BookInfo.BookInfo_ bookInfo = bookInfoList.get(i);
                            // Class is trimmed and both fields are compared ignoring case, but
                            // part is not trimmed. For example, class "12 " with part "2" selects
                            // slot four, while an entry that fits none of the four pairs changes
                            // nothing. Slots are only ever switched to success here, never back.
                            if (bookInfo.getClass_().trim().equalsIgnoreCase("11")
                                    && bookInfo.getPart().equalsIgnoreCase("1")) {
                                //hide layout add book
                                rootView.findViewById(R.id.linearAddBook1).setVisibility(View.GONE);
                                //show layout book added success
                                rootView.findViewById(R.id.linearSucess1).setVisibility(View.VISIBLE);
                            } else if (bookInfo.getClass_().trim().equalsIgnoreCase("11")
                                    && bookInfo.getPart().equalsIgnoreCase("2")) {
                                //hide layout add book
                                rootView.findViewById(R.id.linearAddBook2).setVisibility(View.GONE);
                                //show layout book added success
                                rootView.findViewById(R.id.linearSucess2).setVisibility(View.VISIBLE);
                            } else if (bookInfo.getClass_().trim().equalsIgnoreCase("12")
                                    && bookInfo.getPart().equalsIgnoreCase("1")) {
                                //hide layout add book
                                rootView.findViewById(R.id.linearAddBook3).setVisibility(View.GONE);
                                //show layout book added success
                                rootView.findViewById(R.id.linearSucess3).setVisibility(View.VISIBLE);
                            } else if (bookInfo.getClass_().trim().equalsIgnoreCase("12")
                                    && bookInfo.getPart().equalsIgnoreCase("2")) {
                                //hide layout add book
                                rootView.findViewById(R.id.linearAddBook4).setVisibility(View.GONE);
                                //show layout book added success
                                rootView.findViewById(R.id.linearSucess4).setVisibility(View.VISIBLE);
                            }
                        }

                    }
                } catch (Exception exe) {
                    // A null body, message, list, class or part is printed here and stops the
                    // remaining updates, leaving slots already switched as they are.
                    exe.printStackTrace();
                }
            }

            // Only the dialog is closed, and the slots keep their current layouts.
            @Override
            public void onFailure(Call<BookInfo> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Posts one book code for the given subject, class and part, with the stored user_id and
     * user_medium. The class and part captured here, not the response, decide which slot switches
     * on success.
     */
    private void addBook(final String subjectCode, final String classLevel, final String part, final String bookCode) {
        progressDialog.show();
        ServiceGenerator.getInstance().getClientService().addBook(preferences.getStringValue("user_id"), subjectCode, classLevel, part, bookCode, preferences.getStringValue("user_medium")).enqueue(new Callback<BookInfo>() {
            @Override
            public void onResponse(Call<BookInfo> call, Response<BookInfo> response) {
                progressDialog.dismiss();
                try {
                    // Status 1 means the code was accepted. Any other status leaves the slot's add
                    // layout in place for another try.
                    if (response.body().getTransactionMessage().getStatus() == 1) {

                        // Uses the same class/part-to-slot mapping as getBookInfo, so "12" with
                        // "2" hides linearAddBook4 and shows linearSucess4.
                        if (classLevel.equalsIgnoreCase("11") && part.equalsIgnoreCase("1")) {
                            //hide layout add book
                            rootView.findViewById(R.id.linearAddBook1).setVisibility(View.GONE);
                            //show layout book added success
                            rootView.findViewById(R.id.linearSucess1).setVisibility(View.VISIBLE);
                        } else if (classLevel.equalsIgnoreCase("11") && part.equalsIgnoreCase("2")) {
                            //hide layout add book
                            rootView.findViewById(R.id.linearAddBook2).setVisibility(View.GONE);
                            //show layout book added success
                            rootView.findViewById(R.id.linearSucess2).setVisibility(View.VISIBLE);
                        } else if (classLevel.equalsIgnoreCase("12") && part.equalsIgnoreCase("1")) {
                            //hide layout add book
                            rootView.findViewById(R.id.linearAddBook3).setVisibility(View.GONE);
                            //show layout book added success
                            rootView.findViewById(R.id.linearSucess3).setVisibility(View.VISIBLE);
                        } else if (classLevel.equalsIgnoreCase("12") && part.equalsIgnoreCase("2")) {
                            //hide layout add book
                            rootView.findViewById(R.id.linearAddBook4).setVisibility(View.GONE);
                            //show layout book added success
                            rootView.findViewById(R.id.linearSucess4).setVisibility(View.VISIBLE);
                        }
                        // The server message may contain HTML: Html.fromHtml renders it, and
                        // prefixing "" turns the Spanned into the String the toast shows.
                        Toast.makeText(activity, "" + Html.fromHtml(response.body().getTransactionMessage().getMessage()), Toast.LENGTH_LONG).show();
                    } else {
                        // A rejected code shows the server's own explanation.
                        Toast.makeText(activity, "" + Html.fromHtml(response.body().getTransactionMessage().getMessage()), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception exception) {
                    // A null body or null message lands here. It is logged and the user is asked
                    // to try again.
                    exception.printStackTrace();
                    Toast.makeText(activity, R.string.err_try_again, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<BookInfo> call, Throwable t) {
                // The dialog is closed and the user is asked to try again.
                progressDialog.dismiss();
                Toast.makeText(activity, R.string.err_try_again, Toast.LENGTH_LONG).show();
            }
        });
    }
}
