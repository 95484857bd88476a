/*
 * Handles incoming Firebase Cloud Messaging data messages: each one becomes a status-bar
 * notification, and a full-screen alarm activity is also started when the payload asks for it.
 * onMessageReceived parses the JSON carried in the message's "message" field and opens either the
 * login or the dashboard activity depending on whether a user name is stored. It passes the text
 * and parameter id to showNotification. That method picks the sound, builds the notification,
 * raises one of two counters kept through SharedPreferencesClass, and tells the dashboard
 * activity, when one is available, which counter changed. Every notification is posted under the
 * same id, so each replaces the one before.
 */
package com.brideno.tml.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brideno.tml.R;
import com.brideno.tml.activities.GridViewDashBoardActivityNew;
import com.brideno.tml.activities.LoginActivityNew;
import com.brideno.tml.flashnotifications.AlarmActivity;
import com.brideno.tml.sharedprefrences.SharedPreferencesClass;
import com.brideno.tml.tmlrestapis.APIS;

import org.json.JSONObject;

public class GcmNotificationsService extends FirebaseMessagingService {

    private static final String TAG = "MyGcmListenerService";
    private static int i=0;
    private NotificationManager mNotificationManager;
    public static int NOTIFICATION_ID = 1;
    private NotificationCompat.Builder builder;
    /**
     * One shared request code with FLAG_CANCEL_CURRENT means each new pending intent cancels the
     * previous notification's one.
     */
    private final int PI_REQ_CODE = 1;
    /**
     * Refreshed on every message and possibly null; when set, it is cast to
     * GridViewDashBoardActivityNew to report count changes.
     */
    Context context = null;
    SharedPreferences prefs;

    /**
     * Called when message is received.
     *
     * @param message RemoteMessage object representing the message received.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Must be set before showNotification, which reads the ringtone choice from these
        // preferences.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        context = GridViewDashBoardActivityNew.getInstance();

        try {
            Log.e(TAG, "Message: " + message.getData().get("message"));
            // The value of the data field "message" is itself a JSON string. If it is missing or
            // malformed, the JSONException is caught below and no notification is shown.
            JSONObject jsonObject = new JSONObject(message.getData().get("message"));
            Log.e("data", "dat is===" + jsonObject.getString("message"));
            jsonObject.getString("message");
            // An empty or blank stored user name sends the tap to the login screen instead of the
            // dashboard.
            if (SharedPreferencesClass.getUname().trim().length() <= 0) {
                showNotification(getResources().getString(R.string.app_name), jsonObject.getString("message"), com.brideno.tml.activities.LoginActivityNew.class, null, jsonObject.getString("parameter_id"));
            } else {
                showNotification(getResources().getString(R.string.app_name), jsonObject.getString("message"), com.brideno.tml.activities.GridViewDashBoardActivityNew.class, null, jsonObject.getString("parameter_id"));
            }

            // Checked after the notification is posted, so a missing showFlashMessage key throws
            // and is caught, skipping only the alarm screen.
            if (jsonObject.getBoolean("showFlashMessage")) {
                Intent alarmIntent = new Intent(getApplicationContext(), AlarmActivity.class);
                // NEW_TASK is required to start an activity from a service; EXCLUDE_FROM_RECENTS
                // keeps the alarm screen out of the recents list.
                alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                alarmIntent.putExtra("msg", jsonObject.getString("message"));
                alarmIntent.putExtra("msgtype", jsonObject.getString("parameter_name"));
                startActivity(alarmIntent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private int getNotificationIcon() {
        return R.drawable.ic_maintainance_48;
    }


    /**
     * The activity-class branch builds a fresh builder with DEFAULT_ALL, so the chosen ringtone
     * uri is used only in the other two branches.
     */
    private void showNotification(String titleText, String contentText, Class activityClass, Intent intent, String strParamId) {
        NotificationCompat.Builder mBuilder;
        /* Get Default notificaton manager*/
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri uri = null;
        /* get the notificaton Sound from Settings screen*/
        String alarms = prefs.getString("settings_notification_ringtone", "default ringtone");
        // A stored value of "0", "default ringtone" or empty text selects the system notification
        // sound; any other value is parsed as a ringtone uri.
        alarms = alarms.toString().trim();
        if (alarms.equals("0") || alarms.equals("default ringtone") || alarms.length() == 0) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        } else {
            uri = Uri.parse(alarms);
        }

