/*
 * Turns scroll gestures into moves on the hosting screen. onScroll compares horizontal and
 * vertical scroll distance to pick one of four direction codes (0 left, 1 up, 2 right, 3 down) and
 * passes it with DonjonActivity.SWIPE to moveDonjon on a DonjonActivity or LobbyActivity. Any
 * other activity gets no call.
 */
package com.teldenor.donjon.utils;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.teldenor.donjon.Activities.DonjonActivity;

public class GestureListener extends GestureDetector.SimpleOnGestureListener{
    private boolean gestureDetected = false;
    private AppCompatActivity activity;

    public GestureListener(AppCompatActivity activity){
        this.activity = activity;
    }

    // event when a touch starts
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        Log.d("TAG", "onDown: ");
        return true;
    }

    // event when scroll occurs
    @Override
    public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float distanceX, float distanceY) {

            // Scroll distance is the previous position minus the current one, so the sign is
            // opposite to the finger's motion. When both distances have equal size, the vertical
            // branch wins.
            if(Math.abs(distanceX) > Math.abs(distanceY)){
                // A finger moving from x=100 to x=140 gives distanceX = -40, which is read as a
                // right swipe, code 2.
                if(distanceX < 0)
                {
                    if(activity instanceof com.teldenor.donjon.Activities.DonjonActivity)
                        ((com.teldenor.donjon.Activities.DonjonActivity) activity).moveDonjon(2, DonjonActivity.SWIPE);
                    else if(activity instanceof com.teldenor.donjon.Activities.LobbyActivity)
                        ((com.teldenor.donjon.Activities.LobbyActivity) activity).moveDonjon(2, DonjonActivity.SWIPE);
                    Log.i("TAG", "DROITE");
                }
                else
                {
                    if(activity instanceof com.teldenor.donjon.Activities.DonjonActivity)
                        ((com.teldenor.donjon.Activities.DonjonActivity) activity).moveDonjon(0, DonjonActivity.SWIPE);
                    else if(activity instanceof com.teldenor.donjon.Activities.LobbyActivity)
                        ((com.teldenor.donjon.Activities.LobbyActivity) activity).moveDonjon(0, DonjonActivity.SWIPE);
                    Log.i("TAG", "GAUCHE");
                }
            }
            else{
                // A negative distanceY means the finger moved down the screen, giving code 3;
                // otherwise it is code 1.
                if(distanceY < 0)
                {
                    if(activity instanceof com.teldenor.donjon.Activities.DonjonActivity)
                        ((com.teldenor.donjon.Activities.DonjonActivity) activity).moveDonjon(3, DonjonActivity.SWIPE);
                    else if(activity instanceof com.teldenor.donjon.Activities.LobbyActivity)
                        ((com.teldenor.donjon.Activities.LobbyActivity) activity).moveDonjon(3, DonjonActivity.SWIPE);
                    Log.i("TAG", "BAS");
                }
                else
                {
                    if(activity instanceof com.teldenor.donjon.Activities.DonjonActivity)
                        ((com.teldenor.donjon.Activities.DonjonActivity) activity).moveDonjon(1, DonjonActivity.SWIPE);
                    else if(activity instanceof com.teldenor.donjon.Activities.LobbyActivity)
                        ((com.teldenor.donjon.Activities.LobbyActivity) activity).moveDonjon(1, DonjonActivity.SWIPE);
                    Log.i("TAG", "HAUT");
                }
            }
        // onScroll fires for each movement step, so one long drag can call moveDonjon several
        // times.
        return true;
    }

}
