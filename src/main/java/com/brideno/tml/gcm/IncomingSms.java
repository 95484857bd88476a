/*
 * On each SMS broadcast, looks up the registration screen and drops the message if that screen is
 * not there. Otherwise it checks the message parts in order and passes the first run of 4 to 8
 * digits to the screen, at most once per broadcast.
 */
package com.brideno.tml.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.brideno.tml.activities.MobileRegistrationActivity2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives SMS_RECEIVED while the registration screen is shown and hands the OTP digits of the
 * message to it.
 */
public class IncomingSms extends BroadcastReceiver {

    /**
     * "Your code 483920" gives "483920"; "12" is too short to match; from a 10-digit run the
     * greedy match takes the first 8 digits.
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("\\d{4,8}");

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null when no registration screen exists; the cast throws if that activity does not
        // implement OnOTPReceive.
        OnOTPReceive screen = (OnOTPReceive) MobileRegistrationActivity2.getInstance();
        if (screen == null) {
            return;
        }
        // Each part is matched on its own, so digits split across two parts are not joined.
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            Matcher matcher = OTP_PATTERN.matcher(message.getMessageBody());
            if (matcher.find()) {
                screen.onOTPReceive(matcher.group());
                return;
            }
        }
    }

    public interface OnOTPReceive {
        void onOTPReceive(String strOtp);
    }
}
