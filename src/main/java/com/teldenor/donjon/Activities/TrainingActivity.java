/*
 * Practice screen where the user traces a spell's figure and checks it against the stored one.
 * Touches on the DrawingZone are collected into a Shape and echoed to the zone for display. Check
 * compares that Shape with the spell chosen by the "idSpell" extra and reports success or failure.
 * Both check and erase start a fresh Shape and reset the zone, so each attempt is judged on its
 * own. The example image can be hidden, and drawing is ignored while the tip is shown.
 */
package com.teldenor.donjon.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.teldenor.donjon.Objects.Shapes.Point;
import com.teldenor.donjon.Objects.Shapes.Shape;
import com.teldenor.donjon.Objects.ViewCanvas.DrawingZone;
import com.teldenor.donjon.Objects.objets.Spell;
import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.XMLManager;

public class TrainingActivity extends AppCompatActivity {
    Button check;
    Button erase;
    DrawingZone drawingZone;

    TextView reponse;
    TextView finished;
    /**
     * The attempt in progress; erase replaces it with a new Shape rather than clearing it in
     * place.
     */
    Shape draw;
    ImageView example;
    ImageView visibility;
    /**
     * Tracks whether the example image is shown; it starts true to match the visible image.
     */
    boolean isVisible;
    TextView damages;

    TextView tip;
    ImageView tooltip;
    ConstraintLayout constraintLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);
        drawingZone =findViewById(R.id.drawingZone);
        check=findViewById(R.id.check);
        reponse=findViewById(R.id.reponse);
        erase=findViewById(R.id.erase);
        finished = findViewById(R.id.trainFinished);
        example = findViewById(R.id.example);
        visibility= findViewById(R.id.visibility);
        damages=findViewById(R.id.damages);
        draw =new Shape();
        draw.setContext(this);
        tooltip=findViewById(R.id.tooltip);
        tip=findViewById(R.id.tip);
        constraintLayout=findViewById(R.id.container);

        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tip.getVisibility()==View.VISIBLE)
                    tip.setVisibility(View.INVISIBLE);
            }
        });
        tooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tip.getVisibility()==View.INVISIBLE)
                tip.setVisibility(View.VISIBLE);
                else tip.setVisibility(View.INVISIBLE);
            }
        });

        isVisible = true;

        Intent intent = getIntent();
        // A missing extra falls back to 0.
        int idSpell= intent.getIntExtra("idSpell", 0);

        Spell spell= XMLManager.readSpell(this,idSpell);
        // The context is set on the spell before its view is requested and before it is compared
        // with drawings.
        spell.setContext(this);

        example.setImageDrawable(spell.getView());
        damages.setText("Dégâts : "+spell.getDamages());

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only compareTo returning 0 counts as a match; any other value is a failure.
                // Erase runs before the message because it blanks reponse, so the reverse order
                // would wipe the result text.
                if(spell.compareTo(draw)==0){
                    erase();
                    reponse.setText("Succès !!!");
                }else{
                    erase();
                    reponse.setText("Echec !!!");
                }
            }
        });

        erase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               erase();
            }
        });


        drawingZone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the tip is visible, touches are not recorded, so tapping around the help
                // text does not add stray points.
                if(tip.getVisibility()!=View.VISIBLE){

                    // Y is negated for the stored point, so larger values mean higher on screen.
                    // The zone still gets the raw screen coordinates for drawing.
                    draw.addPoint(new Point (event.getX(),-event.getY()));

                    drawingZone.setCoordinates(event.getX(),event.getY());
                }
                // Returning false leaves the event unconsumed, so it still goes on to the
                // DrawingZone's own onTouchEvent.
                return false;
            }
        });

        visibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the example image and swaps the icon, showing hide while the example is
                // hidden and not_hide while it is visible.
                if(isVisible){
                    example.setVisibility(View.INVISIBLE);
                    isVisible=false;
                    visibility.setImageDrawable(getResources().getDrawable(R.drawable.hide));
                }else {
                    example.setVisibility(View.VISIBLE);
                    isVisible=true;
                    visibility.setImageDrawable(getResources().getDrawable(R.drawable.not_hide));
                }
            }
        });

        finished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
    /**
     * Gives the next attempt an empty Shape with the context set, resets the drawing zone and
     * blanks the result text.
     */
    public void erase(){
        draw=new Shape();
        draw.setContext(this);
        drawingZone.reset();
        reponse.setText("");
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
