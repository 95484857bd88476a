package com.brideno.tml.gcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.brideno.tml.sharedprefrences.SharedPreferencesClass;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService
{

  private static final String TAG = "MyInstanceIDLS";

  /**
   * Called when the InstanceID token is updated; stores the new token.
   */
  @Override
  public void onTokenRefresh()
  {
    // The token may be null if not yet generated, and is then saved as null.
    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
    Log.d(TAG, "Refreshed token: " + refreshedToken);
    SharedPreferencesClass.saveToken(refreshedToken);
    // The token is kept only locally, because this call sends nothing.
    sendRegistrationToServer(refreshedToken);
  }


  /**
   * Does nothing; the token is not sent to any server.
   *
   * @param token The new token.
   */
  private void sendRegistrationToServer(String token) {
  }
}
