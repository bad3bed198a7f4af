/*
 * Runs one dungeon screen. It loads a dungeon, either from an XML file or as a boss dungeon built
 * from a Boss passed in the launching Intent, and builds the player's character. It shows a 7x7
 * window of squares around the character, slides the rows when a step succeeds and rebuilds them
 * once the slide ends. Moves come from the four arrow views or from swipes through moveDonjon,
 * which asks the Donjon what the target square holds and then starts a fight, a chest, a door or
 * the dungeon's end. Fights, training, pause, death and the boss dungeon each run in another
 * activity, and onActivityResult resumes from their results by request code. The donjonMoving flag
 * blocks new moves until each flow finishes, and previousCoins, previousXp and previousLevelXp
 * hold the values the coin counter and XP bar animate from.
 */
package com.teldenor.donjon.Activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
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

import com.teldenor.donjon.Objects.Enemies.Boss;
import com.teldenor.donjon.Objects.Enemies.Enemy;
import com.teldenor.donjon.Objects.donjon.Donjon;
import com.teldenor.donjon.Objects.objets.Character;
import com.teldenor.donjon.Objects.objets.Chest;
import com.teldenor.donjon.Objects.objets.Item;
import com.teldenor.donjon.Objects.objets.Key;
import com.teldenor.donjon.Objects.objets.Spell;
import com.teldenor.donjon.R;
import com.teldenor.donjon.utils.GestureListener;
import com.teldenor.donjon.utils.PreferencesManager;
import com.teldenor.donjon.utils.XMLManager;

import java.util.ArrayList;
import java.util.List;

public class DonjonActivity extends AppCompatActivity {

    /**
     * Result codes returned by donjon.moving; FIGHT is also the request code of the fight screen,
     * and LEFT also selects the left-facing sprite in getSkinCharacter.
     */
    public static int LEFT = 1;
    public static int FIGHT = 2;
    public static int CHEST = 4;
    public static int DOOR = 5;
    public static int END = 6;

    /**
     * Move types passed to moveDonjon; FLECHE has no initializer and stays 0, so arrow clicks send
     * 0 and swipes send 1.
     */
    public static int SWIPE = 1;
    public static int FLECHE;

    /**
     * MOVE and RIGHT have no initializer, so both are 0: moveDonjon treats a moving result of 0 as
     * a free step, and getSkinCharacter maps 0 to the right-facing sprite.
     */
    public static int MOVE;
    public static int NO_MOVE = 1;
    public static int RIGHT ;
    /**
     * Request codes for startActivityForResult; onActivityResult tells the returning screens apart
     * only by these values, so they must stay distinct from each other and from WARN_DEATH and
     * DO_TRAIN below.
     */
    public static  int DISPLAYPAUSE = 8;
    public static int DISPLAYENEMY = 3;

    private LinearLayout linearLayoutTop;
    private LinearLayout linearLayoutLifes;
    private LinearLayout linearLayoutBottom;
    private LinearLayout linearLayoutKeys;
    private LinearLayout linearLayoutCoinsLifes;
    private LinearLayout linearLayoutInformations;

    private ConstraintLayout linearLayoutKeysControls;

    private LinearLayout containerToTrophy;

    private ConstraintLayout constraintLayoutDonjon;
    private ConstraintLayout constraintLayoutInformations;
    private ConstraintLayout constraintLayoutProgressBar;

    private TableLayout tableLayoutDonjon; //Le donjon en lui même
    private ImageView imageViewCharacter;

    private TextView playerLevel, playerXP;
    private ProgressBar progressBarXP;
    private TextView textViewCoins;
    private ImageView imageCoins;
    private Button buttonPause;


    /**
     * Holds the seven rows built by createSquares; index 7 is never filled, and moveDonjon slides
     * indexes 0 to 6 as one block.
     */
    private TableRow[] rows = new TableRow[8];

    /**
     * Side of one square in pixels; 50 holds only until determineSizeSquare replaces it with a
     * fifth of the free square area.
     */
    private int sizeSquare = 50;
    /**
     * Static so the static displayInformations can reach it; each onCreate points it at that
     * instance's view.
     */
    private static TextView textViewInformations;

    private GestureDetector mDetector;

    private ImageView arrow_left;
    private ImageView arrow_right;
    private ImageView arrow_bottom;
    private ImageView arrow_top;
    private ImageView mySpells;

    public static int DISPLAYTRAINING = 7;
    public static int DISPLAYBOSS = 12;

    private Donjon donjon;
    private Boss boss;

    private int height;
    private int width;

    /**
     * Set when a move starts and cleared only when its flow ends: after the redraw timer, after
     * the enemy screen is refused or fled, or after the fight result. While true, moveDonjon
     * ignores input.
     */
    private boolean donjonMoving = false;
    /**
     * True between the first and second pass of animateOpeningChest when a chest held a spell not
     * yet saved; the second pass then skips giving the items the first pass already gave.
     */
    private boolean trainingMade=false;

    /**
     * Drawable ids for the current skin facing right and left, resolved once in
     * instanciationElements.
     */
    private int resourceIdRight;
    private int resourceIdLeft;

    /**
     * Guard so only one XP bar animation runs at a time; updateDisplayXp does nothing while it is
     * true.
     */
    private boolean progressBarXpMoving = false;
    /**
     * Values the coin counter and XP bar last showed; the next update animates from them to the
     * character's current values, then stores the new ones.
     */
    private int previousCoins = 0;
    private int previousXp = 0;
    private int previousLevelXp = 0;

    /**
     * Swipe mode from preferences, compared with SWIPE_MOVING_DONJON and SWIPE_MOVING_CHARACTER in
     * moveDonjon; reloaded whenever the pause screen closes.
     */
    private int sensSwipe=0;

    private boolean isBossDonjon;

    /**
     * State passed between a dungeon and its boss dungeon, in slot order coins, xpEarnInDonjon,
     * lifes, levelXp, xp; the spells travel separately as an array of spell ids.
     */
    private int[] characterBoss;
    private int[] spellCharacterBoss;
    /**
     * XP gained since the main dungeon began, carried into and back from the boss dungeon and
     * shown in the end summary.
     */
    private int xpEarnInDonjon;
    /**
     * Coins held when the dungeon began; the end summary reports the current coins minus this
     * value.
     */
    private int initialCoins;
    /**
     * Coins needed to revive; starts at 100 and doubles after each revive, giving 100, 200, 400.
     */
    private int reviveCost;
    /**
     * Id of the first unsaved spell found in a chest, handed to the training screen.
     */
    private int lastSpellAcquiredId;
    private int idDonjon;

