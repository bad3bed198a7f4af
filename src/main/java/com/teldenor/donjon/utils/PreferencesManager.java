package com.teldenor.donjon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.teldenor.donjon.Objects.objets.Difficulty;
import com.teldenor.donjon.Objects.objets.Spell;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class utilitaire gerant les fichiers preferences utilises dans l'application
 */
public class PreferencesManager {

    /**3 fichiers de preferences sont utilises : game, params et trophies */
    private static SharedPreferences preferences;

    /**contient le niveau de joueur*/
    public static final int LEVEL_MAX = 5;
    /**
     * These are the XP ceilings per level, indexed by level minus 1. Level 1 caps at 100 and level
     * 4 at 1300. The last entry closes level LEVEL_MAX, so the array length must stay equal to
     * LEVEL_MAX.
     */
    private static int[] tabXp = {100,300,700,1300,1000000};

    /**SWIPE_MOVING_DONJON*/
    public static int SWIPE_MOVING_DONJON = 0;//mettre dans renderer a la place des variable toutes rentree en dures
    /**SWIPE_MOVING_CHARACTER*/
    public static int SWIPE_MOVING_CHARACTER = 1;

    /**Valeur minimal que peut prendre le volume de l'application*/
    private static int VOLUME_MIN = 0;
    /**Valeur max que peut prendre le volume*/
    private static int VOLUME_MAX = 10;

    /**Difficulty*/
    public static final int DIFFICULTY_EVEIL =0;
    /**
     * The difficulty is stored as one of these ints under the "difficulty" key. setDifficulty and
     * setInitialDifficulty ignore any other value.
     */
    public static final int DIFFICULTY_REBELLION =1;
    public static final int DIFFICULTY_DEMONIAQUE =2;

    /**Manage trophies*/
    public static final int NB_TROPHY_MAX = 11;
    /**
     * These trophy ids are the values accepted by hasTrophyById and getProgressionById.
     */
    public static final int ID_ERUDIT = 1; //means all spells
    public static final int ID_HISTORIEN =2; //means all fragments
    public static final int ID_COLLECTIONNEUR = 3; //means erudit and historien
    public static final int ID_NEOPHYTE = 4; //means eveil difficulty and epilogue
    public static final int ID_AMATEUR = 5;   //means rebellion difficulty and epilogue
    public static final int ID_MAITRE = 6;    //means demoniaque difficulty and epilogue
    public static final int ID_ECONOME = 7; // means have 2000 coins
    public static final int ID_MECENE = 8; // means 10000 coins collected in total
    public static final int ID_FERMIER = 9; // means max level
    public static final int ID_OBSERVATEUR = 10; // means have 10 spells
    /**
     * This id is 100, not 11, so trophy ids are not contiguous. hasTrophyById and
     * getProgressionById switch on these same values.
     */
    public static final int ID_PAIX_RETABLIE = 100; // means all other

    /**Fragment*/
    public static final int NB_FRAGMENT_MAX = 8;

    /**Economy*/
    public static final int COINS_ECONOME = 2000;
    public static final int COINS_MECENE = 10000;

    /**
     * @param activity l'activite en cours l'application
     * @return le nb d'xp du joueur
     */
    public static int getXp(Context activity){
        accessDataGame(activity);
        return preferences.getInt("xp",0);
    }

    /**
     * Fixed at 10 to match the threshold in checkObservateur.
     */
    public static int getProgressionMaxObservateur(Context activity) {
        return 10;
    }

    /**(params) gere les parametres de l'application
     * @param activity l'activite en cours de l'application*/
    private static void accessParams(Context activity){
        // Each access method rebinds the one static preferences field to a single file: params,
        // trophies or game. Every read or edit must come right after the access call for its file,
        // because any helper called in between can rebind the field.
        preferences = activity.getSharedPreferences("params", Context.MODE_PRIVATE);
    }

    /**(trophies) contient les succes du joueur
     * @param activity l'activite en cours dans l'application*/
    private static void accessTrophies(Context activity){
        preferences = activity.getSharedPreferences("trophies", Context.MODE_PRIVATE);
    }

    /**contient les donnees sauvegarde dans le jeu
     * @param activity l'activite en cours dans l'application*/
    private static void accessDataGame(Context activity){
        preferences = activity.getSharedPreferences("game", Context.MODE_PRIVATE);
    }

