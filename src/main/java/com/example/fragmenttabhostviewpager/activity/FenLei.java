/*
 * Shows the activity_feilei layout; the click and pause overrides only defer to BaseActivity, and
 * the empty main method does nothing.
 */
package com.example.fragmenttabhostviewpager.activity;

import android.os.Bundle;
import android.view.View;

import com.example.fragmenttabhostviewpager.R;

public class FenLei extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feilei);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    public static void main(String[] args) {
    }
}
