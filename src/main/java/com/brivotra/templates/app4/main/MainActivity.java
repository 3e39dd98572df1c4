/*
 * Hosts the app's screens by setting the activity_main layout as its content once it is created.
 */
package com.brivotra.templates.app4.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.darksib.backpack.mod.R;

public final class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
    }
}