    /**
     * @param activity l'activite en cours de l'application
     * @return le niveau du joueur
     */
    public static int getLevelXp(Context activity){
        accessDataGame(activity);
        // The level defaults to 1 on a new or reset game, which is the first valid index into
        // tabXp.
        return preferences.getInt("levelXp",1);
    }

    /**
     * @param activity l'activite en cours de l'application
     * @return l'xp max fonction du niveau
     */
    public static int getMaxXpLevel(Context activity){
        // The stored level starts at 1, so it is shifted to a zero-based index. A stored level
        // outside 1 to LEVEL_MAX throws ArrayIndexOutOfBoundsException.
        return tabXp[getLevelXp(activity)-1];
    }

    /**
     * @param activity l'activite en cours de l'application
     * @param levelXp nouvelle nv de joueur
     */
    public static void setLevelXp(Context activity, int levelXp){
        accessDataGame(activity);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("levelXp",levelXp);
        edit.apply();
        // Reaching the top level can unlock Fermier, so the check follows every level write.
        checkFermier(activity);
    }

    /**
     * @param activity l'activite en cours de l'application
     * @param xp nombre d'xp du joueur ne tiens pas compte du niveau
     */
    public static void setXp(Context activity, int xp){
        accessDataGame(activity);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("xp",xp);
        edit.apply();
        // Paix retablie is checked after Fermier because it requires Fermier.
        checkFermier(activity);
        checkPaixRetablie(activity);
    }

    /**
     * @param activity l'activite en cours de l'application
     * @param xp l'xp en cours du joueur
     * @param actualLevelXp le level d'xp en cours du joueur
     * @return l'xp max du premier niveau, a partir du niveau en cours, dont le plafond atteint xp
     */
    public static int getMaxXpLevel(Context activity, int xp, int actualLevelXp){
        // Walks up from the current level until the ceiling is at least xp. For example, xp 350
        // from level 1 gives 100, then 300, then 700, and returns 700. The test is strict, so xp
        // equal to a ceiling stays on that level. An xp above the last entry would step past the
        // end of tabXp and throw.
        int levelXp = actualLevelXp;
        int maxXp = tabXp[actualLevelXp-1];
        while(xp > maxXp){
            levelXp ++;
            maxXp = tabXp[levelXp-1];
        }
        return maxXp;
    }

    /**
     * @param activity l'activite en cours de l'application
     * @return le nb de vie max dans le donjon
     */
    public static int getMaxLifes(Context activity){
        // The maximum number of lives equals the player level, so from 1 to LEVEL_MAX.
        return getLevelXp(activity);
    }

    /**
     * @param activity l'activite en cours de l'application
     * @return le nb de pieces du joueur
     */
    public static int getCoins(Context activity){
        accessDataGame(activity);
        return preferences.getInt("coins",0);
    }

    /**
     * @param activity l'activite en cours de l'application
     * @param nbCoins quantite de coins en plus ou en moins
     */
    public static void removeCoins(Context activity, int nbCoins){
        // Spending leaves totalCoins alone, so Mecene progress never drops when coins are removed.
        accessDataGame(activity);
        SharedPreferences.Editor edit = preferences.edit();
        // nbCoins is subtracted from the balance, so a negative value adds coins.
        edit.putInt("coins",getCoins(activity)-nbCoins);
        edit.apply();
        // Econome and Mecene are checked before Paix retablie because it requires both.
        checkEconome(activity);
        checkMecene(activity);
        checkPaixRetablie(activity);
    }

    /**
     * @param activity  l'activite en cours de l'application
     * @param nbCoins quantité normal qu'il a collecte
     */
    public static void setCoins(Context activity, int nbCoins){
        // Only setCoins feeds the collected total used by Mecene, with the coins gained since the last save.
        addTotalCoins(activity,nbCoins-getCoins(activity));//pour eviter d'augmenter le nbCoins total dans remove
        accessDataGame(activity);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("coins",nbCoins);
        edit.apply();
        checkEconome(activity);
        checkMecene(activity);
        checkPaixRetablie(activity);
    }

    /**
     * @param activity l'activite en cours de l'application
     * @param nDonjon le donjon debloque
     */
    public static void setDonjonUnlock(Context activity , int nDonjon){
        accessDataGame(activity);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("donjon" + nDonjon, true);
        edit.apply();
    }

