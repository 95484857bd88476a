/*
 * Rebuilds each outgoing OkHttp request with a JSON Accept header. If the static Utils.sessionId
 * is non-empty, it also adds that id, trimmed, as the Cookie header, then passes the request down
 * the chain. The session field is read on every call, so a new or cleared session applies to the
 * next request.
 */
package com.brideno.tml.tmlrestapis;

import com.brideno.tml.utils.Utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the Accept header and, when a session exists, the session cookie to every request.
 */
public class BasicAuthInterceptor implements Interceptor {

    private String user;
    private String pwd;
    public BasicAuthInterceptor(String username, String password) {
        this.user = username;
        this.pwd = password;
    }
    public BasicAuthInterceptor(){
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request authenticatedRequest = null;
        try{
            // header() replaces any earlier value with the same name, so a Cookie or Accept set by
            // the caller is overwritten, not duplicated.
            if(Utils.sessionId!=null && !Utils.sessionId.isEmpty()) {
                authenticatedRequest = request.newBuilder()
                        .header("Accept", "application/json;versions=1")
                        .header("Cookie", Utils.sessionId.trim())
                        .build();
            }
            else{
                authenticatedRequest = request.newBuilder()
                        .header("Accept", "application/json;versions=1")
                        .build();

            }
        }catch (Exception e){e.printStackTrace();}

        return chain.proceed(authenticatedRequest);
    }
}
