package com.teldenor.donjon.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.teldenor.donjon.R;

/**
 * Taps a figure into an activity's drawing zone as a player would: one down/up pair per stone,
 * sent through the window, figure points in the y-up convention of spells.xml.
 */
final class SpellTaps {

    private SpellTaps() {
    }

    static void draw(Activity activity, float[][] points) {
        View zone = activity.findViewById(R.id.drawingZone);
        int[] origin = new int[2];
        zone.getLocationInWindow(origin);
        View root = activity.getWindow().getDecorView();
        for (float[] p : points) {
            float x = origin[0] + 20 + 4 * p[0];
            float y = origin[1] + 150 - 4 * p[1];
            long now = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final float[][] SPELL_1 = {{0, 0}, {10, 0}, {10, 10}, {20, 10}};
    static final float[][] SPELL_6 = {{0, 20}, {10, 0}, {20, 20}};
    static final float[][] SPELL_7 = {{0, 0}, {10, 20}, {20, 0}};
    static final float[][] LINE = {{0, 0}, {10, 0}, {20, 0}, {30, 0}};
}