    /**
     * @param activity  l'activite en cours dans l'application
     * @param nDonjon  le donjon recherche
     * @return true si le donjon a ete debloque precedemment, false sinon
     */
    public static boolean isDonjonUnlock(Context activity, int nDonjon){
        accessDataGame(activity);
        // Donjon 1 is always unlocked and has no stored key. Other donjons are locked until
        // setDonjonUnlock writes their key.
        return nDonjon != 1? preferences.getBoolean("donjon" + nDonjon,false) : true;
    }

    /**
     * @param activity  l'activite en cours de l'application
     * @return le fichier de donnee contient le tuto ?*/
    public static boolean isTutorialMade(Context activity){
        accessDataGame(activity);
        return preferences.getBoolean("tutorialMake", false);
    }

    /**
     * @param activity  l'activiter en cours de l'application*/
    public static void setTutorialMade(Context activity){
        accessDataGame(activity);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("tutorialMake", true);
        edit.apply();
    }

    public static boolean isStartDifficultyChoose(Context activity) {
        accessDataGame(activity);
        return preferences.getBoolean("startDifficultyChoose", false);
    }

    public static void setStartDifficultyChoose(Context activity) {
        accessDataGame(activity);
        preferences.edit().putBoolean("startDifficultyChoose",true).apply();
    }

    /**sort*/

    /**
     * @param activity l'activite en cours de l'application
     * @param spellIdToAdd l'id du sort a attribuer , si deja present pas de changement
     */
    public static void addSpell(Context activity, int spellIdToAdd){
        // An id already held is not written again. The trophy checks still run either way.
        if(!haveSpell(activity,spellIdToAdd)) {
            accessDataGame(activity);
            SharedPreferences.Editor edit = preferences.edit();
            ArrayList<Integer> setIdSpell = (ArrayList<Integer>) XMLManager.loadSpellList(getSpells(activity));
            setIdSpell.add(spellIdToAdd);
            ArrayList<String> setStringSpell = new ArrayList<>();
            for (int i = 0; i < setIdSpell.size(); i++)
                setStringSpell.add(String.valueOf(setIdSpell.get(i)));
            // SharedPreferences only stores string sets, so ids are saved as text. Duplicate ids
            // collapse into one entry.
            Set<String> setTmp = new HashSet<>();
            setTmp.addAll(setStringSpell);
            // A new set is stored each time. A set returned by getStringSet must not be changed in
            // place.
            edit.putStringSet("spells", setTmp);
            edit.apply();
        }
        // Paix retablie is checked last because it depends on the result of the other checks.
        checkObservateur(activity);
        checkErudit(activity);
        checkCollectionneur(activity);
        checkPaixRetablie(activity);
    }

    /**
     * @param activity l'activite en cours de l'application
     * @return la liste des sorts du joueur
     */
    public static ArrayList<Spell> getSpells(Context activity){
        accessDataGame(activity);
        Set<String> iDs = new HashSet<>();
        // Spells 1, 2 and 3 are the default only while the "spells" key is absent. Once addSpell
        // writes the key, the stored set replaces this default. It still holds them because
        // addSpell starts from getSpells.
        iDs.add(String.valueOf(1)); //on insere les 3 sorts de base
        iDs.add(String.valueOf(2));
        iDs.add(String.valueOf(3));
        iDs = preferences.getStringSet("spells",iDs);

        List<String> stringSpellsId = new ArrayList<>();
        // A HashSet has no defined order, so the order of the returned spell list is not fixed.
        stringSpellsId.addAll(iDs);
        ArrayList<Integer> integerSpellsId = new ArrayList<>();
        for(int i = 0 ; i < stringSpellsId.size() ; i++)
            integerSpellsId.add(Integer.parseInt(stringSpellsId.get(i)));
        return (ArrayList<Spell>) XMLManager.loadSpellList(integerSpellsId,activity);
    }

    /**
     * @param activity l'activite en cours de l'application
     * @param id le sort dont on cherche la presence
     * @return true si le sort est possede, false sinon
     */
    public static boolean haveSpell(Context activity, int id){
        ArrayList<Integer> setIdSpell = (ArrayList<Integer>) XMLManager.loadSpellList(getSpells(activity));
        boolean have = false;
        for(int i = 0 ; i < setIdSpell.size() ; i++){
            // Unboxing turns this into a value comparison between ints.
            if(setIdSpell.get(i) == id) have = true;
        }
        return have;
    }

    /**params*/

