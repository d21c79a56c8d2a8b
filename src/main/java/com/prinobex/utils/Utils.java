/*
 * Static helpers with no shared state; each takes the Context or Activity it works on. Every
 * dialog builder goes through newDialog. The test dialogs cast the context to
 * QuizSubjectTestActivity to call back into it, so they must be created from that activity. The
 * contact helpers query and insert through the contacts provider. The image helpers turn a picked
 * URI into a path, then into an upright bitmap.
 */
package com.prinobex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinobex.QuizSubjectTestActivity;
import com.prinobex.R;
import com.prinobex.model.TestDetailsResponce;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Static helpers shared by the screens: network check, keyboard, helpline call and WhatsApp,
 * the app's dialogs, image path and rotation, and the quiz slide animations.
 */
public class Utils {

    public static boolean isNetworkConnected(Context context, boolean toast) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that counts as
        // disconnected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // The toast appears only when offline and only when the caller asked for it.
        if (!connected && toast) {
            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

    public static ProgressDialog getProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so the back key and outside taps do not close it; the caller has to
        // dismiss it when the work ends.
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A window token is needed, and only an Activity supplies one here, so for any other
        // Context the call does nothing.
        if (context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            // With nothing focused, the decor view's token is used so the keyboard still closes.
            if (view == null) {
                view = ((Activity) context).getWindow().getDecorView();
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles: if the keyboard is already showing, this call hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /** Opens the dialer with the stored "helpline_number". */
    public static void callHelpline(Context context) {
        // An unset key gives an empty string, and the dialer then opens with no number.
        // ACTION_DIAL only fills in the dialer and needs no call permission.
        String number = AppPreferences.getPrefs(context).getStringValue("helpline_number").trim();
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * Every dialog helper below uses this. FEATURE_NO_TITLE has to be requested before
     * setContentView, or the platform throws.
     */
    private static Dialog newDialog(Context context, int layout) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        return dialog;
    }

    public static Dialog callDialog(Context context) {
        return newDialog(context, R.layout.dialog_call);
    }

    public static Dialog addBookDialog(Context context) {
        return newDialog(context, R.layout.dialog_add_book_info);
    }

    public static Dialog getAddBook(Context context) {
        return newDialog(context, R.layout.dialog_add_book);
    }

    public static Dialog getAddBookSuccess(Context context) {
        return newDialog(context, R.layout.dialog_add_book_success);
    }

    public static Dialog playVideoDetail(Context context) {
        return newDialog(context, R.layout.dialog_play_video);
    }

    public static Dialog getProfileSelectOption(Context context) {
        return newDialog(context, R.layout.dialog_profile_option);
    }

    public static boolean contactExists(Context context, String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
        // A null cursor counts as not found. Otherwise any row at all means the number is already
        // saved, and the finally block closes the cursor on both paths.
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** Saves the number as a contact when it is not there yet; answers whether it is there now. */
    public static boolean addContact(Context context, String number) {
        // Checking first avoids saving a second Helpline contact for the same number.
        if (contactExists(context, number)) {
            return true;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // A null account type and name create a raw contact that belongs to no sync account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // Back reference 0 points each data row at the raw contact id produced by operation 0 in
        // the same batch, so the raw contact insert has to stay first.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, "Helpline")
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());
        // A batch failure, such as a missing contacts permission, is only logged. The lookup
        // afterwards then decides the result.
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactExists(context, number);
    }

    public static void openWhatsApp(Context context, String number) {
        // The number is joined into the query unencoded. If no app handles the link, startActivity
        // throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + number)));
    }

    public static String getFirstLatterCapital(String text) {
        // Upper-cases only the first character, so "physics" gives "Physics". An empty string
        // makes substring(0, 1) throw.
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /** File path of a picked image, read from the MediaStore DATA column. */
    public static String getPath(Uri uri, Activity activity) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        // Reads the DATA column of the first row, and the cursor is closed before the path is
        // returned.
        int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column);
        cursor.close();
        return path;
    }

    /** Decodes the image file and turns it upright by its EXIF orientation. */
    public static Bitmap rotateBitmap(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            // If the EXIF data cannot be read, the orientation stays normal and the decoded bitmap
            // comes back as it is.
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Matrix matrix = new Matrix();
        // Only the three plain rotations are handled. Normal and mirrored orientations fall to
        // default and return unrotated. ROTATE_90 turns a 4000 by 3000 photo, for example, into a
        // 3000 by 4000 bitmap.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            default:
                return bitmap;
        }
        // Filtering smooths the rotated pixels, and the result is a new bitmap built from the
        // decoded one.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Animation inFromRightAnimation() {
        return slide(1.0f, 0.0f);
    }

    public static Animation outToLeftAnimation() {
        return slide(0.0f, -1.0f);
    }

    /**
     * Offsets are fractions of the parent's width. 1.0 starts one full width to the right, -1.0
     * ends one width to the left, and Y stays at 0.
     */
    private static Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(300);
        // Runs 300 ms with an accelerating interpolator, so the slide starts slowly and speeds up.
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Start dialog of a test. Arguments in the order QuizSubjectTestActivity.quizStartDialog passes
     * them: total questions, time "hh:mm:ss", total marks, marks per question, negative marks,
     * "name:code", test id, subject icon, subject code.
     */
    public static Dialog getSubjecttestDetails(final Context context, String totalQuestion, String time,
            String totalMarks, String questionMarks, String negativeMarks, String nameCode,
            final String testId, int subjectIcon, final String subjectCode) {
        final Dialog dialog = newDialog(context, R.layout.dialog_test_details);
        // Splitting at the last colon keeps a name that itself contains colons whole. "Unit 1:
        // Motion:PH01" gives the title "Unit 1: Motion" and the code "PH01". Without any colon,
        // split is -1 and substring throws.
        int split = nameCode.lastIndexOf(':');
        ((ImageView) dialog.findViewById(R.id.testIcon)).setImageResource(subjectIcon);
        ((TextView) dialog.findViewById(R.id.testTitle)).setText(nameCode.substring(0, split));
        ((TextView) dialog.findViewById(R.id.testCode)).setText("Test code: " + nameCode.substring(split + 1));
        ((TextView) dialog.findViewById(R.id.testQuestions)).setText("Questions: " + totalQuestion);
        ((TextView) dialog.findViewById(R.id.testDuration)).setText("Time: " + toMinutes(time) + " Mins");
        ((TextView) dialog.findViewById(R.id.testMarks)).setText("Total marks: " + totalMarks
                + "\nMarks per question: " + questionMarks + "\nNegative marks: " + negativeMarks);
        // Start passes testId and subjectCode to the activity's getQuizeTestDetails, then closes
        // the dialog.
        dialog.findViewById(R.id.btnStartTest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((QuizSubjectTestActivity) context).getQuizeTestDetails(testId, subjectCode);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btnCancelTest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    // "hh:mm:ss" in whole minutes, counted as the test list counts them.
    private static int toMinutes(String time) {
        // The parts are weighted 60, 1, then 1/60 minutes in order. "01:30:45" is 60 + 30 + 0.75 =
        // 90.75, which is cut to 90.
        double minutes = 0, unit = 60;
        // A null time or a non-numeric part ends the sum early and keeps what was already added,
        // so "00:xx" gives 0.
        try {
            for (String part : time.split(":")) {
                minutes += Double.parseDouble(part) * unit;
                unit /= 60;
            }
        } catch (Exception e) {
        }
        return (int) minutes;
    }

    /** Submit summary of a running test with the four counts. */
    public static Dialog getSubjectTestSubmit(final Context context, String total, String answered,
            String marked, String unanswered, final TestDetailsResponce testDetails, final String quizId,
            final String postData, final String time, final CountDownTimer countDownTimer, final String sub) {
        final Dialog dialog = newDialog(context, R.layout.dialog_test_submit);
        ((TextView) dialog.findViewById(R.id.totalCount)).setText(total);
        ((TextView) dialog.findViewById(R.id.answeredCount)).setText(answered);
        ((TextView) dialog.findViewById(R.id.markedCount)).setText(marked);
        ((TextView) dialog.findViewById(R.id.unansweredCount)).setText(unanswered);
        dialog.findViewById(R.id.btnSubmitTest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is cancelled before dismissing and submitting, so its onFinish cannot
                // run after the user has submitted.
                countDownTimer.cancel();
                dialog.dismiss();
                ((QuizSubjectTestActivity) context).quizSubmite(testDetails, quizId, postData, time, sub);
            }
        });
        View review = dialog.findViewById(R.id.btnReviewTest);
        // Review is shown only when at least one question is marked: "2" shows it and "0" hides
        // it. marked must be an integer string, or parseInt throws NumberFormatException.
        review.setVisibility(Integer.parseInt(marked) > 0 ? View.VISIBLE : View.GONE);
        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Review closes the dialog and calls markView, and the countdown keeps running
                // meanwhile.
                dialog.dismiss();
                ((QuizSubjectTestActivity) context).markView();
            }
        });
        return dialog;
    }
}