        /*  if class  is not null then we redirect to class on notification click.*/

        mBuilder = new NotificationCompat.Builder(this);
        // Both calls in onMessageReceived pass a class literal, so messages received here always
        // take this branch.
        if (activityClass != null)

        {
            Intent notificationIntent = new Intent(this, activityClass);
            // CLEAR_TASK with NEW_TASK discards the app's existing task, so the chosen activity
            // starts fresh when the notification is tapped.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(this,
                    PI_REQ_CODE, notificationIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            mBuilder = new NotificationCompat.Builder(this)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(getNotificationIcon(), 60)
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setContentTitle(titleText)
                    .setContentText(contentText)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(contentText));

            /*  if intent is not null then we redirect to intent on notification click.*/
        } else if (intent != null) {
            // A caller-built intent is wrapped unchanged, keeping whatever flags and extras it
            // already carries.
            PendingIntent contentIntent = PendingIntent.getActivity(this,
                    PI_REQ_CODE, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            mBuilder.setContentIntent(contentIntent)
                    .setSmallIcon(getNotificationIcon())
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setContentTitle(titleText)
                    .setContentText(contentText)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setSound(uri);
        } else {
            // No content intent is set here, so tapping this notification launches nothing.
            mBuilder
                    .setSmallIcon(getNotificationIcon())
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setContentTitle(titleText)
                    .setContentText(contentText)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setSound(uri);
        }
        try {
            // Read before this message is counted. For example, 2 alerts plus 1 FDS alert gives 3:
            // the action reads "3+", the badge number is 4, and then one counter goes up so the
            // next message sees 4. A total of 0 sets the number to 1 and adds no action.
            int dashBoardcount = SharedPreferencesClass.getGcmCount() + SharedPreferencesClass.getFdsGcmCount();
            Log.e("count", "count is==" + dashBoardcount);
            if (dashBoardcount >= 1) {
                mBuilder.addAction(0, dashBoardcount + "+", null);
                mBuilder.setNumber(dashBoardcount + 1);
            }
            else if(dashBoardcount==0)
            {
                mBuilder.setNumber(dashBoardcount+1);
            }

                // The three FDS ids raise the FDS counter and report "fdsalerts"; every other id
                // raises the general counter and reports "alerts". A null id throws, and the catch
                // skips the count update while the notification still posts.
                if (strParamId.equals(APIS.FDS_Device_ID) || strParamId.equals(APIS.FDS_Hooter_ID) || strParamId.equals(APIS.FDS_Faulty)) {
                    SharedPreferencesClass.saveFDSGcmCount(SharedPreferencesClass.getFdsGcmCount() + 1);
                    if (context != null) {
                        ((GridViewDashBoardActivityNew) context).onNotificationCountChanged("fdsalerts");
                    }
                } else {
                    SharedPreferencesClass.saveGcmCount(SharedPreferencesClass.getGcmCount() + 1);
                    if (context != null) {
                        ((GridViewDashBoardActivityNew) context).onNotificationCountChanged("alerts");
                    }
                }
            
        } catch (Exception e) {
            e.printStackTrace();
        }

        Notification n = mBuilder.build();
        // Assigning flags replaces those the builder set, so the notification auto-cancels on tap
        // and shows lights despite setAutoCancel(false).
        n.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        // The fixed id 0 makes each new message replace the previous notification rather than
        // stack.
        mNotificationManager.notify(0, n);
    }

    /**
     * Receives which counter changed, "alerts" or "fdsalerts"; showNotification reaches it by
     * casting the stored context to the dashboard activity.
     */
    public interface NotificationCountCallBack {
        void onNotificationCountChanged(String type);
    }
}