    /**
     * @param activity l'activite en cours de l'application
     * @return le sens de glissement
     */
    public static int getSwipeSens(Context activity){
        accessParams(activity);
        return preferences.getInt("sens", SWIPE_MOVING_DONJON);
    }

    /**
     * @param activity l'activite en cours de l'application
     * @param sens le sens a appliquer
     * @return le sens defini avec succes, sinon -1
     */
    public static int setSwipeSens(Context activity, int sens){
        accessParams(activity);
        SharedPreferences.Editor edit = preferences.edit();
        // An invalid direction returns -1 and writes nothing.
        if(sens != SWIPE_MOVING_DONJON && sens != SWIPE_MOVING_CHARACTER) return -1;//le sens n'est valable pas
        edit.putInt("sens", sens);
        edit.apply();
        return sens;
    }

    /**
     * @param activity  l'activite en cours de l'application
     * @return la valeur du volume attribue
     */
    public static int getVolume(Context activity){
        accessParams(activity);
        // The default of 5 sits in the middle of the 0 to 10 range.
        return preferences.getInt("volume", 5);
    }

    /**
     * @param activity  l'activiter en cours de l'application
     * @param volume  le nb a affecte au volume, entre VOLUME_MIN et VOLUME_MAX
     * @return -1 si le volume est hors des bornes, sinon le volume
     */
    public static int setVolume(Context activity, int volume){
        accessParams(activity);
        SharedPreferences.Editor edit = preferences.edit();
        // A volume outside VOLUME_MIN to VOLUME_MAX returns -1 and leaves the stored value
        // unchanged.
        if(volume > VOLUME_MAX || volume < VOLUME_MIN) return -1;//le volume hors bornes n'est pas applique
        edit.putInt("volume", volume);
        edit.apply();
        return volume;
    }

    /**
     * @param activity  l'activite en cours de l'application
     * @return nb fragment en notre possession*/
    public static int getNbFragment(Context activity){
        accessDataGame(activity);
        return preferences.getInt("nbFragment",0);
    }

    /**
     * @param activity l'activite en cours de l'application
     * ajoute un fragment a la collection*/
    public static void addFragment(Context activity){
        accessDataGame(activity);
        SharedPreferences.Editor edit = preferences.edit();
        int nbFragment = getNbFragment(activity);
        // The count stops at NB_FRAGMENT_MAX. Extra fragments are ignored, but the checks still
        // run.
        if(nbFragment < NB_FRAGMENT_MAX) {
            nbFragment++;
            edit.putInt("nbFragment", nbFragment);
            edit.apply();
        }
        checkHistorien(activity);
        checkCollectionneur(activity);
        checkPaixRetablie(activity);
    }

    /**
     * @param activity l'activite en cours de l'application
     * @return true si le joueur a eu l'epilogue, sinon false
     */
    public static boolean hasEpilogue(Context activity){
        accessDataGame(activity);
        return preferences.getBoolean("hasEpilogue",false);
    }

    /**
     * @param activity l'activite en cours de l'application
     * ajout a la preferences qu'il a fini une partie une fois l'epilogue consulte
     * le compte pour les differentes difficultees
     */
    private static void addEpilogue(Context activity){
        accessDataGame(activity);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("hasEpilogue",true);
        edit.apply();
    }

    public static void endGame(Context activity){
        // The epilogue flag is written first because Historien and the three difficulty trophies
        // all require hasEpilogue.
        addEpilogue(activity);
        checkHistorien(activity);
        checkCollectionneur(activity);
        accessTrophies(activity);
        // Only the trophy for the current difficulty is checked. It still needs sameDifficulty,
        // which means the difficulty was not changed after the start of the game.
        switch(getDifficultyInt(activity)) {
            case DIFFICULTY_EVEIL:
                checkNeophyte(activity);
                break;
            case DIFFICULTY_REBELLION:
                checkAmateur(activity);
                break;
            case DIFFICULTY_DEMONIAQUE:
                checkMaitre(activity);
                break;
        }
        checkPaixRetablie(activity);
    }

    private static void checkObservateur(Context activity){
        // This uses the same threshold of 10 spells as getProgressionMaxObservateur.
        if(getSpells(activity).size()>=10 && !hasObservateur(activity)){
            accessTrophies(activity);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("observateur",true);
            edit.apply();
            Toast.makeText(activity.getApplicationContext(), "Succès Observateur débloqué !", Toast.LENGTH_LONG).show();
            // Java evaluates preferences.edit() before the argument, so this editor is bound to
            // the trophies file picked above, even though getNbTrophiesUnlocked rebinds the field
            // while the argument is computed.
            preferences.edit().putInt("nbTrophiesUnlocked",getNbTrophiesUnlocked(activity)+1).apply();
        }
    }

