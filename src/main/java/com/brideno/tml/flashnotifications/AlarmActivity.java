/*
 * Shows one alert taken from the launching Intent's "msgtype" and "msg" extras and closes when the
 * dismiss button is pressed. A missing extra gives null, which leaves that TextView empty.
 */
package com.brideno.tml.flashnotifications;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brideno.tml.R;

/**
 * Flash alert opened by the push service: shows the parameter name ("msgtype") and the message
 * ("msg") until dismissed.
 */
public class AlarmActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        ((TextView) findViewById(R.id.tv_alarm_type)).setText(getIntent().getStringExtra("msgtype"));
        ((TextView) findViewById(R.id.tv_alarm_msg)).setText(getIntent().getStringExtra("msg"));
        ((Button) findViewById(R.id.btn_alarm_dismiss)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen and returns to whatever lies beneath it.
                finish();
            }
        });
    }
}
