/*
 * Runs a timed fight in which the player traces a shape on the drawing zone and Check matches it
 * against the player's spells. Each spell can hit only once, and a clock counts down the enemy's
 * timer one second at a time. The enemy arrives serialized in the launching intent, and the spells
 * are loaded from the ids it carries. A background thread sends one message per second to a
 * main-thread handler that advances the clock, and the lifecycle methods steer it through the
 * isRunning and isPausing flags. Victory, timeout or back press open FightResultActivity; when
 * that returns OK, this activity finishes and reports victory to its caller under "result".
 */
package com.teldenor.donjon.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.teldenor.donjon.Objects.Enemies.Enemy;
import com.teldenor.donjon.Objects.Shapes.Point;
import com.teldenor.donjon.Objects.Shapes.Shape;
import com.teldenor.donjon.Objects.ViewCanvas.DrawingZone;
import com.teldenor.donjon.Objects.objets.Spell;
import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.XMLManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FightActivity extends AppCompatActivity {

    ImageView tooltip;
    TextView tip;

    Enemy enemy;
    int enemytype;
    /**
     * The fighter built from the spells passed in the intent; it matches drawings and applies
     * damage.
     */
    com.teldenor.donjon.Objects.objets.Character player;

    /**
     * Spells already cast in this fight; a matching spell found in this list is refused.
     */
    List<Spell> usedSpells;

    /**
     * Collects the touch points of the current drawing; erase replaces it with a fresh shape.
     */
    Shape draw;

    /**
     * Set to true only when a hit ends the fight; it keeps the timeout from opening a defeat and
     * is returned to the caller.
     */
    boolean victory;
    int nbPoints;

    DrawingZone drawingZone;

    Button check, erase;

    TextView reponse, dispHp, dispChrono;

    ProgressBar progressBarTimer, hp;

    Thread backgroundChrono;
    Message myMessage;
    /**
     * Seconds counted so far; the remaining time shown is the enemy timer minus this.
     */
    int cptChrono;
    int hpTot;

    ConstraintLayout constraintLayout;

    /**
     * isRunning keeps the clock thread's loop alive, and isPausing stops the clock from advancing
     * while the screen is not in front.
     */
    AtomicBoolean isRunning = new AtomicBoolean(false), isPausing = new AtomicBoolean(false);

    Handler handlerChrono;

    private static final int VALIDATE_FIGHT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fight);

        victory = false;

        tooltip = findViewById(R.id.tooltip);

        tip = findViewById(R.id.tip);

        constraintLayout = findViewById(R.id.container);
        // Tapping anywhere in the container closes the tip.
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tip.getVisibility() == View.VISIBLE)
                    tip.setVisibility(View.INVISIBLE);
            }
        });

        tooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tip.getVisibility() == View.INVISIBLE)
                    tip.setVisibility(View.VISIBLE);
                else
                    tip.setVisibility(View.INVISIBLE);
            }
        });

        Intent i = getIntent();
        enemy = (Enemy) i.getSerializableExtra("enemy");
        enemytype = enemy.getType();

        ArrayList<Integer> id = i.getIntegerArrayListExtra("playerSpells");
        player = new com.teldenor.donjon.Objects.objets.Character((ArrayList) XMLManager.loadSpellList(id, this));
        Log.i("listeSpell", player.getSpells().toString());
        usedSpells = new ArrayList<>();

        drawingZone = findViewById(R.id.drawingZone);

        check = findViewById(R.id.check);
        reponse = findViewById(R.id.reponse);
        dispHp = findViewById(R.id.dispHp);

        drawingZone.setEnemyType(enemytype);
        hp = findViewById(R.id.hp);
        progressBarTimer = findViewById(R.id.progressBarTimer);
        // The bar's maximum equals the enemy timer, so the timeout test compares elapsed seconds
        // against it.
        progressBarTimer.setMax(enemy.getTimer());
        hpTot = enemy.getHp();
        hp.setMax(hpTot);
        hp.setProgress(hpTot);
        dispHp.setText(enemy.getHp() + " / " + hpTot + " PV");
        dispChrono = findViewById(R.id.dispChrono);
        cptChrono = 0;

        erase = findViewById(R.id.erase);

        nbPoints = 0;
        draw = new Shape();
        draw.setContext(this);

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every stored spell that findSame returns for the current drawing.
                List<Spell> list = player.findSame(draw);

                // The drawing is cleared on every check, whether it matched or not.
                if (!list.isEmpty()) {
                    erase();

                    Spell s = null;

                    // Takes the first matching spell not yet cast; if all of them were used, s
                    // stays null.
                    for (Spell spell : list) {
                        if (!usedSpells.contains(spell)) {
                            s = spell;
                            break;
                        }
                    }

                    if (s != null) {
                        usedSpells.add(s);

                        // The bar animation counts down from the life the enemy had before the
                        // hit.
                        final int lastEnemyLife = enemy.getHp();

                        int life = enemy.getHp();

                        // Steps one point every 50 ms, starting at 100 ms, and stops at zero life.
                        // With 5 life and 3 damage the bar reads 4, 3 and 2 at 100, 150 and 200
                        // ms. With 2 life and 5 damage only two steps run, ending at 0.
                        for(int i = 1; i <= s.getDamages() && life>0; i++, life--) {
                            final int finalI = i;
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hp.setProgress(lastEnemyLife-finalI);
                                    dispHp.setText((lastEnemyLife-finalI) + " / " + hpTot + " pdv");
                                }
                            }, 50+50*i);
                        }

                        reponse.setText("Succès !!!");

                        // The result screen opens only when doDamages returns true while the
                        // activity is in front.
                        if (player.doDamages(enemy, s) && !isPausing.get()) {
                            victory = true;
                            Intent i = new Intent(FightActivity.this, FightResultActivity.class);
                            i.putExtra("xp", enemy.getXp());
                            i.putExtra("victory", true);
                            startActivityForResult(i, VALIDATE_FIGHT);
                        }
                    } else {
                        reponse.setText("Sort déjà utilisé...");
                    }
                } else {
                    erase();
                    reponse.setText("Echec !!!");
                }
            }
        });

        erase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                erase();
            }
        });

        drawingZone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(tip.getVisibility() != View.VISIBLE) {
                    // y is stored negated, so the shape's y axis points up while the screen's
                    // points down.
                    draw.addPoint(new Point(motionEvent.getX(), -motionEvent.getY()));

                    drawingZone.setCoordinates(motionEvent.getX(), motionEvent.getY());
                }
                // Returning false leaves the event to the view's own touch handling as well.
                return false;
            }
        });

        // Bound to the main looper so the clock thread's messages update views on the UI thread.
        handlerChrono = new Handler(getMainLooper()) {
            //mis a jour du timer
            @Override
            public void handleMessage(Message inputMessage) {
                Bundle bundle = inputMessage.getData();

                // Messages sent while paused carry false and are ignored, so the clock stops while
                // another screen, such as the result screen, is in front.
                if (bundle.getBoolean("continue") == true) {
                    cptChrono++;

                    progressBarTimer.setProgress(enemy.getTimer() - cptChrono);
                    dispChrono.setText(String.valueOf(enemy.getTimer() - cptChrono));

                    // With a 30-second timer, the defeat screen opens on the 30th counted message
                    // unless the fight was already won or the screen is paused.
                    if (cptChrono >= progressBarTimer.getMax() && !victory && !isPausing.get()) {
                        victory = false;
                        Intent i = new Intent(FightActivity.this, FightResultActivity.class);
                        i.putExtra("xp", 0);
                        i.putExtra("victory", false);
                        startActivityForResult(i, VALIDATE_FIGHT);
                    }
                }
            }
        };
    }

    //creation du thread avant l'affichage de la page, il est lance dans onResume
    @Override
    public void onStart() {
        super.onStart();

        // Only builds the thread here; onResume starts it.
        backgroundChrono = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The loop ends when onDestroy clears isRunning, which is checked about once
                    // per second.
                    while (isRunning.get()) {
                        if(!isPausing.get()) {
                            myMessage = handlerChrono.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("continue", true);
                            myMessage.setData(bundle);
                            handlerChrono.sendMessage(myMessage);
                        } else {
                            myMessage = handlerChrono.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("continue", false);
                            myMessage.setData(bundle);
                            handlerChrono.sendMessage(myMessage);
                        }

                        // un message par seconde
                        Thread.sleep(1000);
                    }
                } catch (Throwable t) {
                    // just end the background thread
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A Thread can be started only once, so it starts only while isRunning is still false, and
        // isRunning stays true afterwards. It is set before the start, so the new thread sees it.
        if(!isRunning.get()) {
            isRunning.set(true);
            backgroundChrono.start();
        }
        // Clears the pause so the clock counts again.
        isPausing.set(false);
        isRunning.set(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the thread looping but stops the clock from advancing.
        isPausing.set(true);
        isRunning.set(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isPausing.set(true);
        // Ends the clock loop at its next check.
        isRunning.set(false);
    }

    /**
     * Starts a new drawing with a fresh shape, a cleared zone and an empty message.
     */
    public void erase() {
        draw = new Shape();
        draw.setContext(this);

        drawingZone.reset();

        reponse.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK from the result screen ends the fight; the caller reads "result" for the
        // outcome.
        if(requestCode == VALIDATE_FIGHT && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("result", victory);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly: it opens a defeat screen with no xp, and the fight ends
        // only once that screen returns OK.
        Intent i = new Intent(FightActivity.this, FightResultActivity.class);
        i.putExtra("xp", 0);
        i.putExtra("victory", false);
        startActivityForResult(i, VALIDATE_FIGHT);
    }
}
