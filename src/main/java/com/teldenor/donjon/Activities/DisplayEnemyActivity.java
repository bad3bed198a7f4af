/*
 * Shows an enemy the player has met in a dialog-style window and asks whether to fight or flee.
 * onCreate reads the Enemy passed as the serialized extra enemy and styles the card by its type:
 * background, text colour, label, name and a boss warning. It then fills in hit points, time
 * limit, reward and picture. Both buttons and the back key go through goFight, which sends the
 * choice and the Enemy back with RESULT_OK and closes the screen.
 */
package com.teldenor.donjon.Activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.teldenor.donjon.Objects.Enemies.Enemy;
import com.teldenor.donjon.R;

public class DisplayEnemyActivity extends AppCompatActivity {
    private Enemy enemy;
    private int enemytype;
    private ImageView imageViewEnemy;
    private ConstraintLayout constraintLayout;
    private TextView dispEnemyType;
    private Button fight;
    private Button run;
    private TextView hp;
    private TextView time;
    private TextView xp;
    private TextView typeEnemy;
    private TextView cautionDifficultyBoss;

    private boolean goFight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the title bar; with the transparent window background set below, only the layout's
        // own background is drawn.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_display_enemy);
        // Taps outside the window do not close it, so the screen only ends through goFight.
        this.setFinishOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        constraintLayout=findViewById(R.id.constraintLayout);
        hp=findViewById(R.id.hp);
        time=findViewById(R.id.time);
        xp=findViewById(R.id.xp);
        fight=findViewById(R.id.fight);
        run=findViewById(R.id.run);
        dispEnemyType=findViewById(R.id.nameEnemy);
        imageViewEnemy=findViewById(R.id.imageViewEnemy);
        typeEnemy=findViewById(R.id.typeEnemy);
        cautionDifficultyBoss=findViewById(R.id.cautionDifficultyBoss);

        goFight=false;

        Intent intent = getIntent();
        // The caller must put an Enemy under the key enemy; otherwise this yields null and
        // enemy.getType() fails.
        enemy=(Enemy)intent.getSerializableExtra("enemy");
        enemytype=enemy.getType();

        // Every valid branch of the switch replaces this value.
        String nameEnemy="Error";
        // Any type other than the three of Enemy throws here instead of showing a half-styled
        // screen.
        switch (enemytype) {
            case Enemy.NORMAL_ENEMY:
                constraintLayout.setBackground(getResources().getDrawable(R.drawable.style_text_informations));
                dispEnemyType.setTextColor(getResources().getColor(R.color.marroon));
                hp.setTextColor(getResources().getColor(R.color.marroon));
                time.setTextColor(getResources().getColor(R.color.marroon));
                xp.setTextColor(getResources().getColor(R.color.marroon));
                typeEnemy.setText("Ennemi simple");
                typeEnemy.setTextColor(getResources().getColor(R.color.marroon));
                // Normal enemies have no alteration, so the warning is removed from the layout;
                // the two boss cases set its text instead.
                cautionDifficultyBoss.setVisibility(View.GONE);
                nameEnemy="Démon : Vermine";
                break;
            case Enemy.MINI_BOSS:
                constraintLayout.setBackground(getResources().getDrawable(R.drawable.style_text_informations_mini_boss));
                dispEnemyType.setTextColor(getResources().getColor(R.color.orange));
                hp.setTextColor(getResources().getColor(R.color.orange));
                time.setTextColor(getResources().getColor(R.color.orange));
                xp.setTextColor(getResources().getColor(R.color.orange));
                typeEnemy.setText("Mini-Boss");
                typeEnemy.setTextColor(getResources().getColor(R.color.orange));
                cautionDifficultyBoss.setText("Altération : tracés invisibles");
                nameEnemy="Démon : Asservisseur";
                break;
            case Enemy.FINAL_BOSS:
                constraintLayout.setBackground(getResources().getDrawable(R.drawable.style_text_informations_boss));
                dispEnemyType.setTextColor(getResources().getColor(R.color.orange));
                hp.setTextColor(getResources().getColor(R.color.orange));
                time.setTextColor(getResources().getColor(R.color.orange));
                xp.setTextColor(getResources().getColor(R.color.orange));
                typeEnemy.setText("Boss");
                typeEnemy.setTextColor(getResources().getColor(R.color.orange));
                cautionDifficultyBoss.setText("Altération : formes éphémères");
                nameEnemy="Démon : Protecteur";
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + enemytype);
        }

        dispEnemyType.setText(nameEnemy);
        hp.setText("Points de vie : "+enemy.getHp());
        time.setText("Temps imparti : "+enemy.getTimer()+" sec");
        xp.setText("Récompense : "+enemy.getXp()+" xp");
        // Resolves the picture from the drawable name stored on the Enemy; getIdentifier returns 0
        // when no drawable has that name.
        int id =getResources().getIdentifier(enemy.getImageViewEnemy(), "drawable", getPackageName());
        imageViewEnemy.setImageResource(id);

        fight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFight(true);
            }
        });
        run.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFight(false);
            }
        });
    }

    /**
     * Builds the result on the launching Intent, so the caller also gets back its original extras.
     * result is true for fight and false for run or back. enemy is the object read in onCreate, so
     * the caller knows which enemy was met.
     */
    public void goFight(boolean value){
        Intent returnIntent = getIntent();
        returnIntent.putExtra("result",value );
        returnIntent.putExtra("enemy",enemy);
        setResult(RESULT_OK,returnIntent);
        finish();
    }

    /**
     * Back counts as running away rather than cancelling, so the caller receives RESULT_OK with
     * result=false.
     */
    @Override
    public void onBackPressed() {
        goFight(false);
    }
}
