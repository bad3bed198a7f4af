package com.teldenor.donjon.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;
import android.widget.TextView;

import com.teldenor.donjon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void smoke() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertFalse(((Button) home.findViewById(R.id.continueGame)).isEnabled());
        assertEquals("0", ((TextView) home.findViewById(R.id.nbTrophy)).getText().toString());
    }
}
