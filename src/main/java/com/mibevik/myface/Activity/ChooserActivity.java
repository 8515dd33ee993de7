/*
 * Starting screen with two buttons, each starting one activity by explicit intent: the live
 * preview or the coin screen. It keeps no state and does not finish itself, so Back from either
 * screen returns here.
 */
package com.mibevik.myface.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.coins.ui.CoinActivity;

import com.mibevik.myface.R;

/** The launcher screen: opens the live preview or the coin screen. */
public class ChooserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooser);

        // Listeners are set after setContentView because findViewById only searches the inflated
        // layout.
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChooserActivity.this, LivePreviewActivity.class));
            }
        });
        findViewById(R.id.btnCoins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChooserActivity.this, CoinActivity.class));
            }
        });
    }
}
