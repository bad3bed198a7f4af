/*
 * Shows the story text in a screen with a sliding side menu that has one button per fragment, plus
 * an optional epilogue button. instanciationElements builds those buttons from PreferencesManager
 * counts and preselects the first story. Each button click toggles the menu through displayMenu
 * and, on a new choice, moves the highlight and loads the title and text. It finds them by
 * building R.string field names that getResId resolves by reflection. The menu starts invisible
 * and is slid off-screen once after layout, then made visible, so the first tap on the menu icon
 * slides it in.
 */
package com.teldenor.donjon.Activities;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.PreferencesManager;

import java.lang.reflect.Field;

public class DisplayStoryActivity extends AppCompatActivity {

    /**
     * Holds the fixed layout children followed by the generated buttons; a button's child index
     * decides which story strings it loads.
     */
    private LinearLayout contenerFragment;
    private ConstraintLayout constraint_menu;
    private ImageView dispMenu;
    private TextView menu, fragmentTitle, dispStoryText;
    private ScrollView text;
    /**
     * lastSelected is the button drawn in orange; it has to be set before any click, since the
     * click handlers call equals on it.
     */
    private Button quit, lastSelected;
    /**
     * Tracks where the last slide was headed, not the current position: true means in place. It
     * starts true so the first displayMenu call from onCreate slides the menu out.
     */
    private boolean visible = true;
    /**
     * Milliseconds used both as the slide duration and, plus 20, as the delay before the menu is
     * shown.
     */
    private int timeAnimationMenu = 300;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_story);

        instanciationElements();

        // Posted so it runs after layout; before layout getWidth returns 0 and the slide would not
        // move the menu.
        constraint_menu.post(new Runnable() {
            @Override
            public void run() {

                displayMenu();

                // Waits 320 ms, past the 300 ms slide, so the menu becomes visible only once it
                // sits off-screen.
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        constraint_menu.setVisibility(View.VISIBLE);
                    }
                }, timeAnimationMenu+20);
            }
        });

    }

    private void instanciationElements() {

        constraint_menu = findViewById(R.id.constraint_menu);

        // Kept invisible until the first slide-out ends, so the menu does not flash on screen at
        // start.
        constraint_menu.setVisibility(View.INVISIBLE);

        contenerFragment = findViewById(R.id.fragmentContener);

        dispMenu = findViewById(R.id.dispMenu);

        fragmentTitle = findViewById(R.id.fragmentTitle);

        text = findViewById(R.id.text);

        dispStoryText = findViewById(R.id.dispStoryText);

        menu = findViewById(R.id.menutxt);

        int maxFragments = PreferencesManager.getNbFragment(this);

        Button b;
        // Makes maxFragments + 1 buttons: with 3 stored fragments, the labels run from Fragment 1
        // to Fragment 4.
        for (int i = 0; i < maxFragments+1; i++) {
            b = new Button(this);
            b.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            b.setBackground(getResources().getDrawable(R.drawable.button));
            b.setText("Fragment "+(i+1));
            b.setTextColor(getResources().getColor(R.color.white));
            b.setTypeface(ResourcesCompat.getFont(this, R.font.germania_one));
            b.setAllCaps(false);

            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayMenu();

                    // Tapping the button already selected only toggles the menu, keeping the
                    // scroll position and the text.
                    if(!lastSelected.equals(v)) {
                        text.setScrollY(0);
                        Button b = (Button)v;
                        b.setTextColor(getResources().getColor(R.color.orange));
                        lastSelected.setTextColor(getResources().getColor(R.color.white));
                        lastSelected = b;
                        // The string name comes from the child index minus one, so the button at
                        // child index 2 loads Story_title_1 and Story_part_1.
                        fragmentTitle.setText(getResources().getString(getResId("Story_title_"+(contenerFragment.indexOfChild(v)-1), R.string.class)));
                        dispStoryText.setText(getResources().getString(getResId("Story_part_"+(contenerFragment.indexOfChild(v)-1), R.string.class)));
                    }
                }
            });

            b.setGravity(Gravity.CENTER);

            contenerFragment.addView(b);
        }

        // The epilogue button is added after all fragment buttons and loads fixed string names
        // instead of index-based ones.
        if(PreferencesManager.hasEpilogue(this)) {
            b = new Button(this);
            b.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            b.setBackground(getResources().getDrawable(R.drawable.button));
            b.setText("Epilogue");
            b.setTextColor(getResources().getColor(R.color.white));
            b.setTypeface(ResourcesCompat.getFont(this, R.font.germania_one));
            b.setAllCaps(false);

            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayMenu();

                    if(!lastSelected.equals(v)) {
                        text.setScrollY(0);
                        Button b = (Button)v;
                        b.setTextColor(getResources().getColor(R.color.orange));
                        lastSelected.setTextColor(getResources().getColor(R.color.white));
                        lastSelected = b;
                        fragmentTitle.setText(getResources().getString(getResId("Story_title_Epilogue", R.string.class)));
                        dispStoryText.setText(getResources().getString(getResId("Story_epilogue", R.string.class)));
                    }
                }
            });

            b.setGravity(Gravity.CENTER);

            contenerFragment.addView(b);
        }

        //la premiere histoire est selectionnee par defaut
        lastSelected = (Button)contenerFragment.getChildAt(2);
        // The child at index 2 maps to Story_title_1 under the index-minus-one rule, which matches
        // the strings loaded below.
        lastSelected.setTextColor(getResources().getColor(R.color.orange));
        fragmentTitle.setText(getResources().getString(R.string.Story_title_1));
        dispStoryText.setText(getResources().getString(R.string.Story_part_1));
        // Inter-word justification exists only from API 26; older versions center the text
        // instead.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dispStoryText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        } else {
            dispStoryText.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        quit = findViewById(R.id.quit);

        // Quit finishes this screen and returns to the one that started it.
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Both the menu icon and the menu label toggle the menu the same way.
        dispMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayMenu();
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayMenu();
            }
        });

    }

    //methode permettant de faire apparaitre ou disparaitre le menu
    private void displayMenu() {
        // Slides to one width left of its place, or back to it, so a tap during a slide still ends in place.
        if(visible) {
            // Moves left by the menu's own measured width, which is why the first call waits for
            // layout.
            constraint_menu.animate().translationX(-constraint_menu.getWidth()).setDuration(timeAnimationMenu).start();
            visible = false;
        } else {
            constraint_menu.animate().translationX(0).setDuration(timeAnimationMenu).start();
            visible = true;
        }
    }

    /**
     * Looks up a static int field by name in the given class, such as the generated R.string
     * class, and returns its value as a resource id. Any failure, such as a missing field, prints
     * the stack trace and gives -1.
     */
    public static int getResId(String resName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(resName);
            // The field is static, so the object passed to getInt is ignored.
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
