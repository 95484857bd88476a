/*
 * Walks sign-in and OTP registration through the real activities against the test server. It
 * asserts the session, the cached depots, the error messages and which screen starts next. The
 * helpers chain: signIn returns the registration intent, otpAsked builds that screen and submits
 * the mobile number, and otpRequested also waits for the OTP panel. submit fills the sign-in form
 * without waiting. The proxies from cookieRefused return counters of how often the app asked a
 * path, which the last tests assert exactly.
 */
package com.brideno.tml;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brideno.tml.activities.GridViewDashBoardActivityNew;
import com.brideno.tml.activities.LoginActivityNew;
import com.brideno.tml.activities.MobileRegistrationActivity2;
import com.brideno.tml.dbhelepers.MySectionListDb;
import com.brideno.tml.sharedprefrences.SharedPreferencesClass;
import com.brideno.tml.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in (LoginActivityNew) and device registration by OTP (MobileRegistrationActivity2). */
public class SignInRegistrationTest extends ServerTestBase {

    @Test
    public void signInKeepsTheSessionCachesTheDepotsAndOpensRegistration() {
        signIn(USER, PASSWORD);
        // The session is kept as a ready-made cookie string of the form "JSESSIONID=...".
        assertTrue(Utils.sessionId.startsWith("JSESSIONID="));
        // Sign-in fills the local depot table from the dashboard answer; the names are compared in
        // the order the cursor returns them.
        MySectionListDb db = new MySectionListDb(RuntimeEnvironment.getApplication()).open();
        Cursor depots = db.getAllDeposListData();
        List<String> names = new ArrayList<>();
        while (depots.moveToNext()) names.add(depots.getString(depots.getColumnIndex(MySectionListDb.GROUP_NAME)));
        depots.close();
        db.close();
        assertEquals(Arrays.asList("Swargate Depot", "Katraj Depot"), names);
    }

