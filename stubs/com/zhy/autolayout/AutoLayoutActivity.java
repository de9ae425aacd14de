// Stand-in for the autolayout library's AutoLayoutActivity: a plain AppCompatActivity.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

/**
 * Adds nothing to AppCompatActivity in this stub, unlike the autolayout library's class, which
 * swaps layout tags for its scaling versions on inflate.
 */
public class AutoLayoutActivity extends AppCompatActivity {
}