    public static boolean hasObservateur(Context activity) {
        accessTrophies(activity);
        return preferences.getBoolean("observateur",false);
    }

    public static int getProgressionObservateur(Context activity){
        return getSpells(activity).size();
    }

    private static void checkMaitre(Context activity) {
        // sameDifficulty defaults to true and only setDifficulty sets it to false.
        if (!hasMaitre(activity) && sameDifficulty(activity) && hasEpilogue(activity)) {
            accessTrophies(activity);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("maitre", true);
            edit.apply();
            Toast.makeText(activity, "Succès Maitre débloqué !", Toast.LENGTH_LONG).show();
            preferences.edit().putInt("nbTrophiesUnlocked",getNbTrophiesUnlocked(activity)+1).apply();
        }
    }

    private static void checkAmateur(Context activity) {
        if (!hasAmateur(activity) && sameDifficulty(activity) && hasEpilogue(activity)) {
            accessTrophies(activity);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("amateur", true);
            edit.apply();
            Toast.makeText(activity, "Succès Amateur débloqué !", Toast.LENGTH_LONG).show();
            preferences.edit().putInt("nbTrophiesUnlocked",getNbTrophiesUnlocked(activity)+1).apply();
        }
    }

    private static void checkNeophyte(Context activity) {
        if ( !hasNeophyte(activity) && sameDifficulty(activity) && hasEpilogue(activity)) {
            accessTrophies(activity);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("neophyte", true);
            edit.apply();
            Toast.makeText(activity, "Succès Neophyte débloqué !", Toast.LENGTH_LONG).show();
            preferences.edit().putInt("nbTrophiesUnlocked",getNbTrophiesUnlocked(activity)+1).apply();
        }
    }

    public static void resetGame(Context activity){
        accessDataGame(activity);
        // Only the game file is cleared. Params and trophies survive, including totalCoins and the
        // unlocked trophy flags.
        preferences.edit().clear().apply();
    }

    /**
     * @param activity  l'activite en cours dans l'application
     * @return true si une partie existe, false if commence une nouvelle partie */
    public static boolean existingGame(Context activity){
        // A game counts as existing once the tutorial flag is set. resetGame clears that flag with
        // the rest of the game file.
        return isTutorialMade(activity);
    }

    public static void setDifficulty(Context activity, int difficulty) {
        if(difficulty != DIFFICULTY_EVEIL && difficulty != DIFFICULTY_REBELLION && difficulty != DIFFICULTY_DEMONIAQUE) return;
        // Setting the same difficulty again writes nothing, so sameDifficulty stays as it is. Any
        // real change clears it until resetGame removes the key and its default of true comes
        // back.
        if(difficulty != getDifficultyInt(activity)) {
            accessDataGame(activity);
            preferences.edit().putInt("difficulty", difficulty).apply();
            preferences.edit().putBoolean("sameDifficulty",false).apply();
        }
    }

    public static boolean sameDifficulty(Context activity) {
        accessDataGame(activity);
        return preferences.getBoolean("sameDifficulty",true);
    }

    public static int getDifficultyInt(Context activity) {
        accessDataGame(activity);
        return preferences.getInt("difficulty",DIFFICULTY_EVEIL);
    }
    public static Difficulty getDifficultyObject(Context activity) {
        accessDataGame(activity);
        return new Difficulty(preferences.getInt("difficulty",DIFFICULTY_EVEIL));
    }

    /**
     * Unlike setDifficulty, this leaves sameDifficulty alone, so choosing the starting difficulty
     * keeps the difficulty trophies reachable.
     */
    public static void setInitialDifficulty(Context activity, int difficulty) {
        if(difficulty != DIFFICULTY_EVEIL && difficulty != DIFFICULTY_REBELLION && difficulty != DIFFICULTY_DEMONIAQUE) return;
        accessDataGame(activity);
        preferences.edit().putInt("difficulty",difficulty).apply();
    }

    /*###################################################### TROPHIES ##########################################################*/
    //ne pas oublier de les verifier dans leurs methodes respectifs