    @Test
    public void registrationResendsTheOtpAndVerifiesItFromTheSmsOnce() {
        ActivityController<MobileRegistrationActivity2> screen = otpRequested();
        MobileRegistrationActivity2 reg = screen.get();
        TextView countdown = reg.findViewById(R.id.tv_resent);
        // While counting down, the label reads "Waiting for sms", a newline, then the seconds
        // left.
        assertTrue(countdown.getText().toString().matches("Waiting for sms\\n\\d+ seconds\\s*"));
        // Advancing the looper clock 120 seconds runs the countdown out, after which the label
        // becomes the resend action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals("RESEND OTP", countdown.getText().toString());
        // Resending stores a new reference number, so waiting for it to change shows the second
        // OTP request was answered.
        String ref = SharedPreferencesClass.getStrRefNum();
        countdown.performClick();
        waitFor("a new OTP", () -> !SharedPreferencesClass.getStrRefNum().equals(ref));
        // The permission dialog pauses the screen; the grant comes back before it resumes.
        Application app = RuntimeEnvironment.getApplication();
        screen.pause();
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS);
        reg.onRequestPermissionsResult(400, new String[]{Manifest.permission.RECEIVE_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});
        screen.resume();
        // lastOtp gives the latest OTP for the number, the one issued by the resend.
        Intent sms = sms("Your OTP is " + server.lastOtp(MOBILE));
        // Exactly one receiver must be registered after the grant, so each SMS is verified only
        // once.
        assertEquals(1, shadowOf(app).getReceiversForIntent(sms).size());
        app.sendBroadcast(sms);
        waitForNextActivity(reg, GridViewDashBoardActivityNew.class);
        screen.pause().stop().destroy();
    }

    @Test
    public void emptyUserNameShowsEnterUsername() {
        LoginActivityNew login = submit("", PASSWORD);
        // The empty field gets an error, and no request or next screen follows.
        assertEquals("Enter username", ((EditText) login.findViewById(R.id.edt_username)).getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivityNew login = submit(USER, "wrong");
        waitFor("the server's message", () -> "Invalid username or password".equals(snackbar(login)));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongOtpShowsTheServersInfoAndCancelReturnsToTheNumber() {
        ActivityController<MobileRegistrationActivity2> screen = otpRequested();
        MobileRegistrationActivity2 reg = screen.get();
        ((EditText) reg.findViewById(R.id.edt_otpnum)).setText("0000");
        reg.findViewById(R.id.btn_otpvalidation).performClick();
        waitFor("the server's info", () -> "Invalid OTP".equals(snackbar(reg)));
        // Cancel returns to the number entry panel and hides the OTP panel.
        reg.findViewById(R.id.btn_cancel).performClick();
        assertEquals(View.VISIBLE, reg.findViewById(R.id.ll_mobreg).getVisibility());
        assertEquals(View.GONE, reg.findViewById(R.id.ll_otp).getVisibility());
        screen.pause().stop().destroy();
    }

    @Test
    public void changeUserShowsTheSignInFormOnTheNextStart() {
        ActivityController<MobileRegistrationActivity2> screen = otpRequested(); // stores the MAC
        screen.get().findViewById(R.id.btn_changeuser).performClick();
        Intent next = waitForNextActivity(screen.get(), LoginActivityNew.class);
        screen.pause().stop().destroy();
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class, next).setup().get();
        // Not finishing and starting nothing shows the sign-in form stays open, even though a MAC
        // is stored.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Signs in, opens the registration screen and asks an OTP for the user's mobile number. */
    private static ActivityController<MobileRegistrationActivity2> otpRequested() {
        ActivityController<MobileRegistrationActivity2> screen = otpAsked(signIn(USER, PASSWORD));
        waitFor("the OTP panel", () -> screen.get().findViewById(R.id.ll_otp).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Opens the registration screen the sign-in started and asks an OTP for the user's mobile number. */
    private static ActivityController<MobileRegistrationActivity2> otpAsked(Intent registration) {
        ActivityController<MobileRegistrationActivity2> screen =
                Robolectric.buildActivity(MobileRegistrationActivity2.class, registration).setup();
        MobileRegistrationActivity2 reg = screen.get();
        // Consumes the recorded permission-request start, so later waits see only the next real
        // screen.
        shadowOf(reg).getNextStartedActivity(); // the SMS permission request
        // Sets the activity's strMac directly, so registration sends the same MAC used at sign-in.
        ReflectionHelpers.setField(reg, "strMac", MAC);
        ((EditText) reg.findViewById(R.id.edt_mobile_number)).setText(MOBILE);
        reg.findViewById(R.id.btn_register).performClick();
        return screen;
    }

    private static LoginActivityNew submit(String user, String password) {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_username)).setText(user);
        ((EditText) login.findViewById(R.id.edt_pwd)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return login;
    }

    /** An SMS_RECEIVED broadcast carrying one SMS-DELIVER PDU with the text. */
    private static Intent sms(String text) {
        byte[] tpdu = SmsMessage.getSmsPdu(1, SmsManager.STATUS_ON_ICC_READ, null, "+919000000000", text,
                System.currentTimeMillis()).encodedMessage;
        byte[] pdu = new byte[tpdu.length + 1]; // led by an empty service-centre address
        // Copying from offset 1 leaves pdu[0] at its default 0, the zero length of that address
        // field.
        System.arraycopy(tpdu, 0, pdu, 1, tpdu.length);
        // The "format" extra set to "3gpp" selects the GSM PDU layout when the receiver parses the
        // pdus.
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp");
    }

    @Test
    public void aDashboardThatRefusesTheNewSessionIsAskedTwiceThenShowsTheServerProblem() throws Exception {
        // Counts dashboard requests that reached the server with their cookie removed.
        AtomicInteger asked = cookieRefused("/CANtrackerAPI//Dashboard");
        LoginActivityNew login = submit(USER, PASSWORD);
        waitForServerProblem(login);
        // The extra second shows no third dashboard request follows the server problem.
        idle(1000);
        assertEquals(2, asked.get());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aRefusedOtpSignsInAgainOnceAndAsksOnceMore() throws Exception {
        Intent registration = signIn(USER, PASSWORD);
        // The proxy goes in after sign-in, so only the registration screen's OTP requests are
        // counted.
        AtomicInteger asked = cookieRefused("/CANtrackerAPI/generateOTP");
        MobileRegistrationActivity2 reg = otpAsked(registration).get();
        waitFor("a second OTP request", () -> asked.get() >= 2);
        idle(1000);
        assertEquals(2, asked.get());
        // The OTP panel stays hidden because neither request returned an OTP.
        assertEquals(View.GONE, reg.findViewById(R.id.ll_otp).getVisibility());
    }

    @Test
    public void aRefusedOtpWhoseReLoginIsRefusedKeepsTheCachedDepots() throws Exception {
        Intent registration = signIn(USER, PASSWORD);
        // Expiring sessions makes the OTP request trigger a re-login, which the changed stored
        // password then makes fail.
        server.dropSessions();
        SharedPreferencesClass.saveUserDetails(USER, "changed"); // the password has changed since
        MobileRegistrationActivity2 reg = otpAsked(registration).get();
        waitFor("the server's info", () -> snackbar(reg) != null);
        idle(1000);
        MySectionListDb db = new MySectionListDb(RuntimeEnvironment.getApplication()).open();
        Cursor depots = db.getAllDeposListData();
        // Both depots cached at sign-in remain after the failed re-login.
        assertEquals(2, depots.getCount());
        depots.close();
        db.close();
    }
}
