/*
 * Pause menu offering resume, help, settings and quit. Help and settings open child activities for
 * a result and hide this menu's container until the child answers RESULT_OK with "result" true.
 * The "quitDonjonDisplay" extra, true when absent, decides two things: whether settings lock the
 * difficulty, and whether quit asks for confirmation through WarningActivity or returns at once
 * with "quit" set. Every exit finishes with RESULT_OK on the launching intent, carrying
 * "resultFinish" or "quit" for the caller.
 */
package com.teldenor.donjon.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.teldenor.donjon.R;

public class PauseActivity extends AppCompatActivity {

    /**
     * Request codes that let onActivityResult tell the three child screens apart.
     */
    private static final int DISPLAYHELP = 1;
    private static final int DISPLAYPARAM = 2;
    private static final int WARNINGQUIT = 3;

    Button resume;
    Button help;
    Button quit;
    Button params;
    ConstraintLayout contener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pause);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A touch outside the window does not close the menu, so it can only be left through its
        // buttons or the back key.
        setFinishOnTouchOutside(false);

        resume=findViewById(R.id.resume);
        help=findViewById(R.id.help);
        quit=findViewById(R.id.quit);
        params=findViewById(R.id.params);
        contener=findViewById(R.id.contener);

        // True or missing means difficulty is locked in settings and quitting needs confirmation;
        // false means difficulty is editable and quit returns at once.
        boolean booleanQuit = getIntent().getBooleanExtra("quitDonjonDisplay", true);


        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resume();
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PauseActivity.this, TutorialActivity.class);
                startActivityForResult(i,DISPLAYHELP);
                // The container stays hidden while the child is on top; onActivityResult shows it
                // again.
                contener.setVisibility(View.INVISIBLE);
            }
        });

        params.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PauseActivity.this, ParamActivity.class);
                // A true flag maps to NON_MODIF_DIFFICULTY, the one value that makes ParamActivity
                // lock the difficulty.
                i.putExtra("modifDifficulty", (booleanQuit ? ParamActivity.NON_MODIF_DIFFICULTY : ParamActivity.MODIF_DIFFICULTY));
                startActivityForResult(i,DISPLAYPARAM);
                contener.setVisibility(View.INVISIBLE);
            }
        });

        // Direct quit: relabels the button and adds "quit" true to the launching intent. No
        // "resultFinish" value is added on this path.
        if (!booleanQuit) {
            quit.setText(getResources().getString(R.string.quitToHome));
            quit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = getIntent();
                    i.putExtra("quit", true);
                    setResult(RESULT_OK, i);
                    finish();
                }
            });
        }else {
            // WarningActivity receives the message text and its two button labels; its answer is
            // handled under WARNINGQUIT below.
            quit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Dialog Vous etes sur de quitter ? etc...
                    Intent i = new Intent(PauseActivity.this,WarningActivity.class);

                    i.putExtra("message","Si vous quittez le donjon, les pièces, l'xp et les sorts gagnés ne seront pas sauvegardés.\n\nVoulez-vous quitter le donjon ?");

                    i.putExtra("messageB1","Quitter");
                    i.putExtra("messageB2","Annuler");
                    startActivityForResult(i,WARNINGQUIT);
                }
            });
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Help and settings share one check. If the child finishes without RESULT_OK or without
        // "result" true, the container stays invisible.
        if ((requestCode==DISPLAYHELP || requestCode==DISPLAYPARAM) && resultCode == RESULT_OK){
            if(data.getBooleanExtra("result",false)){
                contener.setVisibility(View.VISIBLE);
            }
        }

        // Only "retour" true confirms the quit and finishes with "resultFinish" true. Any other
        // answer leaves the pause menu open.
        if (requestCode==WARNINGQUIT && resultCode == RESULT_OK){
            if(data.getBooleanExtra("retour",false)){
                Intent intent = getIntent();
                intent.putExtra("resultFinish", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * "resultFinish" false tells the caller to carry on; the back key also lands here.
     */
    public void resume(){
        Intent intent = getIntent();
        intent.putExtra("resultFinish", false);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        resume();
    }
}