    /**
     * An Intent carrying "id" marks a boss dungeon, and its extras use the keys endDonjon writes,
     * so the parent's character state arrives here; otherwise "idDonjon" picks the dungeon to
     * read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donjon);

        // Set before instanciationElements, which branches on it to load the boss dungeon or the
        // XML one.
        isBossDonjon = false;

        Intent intent = getIntent();
        // Only a boss launch from endDonjon carries "id"; the "idDonjon" extra it also carries is
        // then not read, so idDonjon keeps the main dungeon's number.
        if(intent.hasExtra("id")){
            idDonjon = intent.getIntExtra("id", 2);

            boss = (Boss) intent.getSerializableExtra("boss");
            // Slots follow the order endDonjon writes: coins, xpEarnInDonjon, lifes, levelXp, xp.
            characterBoss = new int[5];
            characterBoss[0] = intent.getIntExtra("coins", 0);
            characterBoss[1] = intent.getIntExtra("xpEarnInDonjon", 0);
            characterBoss[2] = intent.getIntExtra("lifes", 0);
            characterBoss[3] = intent.getIntExtra("levelXp", 0);
            characterBoss[4] = intent.getIntExtra("xp", 0);
            spellCharacterBoss = intent.getIntArrayExtra("spells");
            isBossDonjon = true;
        }
        else {
            idDonjon = intent.getIntExtra("idDonjon", 0);
        }

        Log.i("Donjon", "Donjon numéro " + idDonjon);

        // Loads the dungeon and creates the character, so it must come before anything that reads
        // donjon.getCharacter().
        instanciationElements();

        if(isBossDonjon){
            displayInformations("Bienvenue dans l'antre du boss du donjon " + idDonjon);
        }
        else{
            displayInformations("Bienvenue dans le donjon " + idDonjon);
        }

        instanciationOnClick();

        // instanciationCharacter has set previousCoins and previousXp to the character's own
        // values, so this first refresh shows them without counting up.
        updateInformationsCharacter();

        // Runs after the first layout pass, when the bars have real sizes; determineSizeSquare
        // must set sizeSquare before displayDonjon sizes the grid with it.
        linearLayoutBottom.post(new Runnable() {
            @Override
            public void run() {
                determineSizeSquare();
                displayDonjon();
            }
        });

        // The pause screen's answer is handled under DISPLAYPAUSE in onActivityResult, which also
        // reloads the swipe mode.
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(DonjonActivity.this, PauseActivity.class);
                startActivityForResult(intent, DISPLAYPAUSE);
            }
        });
    }
    /**
     * Builds the character on the dungeon's start square from saved preferences, then, for a boss
     * dungeon, overwrites coins, lives, level, xp and spells with the values passed from the main
     * dungeon. It also sets previousCoins, previousXp and previousLevelXp to the character's
     * values so later animations start from them. Requires donjon to be loaded already.
     */
    private void instanciationCharacter() {
        Log.i("Instance", "Appel du donjon");
        // Start square coordinates, passed to the Character constructor in this order.
        int[] coordonnees = donjon.getCaseDebutFin(Donjon.START);

        previousXp = PreferencesManager.getXp(this);
        previousCoins = PreferencesManager.getCoins(this);
        Character character = new Character(previousXp, PreferencesManager.getMaxLifes(this), previousCoins, coordonnees[0], coordonnees[1], PreferencesManager.getSpells(this));

        //S'il s'agit du donjon du boss, on recharge les caractéristiques transmises par le donjon principal
        if(isBossDonjon){
            // Max lives are set from the levelXp slot here, the same way the boss result is
            // applied in onActivityResult.
            previousCoins = characterBoss[0];
            character.setCoins(characterBoss[0]);
            xpEarnInDonjon = characterBoss[1];
            character.setLifes(characterBoss[2]);
            character.setLevelXp(characterBoss[3]);
            character.setMaxLifes(characterBoss[3]);
            character.setXp(characterBoss[4]);
            previousXp = characterBoss[4];
            // Spells are rebuilt from their ids through XMLManager, replacing the ones loaded from
            // preferences.
            character.clearSpells();
            for(int id_spell : spellCharacterBoss){
                character.addSpell(XMLManager.readSpell(this, id_spell));
            }
            previousLevelXp = characterBoss[3];
            initialCoins = characterBoss[0];
            reviveCost = 100;
        }
        //Sinon, on initialise le niveau et les compteurs à partir des préférences
        else{
            previousLevelXp = PreferencesManager.getLevelXp(this);
            Log.i("XP", "Niveau : " + previousLevelXp);
            character.setLevelXp(previousLevelXp);
            initialCoins = character.getCoins();
            xpEarnInDonjon = 0;
            reviveCost = 100;
            character.setMaxLifes(PreferencesManager.getMaxLifes(this));
        }



        // Attaching the character last means every other method reaches a fully set up character
        // through donjon.getCharacter().
        donjon.setCharacter(character);
    }

    /**
     * Binds the views, resolves the skin sprites, then loads the dungeon and builds the character;
     * instanciationCharacter must follow the load because it asks the dungeon for its start
     * square.
     */
    private void instanciationElements(){
        constraintLayoutDonjon = findViewById(R.id.constraintLayoutDonjon);

        constraintLayoutInformations = findViewById(R.id.constraintLayoutInformations);

        linearLayoutTop = findViewById(R.id.linearLayoutTop);
        linearLayoutBottom = findViewById(R.id.linearLayoutBottom);

        // displayDonjon's touch listener forwards touches on the grid to this detector.
        mDetector = new GestureDetector(this, new GestureListener(this));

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

        buttonPause = findViewById(R.id.buttonParameters);

        linearLayoutCoinsLifes = findViewById(R.id.linearLayoutCoinsLifes);
        linearLayoutInformations = findViewById(R.id.linearLayoutInformations);

        imageCoins = findViewById(R.id.imageCoins);

        linearLayoutKeysControls = findViewById(R.id.linearLayoutKeysControls);


        containerToTrophy = findViewById(R.id.containerToTrophy);
        containerToTrophy.setVisibility(View.INVISIBLE);

        Resources res = getResources();
        // getIdentifier returns 0 when no drawable has that name.
        resourceIdRight = res.getIdentifier(getSkinCharacter(RIGHT), "drawable", getPackageName());
        resourceIdLeft = res.getIdentifier(getSkinCharacter(LEFT), "drawable", getPackageName());

        if(isBossDonjon){
            // A boss dungeon is built from the Boss received in the Intent instead of being read
            // from donjons.xml.
            donjon = XMLManager.readDungeonBoss(this, boss);
        }
        else {
            donjon = XMLManager.readDungeon(this, "donjons.xml", idDonjon);
            if(donjon.isDonjonBoss()){
                Log.i("Boss", "Boss à la fin de ce donjon");
            }
        }

        instanciationCharacter();

        sensSwipe = PreferencesManager.getSwipeSens(this);
    }

