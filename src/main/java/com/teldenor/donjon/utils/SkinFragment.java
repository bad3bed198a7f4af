/*
 * Builds a skin store screen that shows skins two per row, lets the player switch to a skin they
 * own, and lets them buy a coin-priced skin after a confirmation screen. onCreateView loads the
 * skin list and builds the rows, createViewSkin inflates one cell and attaches its click handler,
 * and a click either calls changePrincipalCharacter or starts WarningActivity, whose answer
 * arrives in onActivityResult. The click handler stores the clicked skin's id and list index in
 * fields so the result callback knows which skin was confirmed. Every cell is located by its list
 * index, with row = index / 2 and column = index % 2.
 */
package com.teldenor.donjon.utils;

import static android.app.Activity.RESULT_OK;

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

import com.teldenor.donjon.Activities.WarningActivity;
import com.teldenor.donjon.Objects.sellables.SkinSellable;
import com.teldenor.donjon.R;

import java.util.List;

public class SkinFragment extends Fragment {

    private List<SkinSellable> skinsSellables;
    private static final int PURCHASE_VALIDATE = 1;
    /**
     * Written by the click listener and read back in onActivityResult once the confirmation screen
     * returns.
     */
    private int idSkinClick;
    private int nbSkinClick;
    /**
     * Set by createViewSkin whenever the cell it builds belongs to the skin stored as in use.
     */
    private int idPreviousSkinUseByPlayer;// id previous skin
    private int nbPreviousSkinUseByPlayer;// index of previous skin in the list
    private LinearLayout.LayoutParams paramImage;
    private TextView coinsDisp;
    private LinearLayout contenerVertical;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_skin, container, false);
        LinearLayout contenerHorizontal;

        coinsDisp = getActivity().findViewById(R.id.coinsDisp);
        contenerVertical = v.findViewById(R.id.contenerVertical);
        // A width of 0 with weight 1 makes the two cells of a row split its width equally; this is
        // used for the filler cell.
        paramImage = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1);
        paramImage.setMargins(40,0,40,0);

        PreferencesManager.checkAllTrophies(getActivity());
        skinsSellables = XMLManager.getSkinsSellables(getContext());

        Log.e("contenerNull", contenerVertical.toString());
        Log.e("listSellables", skinsSellables.toString());

        // Rows are started only on even indices, and each row takes items cpt and cpt + 1. For
        // example, 5 skins give the rows (0,1), (2,3) and (4, filler).
        for (int cpt = 0; cpt < skinsSellables.size(); cpt++) {
            if (cpt % 2 == 0) {
                contenerHorizontal = new LinearLayout(getActivity());
                LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,400);
                mParam.setMargins(0,50,0,50);
                contenerHorizontal.setLayoutParams(mParam);
                contenerHorizontal.setOrientation(LinearLayout.HORIZONTAL);

                contenerHorizontal.setGravity(Gravity.NO_GRAVITY);
                Log.i("Width", "" + contenerHorizontal.getWidth());

                // Create view with parameters
                createViewSkin(contenerHorizontal, cpt, 0);

                if (cpt + 1 < skinsSellables.size()){
                    createViewSkin(contenerHorizontal, cpt + 1, 1);
                } else {
                    // With an odd count, this empty weighted view fills the second slot so the
                    // last skin still takes half the row width.
                    ImageView imageView = new ImageView(getActivity());
                    contenerHorizontal.addView(imageView);
                    imageView.setPadding(100,0,100,0);
                    imageView.setLayoutParams(paramImage);
                }
                contenerVertical.addView(contenerHorizontal);
            }
        }
        return v;
    }

    private void createViewSkin(LinearLayout contenerHorizontal, final int cptSkin, int nbView) {
        SkinSellable objectSellable;
        View viewSkin;

        objectSellable = skinsSellables.get(cptSkin);

        // Create view with parameters
        viewSkin = objectSellable.inflate(getActivity(),contenerHorizontal);
        viewSkin.setPadding(50,30,50,30);
        // Inserting at nbView, rather than appending, lets a rebuilt cell take back its old column
        // after the old view was removed.
        contenerHorizontal.addView(viewSkin,nbView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1);
        params.setMargins(40,0,40,0);
        viewSkin.setLayoutParams(params);

        // if is principal
        if (skinsSellables.get(cptSkin).getId() == PreferencesManager.getIdSkinUse(getActivity())){
            nbPreviousSkinUseByPlayer = cptSkin;
            idPreviousSkinUseByPlayer = skinsSellables.get(cptSkin).getId();
        }

        // Custom skin
        viewSkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idSkinClick = skinsSellables.get(cptSkin).getId();
                nbSkinClick = cptSkin;
                // An owned skin is only switched to; an unowned skin is handled according to its
                // price type.
                if (PreferencesManager.hasSkin(getActivity(), idSkinClick)){
                    changePrincipalCharacter(idSkinClick);
                } else if (skinsSellables.get(cptSkin).getType() == SkinSellable.COINS){
                    // buy by coins
                    if (PreferencesManager.getCoins(getContext()) < skinsSellables.get(cptSkin).getCost()) {
                        Toast.makeText(getActivity(), "Pas assez de pièces pour cet achat !", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getActivity(), WarningActivity.class);
                        intent.putExtra("message", "Acheter ce skin pour une valeur de " + skinsSellables.get(cptSkin).getCost() + " ?");
                        intent.putExtra("messageB1", "Acheter");
                        intent.putExtra("messageB2", "Annuler");
                        startActivityForResult(intent, PURCHASE_VALIDATE);
                    }
                } else if (skinsSellables.get(cptSkin).getType() == SkinSellable.TROPHIES) {
                    // buy by trophies
                    Toast.makeText(getActivity(), "Il vous manque " + (skinsSellables.get(cptSkin).getCost() - PreferencesManager.getNbTrophiesUnlocked(getContext())) + " succès", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Does nothing when the clicked skin is already in use. Otherwise it rebuilds both the
     * previous skin's cell and the clicked skin's cell so each is inflated again under the new
     * selection.
     */
    private void changePrincipalCharacter(int finalIdSkinClick) {
        int idActuel =  PreferencesManager.getIdSkinUse(getContext());
        if (idActuel != finalIdSkinClick){
            PreferencesManager.setIdSkinUse(getContext(), finalIdSkinClick);

            // For example, index 3 gives row 1, column 1, which is the right cell of the second
            // row.
            int nbClicRow = nbPreviousSkinUseByPlayer / 2;
            int nbClicCol = nbPreviousSkinUseByPlayer % 2;
            ((LinearLayout) contenerVertical.getChildAt(nbClicRow)).removeViewAt(nbClicCol);
            createViewSkin((LinearLayout) contenerVertical.getChildAt(nbClicRow), nbPreviousSkinUseByPlayer, nbClicCol);

            nbClicRow = nbSkinClick / 2;
            nbClicCol = nbSkinClick % 2;
            ((LinearLayout) contenerVertical.getChildAt(nbClicRow)).removeViewAt(nbClicCol);
            createViewSkin((LinearLayout) contenerVertical.getChildAt(nbClicRow), nbSkinClick, nbClicCol);
        }
    }

    /**
     * a la fin de l'intent pour l'achat du skin
     * @param requestCode identifiant de la demande
     * @param resultCode code résultat de l'activité appelée
     * @param data intent contenant la réponse de l'activité appelée
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode!=PURCHASE_VALIDATE) return; // traitement spécifique au retour de la demande d'achat de skin
        if (resultCode != RESULT_OK) return; // pas de données renvoyées si l'utilisateur a annulé l'achat
        // si on arrive là, c'est que l'utilisateur a demandé l'achat
        boolean achat = data.getBooleanExtra("retour", true);
        if (!achat) return; // l'utilisateur a annulé l'achat
        // si on arrive là, c'est qu'il s'agit d'une validation
        PreferencesManager.removeCoins(getActivity(), skinsSellables.get(nbSkinClick).getCost());
        coinsDisp.setText(String.valueOf(PreferencesManager.getCoins(getActivity())));
        Toast.makeText(getActivity(), "Achat effectué", Toast.LENGTH_SHORT).show();
        PreferencesManager.setBuySkin(getContext(), idSkinClick);

        // The purchased cell is rebuilt in place after setBuySkin, so it is inflated again with
        // the purchase recorded.
        int nbClicRow = nbSkinClick / 2;
        int nbClicCol = nbSkinClick % 2;
        ((LinearLayout) contenerVertical.getChildAt(nbClicRow)).removeViewAt(nbClicCol);
        createViewSkin((LinearLayout) contenerVertical.getChildAt(nbClicRow), nbSkinClick, nbClicCol);
    }
}