    public static boolean hasErudit(Context activity){
        accessTrophies(activity);
        return preferences.getBoolean("erudit",false);
    }
    public static boolean hasHistorien(Context activity) {
        accessTrophies(activity);
        return preferences.getBoolean("historien",false);
    }
    public static boolean hasCollectionneur(Context activity) {
        accessTrophies(activity);
        return preferences.getBoolean("collectionneur",false);
    }
    public static boolean hasNeophyte(Context activity) {
        accessTrophies(activity);
        return preferences.getBoolean("neophyte",false);
    }
    public static boolean hasAmateur(Context activity) {
        accessTrophies(activity);
        return preferences.getBoolean("amateur",false);
    }
    public static boolean hasMaitre(Context activity) {
        accessTrophies(activity);
        return preferences.getBoolean("maitre",false);
    }
    public static boolean hasEconome(Context activity) {
        accessTrophies(activity);
        return preferences.getBoolean("econome",false);
    }
    public static boolean hasMecene(Context activity) {
        accessTrophies(activity);
        return preferences.getBoolean("mecene",false);
    }
    private static void addTotalCoins(Context activity, int nbCoins){
        accessTrophies(activity);
        preferences.edit().putInt("totalCoins",getTotalCoins(activity)+nbCoins).apply();
    }
    public static int getTotalCoins(Context activity){
        accessTrophies(activity);
        return preferences.getInt("totalCoins",0);
    }

    private static boolean hasFermier(Context activity){
        accessTrophies(activity);
        return preferences.getBoolean("fermier",false);
    }
    public static boolean hasPaixRetablie(Context activity) {
        accessTrophies(activity);
        return preferences.getBoolean("paixRetablie",false);
    }

    private static boolean hasAllTrophies(Context activity) {


        // Erudit and Historien count here through Collectionneur. Observateur is not part of this
        // condition.
        return (hasCollectionneur(activity)
                &&
                hasNeophyte(activity)
                &&
                hasMaitre(activity)
                &&
                hasAmateur(activity)
                &&
                hasEconome(activity)
                &&
                hasMecene(activity)
                &&
                hasFermier(activity)
                );
    }

    public static void checkAllTrophies(Context context){
        // The count is rebuilt from the stored flags and overwrites nbTrophiesUnlocked, instead of
        // adding to the previous value.
        int nbTrophies = 0;
        checkCollectionneur(context);
        if(hasCollectionneur(context)) nbTrophies++;
        switch(getDifficultyInt(context)) {
            case DIFFICULTY_EVEIL:
                 checkNeophyte(context);
                break;
            case DIFFICULTY_REBELLION:
                 checkAmateur(context);
                break;
            case DIFFICULTY_DEMONIAQUE:
                 checkMaitre(context);
                break;
        }
        if(hasNeophyte(context)) nbTrophies++;
        if(hasAmateur(context)) nbTrophies++;
        if(hasMaitre(context)) nbTrophies++;
        checkEconome(context);
        if(hasEconome(context)) nbTrophies++;
        checkMecene(context);
        if(hasMecene(context)) nbTrophies++;
        checkFermier(context);
        if(hasFermier(context)) nbTrophies++;
        checkObservateur(context);
        if(hasObservateur(context)) nbTrophies++;
        checkErudit(context);
        if(hasErudit(context)) nbTrophies++;
        checkHistorien(context);
        if(hasHistorien(context)) nbTrophies++;
        checkPaixRetablie(context);
        if(hasPaixRetablie(context)) nbTrophies++;
        accessTrophies(context);
        // The trophies file is bound again before the write, because the checks above rebind the
        // field.
        preferences.edit().putInt("nbTrophiesUnlocked",nbTrophies).apply();
    }

