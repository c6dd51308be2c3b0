package com.example.administrator.bangya.im.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the chat screens.
 */
public class ImBaseActivity extends AppCompatActivity {
}
