/*
 * Robolectric tests that drive LoginActivity through the fragments it swaps in and out of
 * frameLayoutLogin: the name and mobile form, the OTP screen, class choice and medium choice. The
 * OTP tests read the real code from ApiServer.lastSms and make named server calls fail through
 * ApiServer.FAILING, which must be cleared again afterwards. shownFragment, submitSignIn and
 * enterOtp are shared by all tests. start, click, waitFor, settle, shown and nextStarted are
 * inherited through AppTestBase. classAndMediumNeedAChoice seeds AppPreferences before start,
 * because LoginActivity picks its first fragment from those stored values.
 */
package com.prinobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.prinobex.fragment.LoginActivationFagment;
import com.prinobex.fragment.LoginScreenFragment;
import com.prinobex.fragment.SelectClassFragment;
import com.prinobex.fragment.SelectClassMediumFragment;
import com.prinobex.stubserver.ApiServer;
import com.prinobex.utils.AppPreferences;
import com.prinobex.utils.Pinview;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Sign in with name and mobile, the OTP from the SMS, then class and medium, ending at Home. */
public class SignInTest extends AppTestBase {

    @Test
    public void signInWithOtpThenChooseClassAndMedium() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.textTermsPolicy);
        // nextStarted yields the intent the activity asked to start, so only the target class is
        // checked and no privacy screen is built.
        assertEquals(PrivacyPolicyActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        // submitSignIn types this number without its first three characters, since
        // mobileNumberChecks shows the field adds the "+91" prefix itself.
        String mobile = newMobile();
        submitSignIn(login, mobile);
        waitFor(() -> shownFragment(login) instanceof LoginActivationFagment);
        // The countdown view of the first OTP screen is kept so that it can still be read after
        // that screen has been left.
        TextView leftCountdown = login.findViewById(R.id.textResend);
        click(login, R.id.imgBack);
        waitFor(() -> shownFragment(login) instanceof LoginScreenFragment);
        String left = leftCountdown.getText().toString();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After going back, 2 s of main-looper time leave the old countdown text unchanged, so the
        // timer stops with its fragment.
        assertEquals(left, leftCountdown.getText().toString());
        // The same number is submitted again and must reach a fresh OTP screen.
        submitSignIn(login, mobile);
        waitFor(() -> shownFragment(login) instanceof LoginActivationFagment);

        TextView error = login.findViewById(R.id.textOTPError);
        click(login, R.id.btnSubmit);
        // Pressing submit with every box empty gives the "enter OTP" error at once.
        assertEquals(login.getString(R.string.err_enter_otp), error.getText().toString());
        enterOtp(login, "12");
        click(login, R.id.btnSubmit);
        // A two-digit code is refused immediately, with no waitFor, so a short code never waits on
        // the server.
        assertEquals(login.getString(R.string.err_enter_wrong_otp), error.getText().toString());

        String otp = ApiServer.lastSms(mobile);
        // The OTP is taken to be the last four characters of the SMS text.
        otp = otp.substring(otp.length() - 4);
        // Adding one modulo 10000 and padding to four digits always gives a different
        // valid-looking code, e.g. "0041" becomes "0042" and "9999" wraps to "0000".
        enterOtp(login, String.format("%04d", (Integer.parseInt(otp) + 1) % 10000));
        click(login, R.id.btnSubmit);
        // A full-length wrong code goes to the server, so the test waits for the error view to
        // appear instead of asserting at once.
        waitFor(() -> shown(error));
        assertEquals(login.getString(R.string.err_enter_wrong_otp), error.getText().toString());

        // 61 s of looper time lets the resend countdown run out, after which the resend text
        // carries a ClickableSpan from offset 23.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        TextView resend = login.findViewById(R.id.textResend);
        // The stub fails only calls named in FAILING, so this resend fails and shows
        // err_try_again.
        ApiServer.FAILING.add("resendOTP");
        ((Spanned) resend.getText()).getSpans(23, resend.length(), ClickableSpan.class)[0].onClick(resend);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Clearing FAILING right away keeps the second resend and all later calls working.
        ApiServer.FAILING.clear();
        assertEquals(login.getString(R.string.err_try_again), ShadowToast.getTextOfLatestToast());
        // The toast record is reset so the next waitFor sees only the new toast and not the error
        // one.
        ShadowToast.reset();
        ((Spanned) resend.getText()).getSpans(23, resend.length(), ClickableSpan.class)[0].onClick(resend);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("OTP sent again to " + mobile, ShadowToast.getTextOfLatestToast());
        // The resent SMS holds a new code, and its last four digits pass and lead to class choice.
        String resent = ApiServer.lastSms(mobile);
        enterOtp(login, resent.substring(resent.length() - 4));
        click(login, R.id.btnSubmit);
        waitFor(() -> shownFragment(login) instanceof SelectClassFragment);
        click(login, R.id.classEleven);
        click(login, R.id.btnSubmit);
        waitFor(() -> shownFragment(login) instanceof SelectClassMediumFragment);
        click(login, R.id.englishMediumCrd);
        click(login, R.id.btnSubmit);
        // Class eleven and English medium complete sign-in, which starts HomeActivity.
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void otpScreenStaysWhenTheActivityIsRecreated() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        submitSignIn(controller.get(), newMobile());
        waitFor(() -> shownFragment(controller.get()) instanceof LoginActivationFagment);
        // recreate rebuilds the activity as a configuration change would, which checks that the
        // restored fragment stays the OTP screen.
        LoginActivity login = controller.recreate().get();
        settle();
        assertTrue(shownFragment(login) instanceof LoginActivationFagment);
        // Back from the restored OTP screen must return to the form and not close the activity.
        login.onBackPressed();
        settle();
        assertTrue(shownFragment(login) instanceof LoginScreenFragment);
    }

    @Test
    public void mobileNumberChecks() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        TextView error = login.findViewById(R.id.textMobileError);
        // Submitting an empty number shows the "enter mobile number" error first.
        click(login, R.id.btnSubmit);
        assertEquals(login.getString(R.string.err_enter_mobile_number), error.getText().toString());

        EditText number = login.findViewById(R.id.edtMobileNumber);
        // Digits are appended one at a time to mimic typing, so the field's "+91" prefix is added
        // before them.
        for (char digit : "98765".toCharArray()) {
            number.append(String.valueOf(digit));
        }
        assertEquals("+9198765", number.getText().toString());
        click(login, R.id.btnSubmit);
        settle();
        // Five digits give the "valid mobile" error, and the form stays shown.
        assertEquals(login.getString(R.string.err_enter_valid_mobile), error.getText().toString());
        assertTrue(shownFragment(login) instanceof LoginScreenFragment);

        // Five more digits make ten, which passes the number check, so the empty name is reported
        // next by a toast.
        number.append("43210");
        click(login, R.id.btnSubmit);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        assertTrue(shownFragment(login) instanceof LoginScreenFragment);
    }

    @Test
    public void classAndMediumNeedAChoice() throws Exception {
        AppPreferences prefs = AppPreferences.getPrefs(RuntimeEnvironment.getApplication());
        // With is_login set and no class stored, LoginActivity opens straight at class choice.
        prefs.setBooleanValue("is_login", true);
        LoginActivity login = start(LoginActivity.class);
        assertTrue(shownFragment(login) instanceof SelectClassFragment);
        click(login, R.id.btnSubmit);
        settle();
        // Submitting with no class selected gives err_select_class as a toast and stays on the
        // same fragment.
        assertEquals(login.getString(R.string.err_select_class), ShadowToast.getTextOfLatestToast());
        assertTrue(shownFragment(login) instanceof SelectClassFragment);

        // With a class stored as well, a new LoginActivity opens at medium choice instead.
        prefs.setStringValue("user_class", "9");
        LoginActivity medium = start(LoginActivity.class);
        assertTrue(shownFragment(medium) instanceof SelectClassMediumFragment);
        click(medium, R.id.btnSubmit);
        assertEquals(login.getString(R.string.err_select_medium), ShadowToast.getTextOfLatestToast());
        // Without a chosen medium, the err_select_medium toast appears and no activity is started.
        assertNull(nextStarted(medium));
    }

    private static Fragment shownFragment(LoginActivity login) {
        // The login fragments all share the frameLayoutLogin container, so the fragment in it is
        // the one on screen.
        return login.getSupportFragmentManager().findFragmentById(R.id.frameLayoutLogin);
    }

    private static void submitSignIn(LoginActivity login, String mobile) {
        ((EditText) login.findViewById(R.id.edtName)).setText("Asha Rao");
        ((EditText) login.findViewById(R.id.edtMobileNumber)).setText(mobile.substring(3));
        // The name field is always filled, so the form's only varying input is the mobile number.
        click(login, R.id.btnSubmit);
    }

    /** Types the code into the Pinview's boxes, leaving the rest empty. */
    private static void enterOtp(LoginActivity login, String code) {
        // Each child of the Pinview is one EditText box, and clearing the boxes after the code
        // keeps digits from an earlier entry from mixing in.
        Pinview pin = login.findViewById(R.id.otpView);
        for (int i = 0; i < pin.getChildCount(); i++) {
            ((EditText) pin.getChildAt(i)).setText(i < code.length() ? code.substring(i, i + 1) : "");
        }
    }
}
