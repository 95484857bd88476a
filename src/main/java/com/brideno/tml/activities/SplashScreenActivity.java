/*
 * Shows the splash layout and fills its credit line with styled HTML text, then hands on to the
 * sign-in screen.
 */
package com.brideno.tml.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

import com.brideno.tml.R;

public class SplashScreenActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        TextView txt_poweredby = (TextView)findViewById(R.id.txt_poweredby);
        txt_poweredby.setText(Html.fromHtml(" <font color = #FFFFFF>&copy; </font> <font color = #a2a2a2>Powered by</font> <font color = #FFFFFF><b>EXAMPLE</font><font color = #00B7CE>SOFT</font></b>"));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreenActivity.this, LoginActivityNew.class));
                finish();
            }
        }, 2000);
    }


}
