/*
 * Builds the store tab for the "others" items, which buy story fragments, placing the items from
 * XMLManager in rows of two. Each click listener works out its item from the row's position and
 * checks the coin balance. It then stores the item in purchased and opens WarningActivity for
 * confirmation. onActivityResult reads that shared state when the answer comes back. On success it
 * adds a fragment, deducts the cost, refreshes the coin display and relabels the view last
 * recorded in lastPurchaseViewDisp. nbFragmentUnlocked caches the saved fragment count between
 * these steps.
 */
package com.teldenor.donjon.utils;

import android.app.Activity;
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
import com.teldenor.donjon.Objects.sellables.Sellable;
import com.teldenor.donjon.R;

import java.util.List;

public class OthersFragment extends Fragment {
    /**
     * Holds only the horizontal rows built in onCreateView; the click listeners turn a row's
     * position here back into a list index.
     */
    LinearLayout contenerVertical;
    /**
     * Name label of the last left-column item clicked, recorded so onActivityResult can update its
     * text after a purchase.
     */
    TextView lastPurchaseViewDisp;

    /**
     * Request code that links the WarningActivity result to this purchase flow.
     */
    private static final int PURCHASE_VALIDATE = 1;

    /**
     * Item awaiting confirmation; its cost is deducted in onActivityResult.
     */
    Sellable purchased;
    /**
     * Cached count of unlocked fragments. NB_FRAGMENT_MAX means the story is complete.
     */
    private int nbFragmentUnlocked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_others, container, false);
        contenerVertical = root.findViewById(R.id.contenerVertical);
        Log.e("contenerNull", this.contenerVertical.toString());
        final List<Sellable> othersSellable = XMLManager.getOthersSellable(this.getActivity());

        Log.e("listSellables", othersSellable.toString());

        // Une ligne horizontale par paire d'éléments, chacun avec son listener
        LinearLayout contenerHorizontal;

        // Steps by two, one row per pair; with 5 items, rows start at i = 0, 2 and 4, and the last
        // row gets a filler view.
        for (int i = 0; i < othersSellable.size(); i += 2) {
            contenerHorizontal = new LinearLayout(this.getActivity());
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                600);

            // Each row is 600 px tall with 100 px of space above and below.
            containerParams.setMargins(0, 100, 0, 100);
            contenerHorizontal.setLayoutParams(containerParams);
            contenerHorizontal.setOrientation(LinearLayout.HORIZONTAL);
            contenerHorizontal.setGravity(Gravity.NO_GRAVITY);

            Sellable sellable = othersSellable.get(i);
            // Items using the base Sellable.inflate cast this activity to StoreActivity, so the
            // fragment must be hosted there.
            View sellableView = sellable.inflate(this.getActivity(), contenerHorizontal);


            TextView nameFragment = sellableView.findViewById(R.id.name);
            this.nbFragmentUnlocked = PreferencesManager.getNbFragment(this.getActivity());

            // The label shows the count plus 2 over 9; with 3 fragments unlocked it reads
            // "fragment 5/9".
            if (this.nbFragmentUnlocked == PreferencesManager.NB_FRAGMENT_MAX) {
                nameFragment.setText("Récit complété");
            } else {
                nameFragment.setText("fragment " + String.valueOf(nbFragmentUnlocked + 2) + "/9");
            }

            sellableView.setPadding(50, 30, 50, 30);
            contenerHorizontal.addView(sellableView);
            // Zero width with weight 1 splits a row evenly between two cells; the same params
            // object is reused for the right cell or the filler.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(40, 0, 40, 0);
            sellableView.setLayoutParams(params);

            sellableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lastPurchaseViewDisp = view.findViewById(R.id.name);
                    // Row position times two gives the left item's index, so row 2 maps to item 4;
                    // this depends on contenerVertical holding only these rows, in order.
                    int index = contenerVertical.indexOfChild((View) view.getParent()) * 2;
                    Sellable sellable = othersSellable.get(index);

                    int coins = PreferencesManager.getCoins(getActivity());

                    // Uses the cached count, which is refreshed in onCreateView and after each
                    // successful purchase.
                    if (nbFragmentUnlocked < PreferencesManager.NB_FRAGMENT_MAX){
                        if (coins >= sellable.getCost()) {
                            //Verify
                            purchased = sellable;
                            Intent intent = new Intent(getActivity(), WarningActivity.class);
                            intent.putExtra("message", "Acheter " + sellable.getName() + " pour une valeur de " + sellable.getCost() + " ?");
                            intent.putExtra("messageB1", "Acheter");
                            intent.putExtra("messageB2", "Annuler");
                            // Started from the fragment so the result comes back to this
                            // fragment's onActivityResult.
                            startActivityForResult(intent, PURCHASE_VALIDATE);
                        } else {
                            Toast.makeText(getActivity(), "Pas assez de pièces pour cet achat!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Tous les fragments ont été débloqués", Toast.LENGTH_LONG).show();
                    }

                }
            });

            if (i + 1 < othersSellable.size()) {
                sellable = othersSellable.get(i + 1);
                sellableView = sellable.inflate(this.getActivity(), contenerHorizontal);

                nameFragment = sellableView.findViewById(R.id.name);
                nameFragment.setText("fragment " + String.valueOf(nbFragmentUnlocked + 2) + "/9");

                contenerHorizontal.addView(sellableView);

                // Only the right-hand cell gets the parchment background.
                sellableView.setBackground(getResources().getDrawable(R.drawable.parchemin));
                sellableView.setPadding(50, 30, 50, 30);
                sellableView.setLayoutParams(params);

                sellableView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same mapping plus one for the right-hand cell, so row 2 maps to item 5.
                        int index = contenerVertical.indexOfChild((View) view.getParent()) * 2 + 1;
                        Sellable sellable = othersSellable.get(index);

                        int coins = PreferencesManager.getCoins(getActivity());

                        if (coins >= sellable.getCost()) {
                            //Verify
                            purchased = sellable;
                            Intent intent = new Intent(getActivity(), WarningActivity.class);
                            intent.putExtra("message", "Acheter " + sellable.getName() + " pour une valeur de " + sellable.getCost() + " ?");
                            intent.putExtra("messageB1", "Acheter");
                            intent.putExtra("messageB2", "Annuler");
                            startActivityForResult(intent, PURCHASE_VALIDATE);
                        } else {
                            Toast.makeText(getActivity(), "Pas assez de pièces pour cet achat !", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                // An empty filler takes the second weighted slot, so a lone last item keeps half
                // the width.
                ImageView imageView = new ImageView(this.getActivity());
                contenerHorizontal.addView(imageView);

                imageView.setPadding(100, 0, 100, 0);
                imageView.setLayoutParams(params);
            }
            contenerVertical.addView(contenerHorizontal);
        }
        return root;
    }

    //Traite la réponse de la confirmation d'achat
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PURCHASE_VALIDATE) {
            // Any result other than RESULT_OK, such as a cancel, does nothing and shows no
            // message.
            if (resultCode == Activity.RESULT_OK) {
                // If the "retour" extra is missing, the purchase counts as confirmed.
                boolean purchaseSucceed = data.getBooleanExtra("retour", true);

                if(purchaseSucceed) {
                    // The fragment is added before the coins are removed, and the balance shown is
                    // reread from preferences afterwards.
                    PreferencesManager.addFragment(this.getActivity());
                    PreferencesManager.removeCoins(this.getActivity(), purchased.getCost());
                    // The coin counter belongs to the host activity's layout, not this fragment's.
                    TextView coinsDisp = getActivity().findViewById(R.id.coinsDisp);
                    coinsDisp.setText(String.valueOf(PreferencesManager.getCoins(this.getActivity())));

                    Toast.makeText(getActivity(), "Achat effectué", Toast.LENGTH_LONG).show();

                    // Refreshes the cache so the next left-column click sees the maximum once it
                    // is reached.
                    this.nbFragmentUnlocked = PreferencesManager.getNbFragment(this.getActivity());
                    if (this.nbFragmentUnlocked == PreferencesManager.NB_FRAGMENT_MAX) {
                        this.lastPurchaseViewDisp.setText("Récit complété");
                    } else {
                        this.lastPurchaseViewDisp.setText("fragment " + String.valueOf(nbFragmentUnlocked + 2) + "/9");
                    }
                }
                else{
                    Toast.makeText(getActivity(), "Achat annulé", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
