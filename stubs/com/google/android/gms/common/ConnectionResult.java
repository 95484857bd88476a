// Stand-in for Play services' ConnectionResult: only the status code the app checks.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