    /**
     * Any id other than the ID_ constants throws IllegalArgumentException.
     */
    public static boolean hasTrophyById(Context context, int id) {
        switch (id){
            case ID_ERUDIT:
                return hasErudit(context);
            case ID_HISTORIEN:
                return hasHistorien(context);
            case ID_COLLECTIONNEUR:
                return hasCollectionneur(context);
            case ID_NEOPHYTE:
                return hasNeophyte(context);
            case ID_AMATEUR:
                return hasAmateur(context);
            case ID_MAITRE:
                return hasMaitre(context);
            case ID_ECONOME:
                return hasEconome(context);
            case ID_MECENE:
                return hasMecene(context);
            case ID_FERMIER:
                return hasFermier(context);
            case ID_OBSERVATEUR:
                return hasObservateur(context);
            case ID_PAIX_RETABLIE:
                return hasPaixRetablie(context);
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Returns {current, max} for the progress display. Neophyte, Amateur and Maitre are one-step
     * trophies, either 0 of 1 or 1 of 1.
     */
    public static int[] getProgressionById(Context context, int id) {
        switch (id){
            case ID_ERUDIT:
                return new int[]{getProgressionErudit(context),getProgressionMaxErudit(context)};
            case ID_HISTORIEN:
                return new int[]{getProgressionHistorien(context),getProgressionMaxHistorien(context)};
            case ID_COLLECTIONNEUR:
                return new int[]{getProgressionCollectionneur(context),getProgressionMaxCollectionneur(context)};
            case ID_NEOPHYTE:
                return new int[]{(hasNeophyte(context)? 1 : 0),1};
            case ID_AMATEUR:
                return new int[]{(hasAmateur(context)? 1 : 0),1};
            case ID_MAITRE:
                return new int[]{(hasMaitre(context)? 1 : 0),1};
            case ID_ECONOME:
                return new int[]{getProgressionEconome(context),getProgressionMaxEconome(context)};
            case ID_MECENE:
                return new int[]{getProgressionMecene(context),getProgressionMaxMecene(context)};
            case ID_FERMIER:
                return new int[]{getProgressionFermier(context),getProgressionMaxFermier(context)};
            case ID_OBSERVATEUR:
                return new int[]{getProgressionObservateur(context),getProgressionMaxObservateur(context)};
            case ID_PAIX_RETABLIE:
                return new int[]{getProgressionPaixRetablie(context),getProgressionMaxPaixRetablie(context)};
            default:
                throw new IllegalArgumentException();
        }
    }

    private static void checkMecene(Context activity) {
        if (getTotalCoins(activity) >= COINS_MECENE && !hasMecene(activity)) {
            accessTrophies(activity);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("mecene", true);
            edit.apply();
            Toast.makeText(activity, "Succès Mécène débloqué !", Toast.LENGTH_LONG).show();
            preferences.edit().putInt("nbTrophiesUnlocked",getNbTrophiesUnlocked(activity)+1).apply();
        }
    }

    public static int getProgressionMecene(Context activity) {
        accessTrophies(activity);
        return preferences.getInt("totalCoins",0);
    }
    public static int getProgressionMaxMecene(Context activity) {
        return COINS_MECENE;
    }

    private static void checkEconome(Context activity) {
        // The current balance counts here, not the total collected.
        if (getCoins(activity) >= COINS_ECONOME && !hasEconome(activity)) {
            accessTrophies(activity);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("econome", true);
            edit.apply();
            Toast.makeText(activity.getApplicationContext(), "Succès Econome débloqué !", Toast.LENGTH_LONG).show();
            preferences.edit().putInt("nbTrophiesUnlocked",getNbTrophiesUnlocked(activity)+1).apply();
        }
    }

    public static int getProgressionEconome(Context activity) {
        accessDataGame(activity);
        return preferences.getInt("coins",0);
    }
    public static int getProgressionMaxEconome(Context activity) {
        return COINS_ECONOME;
    }
    private static void checkErudit(Context activity) {
        // This needs an exact match with the number of existing spells, not at least that many.
        if (getSpells(activity).size() == XMLManager.getNbExistingSpell(activity) && !hasErudit(activity)) {
            accessTrophies(activity);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("erudit", true);
            edit.apply();
            Toast.makeText(activity.getApplicationContext(), "Succès Erudit débloqué !", Toast.LENGTH_LONG).show();
            preferences.edit().putInt("nbTrophiesUnlocked",getNbTrophiesUnlocked(activity)+1).apply();
        }
    }
    public static int getProgressionMaxErudit(Context activity) {
        return XMLManager.getNbExistingSpell(activity);
    }
    public static int getProgressionErudit(Context activity) {
        return getSpells(activity).size();
    }

    private static void checkFermier(Context activity) {
        // Fermier unlocks at the top level.
        if (getLevelXp(activity) >= LEVEL_MAX && !hasFermier(activity)) {
            accessTrophies(activity);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("fermier", true);
            edit.apply();
            Toast.makeText(activity, "Succès Fermier débloqué !", Toast.LENGTH_LONG).show();
            preferences.edit().putInt("nbTrophiesUnlocked",getNbTrophiesUnlocked(activity)+1).apply();
        }
    }
    public static int getProgressionFermier(Context activity) {
        return getLevelXp(activity);
    }
    public static int getProgressionMaxFermier(Context activity) {
        return LEVEL_MAX;
    }

    private static void checkPaixRetablie(Context activity) {
        if (hasAllTrophies(activity) && !hasPaixRetablie(activity)) {
            accessTrophies(activity);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("paixRetablie", true);
            edit.apply();
            Toast.makeText(activity, "Tous les succès débloqués, vous êtes le meilleur !", Toast.LENGTH_LONG).show();
            preferences.edit().putInt("nbTrophiesUnlocked",getNbTrophiesUnlocked(activity)+1).apply();
        }
    }
    public static int getProgressionPaixRetablie(Context activity) {
        return getNbTrophiesUnlocked(activity);
    }
    public static int getProgressionMaxPaixRetablie(Context activity) {
        // NB_TROPHY_MAX minus 1 gives 10, which is every trophy except this one.
        return NB_TROPHY_MAX-1;
    }

    private static void checkCollectionneur(Context activity) {
        if (hasErudit(activity) && hasHistorien(activity) && !hasCollectionneur(activity)) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("collectionneur", true);
            edit.apply();
            Toast.makeText(activity, "Succès Collectionneur débloqué !", Toast.LENGTH_LONG).show();
            preferences.edit().putInt("nbTrophiesUnlocked",getNbTrophiesUnlocked(activity)+1).apply();
        }
    }
    public static int getProgressionCollectionneur(Context activity) {
        int progression = 0;

        if(hasHistorien(activity)) progression ++;
        if(hasErudit(activity)) progression ++;
        return progression;
    }
    public static int getProgressionMaxCollectionneur(Context activity) {
        // Two steps, one for Erudit and one for Historien.
        return 2;
    }

    private static void checkHistorien(Context activity) {
        if (getNbFragment(activity) >= NB_FRAGMENT_MAX && hasEpilogue(activity) && !hasHistorien(activity)) {
            accessTrophies(activity);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("historien", true);
            edit.apply();
            Toast.makeText(activity, "Succès Historien débloqué !", Toast.LENGTH_LONG).show();
            preferences.edit().putInt("nbTrophiesUnlocked",getNbTrophiesUnlocked(activity)+1).apply();
        }
    }
    public static int getProgressionHistorien(Context activity) {
        // The constant +1 means progress starts at 1 with no fragment and no epilogue. With 8
        // fragments and the epilogue it reaches 10, which equals the max below.
        return getNbFragment(activity) +((hasEpilogue(activity))? 1 : 0)+1;
    }
    public static int getProgressionMaxHistorien(Context activity) {
        // This is NB_FRAGMENT_MAX fragments, plus the epilogue, plus the starting step, which is
        // 10.
        return NB_FRAGMENT_MAX+1+1;
    }

    public static int getNbTrophiesUnlocked(Context context) {
        checkAllTrophies(context);
        accessTrophies(context);
        return preferences.getInt("nbTrophiesUnlocked",0);
    }

    /*###################################################### TROPHIES END ##########################################################*/

    /*###################################################### SKINS ################################################################*/
    /**
     * @param activity  l'activite en cours de l'application
     * @param n n du skin a verifie
     * @return true si le skin est debloque, sinon false
     */
    public static boolean hasSkin(Context activity,int n){
        accessDataGame(activity);
        // Skin 1 is always owned and has no stored key.
        return (n != 1 ? preferences.getBoolean("skin" + n,false) : true);
    }
    /**
     * @param activity  l'activiter en cours de l'application
     * @param n le numero du skin a debloque*/
    public static void setBuySkin(Context activity,int n){
        accessDataGame(activity);
        preferences.edit().putBoolean("skin" + n, true).apply();
    }

    /**
     * @param activity  l'activite en cours de l'application
     * @return le skin en cours d'utilisation*/
    public static int getIdSkinUse(Context activity){
        accessDataGame(activity);
        // With nothing stored, skin 1 is in use, and that skin is always owned.
        return preferences.getInt("skinUse", 1);
    }

    /**
     * @param activity l'activite en cours de l'application
     * @param n le skin a utiliser    */
    public static void setIdSkinUse(Context activity,int n){
        accessDataGame(activity);
        preferences.edit().putInt("skinUse", n).apply();
    }
}
