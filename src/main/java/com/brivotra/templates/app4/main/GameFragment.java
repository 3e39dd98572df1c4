/*
 * Runs a spin-the-wheel game with a limited number of spins and a coin total that persists.
 * onCreate loads coins from the host activity's private preferences. onViewCreated fills the spins
 * and coins texts, loads the wheel items and attaches the click and rotation listeners. A click on
 * the spin button starts a timed WheelRotation on the wheel. When the wheel stops,
 * RotationListener lowers spinsLeft, adds the won amount to coins, refreshes both texts and writes
 * coins back.
 */
package com.brivotra.templates.app4.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.databinding.FragmentGameBinding;

import com.adefruandta.spinningwheel.SpinningWheelView;
import com.adefruandta.spinningwheel.WheelRotation;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class GameFragment extends Fragment {
    /**
     * Loaded from preferences in onCreate before the view exists; starts at 0 when nothing is stored.
     */
    public int coins;
    /**
     * Set to 2 each time the fragment object is created and never stored, unlike coins, so a
     * recreated fragment gets its spins back.
     */
    public int spinsLeft = 2;
    /**
     * The binding is built on the first getValue call and the same instance is returned
     * afterwards, so onCreateView and every listener work on one set of views.
     */
    public final Lazy<FragmentGameBinding> binding = kotlin.LazyKt.lazy(new BindingInitializer());

    // Inflates the layout and binds its views, failing on the first missing one.
    public final class BindingInitializer extends Lambda<FragmentGameBinding> implements Function0<FragmentGameBinding> {
        public BindingInitializer() {
            super(0);
        }

        @Override
        public FragmentGameBinding invoke() {
            View inflate = GameFragment.this.getLayoutInflater().inflate(net.darksib.backpack.mod.R.layout.fragment_game, null, false);
            // missingId is moved forward before each lookup, so when a lookup returns null it
            // already names the view that failed; for example, if spin and text_1 are found but
            // text_2 is not, the message names text_2.
            int missingId = net.darksib.backpack.mod.R.id.spin;
            MaterialButton materialButton = (MaterialButton) inflate.findViewById(net.darksib.backpack.mod.R.id.spin);
            if (materialButton != null) {
                missingId = net.darksib.backpack.mod.R.id.text_1;
                MaterialTextView materialTextView = (MaterialTextView) inflate.findViewById(net.darksib.backpack.mod.R.id.text_1);
                if (materialTextView != null) {
                    missingId = net.darksib.backpack.mod.R.id.text_2;
                    MaterialTextView materialTextView2 = (MaterialTextView) inflate.findViewById(net.darksib.backpack.mod.R.id.text_2);
                    if (materialTextView2 != null) {
                        missingId = net.darksib.backpack.mod.R.id.text_3;
                        MaterialTextView materialTextView3 = (MaterialTextView) inflate.findViewById(net.darksib.backpack.mod.R.id.text_3);
                        if (materialTextView3 != null) {
                            missingId = net.darksib.backpack.mod.R.id.wheel;
                            SpinningWheelView spinningWheelView = (SpinningWheelView) inflate.findViewById(net.darksib.backpack.mod.R.id.wheel);
                            if (spinningWheelView != null) {
                                // The layout's root must be a ConstraintLayout or this cast throws
                                // ClassCastException.
                                return new FragmentGameBinding((ConstraintLayout) inflate, materialButton, materialTextView,
                                        materialTextView2, materialTextView3, spinningWheelView);
                            }
                        }
                    }
                }
            }
            String resourceName = inflate.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Ignores the given inflater and container and returns the root of the cached binding.
        return getBinding().root;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // Called when the wheel stops: uses up a spin, adds the won coins and stores them.
    public final class RotationListener implements SpinningWheelView.OnRotationListener {
        public RotationListener() {
        }

        @Override
        public void onStopRotation(Object obj) {
            // The wheel reports the stopped item as an Object; the items come from the wheel_items
            // array, hence the String cast, and a null item counts as "0".
            String str = (String) obj;
            GameFragment fragment = GameFragment.this;
            // The wheel can stop after the fragment is detached, when requireContext and
            // requireActivity would throw IllegalStateException, so the whole update is skipped
            // then.
            if (fragment.isAdded()) {
                Toast.makeText(GameFragment.this.requireContext(), GameFragment.this.getString(net.darksib.backpack.mod.R.string.toast_win, str != null ? str : "0"), Toast.LENGTH_LONG).show();
                // The count is lowered only when the wheel stops, not when the spin starts.
                GameFragment.this.spinsLeft--;
                TextView textView = GameFragment.this.getBinding().text1;
                textView.setText(GameFragment.this.getString(net.darksib.backpack.mod.R.string.game_text_1, Integer.valueOf(GameFragment.this.spinsLeft)));
                // The item text must be a decimal integer: "50" adds 50; a non-numeric item throws
                // NumberFormatException before text3 or the preferences are updated.
                GameFragment.this.coins += str != null ? Integer.parseInt(str) : 0;
                TextView textView2 = GameFragment.this.getBinding().text3;
                textView2.setText(GameFragment.this.getString(net.darksib.backpack.mod.R.string.game_text_3, Integer.valueOf(GameFragment.this.coins)));
                // Coins are written to the host activity's private preferences under "coins", the
                // same key onCreate reads, so the total survives the fragment being recreated.
                SharedPreferences.Editor edit = GameFragment.this.requireActivity().getPreferences(Context.MODE_PRIVATE).edit();
                edit.putInt("coins", GameFragment.this.coins);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                edit.apply();
            }
        }

        @Override
        public void onRotation() {
        }
    }

    // Starts a spin while spins are left, otherwise tells the user there are none.
    public final class SpinClickListener implements View.OnClickListener {
        public SpinClickListener() {
        }

        @Override
        public final void onClick(View view) {
            GameFragment gameFragment = GameFragment.this;
            // Any nonzero count allows a spin; from the starting 2, two finished spins reach 0,
            // and after that clicks only show the toast.
            if (gameFragment.spinsLeft != 0) {
                SpinningWheelView spinningWheelView = gameFragment.getBinding().wheel;
                spinningWheelView.onRotationListenerTicket = true;
                spinningWheelView.onRotation = true;
                // Any rotation still running is cancelled before a new one replaces it, so only
                // one timer drives the wheel.
                CountDownTimer countDownTimer = spinningWheelView.wheelRotation;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // The spin lasts 3000 ms with a tick every 50 ms, about 60 ticks.
                WheelRotation spinTimer = new WheelRotation(3000L, 50L);
                spinTimer.maxAngle = 50.0F;
                // The timer keeps the wheel it turns, and the wheel keeps the timer, so the next
                // click can cancel it.
                spinTimer.wheel = spinningWheelView;
                spinningWheelView.wheelRotation = spinTimer;
                spinTimer.start();
                return;
            }
            Toast.makeText(gameFragment.requireContext(), net.darksib.backpack.mod.R.string.toast_time, Toast.LENGTH_LONG).show();
        }
    }

    public final FragmentGameBinding getBinding() {
        // The first call runs BindingInitializer and inflates the layout; later calls return the
        // same binding.
        return this.binding.getValue();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getPreferences uses a file that belongs to the host activity class, so RotationListener
        // writes to the same store under the same key.
        this.coins = requireActivity().getPreferences(Context.MODE_PRIVATE).getInt("coins", 0);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        TextView textView = getBinding().text1;
        // game_text_1 is formatted with the spins left and game_text_3 with the coins;
        // RotationListener refreshes both in the same way.
        textView.setText(getString(net.darksib.backpack.mod.R.string.game_text_1, Integer.valueOf(this.spinsLeft)));
        TextView textView2 = getBinding().text3;
        textView2.setText(getString(net.darksib.backpack.mod.R.string.game_text_3, Integer.valueOf(this.coins)));
        SpinningWheelView spinningWheelView = getBinding().wheel;
        // These items are the values the rotation listener later receives when the wheel stops.
        spinningWheelView.setItems(net.darksib.backpack.mod.R.array.wheel_items);
        spinningWheelView.setOnRotationListener(new RotationListener());
        getBinding().spin.setOnClickListener(new SpinClickListener());
    }
}
