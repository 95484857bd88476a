package com.brideno.tml.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Parent of the dashboard screen.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
