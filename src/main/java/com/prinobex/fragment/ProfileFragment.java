/*
 * Shows and edits the profile of the user whose id is stored in AppPreferences under "user_id".
 * onCreateView fetches the profile through myPofile with a blank type and value, and each save
 * sends one type and value pair through the same call. Tapping a row's icon calls
 * updateInformation, which enables that one field and records isEditing, editControl, editField
 * and editFieldText; tapping again cancels and restores the earlier text. Save validates only the
 * field named by editControl, and a success response runs resetData to leave edit mode. The two
 * public image methods encode a bitmap as Base64 JPEG and save it under the type "image".
 */
package com.prinobex.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.prinobex.HomeActivity;
import com.prinobex.R;
import com.prinobex.config.ServiceGenerator;
import com.prinobex.model.Profile;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.CircleImageView;
import com.prinobex.utils.Utils;

import java.io.ByteArrayOutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One click listener serves the fragment's own views and the photo dialog's views, and onClick
 * tells them apart by view id.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private HomeActivity activity;
    /**
     * True from updateInformation until a cancel tap or a successful save, and it decides whether
     * a row icon tap starts an edit or cancels one.
     */
    private boolean isEditing = false;
    /**
     * The icon or add button that opened the current edit. Save reads its id to choose which field
     * to validate and which type to send, and it is null outside edit mode.
     */
    private View editControl = null;
    /**
     * This is the field open for editing and its text from before the edit, which cancel puts back.
     */
    private EditText editField;
    private String editFieldText = "";
    private AppPreferences preferences;
    private ProgressDialog progressDialog;
    private Dialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host activity is not a HomeActivity, and every
        // later use of activity relies on it.
        activity = (HomeActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Preferences and the progress dialog are made per view, so both exist before
        // getProfileData or updateProfileData shows the dialog.
        preferences = AppPreferences.getPrefs(activity);
        progressDialog = Utils.getProgressDialog(activity);

        rootView.findViewById(R.id.imgEdit).setOnClickListener(this);
        rootView.findViewById(R.id.imgBack).setOnClickListener(this);

        rootView.findViewById(R.id.imgName).setOnClickListener(this);
        rootView.findViewById(R.id.imgMobileNumber).setOnClickListener(this);
        rootView.findViewById(R.id.imgEmail).setOnClickListener(this);

        rootView.findViewById(R.id.textSaveChange).setOnClickListener(this);
        rootView.findViewById(R.id.addEmail).setOnClickListener(this);

        ((EditText) rootView.findViewById(R.id.edtEmail)).addTextChangedListener(new MyTextWatcher(rootView.findViewById(R.id.edtEmail)));
        ((EditText) rootView.findViewById(R.id.edtMobileNumber)).addTextChangedListener(new MyTextWatcher(rootView.findViewById(R.id.edtMobileNumber)));
        ((EditText) rootView.findViewById(R.id.edtName)).addTextChangedListener(new MyTextWatcher(rootView.findViewById(R.id.edtName)));

        // The profile is fetched only when Utils.isNetworkConnected returns true; otherwise the
        // fields keep whatever the layout gives them.
        if (Utils.isNetworkConnected(activity, true)) {
            getProfileData();
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgEdit:
                // A new dialog is built on each tap and kept in the dialog field, so the later
                // cross, camera and gallery clicks can dismiss it.
                dialog = Utils.getProfileSelectOption(getActivity());
                dialog.findViewById(R.id.imgCross).setOnClickListener(this);
                dialog.findViewById(R.id.cardPhoto).setOnClickListener(this);
                dialog.findViewById(R.id.cardFGallery).setOnClickListener(this);
                dialog.show();
                break;

            case R.id.imgCross:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;

            case R.id.cardPhoto:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // Starting from the host activity means the result, under request code 100, goes
                // to the activity's onActivityResult and not to this fragment's.
                getActivity().startActivityForResult(cameraIntent, 100);
                break;

            case R.id.cardFGallery:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Intent gallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The gallery result goes to the host activity under request code 101, the same
                // way as the camera result.
                getActivity().startActivityForResult(gallery, 101);
                break;

            case R.id.imgBack:
                // Back swaps the content container to a new MoreOptionFragment and records it as
                // the activity's parentFragment. commitAllowingStateLoss lets the commit run even
                // after state is saved, at the risk of losing it.
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                ((HomeActivity) getActivity()).parentFragment = new MoreOptionFragment();
                fragmentTransaction.replace(R.id.content, ((HomeActivity) getActivity()).parentFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
                break;

            case R.id.imgName:
            case R.id.imgMobileNumber:
            case R.id.imgEmail:
            case R.id.addEmail:
                // Any of the four views both starts and cancels an edit. The icon of the row being
                // edited shows the cancel drawable, so tapping it while editing runs the else
                // branch.
                editControl = v;
                if (!isEditing) {
                    updateInformation(v);
                } else {
                    editControl = null;
                    isEditing = false;
                    // Puts back the text saved when the edit began. Because setText fires the
                    // field's text watcher, which validates and may show an error, clearErrors
                    // runs at the end of this branch.
                    editField.setText(editFieldText);
                    rootView.findViewById(R.id.imgEmail).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.imgName).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.imgMobileNumber).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.edtEmail).setEnabled(false);
                    rootView.findViewById(R.id.edtMobileNumber).setEnabled(false);
                    rootView.findViewById(R.id.edtName).setEnabled(false);
                    ((ImageView) rootView.findViewById(R.id.imgEmail)).setImageResource(R.drawable.ic_edit);
                    ((ImageView) rootView.findViewById(R.id.imgMobileNumber)).setImageResource(R.drawable.ic_edit);
                    ((ImageView) rootView.findViewById(R.id.imgName)).setImageResource(R.drawable.ic_edit);
                    // An empty email row shows the add button in place of the edit icon, the same
                    // rule getProfileData and resetData apply.
                    if (((EditText) rootView.findViewById(R.id.edtEmail)).getText().toString().trim().isEmpty()) {
                        rootView.findViewById(R.id.imgEmail).setVisibility(View.GONE);
                        rootView.findViewById(R.id.addEmail).setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.imgEmail).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.addEmail).setVisibility(View.GONE);
                    }
                    rootView.findViewById(R.id.textSaveChange).setVisibility(View.GONE);
                    clearErrors();
                }
                break;

            case R.id.textSaveChange:
                // Save acts only while its button is shown, and submits only the field named by
                // editControl. A failed validation returns and stays in edit mode.
                if (rootView.findViewById(R.id.textSaveChange).getVisibility() == View.VISIBLE) {
                    if (editControl != null) {
                        if (editControl.getId() == R.id.imgName) {
                            if (!validateName()) {
                                return;
                            }
                            updateProfileData("name", ((EditText) rootView.findViewById(R.id.edtName)).getText().toString().trim());
                        } else if (editControl.getId() == R.id.imgMobileNumber) {
                            if (!validateMobileNumber()) {
                                return;
                            }
                            updateProfileData("mobile", ((EditText) rootView.findViewById(R.id.edtMobileNumber)).getText().toString().trim());
                        } else if((editControl.getId() == R.id.addEmail || editControl.getId() == R.id.imgEmail)){
                            if (!validateEmail()) {
                                return;
                            }
                            updateProfileData("email", ((EditText) rootView.findViewById(R.id.edtEmail)).getText().toString().trim());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Rotates the image at the given path through Utils.rotateBitmap, compresses it to JPEG at
     * quality 30, Base64 encodes it and saves it as the "image" type. Base64.DEFAULT breaks the
     * output into lines.
     */
    public void updateProfileImage(String selectedImagePath) {

        Bitmap mBitmap = Utils.rotateBitmap(selectedImagePath);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);
        byte[] val = byteArrayOutputStream.toByteArray();
        String newStr = Base64.encodeToString(val, Base64.DEFAULT);

        updateProfileData("image", newStr);
    }

    /**
     * Same encoding as updateProfileImage but for a bitmap already in memory, with no rotation
     * step.
     */
    public void updateProfileImageCamera(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);
        byte[] val = byteArrayOutputStream.toByteArray();
        String newStr = Base64.encodeToString(val, Base64.DEFAULT);
        updateProfileData("image", newStr);
    }

    private void updateInformation(View v) {
        rootView.findViewById(R.id.textSaveChange).setVisibility(View.VISIBLE);
        // Edit mode starts here. It ends through the cancel branch in onClick or after a save.
        isEditing = true;
        // Picks the field to edit: imgName gives edtName, imgMobileNumber gives edtMobileNumber,
        // and any other view, imgEmail or addEmail, gives edtEmail. Its text is kept so a cancel
        // can restore it.
        editField = rootView.findViewById(v.getId() == R.id.imgName ? R.id.edtName : v.getId() == R.id.imgMobileNumber ? R.id.edtMobileNumber : R.id.edtEmail);
        editFieldText = editField.getText().toString();
        Utils.showKeyboard(getActivity());
        // Each branch enables and focuses its own field, swaps its icon to the cancel drawable,
        // hides the other rows' icons and moves the cursor to the end of the text.
        if (v.getId() == R.id.imgName) {
            rootView.findViewById(R.id.edtName).setEnabled(true);
            rootView.findViewById(R.id.edtName).requestFocus();
            ((ImageView) rootView.findViewById(R.id.imgName)).setImageResource(R.drawable.ic_cancel);
            rootView.findViewById(R.id.imgEmail).setVisibility(View.GONE);
            rootView.findViewById(R.id.imgMobileNumber).setVisibility(View.GONE);
            try {
                if (((EditText) rootView.findViewById(R.id.edtName)).getText().toString() != null) {
                    ((EditText) rootView.findViewById(R.id.edtName)).setSelection(((EditText) rootView.findViewById(R.id.edtName)).getText().toString().length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.imgMobileNumber) {
            rootView.findViewById(R.id.edtMobileNumber).setEnabled(true);
            rootView.findViewById(R.id.edtMobileNumber).requestFocus();
            ((ImageView) rootView.findViewById(R.id.imgMobileNumber)).setImageResource(R.drawable.ic_cancel);
            rootView.findViewById(R.id.imgEmail).setVisibility(View.GONE);
            rootView.findViewById(R.id.imgName).setVisibility(View.GONE);
            try {
                ((EditText) rootView.findViewById(R.id.edtMobileNumber)).setSelection(((EditText) rootView.findViewById(R.id.edtMobileNumber)).getText().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.imgEmail || v.getId() == R.id.addEmail) {
            rootView.findViewById(R.id.edtEmail).setEnabled(true);
            rootView.findViewById(R.id.edtEmail).requestFocus();
            // The email field is made visible here because resetData hides it when the profile has
            // no email.
            rootView.findViewById(R.id.edtEmail).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.imgEmail).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.addEmail).setVisibility(View.GONE);
            ((ImageView) rootView.findViewById(R.id.imgEmail)).setImageResource(R.drawable.ic_cancel);
            rootView.findViewById(R.id.imgMobileNumber).setVisibility(View.GONE);
            rootView.findViewById(R.id.imgName).setVisibility(View.GONE);
            try {
                if (((EditText) rootView.findViewById(R.id.edtEmail)).getText().toString() != null) {
                    ((EditText) rootView.findViewById(R.id.edtEmail)).setSelection(((EditText) rootView.findViewById(R.id.edtEmail)).getText().toString().length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the full name error and refocuses the field when the trimmed name is empty, else
     * clears the error. INVISIBLE keeps the error view's space in the layout.
     */
    private boolean validateName() {
        // The trimmed text is checked here, as Save sends the trimmed text.
        if (((EditText) rootView.findViewById(R.id.edtName)).getText().toString().trim().isEmpty()) {
            rootView.findViewById(R.id.textNameError).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.textNameError)).setText(getActivity().getResources().getString(R.string.err_enter_full_name));
            rootView.findViewById(R.id.edtName).requestFocus();
            return false;
        }
        rootView.findViewById(R.id.textNameError).setVisibility(View.INVISIBLE);
        ((TextView) rootView.findViewById(R.id.textNameError)).setText("");
        return true;
    }

    /**
     * Checks the untrimmed text. Empty gives the enter number error, and fewer than 13 characters
     * gives the invalid number error, so "+91" followed by 9 digits (12 characters) fails while
     * "+91" followed by 10 digits (13) passes.
     */
    private boolean validateMobileNumber() {
        if (((EditText) rootView.findViewById(R.id.edtMobileNumber)).getText().toString().isEmpty()) {
            rootView.findViewById(R.id.textMobileNumberError).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.textMobileNumberError)).setText(getActivity().getResources().getString(R.string.err_enter_mobile_number));
            rootView.findViewById(R.id.edtMobileNumber).requestFocus();
            return false;
        } else if (((EditText) rootView.findViewById(R.id.edtMobileNumber)).getText().toString().length() < 13) {
            rootView.findViewById(R.id.textMobileNumberError).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.textMobileNumberError)).setText(getActivity().getResources().getString(R.string.err_enter_valid_mobile));
            rootView.findViewById(R.id.edtMobileNumber).requestFocus();
            return false;
        }
        rootView.findViewById(R.id.textMobileNumberError).setVisibility(View.INVISIBLE);
        ((TextView) rootView.findViewById(R.id.textMobileNumberError)).setText("");
        return true;
    }

    /**
     * Checks the trimmed email, reporting an empty value and a malformed one with separate
     * messages, and focuses the field on either error.
     */
    private boolean validateEmail() {
        String email = ((EditText) rootView.findViewById(R.id.edtEmail)).getText().toString().trim();
        if (email.isEmpty()) {
            rootView.findViewById(R.id.textEmailError).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.textEmailError)).setText(getActivity().getResources().getString(R.string.err_enter_email));
            rootView.findViewById(R.id.edtEmail).requestFocus();
            return false;
        } else if (!isValidEmail(email)) {
            rootView.findViewById(R.id.textEmailError).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.textEmailError)).setText(getActivity().getResources().getString(R.string.err_enter_valid_email));
            rootView.findViewById(R.id.edtEmail).requestFocus();
            return false;
        }
        rootView.findViewById(R.id.textEmailError).setVisibility(View.INVISIBLE);
        ((TextView) rootView.findViewById(R.id.textEmailError)).setText("");
        return true;
    }

    /**
     * matches() requires the whole string to fit Patterns.EMAIL_ADDRESS, so text around an address
     * fails.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Hides and empties all three error views at once, used after a cancel whose restored text may
     * have raised a live error.
     */
    private void clearErrors() {
        rootView.findViewById(R.id.textNameError).setVisibility(View.INVISIBLE);
        ((TextView) rootView.findViewById(R.id.textNameError)).setText("");
        rootView.findViewById(R.id.textMobileNumberError).setVisibility(View.INVISIBLE);
        ((TextView) rootView.findViewById(R.id.textMobileNumberError)).setText("");
        rootView.findViewById(R.id.textEmailError).setVisibility(View.INVISIBLE);
        ((TextView) rootView.findViewById(R.id.textEmailError)).setText("");
    }

    /**
     * Fetches the profile by sending the stored user id with a blank type and value. The progress
     * dialog is shown here and dismissed in both callbacks.
     */
    private void getProfileData() {
        progressDialog.show();
        final Call<Profile> call = ServiceGenerator.getInstance().getClientService().myPofile(preferences.getStringValue("user_id"), "", "");
        call.enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                progressDialog.dismiss();
                try {
                    // Only status 1 fills the fields; any other status shows the server's message.
                    // A null body throws inside the try and is only logged.
                    if (response.body().getTransactionMessage().getStatus() == 1) {
                        ((EditText) rootView.findViewById(R.id.edtName)).setText("" + response.body().getProfile().getName());
                        ((EditText) rootView.findViewById(R.id.edtMobileNumber)).setText("" + response.body().getProfile().getMobile());

                        // With no email the add button is shown and edtEmail keeps its layout
                        // text; with an email it is shown in the field with the edit icon.
                        if (response.body().getProfile().getEmail() == null || response.body().getProfile().getEmail().toString().isEmpty()) {
                            rootView.findViewById(R.id.imgEmail).setVisibility(View.GONE);
                            rootView.findViewById(R.id.addEmail).setVisibility(View.VISIBLE);
                        } else {
                            ((EditText) rootView.findViewById(R.id.edtEmail)).setText("" + response.body().getProfile().getEmail());
                            rootView.findViewById(R.id.imgEmail).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.addEmail).setVisibility(View.GONE);
                            rootView.findViewById(R.id.edtEmail).setVisibility(View.VISIBLE);
                        }
                        // With no image the text badge shows the first character of the name after
                        // Utils.getFirstLatterCapital; otherwise Glide loads the image value into
                        // imgUser and the badge is hidden.
                        if (response.body().getProfile().getImage() == null || response.body().getProfile().getImage().trim().isEmpty()) {
                            rootView.findViewById(R.id.relText).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.relImage).setVisibility(View.GONE);
                            String myName = Utils.getFirstLatterCapital(response.body().getProfile().getName());
                            ((TextView) rootView.findViewById(R.id.textUsername)).setText("" + myName.substring(0, 1));
                        } else {
                            Glide.with(activity).load(response.body().getProfile().getImage()).into((CircleImageView) rootView.findViewById(R.id.imgUser));
                            rootView.findViewById(R.id.relText).setVisibility(View.GONE);
                            rootView.findViewById(R.id.relImage).setVisibility(View.VISIBLE);
                        }

                    } else {
                        Toast.makeText(activity, "" + response.body().getTransactionMessage().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                // A failed request only closes the progress dialog, with no message and no change
                // to the fields.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Sends one changed value, where type is "name", "mobile", "email" or "image", and on success
     * updates just that part of the screen from the returned profile. The keyboard is hidden
     * first, and a failure to hide it is only logged.
     */
    private void updateProfileData(final String type, final String value) {
        try {
            Utils.hideKeyboard(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.show();
        final Call<Profile> call = ServiceGenerator.getInstance().getClientService().myPofile(preferences.getStringValue("user_id"), type, value);
        call.enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                progressDialog.dismiss();
                try {
                    if (response.body().getTransactionMessage().getStatus() == 1) {
                        // The type is compared trimmed and ignoring case, so only the four values
                        // above change a field.
                        if (type.trim().equalsIgnoreCase("name")) {
                            ((EditText) rootView.findViewById(R.id.edtName)).setText("" + response.body().getProfile().getName());
                        } else if (type.trim().equalsIgnoreCase("mobile")) {
                            ((EditText) rootView.findViewById(R.id.edtMobileNumber)).setText("" + response.body().getProfile().getMobile());
                        } else if (type.trim().equalsIgnoreCase("email")) {
                            rootView.findViewById(R.id.edtEmail).setEnabled(false);
                            ((EditText) rootView.findViewById(R.id.edtEmail)).setText("" + response.body().getProfile().getEmail());
                        } else if (type.trim().equalsIgnoreCase("image")) {
                            if (response.body().getProfile().getImage() == null || response.body().getProfile().getImage().trim().isEmpty()) {
                                rootView.findViewById(R.id.relText).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.relImage).setVisibility(View.GONE);
                                String myName = Utils.getFirstLatterCapital(response.body().getProfile().getName());
                                ((TextView) rootView.findViewById(R.id.textUsername)).setText("" + myName.substring(0, 1));
                            } else {
                                Glide.with(activity).load(response.body().getProfile().getImage()).into((CircleImageView) rootView.findViewById(R.id.imgUser));
                                rootView.findViewById(R.id.relText).setVisibility(View.GONE);
                                rootView.findViewById(R.id.relImage).setVisibility(View.VISIBLE);
                            }
                        }
                        // resetData runs only on status 1, so a rejected save leaves the field
                        // editable and Save visible. It runs after an image update too, which also
                        // closes any edit that was open.
                        resetData(response);
                    }
                    // The server's message is shown for both success and rejection.
                    Toast.makeText(activity, "" + response.body().getTransactionMessage().getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a null body, shows the generic try again message.
                    Toast.makeText(activity, R.string.err_try_again, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                // As in the fetch, a failed request only closes the dialog and leaves edit mode as
                // it was.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Leaves edit mode and sets every row back to a disabled field with the edit icon. The email
     * row follows the returned profile: with an email the field and icon show, without one the
     * field and icon are hidden and the add button shows.
     */
    private void resetData(Response<Profile> response) {
        isEditing = false;
        editControl = null;
        rootView.findViewById(R.id.textSaveChange).setVisibility(View.GONE);
        if (response.body().getProfile().getEmail() != null && !response.body().getProfile().getEmail().toString().isEmpty()) {
            ((ImageView) rootView.findViewById(R.id.imgEmail)).setImageResource(R.drawable.ic_edit);
            rootView.findViewById(R.id.edtEmail).setEnabled(false);
            rootView.findViewById(R.id.edtEmail).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.imgEmail).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.addEmail).setVisibility(View.GONE);
        } else {
            ((ImageView) rootView.findViewById(R.id.imgEmail)).setImageResource(R.drawable.ic_edit);
            rootView.findViewById(R.id.imgEmail).setVisibility(View.GONE);
            rootView.findViewById(R.id.edtEmail).setEnabled(false);
            rootView.findViewById(R.id.edtEmail).setVisibility(View.GONE);
            rootView.findViewById(R.id.addEmail).setVisibility(View.VISIBLE);
        }
        ((ImageView) rootView.findViewById(R.id.imgName)).setImageResource(R.drawable.ic_edit);
        rootView.findViewById(R.id.edtName).setEnabled(false);
        rootView.findViewById(R.id.imgName).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.edtName).setVisibility(View.VISIBLE);
        ((ImageView) rootView.findViewById(R.id.imgMobileNumber)).setImageResource(R.drawable.ic_edit);
        rootView.findViewById(R.id.imgMobileNumber).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.edtMobileNumber).setEnabled(false);
        rootView.findViewById(R.id.edtMobileNumber).setVisibility(View.VISIBLE);
    }

    /**
     * One watcher class serves all three fields, and the view passed in decides which rule
     * applies.
     */
    class MyTextWatcher implements TextWatcher {

        private View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the mobile number prefixed. Typing "9" into an empty field gives "9", which
            // lacks the prefix, so the text becomes "+919" and the cursor moves to the end. The
            // setText calls the watcher again, and the new text starts with "+91", so nothing
            // changes the second time.
            if (view.getId() == R.id.edtMobileNumber) {
                String str = ((EditText) rootView.findViewById(R.id.edtMobileNumber)).getText().toString().trim();
                // Text that is only the prefix is cleared, so deleting the last digit empties the
                // field, and the re-entry on the empty text does nothing.
                if (str.equalsIgnoreCase("+91")) {
                    ((EditText) rootView.findViewById(R.id.edtMobileNumber)).setText("");
                } else if (!str.startsWith("+91") && str.length() > 0) {
                    ((EditText) rootView.findViewById(R.id.edtMobileNumber)).setText("+91" + s.toString());
                    Selection.setSelection(((EditText) rootView.findViewById(R.id.edtMobileNumber)).getText(), ((EditText) rootView.findViewById(R.id.edtMobileNumber)).getText().length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Validates on every change, including the setText calls made by the fetch, a cancel
            // and a save, so a programmatic update can show or clear an error as well.
            switch (view.getId()) {
                case R.id.edtName:
                    validateName();
                    break;
                case R.id.edtMobileNumber:
                    validateMobileNumber();
                    break;
                case R.id.edtEmail:
                    validateEmail();
                    break;
            }
        }
    }
}
