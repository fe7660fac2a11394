/*
 * Splash screen that shows its layout for SPLASH_LENGTH (2000 ms), then opens MainActivity and
 * finishes itself.
 */
package com.example.fragmenttabhostviewpager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.example.fragmenttabhostviewpager.R;

public class HuangYingActivity extends BaseActivity {
    private final long SPLASH_LENGTH = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huanyingactivity);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(HuangYingActivity.this, MainActivity.class);
                startActivity(intent);
                finish();//结束splashActivity
            }
        }, SPLASH_LENGTH);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks stops MainActivity from opening if the splash is destroyed
        // before the delay ends.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Initialized at construction, so it already exists when onCreate posts to it.
     */
    Handler handler = new Handler();
}
