package com.teldenor.donjon.Objects.objets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldenor.donjon.R;

/**
 * This class is a trophy object.
 * This object build the view with all the graphics attributes of the trophy.
 */
public class Trophy {

    /*
     * Private attributes of a trophy.
     */
    private String name;
    private String desc;
    private int id;
    private boolean achieved;
    private int progression;
    private int progressionMax;

    /**********************************************************************************
     **                                 CONSTRUCTOR 1                                **
     **********************************************************************************/

    /**
     * This method is the construcotr 1 of a trophy.
     *
     * This method is the construcotr of a trophy.
     *
     * @param name String - name of the trophy.
     * @param desc String - desc of the trophy.
     * @param id int      - id of the trophy.
     * @param achieved boolean - did we achieve this trophy ?
     */
    public Trophy(String name, String desc, int id, boolean achieved){
        // This constructor leaves progression and progressionMax at 0, so inflate shows "0/0"
        // unless the setters are called first.
        this.name = name;
        this.desc = desc;
        this.id = id;
        this.achieved = achieved;
    }

    /**********************************************************************************
     **                                CONSTRUCTOR 2                                 **
     **********************************************************************************/

    /**
     * This method is the constructor 2 of a trophy.
     *
     * This method is the construcotr of a trophy.
     *
     * @param name String - name of the trophy.
     * @param desc String - desc of the trophy.
     * @param id int      - id of the trophy.
     * @param achieved boolean - did we achieve this trophy ?
     * @param progression int - current progression of the trophy.
     * @param progressionMax int - progression needed to achieve the trophy.
     */
    public Trophy(String name, String desc, int id, boolean achieved, int progression, int progressionMax){
        this.name = name;
        this.desc = desc;
        this.id = id;
        this.achieved = achieved;
        this.progression = progression;
        this.progressionMax = progressionMax;
    }

    /**********************************************************************************
     **                              GETTER / SETTER                                 **
     **********************************************************************************/

    /**
     * This method return the name of the trophy.
     * This method is a getter.
     *
     * @return name String of the trophy.
     */
    public String getName(){
        return this.name;
    }

    /**
     * This method return the desc of the trophy.
     * This method is a getter.
     *
     * @return desc String of the trophy.
     */
    public String getDesc(){
        return this.desc;
    }

    /**
     * This method return the id of the trophy.
     * This method is a getter.
     *
     * @return id int of the trophy.
     */
    public int getId(){
        return this.id;
    }

    /**
     * This method inflate the trophy item view.
     * Set the apropriate elements of the xml to the parameters of the objects.
     * Set the name / desc / imageView res / progression.
     * If we achieve it the background and the check picture are changing.
     *
     * @param context Context - Context object that we pass to the view.
     * @param parent  ViewGroup - ViewGroup origin of the view object.
     *
     * @return view View Object of the trophy.
     */
    public View inflate(Context context, ViewGroup parent){
        // The inflater comes from the given context, so layout and drawables resolve against it.
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Instantiate a new view with the trophy layout file
        View trophyView = mInflater.inflate(R.layout.trophy, parent, false);

        // get our vars (TextViews) and set them to the values
        TextView name = trophyView.findViewById(R.id.name);
        TextView desc  = trophyView.findViewById(R.id.desc);
        ImageView isCheck = trophyView.findViewById(R.id.isCheck);
        LinearLayout containerTrophy = trophyView.findViewById(R.id.containerTrophy);
        ProgressBar progressBarTrophy = trophyView.findViewById(R.id.progressBarTrophy);
        TextView progressTextViewTrophy = trophyView.findViewById(R.id.progressTextViewTrophy);

        //Progress Bar
        progressBarTrophy.setMax(this.progressionMax);
        // The max was set just above so that setProgress is clamped against it rather than against
        // the bar's previous max.
        if(achieved){
            // An achieved trophy always shows a full bar and "max/max", whatever progression
            // holds. For example, progression 3 with max 10 shows 10/10.
            progressBarTrophy.setProgress(this.progressionMax);
            progressTextViewTrophy.setText(this.progressionMax +"/"+this.progressionMax);
        }else{
            progressBarTrophy.setProgress(this.progression);
            // Otherwise the raw values are shown, for example 3/10. A progression above max is
            // printed as is, while the bar caps at full.
            progressTextViewTrophy.setText(this.progression+"/"+this.progressionMax);
        }

        // The background and check icon depend only on achieved, not on progression.
        if(achieved){
            //success ! (green)
            containerTrophy.setBackground(context.getResources().getDrawable(R.drawable.trophy_unlocked_container));
            isCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.check));
        }else{
            //doesn't succeed red trophy
            containerTrophy.setBackground(context.getResources().getDrawable(R.drawable.trophy_locked_container));
            isCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.uncheck));
        }
        name.setText(this.name);
        desc.setText(this.desc);
        // The view was inflated with attachToRoot false, so it is returned unattached and the
        // caller must add it to a parent.
        return trophyView;
    }

    /**
     * These setters do not update a view already built. Call inflate again to show new values.
     */
    public void setProgression(int progression){
        this.progression = progression;
    }

    public void setProgressionMax(int progressionMax){
        this.progressionMax = progressionMax;
    }
}