    /**
     * Builds a drawable name from the chosen skin id and a facing: skin id 3 with RIGHT gives
     * "skin3_right". Any sens other than RIGHT or LEFT yields only the prefix, "skin3_".
     */
    private String getSkinCharacter(int sens){
        String image = "skin" + PreferencesManager.getIdSkinUse(this) + "_";

        if(sens == RIGHT){
            image += "right";
        }
        else {
            if (sens == LEFT) {
                image += "left";
            }
        }
        return image;
    }
    /**
     * Each arrow sends a fixed sens with FLECHE: right 0, bottom 1, left 2, top 3, the numbering
     * moveDonjon's branches test.
     */
    private void instanciationOnClick(){
        mySpells.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DonjonActivity.this, DisplaySpellsActivity.class);
                // The spell list screen receives ids converted from the character's current
                // spells.
                intent.putIntegerArrayListExtra("playerSpells", (ArrayList<Integer>) XMLManager.loadSpellList(donjon.getCharacter().getSpells()));
                startActivity(intent);
            }
        });

        arrow_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("sens", "Ici ça marche");
                moveDonjon(2, FLECHE);
            }
        });

        arrow_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveDonjon(3, FLECHE);
            }
        });

        arrow_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveDonjon(0, FLECHE);
            }
        });

        arrow_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveDonjon(1, FLECHE);
            }
        });
    }

    /**
     * Creates the grid container, places it with constraints, builds the squares and then the
     * character sprite. The container is 5 squares wide while the rows are 7, and the negative
     * padding of one square shifts them so the middle 5x5 is on screen and an outer ring lies
     * outside it. A slide of one square brings that ring's squares into view before createSquares
     * rebuilds around the new position.
     */
    private void displayDonjon(){
        // Générer la vue du donjon
        tableLayoutDonjon = new TableLayout(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(5 * sizeSquare, 5 * sizeSquare);
        tableLayoutDonjon.setLayoutParams(layoutParams);
        // ConstraintSet links views by id, so the new layout needs one.
        tableLayoutDonjon.setId(1500);
        tableLayoutDonjon.setPadding(-sizeSquare, -sizeSquare, -sizeSquare, -sizeSquare);

        //On affiche le donjon sous les informations
        constraintLayoutDonjon.addView(tableLayoutDonjon,1);
        width = constraintLayoutDonjon.getWidth();
        // Height left once the bars and the information area are removed, minus a 30 px margin;
        // here it only decides which view the grid's top is attached to.
        height = constraintLayoutDonjon.getHeight() - linearLayoutBottom.getHeight() - linearLayoutTop.getHeight() - constraintLayoutInformations.getHeight() - 30;

        //On centre horizontalement le donjon
        ConstraintSet set = new ConstraintSet();
        set.clone(constraintLayoutDonjon);
        set.connect(tableLayoutDonjon.getId(), ConstraintSet.START, R.id.constraintLayoutDonjon, ConstraintSet.START, 0);
        set.connect(tableLayoutDonjon.getId(), ConstraintSet.END, R.id.constraintLayoutDonjon, ConstraintSet.END, 0);

        //Selon la place disponible, on le colle sous les informations ou sous la barre du haut
        if(height > width){
            set.connect(tableLayoutDonjon.getId(), ConstraintSet.TOP, R.id.constraintLayoutInformations, ConstraintSet.BOTTOM, 0);
        }
        else{
            set.connect(tableLayoutDonjon.getId(), ConstraintSet.TOP, R.id.linearLayoutTop, ConstraintSet.BOTTOM, 0);
        }
        //On le colle en tout cas au-dessus de la barre du bas
        set.connect(tableLayoutDonjon.getId(), ConstraintSet.BOTTOM, R.id.linearLayoutBottom, ConstraintSet.TOP, 0);
        set.applyTo(constraintLayoutDonjon);


        //On rend le donjon sensible aux mouvements
        tableLayoutDonjon.setOnTouchListener(new View.OnTouchListener() {
             @Override
             public boolean onTouch(View view, MotionEvent event) {
                  return mDetector.onTouchEvent(event);
             }
        });

        createSquares();

        //Le donjon est affiché et l'emplacement du joueur est trouvé, on peut donc créer l'imageView du joueur et l'afficher
        tableLayoutDonjon.post(new Runnable() {
            @Override
            public void run() {
                createImageCharacter();
            }
        });

    }

    /**
     * Places the sprite, two thirds of a square wide, on the middle square of the visible 5x5
     * window: two squares in from the grid's corner plus half the size difference. With sizeSquare
     * 150 the sprite is 100 px and sits 300 + 25 px from the grid's left and top. The sprite stays
     * there; moves slide the map under it.
     */
    private void createImageCharacter(){
        imageViewCharacter = new ImageView(this);
        int sizeCharacter = (int) (sizeSquare * (2.f/3));
        imageViewCharacter.setLayoutParams(new TableRow.LayoutParams(sizeCharacter, sizeCharacter));

        constraintLayoutDonjon.addView(imageViewCharacter);

        imageViewCharacter.setX(tableLayoutDonjon.getX() + sizeSquare * 2 +(sizeSquare-sizeCharacter)/2.f);
        imageViewCharacter.setY(tableLayoutDonjon.getY() + sizeSquare * 2 + (sizeSquare-sizeCharacter)/2.f);
        Log.i("Size", "" + tableLayoutDonjon.getY());

        setImageViewCharacter(resourceIdRight);
    }

    private void setImageViewCharacter(int resourceId){
        imageViewCharacter.setImageResource(resourceId);
    }

    /**
     * Takes the smaller of the free width and height (container minus both bars and a 30 px
     * margin) and divides it by 5, the visible squares per side. Example: width 1080 and free
     * height 1500 keep 1080, so sizeSquare is 216. The information area is not subtracted here,
     * unlike in displayDonjon.
     */
    private void determineSizeSquare(){
        width = constraintLayoutDonjon.getWidth();
        height = constraintLayoutDonjon.getHeight() - linearLayoutBottom.getHeight() - linearLayoutTop.getHeight() - 30;

        Log.e("Size", "heightLinear : " + linearLayoutTop.getHeight());
        Log.e("Size", "heightLinear : " + linearLayoutBottom.getHeight());
        Log.e("Size", "width : " + width);
        Log.e("Size", "height : " + height);

        if(width<height){
            height = width;
        }
        else{
            width = height;
        }

        sizeSquare = width/5;

        Log.e("Size", ""+sizeSquare);
    }

    /**
     * Rebuilds the 7x7 window around the character: rows row-3 to row+3 and columns column-3 to
     * column+3, so the character's square is index 3 both ways, the middle of the visible 5x5 once
     * the padding hides index 0 and 6. Callers clear tableLayoutDonjon first, since rows are
     * inserted by index.
     */
    private void createSquares(){
        int row = donjon.getCharacter().getCoordRow();
        int column = donjon.getCharacter().getCoordColumn();

        Log.i("Coord", "row = " + row);
        Log.i("Coord", "column = " + column);

        int i = 0; // i parcourt les lignes

        for(int indRow = row - 3; indRow<row+4; indRow++){
            TableRow tableRow = new TableRow(this);
            tableRow.setLayoutParams(new TableRow.LayoutParams(7 * sizeSquare, sizeSquare));


            for(int indColumn = column - 3; indColumn<column+4; indColumn++){
                tableRow.addView(createImageView(indRow, indColumn));
            }
            // Each rebuild replaces these entries, so the next slide animates the new row views.
            rows[i] = tableRow;
            i++;
            tableLayoutDonjon.addView(tableRow, i-1);
        }
    }

    /**
     * Draws one square from the dungeon model, or a wall outside the tested range. The test uses
     * strict > 0, so row 0 and column 0 also draw as wall, as do the squares past each edge when
     * the character stands near it.
     */
    private ImageView createImageView(int row, int column){
        ImageView iv = new ImageView(this);
        Resources res = getResources();

        int idResource;
        if(row > 0 && row<donjon.getNbRows() && column > 0 && column<donjon.getNbColumn()){
            idResource = res.getIdentifier(donjon.getSquare(row, column).getImageView(), "drawable", getPackageName());
        }
        else{
            idResource = res.getIdentifier("wall", "drawable", getPackageName());
        }
        iv.setImageResource(idResource);
        iv.setLayoutParams(new TableRow.LayoutParams(sizeSquare, sizeSquare));

        return iv;
    }

    /**
     * Builds an icon from a drawable name with a square size in dp; the same LinearLayout
     * parameters serve the key and lives bars and the flying icons added to the ConstraintLayout.
     */
    private ImageView createImageView(String image, int size){
        ImageView imageView = new ImageView(this);
        Resources res = getResources();
        int imageId = res.getIdentifier(image, "drawable", getPackageName());

        imageView.setImageResource(imageId);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(size), dpToPx(size)));
        return imageView;
    }

    /**
     * Handles one move request: at most one direction branch runs, it asks the Donjon for the
     * result of stepping that way, and either slides the rows on a free step or records what was
     * hit. Then it starts the fight, end, chest or door flow. For every result except fight and
     * end the grid is rebuilt at time + 50 ms and input unlocks 50 ms later; a fight keeps input
     * locked until onActivityResult clears donjonMoving.
     */
    public void moveDonjon(final int sens, int typeMoving){
        Log.i("Sens", "Appel");
        if(!donjonMoving){

            textViewInformations.setVisibility(View.INVISIBLE);
            donjonMoving = true;
            // -2 means no branch ran; it matches no flag, so the move only redraws and unlocks.
            int resultCase = -2;
            // Length of the one-square slide in ms, and the base delay before the rebuild.
            int sizeMillis = 125;
            boolean fight = false;
            boolean chest = false;
            boolean door = false;
            boolean end = false;

            Log.i("Sens", "Le sens est : " + sensSwipe);

            // Arrows pass sens 0 right, 1 bottom, 2 left, 3 top. Swipes in SWIPE_MOVING_DONJON
            // mode use sens as given; in SWIPE_MOVING_CHARACTER mode the opposite swipe selects
            // the branch. The four conditions exclude each other, so at most one branch runs. If
            // sensSwipe matches neither mode, a swipe runs no branch, resultCase stays -2 and the
            // move only redraws. This branch calls moving(Donjon.RIGHT) and slides the rows one
            // square left.
            if((sens==0 && (typeMoving==FLECHE || (typeMoving==SWIPE && sensSwipe == PreferencesManager.SWIPE_MOVING_DONJON)))
                    ||(sens==2 && typeMoving==SWIPE && sensSwipe==PreferencesManager.SWIPE_MOVING_CHARACTER)){
                setImageViewCharacter(resourceIdRight);
                resultCase = donjon.moving(Donjon.RIGHT);
                // Only MOVE (0) slides the rows; any other result leaves them in place and sets
                // the matching flag, and a result matching no flag just leads to the redraw.
                if(resultCase==MOVE){
                    for(int i = 0; i<7; i++){
                        rows[i].animate().x(rows[i].getX()-sizeSquare).setDuration(sizeMillis).start();
                    }
                }
                else{
                    if(resultCase == FIGHT){
                        fight = true;
                    }
                    else{
                        if(resultCase == CHEST){
                            chest = true;
                        }
                        else{
                            if(resultCase == DOOR){
                                door = true;
                            }
                            else{
                                if(resultCase == END){
                                    end = true;
                                }
                            }
                        }
                    }
                }
            }
            // Calls moving(Donjon.BOTTOM) and slides the rows one square up. Vertical moves keep
            // the current sprite.
            if((sens==1 && (typeMoving==FLECHE || (typeMoving==SWIPE && sensSwipe == PreferencesManager.SWIPE_MOVING_DONJON)))
                    ||(sens==3 && typeMoving==SWIPE && sensSwipe==PreferencesManager.SWIPE_MOVING_CHARACTER)){
                resultCase = donjon.moving(Donjon.BOTTOM);
                if(resultCase==MOVE){
                    for(int i = 0; i<7; i++){
                        rows[i].animate().y(rows[i].getY()-sizeSquare).setDuration(sizeMillis).start();
                    }
                }
                else{
                    if(resultCase == FIGHT){
                        fight = true;
                    }
                    else{
                        if(resultCase == CHEST){
                            chest = true;
                        }
                        else{
                            if(resultCase == DOOR){
                                door = true;
                            }
                            else{
                                if(resultCase == END){
                                    end = true;
                                }
                            }
                        }
                    }
                }
            }
            // Calls moving(Donjon.LEFT), slides the rows one square right and shows the
            // left-facing sprite.
            if((sens==2 && (typeMoving==FLECHE || (typeMoving==SWIPE && sensSwipe == PreferencesManager.SWIPE_MOVING_DONJON)))
                    ||(sens==0 && typeMoving==SWIPE && sensSwipe==PreferencesManager.SWIPE_MOVING_CHARACTER)){
                setImageViewCharacter(resourceIdLeft);
                resultCase = donjon.moving(Donjon.LEFT);
                if(resultCase==MOVE){
                    for(int i = 0; i<7; i++){
                        rows[i].animate().x(rows[i].getX()+sizeSquare).setDuration(sizeMillis).start();
                    }
                }
                else{
                    if(resultCase == FIGHT){
                        fight = true;
                    }
                    else{
                        if(resultCase == CHEST){
                            chest = true;
                        }
                        else{
                            if(resultCase == DOOR){
                                door = true;
                            }
                            else{
                                if(resultCase == END){
                                    end = true;
                                }
                            }
                        }
                    }
                }
            }
            // Calls moving(Donjon.TOP) and slides the rows one square down.
            if((sens==3 && (typeMoving==FLECHE || (typeMoving==SWIPE && sensSwipe == PreferencesManager.SWIPE_MOVING_DONJON)))
                    ||(sens==1 && typeMoving==SWIPE && sensSwipe==PreferencesManager.SWIPE_MOVING_CHARACTER)){
                resultCase = donjon.moving(Donjon.TOP);
                if(resultCase==MOVE){
                    for(int i = 0; i<7; i++){
                        rows[i].animate().y(rows[i].getY()+sizeSquare).setDuration(sizeMillis).start();
                    }
                }
                else{
                    if(resultCase == FIGHT){
                        fight = true;
                    }
                    else{
                        if(resultCase == CHEST){
                            chest = true;
                        }
                        else{
                            if(resultCase == DOOR){
                                door = true;
                            }
                            else{
                                if(resultCase == END){
                                    end = true;
                                }
                            }
                        }
                    }
                }
            }

            // Delay before rebuilding: the slide length by default, 1000 ms for a door so the
            // key's flight ends first.
            int time = sizeMillis;

            final Handler handler = new Handler();

            // Fight takes priority; the enemy screen answers under DISPLAYENEMY while donjonMoving
            // stays true.
            if(fight){
                Log.i("Enemy ligne", "" + donjon.getCoordAction()[0]);
                Log.i("Enemy colonne", "" + donjon.getCoordAction()[1]);
                Log.i("Enemy hp", "" + donjon.getEnemyFight().getHp());
                fight(donjon.getEnemyFight());
            }
            else{
                // endDonjon either finishes this activity or opens the boss dungeon, so no redraw
                // or unlock is scheduled.
                if(end){
                    endDonjon();
                }
                else{
                    if(chest){
                        animateOpeningChest();
                    }
                    else{
                        // 1000 ms matches the key flight in animateOpeningDoor, so the rebuild
                        // comes at 1050 ms, when the key view is removed, and input unlocks at
                        // 1100 ms.
                        if(door){
                            time = 1000;
                            animateOpeningDoor();
                        }
                    }
                    // Once the slide ends, the shifted rows are replaced by fresh ones centered on
                    // the character's square.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tableLayoutDonjon.removeAllViews();
                            createSquares();
                        }
                    }, time+50);

                    // Unlocks only after the rebuild, so a fast second move never slides the old
                    // rows.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            donjonMoving = false;
                        }
                    }, time+100);
                }
            }
        }
    }

    /**
     * Ends a dungeon in one of three ways. In a boss dungeon it returns the character's coins, xp,
     * level, lives, spell ids and xpEarnInDonjon to the parent, which reads them under
     * DISPLAYBOSS. In a main dungeon with a boss it starts another DonjonActivity carrying those
     * values and the boss; otherwise it saves the results and leaves.
     */
    private void endDonjon(){
        if(isBossDonjon){ //Si on était dans le donjon du boss, on retourne au donjon principal
            // The launching Intent is reused as the result, so the parent reads back the same keys
            // it sent.
            Intent intent = getIntent();
            intent.putExtra("finished", true);
            intent.putExtra("coins", donjon.getCharacter().getCoins());
            intent.putExtra("xpEarnInDonjon", xpEarnInDonjon);
            intent.putExtra("lifes", donjon.getCharacter().getLifes());
            intent.putExtra("levelXp", donjon.getCharacter().getLevelXp());
            intent.putExtra("xp", donjon.getCharacter().getXp());
            // Spells travel as an id array because the receiving side rebuilds them with
            // XMLManager.readSpell.
            int[] result = new int[donjon.getCharacter().getSpells().size()];
            for(int i = 0; i<donjon.getCharacter().getSpells().size(); i++){
                result[i] = donjon.getCharacter().getSpells().get(i).getId();
            }
            intent.putExtra("spells", result);

            setResult(RESULT_OK, intent);
            finish();
        }
        else {
            if (donjon.isDonjonBoss()) { //S'il y'a un boss, on le génère

                // The "id" extra is what makes the new instance enter boss mode in onCreate.
                Intent intent = new Intent(this, DonjonActivity.class);
                intent.putExtra("idDonjon", 2);
                intent.putExtra("id", idDonjon);
                intent.putExtra("boss", donjon.getBoss());
                intent.putExtra("coins", donjon.getCharacter().getCoins());
                intent.putExtra("xpEarnInDonjon", xpEarnInDonjon);
                intent.putExtra("lifes", donjon.getCharacter().getLifes());
                intent.putExtra("levelXp", donjon.getCharacter().getLevelXp());
                intent.putExtra("xp", donjon.getCharacter().getXp());
                int[] result = new int[donjon.getCharacter().getSpells().size()];
                for (int i = 0; i < donjon.getCharacter().getSpells().size(); i++) {
                    result[i] = donjon.getCharacter().getSpells().get(i).getId();
                }
                intent.putExtra("spells", result);

                Log.i("Donjon", "Boss");
                startActivityForResult(intent, DISPLAYBOSS);

                Log.i("Donjon", "Téléportation vers donjon BOSS");

            } else { //Sinon, on resauvgarde les attributs du joueur et on continue
                saveInventoryCharacter();
            }
        }
    }

    /**
     * Writes coins, level, xp and spells to preferences, builds the summary for OkActivity,
     * unlocks the next dungeon and finishes this activity with finished true. Gains are measured
     * from initialCoins and xpEarnInDonjon: starting with 120 coins and ending with 185 reports
     * 65.
     */
    public void saveInventoryCharacter(){
        PreferencesManager.setCoins(this, donjon.getCharacter().getCoins());
        PreferencesManager.setLevelXp(this, donjon.getCharacter().getLevelXp());
        PreferencesManager.setXp(this, donjon.getCharacter().getXp());

        displayInformations("Bravo, vous êtes parvenus à bout du donjon " + idDonjon);

        for(Spell spell : donjon.getCharacter().getSpells()){
            PreferencesManager.addSpell(this, spell.getId());
        }

        Intent intent = new Intent(this, OkActivity.class);
        // Dungeon 5 ends the game: preferences are marked and the epilogue message replaces the
        // fragment check.
        if(idDonjon == 5) {
            PreferencesManager.endGame(this);
            intent.putExtra("message", "Félicitations !!!\n\nVos compétences vous ont permis de débarrasser le monde des derniers démons.\n Vous avez gagné l'épilogue de l'histoire que vous pouvez consulter via le grimoire.\n\nMerci d'avoir joué au jeu Withdraw World !\n\nPièces gagnées : " + (donjon.getCharacter().getCoins() - initialCoins) + "\nXp gagné : " + xpEarnInDonjon);
        }
        else {
            // A fragment is given only while the next dungeon is still locked and not all
            // fragments are owned. This check must run before the unlock below, which would make it
            // false.
            if ((!PreferencesManager.isDonjonUnlock(this, idDonjon + 1)) && (PreferencesManager.getNbFragment(this) != PreferencesManager.NB_FRAGMENT_MAX)) { //On vérifie que le donjon suivant n'est pas débloqué et qu'on n'a pas gagné tous les fragments
                intent.putExtra("message", "Vous avez gagné un fragment de récit.\nVous pouvez le consulter via le grimoire.\n\nPièces gagnées : " + (donjon.getCharacter().getCoins() - initialCoins) + "\nXp gagné : " + xpEarnInDonjon);
                PreferencesManager.addFragment(this);
            } else {
                intent.putExtra("message", "Pièces gagnées : " + (donjon.getCharacter().getCoins() - initialCoins) + "\nXp gagné : " + xpEarnInDonjon);
            }
        }

        // On a replay the next dungeon is already unlocked, so neither a fragment nor this unlock
        // happens again.
        if(!PreferencesManager.isDonjonUnlock(this, idDonjon+1)){ //Si le donjon suivant était bloqué, on le débloque
            PreferencesManager.setDonjonUnlock(this, idDonjon + 1);
        }

        startActivity(intent);

        startLobbyActivity(true); //On retourne au lobby
    }

    /**
     * Leaves without saving: a boss dungeon reports finished false to its parent, which then
     * closes too under DISPLAYBOSS; a main dungeon reports finished false to its caller.
     */
    private void death(){
        if(isBossDonjon){
            Intent intent = getIntent();
            intent.putExtra("finished", false);
            setResult(RESULT_OK, intent);
            finish();
        }
        else {
            startLobbyActivity(false);
        }
    }

    /**
     * Reports through the "finished" extra of the launching Intent whether the dungeon was
     * completed, then closes the activity.
     */
    private void startLobbyActivity(boolean bool){
        Intent intent = getIntent();
        intent.putExtra("finished", bool);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Flies a 40 dp key icon, chosen by the door's color, from the key bar to the door square over
     * 1000 ms and removes it at 1050 ms. The door's screen position is the sprite's center offset
     * by the row and column distance from the character to the action square, times sizeSquare: a
     * door one column right lands sizeSquare px right of the sprite. The key bar is redrawn at
     * once from the inventory.
     */
    private void animateOpeningDoor(){
        int[] coordAction = donjon.getCoordAction();

        int xKey = (int) (linearLayoutBottom.getX()+linearLayoutKeysControls.getX()+linearLayoutKeys.getX());
        int yKey = (int) (linearLayoutTop.getY()+linearLayoutBottom.getY()+linearLayoutKeysControls.getY()+linearLayoutKeys.getY()+(linearLayoutKeys.getHeight()-dpToPx(40))/2);

        int xDoor = (int) (imageViewCharacter.getX() + (imageViewCharacter.getWidth() - dpToPx(40))/2) + (coordAction[1]-donjon.getCharacter().getCoordColumn())*sizeSquare;
        int yDoor = (int) (imageViewCharacter.getY() + (imageViewCharacter.getHeight() - dpToPx(40))/2 + (coordAction[0]-donjon.getCharacter().getCoordRow())*sizeSquare);

        ImageView imageView = createImageView(donjon.getDoor().getColor().getKey(), 40);
        imageView.setX(xKey);
        imageView.setY(yKey);
        constraintLayoutDonjon.addView(imageView);

        imageView.animate().x(xDoor).setDuration(1000).start();
        imageView.animate().y(yDoor).setDuration(1000).start();

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                constraintLayoutDonjon.removeView(imageView);
            }
        }, 1050);

        updateDisplayKeys(0);
    }

    /**
     * Opens the chest at the action square in one or two passes. The first pass gives the
     * character every key and every spell not yet saved in preferences; if such a spell exists, it
     * opens the training prompt and stops. The second pass, run from onActivityResult with
     * trainingMade true, skips giving items and performs the animations, bonuses and message. A
     * chest with no unsaved spell is done in one pass.
     */
    private void animateOpeningChest(){
        Log.i("Coins", "Appel de la fonction.");
        int[] coordAction = donjon.getCoordAction();

        // Loot start point: a 25 dp icon centered on the chest square, located like the door in
        // animateOpeningDoor.
        int xLoot = (int) (imageViewCharacter.getX() + (imageViewCharacter.getWidth() - dpToPx(25))/2)+ (coordAction[1]-donjon.getCharacter().getCoordColumn())*sizeSquare;
        int yLoot = (int) (imageViewCharacter.getY() + (imageViewCharacter.getHeight() - dpToPx(25))/2 + (coordAction[0]-donjon.getCharacter().getCoordRow())*sizeSquare);


        Chest chest = donjon.getChest();
        List<Spell> spellsInChest = new ArrayList<>();
        List<Key> keysInChest = new ArrayList<>();
        boolean haveNewSpell = false;

        // Only Spell and Key items are handled; haveNewSpell turns true when a spell is already
        // saved, and such a spell is not given again.
        for(Item item : chest.getContent()){
            if(item instanceof Spell){
                if(!PreferencesManager.haveSpell(this, ((Spell) item).getId())){
                    spellsInChest.add((Spell) item);
                    if(!trainingMade) {
                        donjon.getCharacter().addObject(item);
                    }
                }
                else{
                    haveNewSpell = true;
                }
            }
            else{
                if(item instanceof Key){
                    keysInChest.add((Key) item);
                    if(!trainingMade) {
                        donjon.getCharacter().addObject(item);
                    }
                }
            }
        }
        // Training is offered for the first unsaved spell only; all of them are shown flying in
        // the second pass.
        if(spellsInChest.size()!=0 && !trainingMade){
            startTrainingActivity(spellsInChest.get(0));
        }
        else {

            boolean comma = false;
            String message = "Vous avez trouvé :\n";
            if (spellsInChest.size() != 0) {


                message += spellsInChest.size() + (spellsInChest.size() > 1 ? " parchemins" : " parchemin");
                comma = true;
                animateSpellsChest(xLoot, yLoot, spellsInChest);
            }
            if (keysInChest.size() != 0) {
                message += (comma ? ", " : "") + keysInChest.size() + (keysInChest.size() > 1 ? " clés" : " clé");
                comma = true;
                animateKeysChest(xLoot, yLoot, keysInChest);
            }
            // Example: a chest with 10 coins, one already saved spell and a heart while lives are
            // full gives 10 + 30 + 25 = 65 coins, and the message ends with "65 pièces".
            int bonusCoins = 0;
            if (haveNewSpell) {
                bonusCoins = 30;
            }
            if (chest.getLifes() != 0) {
                // Full lives turn the heart into 25 coins; otherwise one life is added whatever
                // chest.getLifes() holds, while the message shows that count.
                if (donjon.getCharacter().getLifes() == donjon.getCharacter().getMaxLifes()) {
                    bonusCoins += 25;
                } else {
                    message += (comma ? ", " : "") + chest.getLifes() + (chest.getLifes() > 1 ? " coeurs" : " coeur");
                    comma = true;
                    donjon.getCharacter().addLife(1);
                    animateHeartChest(xLoot, yLoot);
                    // The lives bar is redrawn when the 1000 ms heart flight ends.
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateDisplayLifes();
                        }
                    }, 1000);
                }
            }
            // Coins are added before animateCoinsChest, whose updateDisplayCoins counts up from
            // previousCoins to the new total.
            if (chest.getCoins() + bonusCoins != 0) {
                int coins = chest.getCoins() + bonusCoins;
                donjon.getCharacter().addCoins(coins);
                message += (comma ? ", " : "") + coins + (coins > 1 ? " pièces" : " pièce");
                animateCoinsChest(xLoot, yLoot, coins);
            }

            displayInformations(message);
        }
    }

    /**
     * Asks whether to train on the new spell; the answer returns under DO_TRAIN in the "retour"
     * extra.
     */
    private void startTrainingActivity(Spell newSpell){
        Intent intent = new Intent(this, WarningActivity.class);
        intent.putExtra("message", "Le coffre contient une nouvelle incantation");
        intent.putExtra("messageB1", "S'entrainer");
        intent.putExtra("messageB2", "Passer");

        lastSpellAcquiredId = newSpell.getId();

        startActivityForResult(intent, DO_TRAIN);
    }

    /**
     * Flies one scroll icon per spell to the spells button, starting 100 ms apart, and removes
     * each as its 1000 ms flight ends. The two runnables of one index share an array slot, so the
     * removal finds the view the first one created.
     */
    private void animateSpellsChest(int xChest, int yChest, List<Spell> spells){
        Log.i("Spell", "New spell");

        for(int i = 0; i<spells.size(); i++){
            Handler handler = new Handler();
            final int finalI = i;

            final int coordYFinal = (int) (linearLayoutTop.getY()+linearLayoutInformations.getY()+mySpells.getY());
            final int coordXFinal = (int) (linearLayoutTop.getX()+linearLayoutInformations.getX()+mySpells.getX()+(mySpells.getWidth()-dpToPx(40))/2);

            final ImageView[] imagesViewsSpells = new ImageView[spells.size()];


            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImageView imageViewSpell = createImageView("scroll", 40);
                    imageViewSpell.setX(xChest);
                    imageViewSpell.setY(yChest);
                    constraintLayoutDonjon.addView(imageViewSpell);


                    imageViewSpell.animate().x(coordXFinal).setDuration(1000).start();
                    imageViewSpell.animate().y(coordYFinal).setDuration(1000).start();

                    imagesViewsSpells[finalI] = imageViewSpell;
                }
            }, 100*i);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    constraintLayoutDonjon.removeView(imagesViewsSpells[finalI]);
                }
            }, 100*i + 1000);
        }
    }
    /**
     * Same pattern as animateSpellsChest, aimed at the key bar's left edge; the bar is redrawn
     * with a 1000 ms delay so the icons appear, 100 ms apart, as the flights land.
     */
    private void animateKeysChest(int xChest, int yChest, List<Key> keys){
        for(int i = 0; i<keys.size(); i++){
            Handler handler = new Handler();
            final List<Key> finalKeys = keys;
            final int finalI = i;

            final int coordYFinal = (int) (linearLayoutTop.getY()+linearLayoutBottom.getY()+linearLayoutKeysControls.getY() + linearLayoutKeys.getY()+(linearLayoutKeys.getHeight()-dpToPx(40))/2);
            final ImageView[] imagesViewsKeys = new ImageView[keys.size()];

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImageView imageViewKey = createImageView(finalKeys.get(finalI).getImageView(), 40);
                    imageViewKey.setX(xChest);
                    imageViewKey.setY(yChest);
                    constraintLayoutDonjon.addView(imageViewKey);

                    int coordXFinal = (int) (linearLayoutBottom.getX()+linearLayoutKeysControls.getX() + linearLayoutKeys.getX());


                    imageViewKey.animate().x(coordXFinal).setDuration(1000).start();
                    imageViewKey.animate().y(coordYFinal).setDuration(1000).start();
                    imagesViewsKeys[finalI] = imageViewKey;
                }
            }, 100*i);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    constraintLayoutDonjon.removeView(imagesViewsKeys[finalI]);
                }
            }, 100*i + 1000);
        }

        updateDisplayKeys(1000);
    }
    /**
     * Launches one coin icon per coin, spread over 2000 ms with an integer step: for 65 coins the
     * step is 2000/65 = 30 ms, so the last coin leaves at 1920 ms and lands at 2920 ms, before all
     * are removed at 3100 ms. Above 2000 coins the step is 0 and all leave together. The only
     * caller passes a non-zero count, which keeps the division defined.
     */
    private void animateCoinsChest(int xChest, int yChest, int nbInitialCoins){
        Handler handler = new Handler();
        final int finalNbCoins = nbInitialCoins;

        final ImageView[] imagesViewCoins = new ImageView[finalNbCoins];

        final int coordXFinal = (int) (linearLayoutTop.getX()+linearLayoutInformations.getX() + linearLayoutCoinsLifes.getX() + textViewCoins.getX()+textViewCoins.getWidth());
        final int coordYFinal = (int) (linearLayoutTop.getY()+linearLayoutInformations.getY() + linearLayoutCoinsLifes.getY() + imageCoins.getY());

        for(int i = 0; i<finalNbCoins; i++){
            final int finalI = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    ImageView imageViewCoin = createImageView("coin", 25);
                    imageViewCoin.setX(xChest);
                    imageViewCoin.setY(yChest);
                    constraintLayoutDonjon.addView(imageViewCoin);


                    imageViewCoin.animate().x(coordXFinal).setDuration(1000).start();
                    imageViewCoin.animate().y(coordYFinal).setDuration(1000).start();
                    imagesViewCoins[finalI] = imageViewCoin;
                }
            }, 2000/nbInitialCoins*i);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    constraintLayoutDonjon.removeView(imagesViewCoins[finalI]);
                }
            }, 3100);
        }

        // The counter starts ticking after 1000 ms, when the first coins land.
        updateDisplayCoins(1000);
    }
    /**
     * Flies one small ball per xp point from the defeated enemy's square to the spot on the XP bar
     * that point will fill, spread over 2000 ms like the coins, then starts the bar with
     * updateDisplayXp(1000). Whether a level is gained is computed from previousXp and
     * previousLevelXp as in updateDisplayXp. With zero xp the loop does not run, so the division
     * by nbInitialXp is never reached.
     */
    private void animateXpFight(int nbInitialXp){
        int endXp = donjon.getCharacter().getXp();
        final boolean upLevel;

        int maxXpSaved = PreferencesManager.getMaxXpLevel(this, previousXp, previousLevelXp);
        int nextMaxXp;


        if(endXp >= maxXpSaved){
            upLevel = true;
            nextMaxXp = PreferencesManager.getMaxXpLevel(this, previousXp, previousLevelXp+1);
        }
        else{
            nextMaxXp = maxXpSaved;

            upLevel = false;
        }

        int[] coordAction = donjon.getCoordAction();

        int xChest = (int) (imageViewCharacter.getX() + (imageViewCharacter.getWidth() - dpToPx(5))/2)+ (coordAction[1]-donjon.getCharacter().getCoordColumn())*sizeSquare;
        int yChest = (int) (imageViewCharacter.getY() + (imageViewCharacter.getHeight() - dpToPx(5))/2 + (coordAction[0]-donjon.getCharacter().getCoordRow())*sizeSquare);

        final ImageView[] imagesViewXp = new ImageView[nbInitialXp];

        final int coordXFinal = (int) (progressBarXP.getX() + linearLayoutBottom.getX() + constraintLayoutProgressBar.getX());
        final int coordYFinal = (int) (progressBarXP.getY() + linearLayoutBottom.getY() + constraintLayoutProgressBar.getY());

        for(int i = 0; i<nbInitialXp; i++){
            Handler handler = new Handler();
            final int finalI = i;
            final int xpSaved = previousXp;
            final int finalNextMaxXp = nextMaxXp;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    ImageView imageViewXp = createImageView("xp_ball", 5);
                    imageViewXp.setX(xChest);
                    imageViewXp.setY(yChest);
                    constraintLayoutDonjon.addView(imageViewXp);

                    // Balls past the threshold wrap onto the next level's scale. Example: 90 of
                    // 100 xp, next level 150, gaining 20: ball 15 is at 105 and aims at 5/150 of
                    // the bar; ball 10 sits exactly at 100, fails the strict test and aims at the
                    // bar's end.
                    if(upLevel && xpSaved+finalI > maxXpSaved) {
                        imageViewXp.animate().x(coordXFinal + (((float)((xpSaved + finalI)%maxXpSaved))/finalNextMaxXp) * progressBarXP.getWidth()).setDuration(1000).start();
                    }
                    else{
                        // Below the threshold the target uses the bar's current max, set by the
                        // previous updateDisplayXp call.
                        imageViewXp.animate().x(coordXFinal + (((float)(xpSaved + finalI))/ (float) progressBarXP.getMax()) * progressBarXP.getWidth()).setDuration(1000).start();
                    }
                    imageViewXp.animate().y(coordYFinal).setDuration(1000).start();
                    imagesViewXp[finalI] = imageViewXp;
                }
            }, 2000/nbInitialXp*i);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    constraintLayoutDonjon.removeView(imagesViewXp[finalI]);
                }
            }, 2000/nbInitialXp*i+1000);
        }

        updateDisplayXp(1000);
    }

    /**
     * Refreshes keys, lives, coins and XP; the delayed parts start after 1000 ms.
     */
    public void updateInformationsCharacter(){
        updateDisplayKeys(1000);
        updateDisplayLifes();
        updateDisplayCoins(1000);
        updateDisplayXp(1000);
    }

    /**
     * Clears the key bar and adds one icon per inventory key, the first after time ms and each
     * next one 100 ms later.
     */
    public void updateDisplayKeys(int time){
        linearLayoutKeys.removeAllViews();
        int i = 0;
        for(final Key key : donjon.getCharacter().getInventory()){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    linearLayoutKeys.addView(createImageView(key.getImageView(), 40));
                }
            }, time+100*i);
            i++;
        }

        Log.i("Clé", donjon.getCharacter().getInventory().size() + " clés");
    }
    /**
     * Rebuilds the lives bar with empty hearts first, then full ones: max 5 and lives 3 gives two
     * empty then three full. If lives exceed the max, the empty count is negative and that loop
     * adds nothing.
     */
    public void updateDisplayLifes(){
        linearLayoutLifes.removeAllViews();
        int maxHpDonjon;
        int hpDonjon = donjon.getCharacter().getLifes();
        maxHpDonjon = donjon.getCharacter().getMaxLifes();

        Log.i("Update", "MaxHp = " + maxHpDonjon);
        Log.i("Update", "hp = " + hpDonjon);
        int nbEmptyHeart = maxHpDonjon - hpDonjon;

        for(int i = 0; i<nbEmptyHeart; i++){
            linearLayoutLifes.addView(createImageView("heart_empty", 30));
        }
        for(int i = 0; i<hpDonjon; i++){
            linearLayoutLifes.addView(createImageView("heart_full", 30));
        }
    }
    /**
     * Shows previousCoins, then counts up one coin per tick to the character's coins over 2000 ms
     * after time. Example: from 100 to 130 with time 1000 the step is 2000/30 = 66 ms, so 101
     * shows at 1000 ms and 130 at 2914 ms. A drop makes diff negative, the loop does not run and
     * the old value stays, which is why the revive path sets the text itself. previousCoins takes
     * the new value at once.
     */
    public void updateDisplayCoins(int time){
        int coins = donjon.getCharacter().getCoins();
        final int coinsInit = previousCoins;
        final int diff = coins-coinsInit;

        textViewCoins.setText(String.valueOf(coinsInit));

        if(diff != 0){
            for(int i = 1; i<=diff ; i++){
                final int finalI = i;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textViewCoins.setText(coinsInit+finalI+"");
                        Log.i("Coins", ""+ 2000/diff*(finalI-1));
                    }
                }, (2000/diff*(i-1))+time);
            }
        }

        previousCoins = coins;
    }
    /**
     * Animates the XP bar and label from previousXp to the character's xp, one point per tick over
     * 2000 ms after time. When the target reaches the level's max from preferences, the character
     * gains a max life and a life at once, the bar restarts at 0 with the next max at the exact
     * crossing, and the last tick stores the bar's progress as xp and raises the level by one. One
     * level step is handled per call.
     */
    public void updateDisplayXp(int time){
        if(!progressBarXpMoving) {

            progressBarXpMoving = true;

            final int endXp = donjon.getCharacter().getXp();
            int startXp = previousXp;
            int startLevelXp = previousLevelXp;
            final boolean upLevel;
            final int maxXpSaved = PreferencesManager.getMaxXpLevel(this, startXp, startLevelXp);
            int nextMaxXp;

            playerLevel.setText("Niveau " + startLevelXp);
            // Below LEVEL_MAX the bar spans the level's range; at LEVEL_MAX it is drawn full with
            // a fixed large max.
            if(donjon.getCharacter().getLevelXp() < PreferencesManager.LEVEL_MAX) {
                progressBarXP.setMax(maxXpSaved);
                playerXP.setText(startXp + " / " + maxXpSaved + " XP");

                final int diff = endXp - startXp;

                if (diff > 0) {

                    // Example: 90 of 100, gaining 20, next max 150. Tick 10 reaches 100, so the
                    // label shows the next level and the bar restarts at 0 with max 150; ticks 11
                    // to 20 fill it to 10, and the last tick stores xp 10, the amount inside the
                    // new level.
                    if (endXp >= maxXpSaved) {
                        upLevel = true;
                        nextMaxXp = PreferencesManager.getMaxXpLevel(this, startXp, startLevelXp + 1);

                        // Lives are raised before the ticks, so the heart flight and the later
                        // updateDisplayLifes show the larger values.
                        donjon.getCharacter().addMaxLifes();
                        donjon.getCharacter().addLife(1);
                    } else {
                        nextMaxXp = maxXpSaved;

                        upLevel = false;
                    }
                    final int xpSaved = startXp; //sauvegarder l'xp existante dans les méthodes internes
                    final int levelXpSaved = startLevelXp; //idem
                    final int finalNextMaxXp = nextMaxXp;

                    for (int i = 1; i <= diff; i++) {
                        final int finalI = i;

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int currentXp = xpSaved + finalI;
                                // Progress is read back from the bar each tick, so after the
                                // restart at the threshold it counts within the new level.
                                progressBarXP.setProgress(progressBarXP.getProgress() + 1);

                                if (upLevel) {
                                    if (currentXp >= maxXpSaved) {
                                        if(currentXp == maxXpSaved){ //à chaque augmentation de niveau
                                            playerLevel.setText("Niveau " + (levelXpSaved + 1));

                                            if (levelXpSaved + 1 == PreferencesManager.LEVEL_MAX) { //Xp max pour personnage niveau max
                                                playerXP.setText("Niveau maximal");
                                                // Reaching LEVEL_MAX fills the bar instead of
                                                // restarting it.
                                                progressBarXP.setMax(2000);
                                                progressBarXP.setProgress(2000);
                                                Log.i("xp", "xp maximal");
                                                Log.i("xp", "progress : " + progressBarXP.getProgress());
                                                Log.i("xp", "max xp : " + progressBarXP.getMax());
                                            } else {
                                                progressBarXP.setProgress(0);
                                                progressBarXP.setMax(finalNextMaxXp);
                                            }

                                            int xCoord = (int) (progressBarXP.getX() + linearLayoutBottom.getX() + constraintLayoutProgressBar.getX()+ progressBarXP.getWidth()/2);
                                            int yCoord = (int) (progressBarXP.getY() + linearLayoutBottom.getY() + constraintLayoutProgressBar.getY());

                                            animateNewHeartMaxLife(xCoord, yCoord);

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.i("Update", "Appel à la fin");
                                                    updateDisplayLifes();
                                                }
                                            }, time);
                                        }
                                        if (levelXpSaved + 1 == PreferencesManager.LEVEL_MAX) {
                                            playerXP.setText("Niveau maximal");
                                        } else {
                                            playerXP.setText(progressBarXP.getProgress() + " / " + finalNextMaxXp + " XP");
                                        }
                                    } else {
                                        playerXP.setText((xpSaved + finalI) + " / " + maxXpSaved + " XP");
                                    }
                                } else {
                                    playerXP.setText(currentXp + " / " + maxXpSaved + " XP");
                                }

                                // The last tick releases the guard and stores the bar's progress
                                // as the character's xp, which keeps xp relative to the current
                                // level.
                                if (finalI == diff) {
                                    progressBarXpMoving = false; //l'animation s'est terminée, nous pouvons en lancer une autre
                                    donjon.getCharacter().setXp(progressBarXP.getProgress());
                                    if (upLevel) {
                                        donjon.getCharacter().addLevelXp();
                                    }
                                }
                            }
                        }, 2000 / diff * i + time);
                    }

                    // At 2200 + time, after the last tick at 2000 + time or earlier, the new
                    // values become the start of the next animation.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            previousXp = donjon.getCharacter().getXp();
                            previousLevelXp = donjon.getCharacter().getLevelXp();

                            Log.i("Update", "Xp = " + previousXp + " levelXp = " + previousLevelXp);
                        }
                    }, 2200 + time);
                } else {
                    // No gain: the bar jumps to endXp and the guard is released at once.
                    progressBarXP.setProgress(endXp);
                    progressBarXpMoving = false;
                }
            }
            else{
                // This branch leaves progressBarXpMoving true, so later calls return at the guard
                // and the bar stays full.
                progressBarXP.setMax(100000);
                progressBarXP.setProgress(100000);
                playerXP.setText("Niveau maximal");
            }
        }
    }

    /**
     * Flies a heart from the middle of the XP bar to the lives bar over 1000 ms and removes it at
     * 1050 ms. The target is the lives bar's right edge minus one 30 dp heart per child plus one:
     * with 4 hearts shown it lands 5 heart widths left of that edge.
     */
    private void animateNewHeartMaxLife(int xStart, int yStart){

        final ImageView imageViewHeart = createImageView("heart_full", 30);
        imageViewHeart.setX(xStart);
        imageViewHeart.setY(yStart);

        int xFinal = (int) (linearLayoutTop.getX()+linearLayoutInformations.getX() + linearLayoutCoinsLifes.getX() + linearLayoutLifes.getX() + linearLayoutLifes.getWidth() - dpToPx(30)*(linearLayoutLifes.getChildCount()+1));
        int yFinal = (int) (linearLayoutTop.getY()+linearLayoutInformations.getY() + linearLayoutCoinsLifes.getY() + linearLayoutLifes.getY());

        constraintLayoutDonjon.addView(imageViewHeart);

        imageViewHeart.animate().x(xFinal).setDuration(1000).start();
        imageViewHeart.animate().y(yFinal).setDuration(1000).start();

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                constraintLayoutDonjon.removeView(imageViewHeart);
            }
        }, 1050);
    }
    /**
     * Same flight from the chest; the target uses the lives count, which the caller has already
     * raised, so with 3 lives it lands 3 heart widths left of the bar's right edge.
     */
    private void animateHeartChest(int xStart, int yStart){

        final ImageView imageViewHeart = createImageView("heart_full", 30);
        imageViewHeart.setX(xStart);
        imageViewHeart.setY(yStart);

        int xFinal = (int) (linearLayoutTop.getX()+linearLayoutInformations.getX() + linearLayoutCoinsLifes.getX() + linearLayoutLifes.getX()+linearLayoutLifes.getWidth() - dpToPx(30)*donjon.getCharacter().getLifes());
        int yFinal = (int) (linearLayoutTop.getY()+linearLayoutInformations.getY() + linearLayoutCoinsLifes.getY() + linearLayoutLifes.getY());

        constraintLayoutDonjon.addView(imageViewHeart);

        imageViewHeart.animate().x(xFinal).setDuration(1000).start();
        imageViewHeart.animate().y(yFinal).setDuration(1000).start();

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                constraintLayoutDonjon.removeView(imageViewHeart);
            }
        }, 1050);
    }

    /**
     * Writes to the view held in the static field; moveDonjon hides it again at the next move.
     */
    public static void displayInformations(String texte){
        textViewInformations.setVisibility(View.VISIBLE);
        textViewInformations.setText(texte);
    }

    /**
     * Shows the enemy first; onActivityResult starts the actual fight under FIGHT only if the
     * player chooses to fight.
     */
    public void fight(Enemy enemy){
        Intent intent = new Intent(DonjonActivity.this, DisplayEnemyActivity.class);
        intent.putExtra("enemy", enemy);
        startActivityForResult(intent, DISPLAYENEMY);
    }

    /**
     * Private request codes; they share the int space with the public codes above, where FIGHT (2)
     * serves the fight screen.
     */
    private static final int WARN_DEATH = 9;
    private static final int DISPLAY_DONJON = 10;
    private static final int DO_TRAIN = 11;

    /**
     * Dispatches by request code through separate if blocks, each testing only its own code. The
     * fight, training, death and boss flows end here and decide whether donjonMoving is cleared,
     * the chest's second pass runs, the character is revived or the activity finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // donjonMoving is cleared at the end of this block whatever the result code.
        if(requestCode == FIGHT){
            if(resultCode == RESULT_OK) {
                boolean stat = data.getBooleanExtra("result", false);
                if (stat) {//Donc si la victoire a eu lieu
                    Enemy enemy = donjon.getEnemyFight();
                    enemy.setDead();
                    // The grid is rebuilt after setDead so the square is drawn from the updated
                    // model.
                    tableLayoutDonjon.removeAllViews();
                    createSquares();

                    int xpEarn = enemy.getXp();

                    displayInformations("Vous avez tué le monstre !\nVous gagnez " + xpEarn + " points d'expérience.");

                    // xp is added before animateXpFight, whose updateDisplayXp animates from
                    // previousXp up to it.
                    donjon.getCharacter().addXp(xpEarn);
                    xpEarnInDonjon+=xpEarn;

                    animateXpFight(xpEarn);
                } else {
                    donjon.getCharacter().removeLife();
                    // At zero lives the death prompt offers a revive only when coins cover
                    // reviveCost.
                    if (donjon.getCharacter().getLifes() == 0) {

                        displayInformations("Vous êtes mort.");

                        Intent intent = new Intent(this, WarningActivity.class);
                        intent.putExtra("message", "Vous êtes mort.");
                        intent.putExtra("messageB1", "Ressusciter");
                        intent.putExtra("reviveCost", reviveCost);
                        intent.putExtra("messageB2", "Quitter le donjon");

                        intent.putExtra("canResurect", donjon.getCharacter().getCoins()>=reviveCost);

                        startActivityForResult(intent, WARN_DEATH);


                    } else {
                        displayInformations("Le monstre était plus fort que vous.\nVous venez de perdre 1 coeur...");
                    }

                    updateDisplayLifes();
                }
            }
            donjonMoving = false;
        }

        if(requestCode == DISPLAYENEMY){
            if(resultCode == RESULT_OK){
                if(data != null) {
                    boolean fight = data.getBooleanExtra("result", false);
                    Enemy enemy = (Enemy) data.getSerializableExtra("enemy");

                    Log.e("result", fight + "");

                    // donjonMoving stays true while the fight runs and is cleared under FIGHT.
                    if(fight) {
                        Intent intent = new Intent(this, FightActivity.class);
                        intent.putExtra("enemy", enemy);
                        intent.putIntegerArrayListExtra("playerSpells", (ArrayList<Integer>) XMLManager.loadSpellList(donjon.getCharacter().getSpells()));
                        startActivityForResult(intent, FIGHT);
                    }
                    else{
                        donjonMoving = false;
                    }
                }
            }
            if(resultCode == RESULT_CANCELED){
                Log.e("fuite", "true");
                donjonMoving = false;
            }
        }

        // Training ended in any way: run the chest's second pass, which trainingMade, set under
        // DO_TRAIN, tells to skip giving items.
        if(requestCode == DISPLAYTRAINING) {
            animateOpeningChest();
            trainingMade = false;
        }

        if(requestCode == DISPLAYPAUSE){
            // The pause screen can change the swipe mode, so it is reloaded on every return.
            sensSwipe = PreferencesManager.getSwipeSens(this);
            if(resultCode ==RESULT_OK){
                if(data != null){
                    if(data.getBooleanExtra("resultFinish", false)){
                        death();
                    }
                }
            }
        }

        if(requestCode == WARN_DEATH){
            if(resultCode == RESULT_OK) {
                // Revive: previousCoins is set to the coins before paying, so updateDisplayCoins
                // sees a drop, skips its count, and the text is set directly below.
                if (data.getBooleanExtra("retour", false)) {
                    previousCoins = donjon.getCharacter().getCoins();
                    donjon.getCharacter().setCoins(donjon.getCharacter().getCoins() - reviveCost);
                    reviveCost *= 2;

                    displayInformations("Coût de la prochaine résurrection : " + reviveCost);

                    // Restores half the max lives rounded up: max 5 gives 3, max 4 gives 2.
                    if(donjon.getCharacter().getMaxLifes() % 2 == 1){
                        donjon.getCharacter().addLife(donjon.getCharacter().getMaxLifes()/2 + 1);
                    }
                    else{
                        donjon.getCharacter().addLife(donjon.getCharacter().getMaxLifes()/2);
                    }


                    updateInformationsCharacter();
                    textViewCoins.setText(String.valueOf(donjon.getCharacter().getCoins()));
                } else {
                    death();
                }
            }
        }

        if(requestCode == DISPLAY_DONJON){
            if(resultCode == RESULT_OK){
                endDonjon();
            }
        }

        if(requestCode == DO_TRAIN){
            if(resultCode == RESULT_OK){
                // A missing extra defaults to true and leads to training.
                boolean upTraining = data.getBooleanExtra("retour", true);

                // Set before either path so the coming animateOpeningChest pass does not give the
                // items twice.
                trainingMade = true;

                if(upTraining){
                    Intent intent = new Intent(this, TrainingActivity.class);
                    intent.putExtra("idSpell", lastSpellAcquiredId);
                    startActivityForResult(intent, DISPLAYTRAINING);
                }
                else{
                    animateOpeningChest();
                    trainingMade = false;
                }
            }
        }

        if(requestCode == DISPLAYBOSS){
            if(resultCode == RESULT_OK){
                // The boss dungeon returns the character state in the keys endDonjon wrote; it is
                // copied back before saving, so the summary includes the boss fight.
                boolean finished = data.getBooleanExtra("finished", false);
                if(finished){

                    characterBoss = new int[5];
                    characterBoss[0] = data.getIntExtra("coins", 0);
                    characterBoss[1] = data.getIntExtra("xpEarnInDonjon", 0);
                    characterBoss[2] = data.getIntExtra("lifes", 0);
                    characterBoss[3] = data.getIntExtra("levelXp", 0);
                    characterBoss[4] = data.getIntExtra("xp", 0);
                    spellCharacterBoss = data.getIntArrayExtra("spells");

                    donjon.getCharacter().setCoins(characterBoss[0]);
                    xpEarnInDonjon = characterBoss[1];
                    donjon.getCharacter().setLevelXp(characterBoss[3]);
                    donjon.getCharacter().setMaxLifes(characterBoss[3]);
                    donjon.getCharacter().setXp(characterBoss[4]);
                    donjon.getCharacter().clearSpells();
                    for(int id_spell : spellCharacterBoss){
                        donjon.getCharacter().addSpell(XMLManager.readSpell(this, id_spell));
                    }

                    saveInventoryCharacter();
                }
                else{
                    // Losing or leaving the boss dungeon closes the main dungeon without saving.
                    startLobbyActivity(false);
                }

            }
        }
    }

    /**
     * Back opens the pause screen instead of leaving the dungeon.
     */
    @Override
    public void onBackPressed(){
        Intent intent = new Intent(this, PauseActivity.class);
        startActivityForResult(intent, DISPLAYPAUSE);
    }

    /**
     * Converts dp to px with the screen's horizontal physical dpi over 160: at 320 xdpi, 40 dp
     * becomes 80 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }
}
