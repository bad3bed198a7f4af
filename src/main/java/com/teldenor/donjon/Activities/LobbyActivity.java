/*
 * Runs the lobby map: it reads one dungeon from donjons.xml, builds a character from stored
 * preferences, and draws a 7×7 window of squares centred on that character, with the character
 * image pinned in the middle. Arrow taps and, by their names, swipes call moveDonjon, which asks
 * the Donjon to move, slides the rows for 150 ms and then rebuilds the window around the new
 * position. Landing on a portal starts a worker thread that counts 3, 2, 1 through handlerChrono
 * on the main thread and then opens DonjonActivity for that portal's level, while leaving the
 * portal cancels the count. The worker and the UI share countSeconds, characterOnPortal,
 * isRunning, isPausing and teleportationThread. Child screens such as the tutorial, difficulty
 * choice, store, story, pause and dungeon return through onActivityResult, which reloads the
 * character and the header from preferences.
 */
package com.teldenor.donjon.Activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.teldenor.donjon.Objects.Squares.SquarePortal;
import com.teldenor.donjon.Objects.donjon.Donjon;
import com.teldenor.donjon.Objects.objets.Character;
import com.teldenor.donjon.Objects.objets.Spell;
import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.GestureListener;
import com.teldenor.donjon.utils.PreferencesManager;
import com.teldenor.donjon.utils.XMLManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class LobbyActivity extends AppCompatActivity {
    /**
     * Result codes compared with the value returned by donjon.moving; the DISPLAY group below
     * holds the request codes for startActivityForResult, and the two groups share numbers but are
     * only compared in separate places.
     */
    public static int NO_MOVE = 1;
    public static int MOVE = 0;
    public static int PORTAL = 5;
    public static int STORE = 6;
    public static int STORY = 7;
    public static int BOSS = 8;
    /**
     * Request codes that onActivityResult switches on; the story screen reuses DISPLAYPAUSE, so
     * both share one branch there.
     */
    public static int DISPLAYENEMY = 3;
    public static int DISPLAYTUTORIAL = 4;
    public static int DISPLAYDONJON = 5;
    public static int DISPLAYPAUSE = 6;
    public static int DISPLAYSTORE = 7;
    public static int DISPLAYSTORY = 8;
    public static int DISPLAYCHOOSEDIFFICULTY = 9;
    private LinearLayout linearLayoutTop;
    private LinearLayout linearLayoutBottom;
    private LinearLayout linearLayoutLifes;
    private LinearLayout linearLayoutCoinsLifes;
    private LinearLayout linearLayoutInformations;
    private ConstraintLayout constraintLayoutInformations;
    /**
     * Static so that the static displayInformations can write to it; each onCreate points it at
     * the newest activity's view.
     */
    private static TextView textViewInformations;
    private TextView textViewCoins;
    private TextView playerLevel;
    private TextView playerXP;
    private ProgressBar progressBarXP;
    private ImageView arrow_top;
    private ImageView arrow_right;
    private ImageView arrow_left;
    private ImageView arrow_bottom;
    private ImageView mySpells;
    private ImageView imageCoins;
    private Resources resources;

    private GestureDetector mDetector;
    private TableLayout tableLayoutDonjon;
    private Handler handlerChrono;
    private Message myMessage;
    private Runnable runnableTeleportation;
    /**
     * The worker that currently owns the countdown; a worker whose own thread no longer matches
     * this field leaves its loops.
     */
    private volatile Thread teleportationThread;
    private int resourceIdRight;
    private int resourceIdLeft;
    private ImageView imageViewCharacter;
    private Donjon donjon;
    private int height;
    private int width;
    /**
     * Holds the rows of the current window; createSquares fills indices 0 to 6 and moveDonjon
     * animates those seven.
     */
    private TableRow[] rows = new TableRow[8];
    /**
     * Side of one square in pixels; the 50 is only used until determineSizeSquare replaces it
     * after the first layout.
     */
    private int sizeSquare = 50;
    /**
     * Set at the start of a move and cleared 200 ms later, so taps or swipes during the slide and
     * rebuild are ignored.
     */
    private boolean donjonMoving = false;
    private boolean characterMove = false;
    /**
     * Volatile because the UI thread writes it in moveDonjon and the teleportation worker reads it
     * in its loop conditions.
     */
    private volatile boolean characterOnPortal = false;
    /**
     * Milliseconds left before teleporting. Reset by the UI thread in moveDonjon and counted down by
     * the teleportation thread.
     */
    private AtomicInteger countSeconds = new AtomicInteger(3000);
    private boolean displayTeleportationCanceled = false;
    /**
     * Swipe mode read from preferences, compared with SWIPE_MOVING_DONJON or
     * SWIPE_MOVING_CHARACTER in moveDonjon, and re-read after the pause screen closes.
     */
    private int sensSwipe = 0;
    /**
     * Set when teleporting into a dungeon and cleared when DonjonActivity returns RESULT_OK.
     */
    private boolean playerInDonjon = false;
    private Button buttonPause;
    private Button buttonParameters;
    private ConstraintLayout linearLayoutKeysControls;
    private LinearLayout linearLayoutKeys;
    private ConstraintLayout constraintLayoutProgressBar;
    private LinearLayout containerToTrophy;
    private TextView dispNbTrophy;


    /**
     * AtomicBoolean utilisé pour savoir si le thread est en cours d'execution
     * ou si il doit être reset
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    private ConstraintLayout constraintLayoutDonjon;
    /**
     * AtomicBoolean utilisé pour savoir si le thread est en pause
     */
    private AtomicBoolean isPausing = new AtomicBoolean(false);

    /**
     * The order matters: views and the dungeon must exist before the header and the character are
     * set up, and the grid is only built once layout has given the panels their sizes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donjon);
        instanciationElements();
        instanciationOnClick();
        updateInformationsCharacter();
        instanciationCharacter();
        // Posting to a view delays the sizing until after the first layout pass; before it,
        // getWidth and getHeight return 0 and sizeSquare would be 0.
        linearLayoutBottom.post(new Runnable() {
            @Override
            public void run() {
                determineSizeSquare();
                displayDonjon();
                startTutorialActivity();
            }
        });

        buttonParameters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pause = new Intent(LobbyActivity.this, PauseActivity.class);
                pause.putExtra("quitDonjonDisplay", false);
                startActivityForResult(pause,DISPLAYPAUSE);
            }
        });
        // Définition de la fonction du handler du chrono de téléportation
        handlerChrono = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message protocol from the worker: a positive value shows the seconds left, -1
                // shows the cancellation, and 0 ends the countdown and teleports.
                if (msg.getData().getInt("seconds") > 0) {
                    displayInformations("Téléportation dans " + msg.getData().getInt("seconds"));

                } else if (msg.getData().getInt("seconds") == -1) {
                    displayInformations("Téléportation annulée");
                } else {
                    // On stop le thread et on téléporte le personnage
                    isRunning.set(false);
                    Log.i("Thread", "ON TELEPORTE");
                    // The square at donjon.getCoordAction() is cast to SquarePortal, so that
                    // coordinate must be the portal the character stands on when the count reaches
                    // 0.
                    int[] coordAction = donjon.getCoordAction();
                    int idLevel = ((SquarePortal) donjon.getSquare(coordAction[0], coordAction[1])).getPortal().getIdLevel();
                    startDonjonActivity(idLevel);
                    playerInDonjon = true;
                }
            }
        };
    }

    @Override
    public void onStart() {
        // The Runnable is rebuilt on every onStart; since it only reads fields of the activity, a
        // worker started from an older instance of the Runnable sees the same shared state.
        super.onStart();
        // Définition de la fonction du thread de téléportation
        runnableTeleportation = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("Thread", "Début du thread");

                    // A worker that teleportation() has since replaced leaves both loops, so only
                    // the newest one counts down.
                    while (isRunning.get() && teleportationThread == Thread.currentThread()) {
                        Log.i("Thread", "Thread en cours");
                        // The inner loop only counts while the character is on the portal, this
                        // worker is the current one, time is left and the activity is not paused;
                        // pausing freezes countSeconds instead of resetting it.
                        while (characterOnPortal && teleportationThread == Thread.currentThread() && countSeconds.get() >= 0 && !isPausing.get()) {
                            Log.i("Thread", "" + countSeconds.get());
                            // One message per full second: starting from 3000, the values 3000,
                            // 2000, 1000 and 0 send 3, 2, 1 and then 0, which triggers the
                            // teleport. The 250 ms steps between them send nothing.
                            if (countSeconds.get() % 1000 == 0) {
                                // Création et envoi du message au handler du thread
                                myMessage = handlerChrono.obtainMessage();
                                Bundle myBundle = new Bundle();
                                myBundle.putInt("seconds", countSeconds.get() / 1000);
                                myMessage.setData(myBundle);
                                handlerChrono.sendMessage(myMessage);
                            }
                            // After 0 is sent the value drops to -250, the inner loop stops, and
                            // the outer loop keeps checking until the handler clears isRunning.
                            countSeconds.addAndGet(-250);
                            Thread.sleep(250);
                        }
                        // Si le personnage n'est plus sur la case de téléportation,
                        // Envoi d'un message indiquant à l'utilisateur la téléportation a été annulé
                        if (!characterOnPortal) {
                            // Reached when moveDonjon has cleared characterOnPortal, so the user
                            // sees the cancellation before the outer loop sees isRunning false and
                            // exits.
                            myMessage = handlerChrono.obtainMessage();
                            Bundle myBundle = new Bundle();
                            myBundle.putInt("seconds", -1);
                            myMessage.setData(myBundle);
                            handlerChrono.sendMessage(myMessage);
                        }
                        // While paused the outer loop waits in 250 ms steps until onResume clears
                        // isPausing or onDestroy clears isRunning.
                        if(isPausing.get()) {
                            Thread.sleep(250);
                        }
                    }
                    Log.i("Thread", "Fin du thread");
                } catch (Throwable t) {

                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isRunning and setting isPausing makes a running worker leave both loops.
        isRunning.set(false);
        isPausing.set(true);
    }

    /**
     * Lorque l'activité se met en pause, on stop le thread
     * Utilisé pour éviter des bug avec la gestion du chrono de téléportation
     */
    @Override
    protected void onPause() {
        super.onPause();
        // countSeconds is kept, so the countdown picks up where it stopped when onResume clears
        // the flag.
        isPausing.set(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The trophy count is refreshed every time the activity comes back to the foreground.
        isPausing.set(false);
        dispNbTrophy.setText(String.valueOf(PreferencesManager.getNbTrophiesUnlocked(this)));
    }

    /**
     * The tutorial comes first; if it is shown, the difficulty choice is chained from the
     * DISPLAYTUTORIAL result in onActivityResult instead of here.
     */
    private void startTutorialActivity() {
        if (!PreferencesManager.isTutorialMade(this)) {
            Intent tutorial = new Intent(LobbyActivity.this, TutorialActivity.class);
            startActivityForResult(tutorial, DISPLAYTUTORIAL);
        } else if (!PreferencesManager.isStartDifficultyChoose(this)) {
            chooseStartDifficulty();
        }
    }

    /**
     * Instaciation des différents éléments de la vue
     */
    private void instanciationElements() {
        constraintLayoutDonjon = findViewById(R.id.constraintLayoutDonjon);
        constraintLayoutInformations = findViewById(R.id.constraintLayoutInformations);
        linearLayoutTop = findViewById(R.id.linearLayoutTop);
        linearLayoutBottom = findViewById(R.id.linearLayoutBottom);
        // Touches on the dungeon grid are passed to this detector through the listener set in
        // displayDonjon.
        mDetector = new GestureDetector(this, new GestureListener(this));

        // Starts empty and hidden; displayInformations shows it, and each move hides it again.
        textViewInformations = findViewById(R.id.textViewInformations);
        textViewInformations.setText("");
        textViewInformations.setVisibility(View.INVISIBLE);

        arrow_left = findViewById(R.id.arrow_left);
        arrow_top = findViewById(R.id.arrow_top);
        arrow_right = findViewById(R.id.arrow_right);
        arrow_bottom = findViewById(R.id.arrow_bottom);
        mySpells = findViewById(R.id.mySpells);
        linearLayoutKeys = findViewById(R.id.linearLayoutKeys);
        playerLevel = findViewById(R.id.playerLevel);
        progressBarXP = findViewById(R.id.progressBarXP);
        playerXP = findViewById(R.id.playerXP);
        linearLayoutLifes = findViewById(R.id.linearLayoutLifes);
        textViewCoins = findViewById(R.id.textViewCoins);
        constraintLayoutProgressBar = findViewById(R.id.constraintLayoutProgressBar);
        buttonParameters = findViewById(R.id.buttonParameters);
        buttonParameters.setText(getResources().getString(R.string.menu));
        linearLayoutCoinsLifes = findViewById(R.id.linearLayoutCoinsLifes);
        linearLayoutInformations = findViewById(R.id.linearLayoutInformations);
        imageCoins = findViewById(R.id.imageCoins);
        linearLayoutKeysControls = findViewById(R.id.linearLayoutKeysControls);
        containerToTrophy = findViewById(R.id.containerToTrophy);
        dispNbTrophy = findViewById(R.id.nbTrophy);
        dispNbTrophy.setText(String.valueOf(PreferencesManager.getNbTrophiesUnlocked(this)));
        containerToTrophy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LobbyActivity.this, TrophiesActivity.class);
                startActivity(intent);
            }
        });

        resources = getResources();
        // Skin drawables are looked up by name, such as skin2_right for skin id 2; getIdentifier
        // returns 0 when no drawable has that name.
        resourceIdRight = resources.getIdentifier(getSkinCharacter(DonjonActivity.RIGHT),
                "drawable", getPackageName());
        resourceIdLeft = resources.getIdentifier(getSkinCharacter(DonjonActivity.LEFT),
                "drawable", getPackageName());
        //Récupération du donjon
        donjon = XMLManager.readDungeon(this, "donjons.xml", 0);
        sensSwipe = PreferencesManager.getSwipeSens(this);

    }

    /**
     * Instanciation du personnage
     */
    private void instanciationCharacter() {
        Log.i("Instance", "Appel du donjon");
        // The character starts on the dungeon's START square, given as row and column.
        int[] caseDebutFin = donjon.getCaseDebutFin(Donjon.START);
        Log.i("Debut", "Coord 0 : " + caseDebutFin[0] + "Coord 1 : " + caseDebutFin[1]);

        // Instanciation du personnage avec ses différentes caractéristiques
        Character character = new Character(PreferencesManager.getXp(this),
                PreferencesManager.getMaxLifes(this),
                PreferencesManager.getCoins(this),
                caseDebutFin[0], caseDebutFin[1],
                PreferencesManager.getSpells(this));

        // Level and max lives come from preferences, like the values passed to the constructor, so
        // the character matches the saved progress.
        character.setLevelXp(PreferencesManager.getLevelXp(this));
        character.setMaxLifes(PreferencesManager.getMaxLifes(this));
        donjon.setCharacter(character);
    }

    /**
     * Builds "skin" + skin id + "_" + side, so for skin id 2 and RIGHT it returns "skin2_right";
     * any other side leaves the name ending with "_".
     */
    private String getSkinCharacter(int side) {
        String skinUse = "skin";
        // Add number skin
        skinUse += PreferencesManager.getIdSkinUse(this) + "_";
        // Add side of character
        if (side == DonjonActivity.RIGHT)
            skinUse += "right";
        else if (side == DonjonActivity.LEFT)
            skinUse += "left";

        return skinUse;

    }

    /**
     * The arrows pass sens 0 for right, 1 for bottom, 2 for left and 3 for top, with type FLECHE,
     * so they never depend on the swipe mode.
     */
    private void instanciationOnClick() {
        //Récupération de la table des sorts
        mySpells.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent displaySpells = new Intent(LobbyActivity.this, DisplaySpellsActivity.class);
                // The list from loadSpellList is cast to ArrayList<Integer> because
                // putIntegerArrayListExtra only accepts that type.
                displaySpells.putIntegerArrayListExtra("playerSpells",
                        (ArrayList<Integer>) XMLManager.loadSpellList(PreferencesManager.getSpells(LobbyActivity.this)));
                startActivity(displaySpells);
            }
        });
        arrow_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveDonjon(2, DonjonActivity.FLECHE);
            }
        });
        arrow_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveDonjon(3, DonjonActivity.FLECHE);
            }
        });
        arrow_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveDonjon(0, DonjonActivity.FLECHE);
            }
        });
        arrow_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveDonjon(1, DonjonActivity.FLECHE);
            }
        });
    }

    /**
     * Builds the grid container, anchors it with a ConstraintSet, forwards its touches to the
     * gesture detector, fills it, and then places the character once the grid has a position.
     */
    private void displayDonjon() {
        tableLayoutDonjon = new TableLayout(this);
        // The box is 5 squares wide, and the negative padding of one square on each side makes its
        // content area 7 squares, so the 7×7 grid is centred with its outer ring beyond the box,
        // ready to slide in during a move.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(sizeSquare * 5, sizeSquare * 5);
        tableLayoutDonjon.setLayoutParams(layoutParams);
        // A fixed id lets the ConstraintSet refer to this view created in code.
        tableLayoutDonjon.setId(1500);
        tableLayoutDonjon.setPadding(-sizeSquare, -sizeSquare, -sizeSquare, -sizeSquare);
        constraintLayoutDonjon.addView(tableLayoutDonjon, 1);
        width = constraintLayoutDonjon.getWidth();
        // Unlike determineSizeSquare, this also subtracts the information panel, and the result
        // only decides which view the grid's top is anchored to.
        height = constraintLayoutDonjon.getHeight()
                - linearLayoutBottom.getHeight()
                - linearLayoutTop.getHeight()
                - constraintLayoutInformations.getHeight() - 30;
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayoutDonjon);
        constraintSet.connect(tableLayoutDonjon.getId(), ConstraintSet.START, R.id.constraintLayoutDonjon, ConstraintSet.START, 0);
        constraintSet.connect(tableLayoutDonjon.getId(), ConstraintSet.END, R.id.constraintLayoutDonjon, ConstraintSet.END, 0);
        // In portrait, where the remaining height is greater than the width, the grid sits below
        // the information panel; otherwise it sits right below the top bar.
        if (height > width) {
            constraintSet.connect(tableLayoutDonjon.getId(), ConstraintSet.TOP, R.id.constraintLayoutInformations, ConstraintSet.BOTTOM, 0);
        } else {
            constraintSet.connect(tableLayoutDonjon.getId(), ConstraintSet.TOP, R.id.linearLayoutTop, ConstraintSet.BOTTOM, 0);
        }

        constraintSet.connect(tableLayoutDonjon.getId(), ConstraintSet.BOTTOM, R.id.linearLayoutBottom, ConstraintSet.TOP, 0);
        constraintSet.applyTo(constraintLayoutDonjon);

        tableLayoutDonjon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mDetector.onTouchEvent(event);
            }
        });

        createSquares();
        // Posted so that the table has been laid out and its getX and getY are real before the
        // character is placed over it.
        tableLayoutDonjon.post(new Runnable() {
            @Override
            public void run() {
                createImageCharacter();
            }
        });
    }

    /**
     * Example with sizeSquare 216: the image is 144 px, difference is 72, and the image sits at
     * table x and y plus 432 + 36, which centres it in the middle square of the 5×5 box, row and
     * column 3 of the 7×7 grid.
     */
    private void createImageCharacter() {
        imageViewCharacter = new ImageView(this);
        int size = (int) (sizeSquare * 2f / 3);
        TableRow.LayoutParams characterParams = new TableRow.LayoutParams(size, size);
        imageViewCharacter.setLayoutParams(characterParams);
        int difference = sizeSquare - size;
        constraintLayoutDonjon.addView(imageViewCharacter);
        imageViewCharacter.setX(tableLayoutDonjon.getX() + sizeSquare * 2 + difference / 2f);
        imageViewCharacter.setY(tableLayoutDonjon.getY() + sizeSquare * 2 + difference / 2f);
        Log.i("Size", "" + tableLayoutDonjon.getY());
        setImageViewCharacter(resourceIdRight);
    }

    private void setImageViewCharacter(int id) {
        imageViewCharacter.setImageResource(id);
    }

    /**
     * Takes the space between the top and bottom bars minus 30 px, keeps the smaller side, and
     * divides it by 5; for example 1080 wide and 1500 high gives 1080 and sizeSquare 216.
     */
    private void determineSizeSquare() {
        width = constraintLayoutDonjon.getWidth();
        height = constraintLayoutDonjon.getHeight()
                - linearLayoutBottom.getHeight()
                - linearLayoutTop.getHeight()
                - 30;
        Log.e("Size", "heightLinear top : " + linearLayoutTop.getHeight());
        Log.e("Size", "heightLinear informations : " + linearLayoutInformations.getHeight());
        Log.e("Size", "heightLinear bottom : " + linearLayoutBottom.getHeight());
        Log.e("Size", "width : " + width);
        Log.e("Size", "height : " + height);
        if (width < height) {
            height = width;
        } else
            width = height;
        sizeSquare = width / 5;
        Log.e("Size", "" + sizeSquare);
    }

    /**
     * Rows from row - 3 to row + 3 and columns from column - 3 to column + 3 give a 7×7 window
     * with the character in its centre cell at index 3, 3; coordinates outside the map come back
     * as walls.
     */
    private void createSquares() {
        int row = donjon.getCharacter().getCoordRow();
        int column = donjon.getCharacter().getCoordColumn();
        Log.i("Coord", "row = " + row);
        Log.i("Coord", "column = " + column);
        int indexRow = 0;
        for (int nbRow = row - 3; nbRow < row + 4; nbRow++) {
            TableRow tableRow = new TableRow(this);
            tableRow.setLayoutParams(new TableRow.LayoutParams(sizeSquare * 7, sizeSquare));
            for (int nbColumn = column - 3; nbColumn < column + 4; nbColumn++) {
                tableRow.addView(createImageView(nbRow, nbColumn));
            }
            rows[indexRow] = tableRow;
            tableLayoutDonjon.addView(rows[indexRow], indexRow);
            indexRow++;
        }
    }

    private ImageView createImageView(int nbRow, int nbColumn) {
        ImageView imageView = new ImageView(this);
        int idSquare;
        Resources resources = getResources();

        // Only row and column indexes strictly greater than 0 and below the map's row and column
        // counts are read from the dungeon; every other cell is drawn with the "wall" drawable.
        if (nbRow > 0 && nbRow < donjon.getNbRows() && nbColumn > 0 && nbColumn < donjon.getNbColumn()) {
            // A portal that preferences mark as unlocked is switched to unlocked in memory on
            // every redraw, so its square picks up the unlocked image.
            if (donjon.getSquare(nbRow, nbColumn) instanceof SquarePortal
                    && !((SquarePortal) donjon.getSquare(nbRow, nbColumn)).getPortal().isUnlock()
                    && PreferencesManager.isDonjonUnlock(this, ((SquarePortal) donjon.getSquare(nbRow, nbColumn)).getPortal().getIdLevel())) {

                ((SquarePortal) donjon.getSquare(nbRow, nbColumn)).getPortal().setUnlock(true);
            }
            idSquare = resources.getIdentifier(donjon.getSquare(nbRow, nbColumn).getImageView(), "drawable",
                    getPackageName());
        } else {
            idSquare = resources.getIdentifier("wall", "drawable",
                    getPackageName());
        }


        imageView.setImageResource(idSquare);

        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(sizeSquare, sizeSquare);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    /**
     * Size is in dp and goes through dpToPx; the header hearts use 30.
     */
    private ImageView createImageView(String image, int size) {
        ImageView imageView = new ImageView(this);
        int idImage = getResources().getIdentifier(image, "drawable", getPackageName());
        imageView.setImageResource(idImage);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(size),dpToPx(size));
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    /**
     * sens is the direction as given by the caller and type tells arrows from swipes; each of the
     * four blocks below runs at most one donjon.moving call, chosen by the swipe mode, and the
     * rows only slide when the result is MOVE or PORTAL.
     */
    public void moveDonjon(int sens, int type) {
        if (!donjonMoving) {
            textViewInformations.setVisibility(View.INVISIBLE);
            donjonMoving = true;
            boolean portal = false;
            boolean store = false;
            boolean story = false;
            boolean noMove = false;
            // The arrows give sens 0 = right, 1 = bottom, 2 = left, 3 = top. With arrows, or
            // swipes in SWIPE_MOVING_DONJON mode, right calls donjon.moving(Donjon.RIGHT) and
            // slides the rows one square left. In SWIPE_MOVING_CHARACTER mode the swipe is
            // mirrored, so a sens 2 swipe does the same as the right arrow.
            if (sens == 0 && (type == DonjonActivity.FLECHE ||
                    (type == DonjonActivity.SWIPE && sensSwipe == PreferencesManager.SWIPE_MOVING_DONJON)) ||
                    sens == 2 && type == DonjonActivity.SWIPE && sensSwipe == PreferencesManager.SWIPE_MOVING_CHARACTER) {

                setImageViewCharacter(resourceIdRight);
                // STORE, STORY and NO_MOVE results leave the rows in place; they only set the
                // flags used after the four blocks.
                int detect = donjon.moving(Donjon.RIGHT);
                if (detect == MOVE || detect == PORTAL) {
                    characterMove = true;
                    for (int i = 0; i < 7; i++) {
                        // The view slides against the direction of travel, so moving right shifts
                        // every row one square to the left over 150 ms, bringing the hidden right
                        // column into view.
                        rows[i].animate().x(rows[i].getX() - sizeSquare).setDuration(150).start();
                    }
                }
                if (detect == PORTAL) {
                    portal = true;
                } else if (detect == STORE) {
                    store = true;
                } else if (detect == STORY) {
                    story = true;
                } else if (detect == DonjonActivity.NO_MOVE) {
                    noMove = true;
                }
            }

            if (sens == 1 && (type == DonjonActivity.FLECHE ||
                    (type == DonjonActivity.SWIPE && sensSwipe == PreferencesManager.SWIPE_MOVING_DONJON)) ||
                    sens == 3 && type == DonjonActivity.SWIPE && sensSwipe == PreferencesManager.SWIPE_MOVING_CHARACTER) {
                // Moving down slides the rows up one square; there is no separate downward skin,
                // so the image keeps its last facing.
                int detect = donjon.moving(Donjon.BOTTOM);
                if (detect == MOVE || detect == PORTAL) {
                    characterMove = true;
                    for (int i = 0; i < 7; i++) {
                        rows[i].animate().y(rows[i].getY() - sizeSquare).setDuration(150).start();
                    }
                }
                if (detect == PORTAL) {
                    portal = true;
                } else if (detect == STORE) {
                    store = true;
                } else if (detect == STORY) {
                    story = true;
                } else if (detect == DonjonActivity.NO_MOVE) {
                    noMove = true;
                }
            }

            if (sens == 2 && (type == DonjonActivity.FLECHE ||
                    (type == DonjonActivity.SWIPE && sensSwipe == PreferencesManager.SWIPE_MOVING_DONJON)) ||
                    sens == 0 && type == DonjonActivity.SWIPE && sensSwipe == PreferencesManager.SWIPE_MOVING_CHARACTER) {
                setImageViewCharacter(resourceIdLeft);
                int detect = donjon.moving(Donjon.LEFT);
                if (detect == MOVE || detect == PORTAL) {
                    characterMove = true;
                    for (int i = 0; i < 7; i++) {
                        rows[i].animate().x(rows[i].getX() + sizeSquare).setDuration(150).start();
                    }
                }
                if (detect == PORTAL) {
                    portal = true;
                } else if (detect == STORE) {
                    store = true;
                } else if (detect == STORY) {
                    story = true;
                } else if (detect == DonjonActivity.NO_MOVE) {
                    noMove = true;
                }
            }
            if (sens == 3 && (type == DonjonActivity.FLECHE ||
                    (type == DonjonActivity.SWIPE && sensSwipe == PreferencesManager.SWIPE_MOVING_DONJON)) || sens == 1 &&
                    (type == DonjonActivity.SWIPE && sensSwipe == PreferencesManager.SWIPE_MOVING_CHARACTER)) {
                int detect = donjon.moving(Donjon.TOP);
                Log.i("Activity", detect + "");
                if (detect == MOVE || detect == PORTAL) {
                    characterMove = true;
                    for (int i = 0; i < 7; i++) {
                        rows[i].animate().y(rows[i].getY() + sizeSquare).setDuration(150).start();
                    }
                }
                if (detect == PORTAL) {
                    portal = true;
                } else if (detect == STORE) {
                    store = true;
                } else if (detect == STORY) {
                    story = true;
                } else if (detect == DonjonActivity.NO_MOVE) {
                    noMove = true;
                }
            }

            // Any result other than NO_MOVE restarts the countdown at 3000 ms; a bump into a wall
            // leaves a running countdown untouched.
            if (!noMove) {
                countSeconds.set(3000);
            }
            Handler handler = new Handler();
            // Reaching a portal starts a new worker; any other real move stops the worker and,
            // through characterOnPortal, makes it send the cancellation.
            if (portal) {
                characterOnPortal = true;
                teleportation();
            } else if (!noMove) {
                // On stop le thread si le personnage n'est pas sur la case de téléportation
                isRunning.set(false);
                characterOnPortal = false;
            }
            if (store) {
                displayActivityStore();
            } else if (story) {
                displayActivityStory();
            }
            // At 175 ms, after the 150 ms slide, the animated rows are dropped and a new window is
            // built around the character's new square, which undoes the slide offset.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tableLayoutDonjon.removeAllViews();
                    createSquares();
                }
            }, 175);
            // The guard is released 25 ms after the rebuild, so the next move always sees a fresh
            // set of rows.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    donjonMoving = false;
                }
            }, 200);
        }
    }

    /**
     * Read from outside the activity; the field is volatile because the worker also reads it.
     */
    public boolean isCharacterOnPortal() {
        return characterOnPortal;
    }

    /**
     * Lance ou relance le thread chargé de gérer le compte à rebours
     * De la fonctionnalité de la téléportation
     */
    private void teleportation() {
        Log.i("Thread", "Téléportation");
        // isRunning is set before start so the new worker enters its outer loop; replacing
        // teleportationThread makes any older worker fail its identity check and stop.
        isRunning.set(true);
        teleportationThread = new Thread(runnableTeleportation);
        teleportationThread.start();
    }

    /**
     * Its result is handled in the DISPLAYSTORE branch, which reloads coins, spells and skin.
     */
    private void displayActivityStore() {
        Intent store = new Intent(LobbyActivity.this, StoreActivity.class);
        startActivityForResult(store, DISPLAYSTORE);
    }

    /**
     * Uses the DISPLAYPAUSE code, so closing the story runs the pause branch: a "quit" extra
     * returns home and the swipe mode is re-read.
     */
    private void displayActivityStory() {
        Intent story = new Intent(this, DisplayStoryActivity.class);
        story.putExtra("quitDonjonDisplay", false);
        startActivityForResult(story, DISPLAYPAUSE);
    }

    /**
     * The portal's level id goes in the "idDonjon" extra; the result comes back under
     * DISPLAYDONJON.
     */
    private void startDonjonActivity(int id) {
        //Mettre l'id du donjon auquel on va
        Intent donjon = new Intent(LobbyActivity.this, DonjonActivity.class);
        donjon.putExtra("idDonjon", id);
        Log.i("Donjon", "idDonjon = " + id);
        startActivityForResult(donjon, DISPLAYDONJON);
        // Each spell id the character holds is written to preferences through addSpell.
        for (Spell spell : this.donjon.getCharacter().getSpells()) {
            PreferencesManager.addSpell(this, spell.getId());
        }
    }

    /**
     * All three read from preferences rather than from the character, so they show saved values.
     */
    public void updateInformationsCharacter() {
        updateDisplayLifes();
        updateDisplayCoins();
        updateDisplayXp();
    }

    public void updateDisplayLifes() {
        linearLayoutLifes.removeAllViews();
        int nbLifeCharacter = PreferencesManager.getMaxLifes(this);
        // The list is cleared first, so repeated calls do not stack hearts; one full heart is
        // drawn per max life.
        for (int i = 0; i < nbLifeCharacter; i++) {
            linearLayoutLifes.addView(createImageView("heart_full", 30));
        }
    }

    public void updateDisplayCoins() {
        int coins = PreferencesManager.getCoins(this);
        textViewCoins.setText(coins + "");
    }

    /**
     * Level-ups are applied and saved here: with xp 250 and a level needing 100, one pass sets xp
     * to 150 and raises the level, then repeats with the new level's requirement until xp is below
     * it.
     */
    public void updateDisplayXp() {
        int xp = PreferencesManager.getXp(this);
        int maxXp = PreferencesManager.getMaxXpLevel(this);
        int levelXp = PreferencesManager.getLevelXp(this);
        while (xp >= maxXp) {
            xp = xp - maxXp;
            PreferencesManager.setLevelXp(this, PreferencesManager.getLevelXp(this) + 1);
            levelXp = PreferencesManager.getLevelXp(this);
            maxXp = PreferencesManager.getMaxXpLevel(this);

        }
        PreferencesManager.setXp(this, xp);
        playerLevel.setText("Niveau " + levelXp);
        // At the top level the bar is drawn full with a 1 out of 1 value and the text replaces the
        // xp count.
        if (PreferencesManager.getLevelXp(this) == PreferencesManager.LEVEL_MAX) {
            progressBarXP.setMax(1);
            progressBarXP.setProgress(1);
            playerXP.setText("Niveau maximal");
        } else {
            progressBarXP.setMax(maxXp);
            progressBarXP.setProgress(xp);
            playerXP.setText(xp + " / " + maxXp + " XP");
        }
    }

    /**
     * Writes to the static view and shows it; the countdown handler uses it for every tick and for
     * the cancellation.
     */
    public static void displayInformations(String message) {
        textViewInformations.setText(message);
        textViewInformations.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tutorial result marks it done and chains the difficulty choice if it is still
        // missing.
        if (requestCode == DISPLAYTUTORIAL) {
            PreferencesManager.setTutorialMade(this);
            if (!PreferencesManager.isStartDifficultyChoose(this)) {
                chooseStartDifficulty();
            }
        }
        if (requestCode == DISPLAYCHOOSEDIFFICULTY) {
            PreferencesManager.setStartDifficultyChoose(this);
        }
        // On RESULT_OK the character is reloaded from the stats the dungeon saved to preferences;
        // the message area is hidden whatever the result.
        if (requestCode == DISPLAYDONJON) {
            if (resultCode == RESULT_OK) {
                data.getBooleanExtra("finished", false);
                this.donjon.getCharacter().setXp(PreferencesManager.getXp(this));
                this.donjon.getCharacter().setMaxLifes(PreferencesManager.getMaxLifes(this));
                this.donjon.getCharacter().setCoins(PreferencesManager.getCoins(this));
                this.donjon.getCharacter().setSpells(PreferencesManager.getSpells(this));
                playerInDonjon = false;
            }
            textViewInformations.setVisibility(View.INVISIBLE);
        }
        if (requestCode == DISPLAYPAUSE) {
            if (resultCode == RESULT_OK) {
                // The "quit" extra leaves the lobby for HomeActivity and closes this activity.
                if (data.getBooleanExtra("quit", false)) {
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                }
            }
            // Re-read after every pause or story screen, even when it was cancelled.
            sensSwipe = PreferencesManager.getSwipeSens(this);
        }
        // The store may change coins, spells and the chosen skin, so both skin ids are looked up
        // again and the character is redrawn facing right.
        if (requestCode == DISPLAYSTORE) {
            if (resultCode == RESULT_OK) {
                this.donjon.getCharacter().setSpells(PreferencesManager.getSpells(this));
                this.donjon.getCharacter().setCoins(PreferencesManager.getCoins(this));
                resourceIdRight = resources.getIdentifier(getSkinCharacter(DonjonActivity.RIGHT),
                        "drawable", getPackageName());
                resourceIdLeft = resources.getIdentifier(getSkinCharacter(DonjonActivity.LEFT),
                        "drawable", getPackageName());
                setImageViewCharacter(resourceIdRight);
                Log.i("Skin", "on passe ici");
            }
        }
        // Runs for every request code, so the header always matches preferences after any child
        // screen.
        updateInformationsCharacter();

    }

    /**
     * Its result only records that the choice was made; the choice itself is not read here.
     */
    private void chooseStartDifficulty() {
        Intent chooseDifficulty = new Intent(this, ChoiceDifficultyActivity.class);
        startActivityForResult(chooseDifficulty, DISPLAYCHOOSEDIFFICULTY);
    }

    /**
     * Scales by the physical horizontal dpi over 160; for example 30 dp at an xdpi of 320 gives 60
     * px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Back always goes to HomeActivity and closes the lobby instead of returning to the previous
     * screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
