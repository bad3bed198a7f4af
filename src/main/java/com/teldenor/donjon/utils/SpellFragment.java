package com.teldenor.donjon.utils;

import static android.app.Activity.RESULT_OK;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.teldenor.donjon.Activities.StoreActivity;
import com.teldenor.donjon.Activities.WarningActivity;
import com.teldenor.donjon.Objects.objets.Spell;
import com.teldenor.donjon.Objects.sellables.Sellable;
import com.teldenor.donjon.Objects.sellables.SpellSellable;
import com.teldenor.donjon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Store screen for spells not yet owned, laid out in rows of two with the same index-to-position
 * mapping as the skin screen: index i is row i / 2, column i % 2.
 */
public class SpellFragment extends Fragment {

    private List<SpellSellable> purchasables; // la liste des sorts susceptibles d'être achetés par le joueur
    private SpellSellable purchased; // le sort demandé par le joueur pour l'achat (s'il a cliqué un achat)
    private static final int PURCHASE_VALIDATE = 1; // un identifiant servant à repérer le retour de l'intent de validation d'achat
    LinearLayout contenerVertical;
    TextView coinsDisp;

    private LinearLayout.LayoutParams paramImage;
    private View viewClick;
    private int nbViewClick;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_spells, container, false);

        contenerVertical = v.findViewById(R.id.contenerVertical);
        coinsDisp = getActivity().findViewById(R.id.coinsDisp);

        Log.e("contenerNull", contenerVertical.toString());

        List<SpellSellable> allSellables = XMLManager.getSpellsSellable(getActivity());
        List<SpellSellable> toDeleateSellables = new ArrayList<>();

        // Drops every sellable whose id matches a spell the player already has.
        for (Spell spell : PreferencesManager.getSpells(getActivity())){
            for (SpellSellable sellable : allSellables){
                if (sellable.getId() == spell.getId()){
                    toDeleateSellables.add(sellable);
                }
            }
        }
        allSellables.removeAll(toDeleateSellables);
        purchasables = allSellables;

        Log.e("listSellables", allSellables.toString());


        paramImage = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1);

        // These counters are reset here and logged once all rows are built.
        Sellable.setCptBitmap(0);
        Sellable.setCptNormal(0);

        ActivityManager.MemoryInfo memoryManager = ((StoreActivity) getContext()).getAvailableMemory();

        Log.i("bitmapeee", "nb giga " + memoryManager.totalMem/(double)(1024*1024*1024));
        Log.i("bitmapeee", "nb giga dispo " + memoryManager.availMem/(double)(1024*1024*1024));

        // The loop advances by two per pass, once in the header and once at the end of the body.
        for (int cpt = 0; cpt < purchasables.size(); cpt++) {

            final LinearLayout contenerHorizontal;

            contenerHorizontal = new LinearLayout(getActivity());
            LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,800);
            mParam.setMargins(0,100,0,100);
            contenerHorizontal.setLayoutParams(mParam);
            contenerHorizontal.setOrientation(LinearLayout.HORIZONTAL);
            contenerHorizontal.setGravity(Gravity.NO_GRAVITY);

            // Create view with parameters
            createViewSpell(contenerHorizontal, cpt);

            // allSellables and purchasables are the same list, so this size check covers both.
            if (cpt + 1 < allSellables.size()){
                createViewSpell(contenerHorizontal, cpt + 1);
            } else {
                ImageView imageView = new ImageView(getActivity());
                imageView.setPadding(100,0,100,0);
                imageView.setLayoutParams(paramImage);
                contenerHorizontal.addView(imageView);
            }
            contenerVertical.addView(contenerHorizontal);

            cpt++; // increments again cpt
        }
        Log.i("bitmapeee", "nb normal " + Sellable.getCptNormal());
        Log.i("bitmapeee", "nb bitmap " + Sellable.getCptBitmap());

        return v;
    }

    private void createViewSpell(LinearLayout contenerHorizontal, final int cptSpell) {
        SpellSellable objectSellable;
        View viewSpell;

        objectSellable = purchasables.get(cptSpell);
        // Create view with parameters
        viewSpell = objectSellable.inflate(getActivity(),contenerHorizontal);

        viewSpell.setBackground(getResources().getDrawable(R.drawable.parchemin));// le parchemin apparait
        viewSpell.setPadding(50,30,50,30);
        contenerHorizontal.addView(viewSpell);
        // The same LayoutParams object is shared by every spell view and placeholder, so these
        // margins apply to all of them.
        paramImage.setMargins(40,0,40,0);
        viewSpell.setLayoutParams(paramImage);

        // Custom spell
        viewSpell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Finds the clicked view's position by scanning the rows. The view must be in
                    // some row, since the scan has no other stopping point.
                    viewClick = v;
                    boolean end = false;
                    int nbClick = 0;
                    boolean left = false;
                    while (!end){
                        if (((LinearLayout)contenerVertical.getChildAt(nbClick)).getChildAt(0) == viewClick) {
                            end = true;
                            left = true;
                        } else if (((LinearLayout)contenerVertical.getChildAt(nbClick)).getChildAt(1) == viewClick){
                            end = true;
                        } else {
                            nbClick++;
                        }
                    }

                    // Column 0 gives index row * 2 and column 1 gives row * 2 + 1.
                    nbViewClick = nbClick*2;
                    SpellSellable spell;
                    if (left)
                        spell = purchasables.get(nbViewClick);
                    else {
                        spell = purchasables.get(nbViewClick + 1);
                        nbViewClick++;
                    }

                    // si on a assez de pièces pour l'acheter
                    if (PreferencesManager.getCoins(getActivity()) >= spell.getCost()) {
                        // ouvrir un dialogue de confirmation et demander une réponse à l'intent
                        Intent intent = new Intent(getActivity(), WarningActivity.class);
                        // The confirmation opens only when coins cover the cost, and nbViewClick
                        // keeps the index for onActivityResult.
                        String message = "Acheter " + spell.getName() + " pour une valeur de " + spell.getCost() + " ?";
                        intent.putExtra("message", message);
                        intent.putExtra("messageB1","Acheter");
                        intent.putExtra("messageB2","Annuler");
                        startActivityForResult(intent,PURCHASE_VALIDATE);
                    }else{
                        Toast.makeText(getActivity(), "Pas assez de pièces pour cet achat!", Toast.LENGTH_LONG).show();
                    } // endif -- si on a assez de pièces
                } // endon -- onclick
            }); // la custom vue d'un sort est à présent créé
    }

    /**
     * Appelé lorsqu'une activité appelée par startActivityForResult() est finie
     * Contient le traitement issu de la confirmation de l'achat d'un sort par l'utilisateur
     * @param requestCode identifiant un intent particulier
     * @param resultCode code résultat (résultat correct de l'achat ou non)
     * @param data intent contenant des données retournées par l'activité appelée (la réponse de l'intent de confirmation d'achat)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode!=PURCHASE_VALIDATE) return; // traitement spécifique au retour de la demande d'achat de sort
        if (resultCode != RESULT_OK) return; // pas de données renvoyées si l'utilisateur a annulé l'achat
        // A missing "retour" extra is read as true, so it counts as a confirmation.
        boolean achat = data.getBooleanExtra("retour", true); // si on arrive là, c'est que l'utilisateur a demandé l'achat
        if (!achat) return; // l'utilisateur a annulé l'achat
        // si on arrive là, on peut supposer avec un très bon niveau de confiance que c'est qu'il s'agit d'une validation

        int nbChild = contenerVertical.getChildCount();

        // The spell is read before removal so its id and cost stay available after the list
        // shrinks.
        SpellSellable spell = purchasables.get(nbViewClick);

        // Removing from the list first keeps list indexes matching the layout once the views below
        // shift up by one place.
        purchasables.remove(nbViewClick);

        int nbClicRow = nbViewClick / 2;
        int nbClicCol = nbViewClick % 2;
         ((LinearLayout) contenerVertical.getChildAt(nbClicRow)).removeViewAt(nbClicCol);

        // décale d'une place la première vue de chaque ligne suivante vers la ligne précédente
        for (int cptToAncien = nbClicRow + 1; cptToAncien < nbChild; cptToAncien++) {
            // Each later row gives its first view to the row above. nbClicRow stays one row behind
            // cptToAncien and ends on the last row. nbChild was read before any row is removed.
            View v = ((LinearLayout) contenerVertical.getChildAt(cptToAncien)).getChildAt(0);
            ((LinearLayout) contenerVertical.getChildAt(cptToAncien)).removeViewAt(0);

            ((LinearLayout) contenerVertical.getChildAt(nbClicRow)).addView(v);
            nbClicRow++;
        }

        // Example: five spells in rows [0,1] [2,3] [4,empty]. Buying index 1 gives [0,2] [3,4]
        // [empty], and that last row now starts with the placeholder, so it is removed. If the
        // last row was full, it instead gets a placeholder to keep two slots.
        if (((LinearLayout) contenerVertical.getChildAt(nbClicRow)).getChildAt(0) instanceof ImageView){
            contenerVertical.removeViewAt(nbClicRow);
        } else {
            ImageView imageView = new ImageView(getActivity());
            imageView.setPadding(100,0,100,0);
            imageView.setLayoutParams(paramImage);
            ((LinearLayout) contenerVertical.getChildAt(nbClicRow)).addView(imageView);
        }

        // The spell is added and the coins deducted only after the layout is updated.
        PreferencesManager.addSpell(getActivity(), spell.getId());
        PreferencesManager.removeCoins(getActivity(), spell.getCost());
        coinsDisp.setText(String.valueOf(PreferencesManager.getCoins(getActivity())));
        Toast.makeText(getActivity(), "Achat effectué", Toast.LENGTH_LONG).show();

    } // fin de la procédure onActivityResult
}
