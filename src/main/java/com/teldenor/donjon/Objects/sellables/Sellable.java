/*
 * Models a store item with a name, a drawable resource name, an id and a cost, and builds its row
 * view for the store. inflate fills the sellable layout with the name and cost, then asks the
 * hosting StoreActivity for memory info to choose how to load the image: as a plain drawable, or
 * as a bitmap decoded and scaled to 512 pixels wide. The static counters cptNormal and cptBitmap
 * tally how often each path ran, across all instances. getResId turns the drawable name into a
 * resource id by reflection on R.drawable.
 */
package com.teldenor.donjon.Objects.sellables;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldenor.donjon.Activities.StoreActivity;
import com.teldenor.donjon.R;

import java.lang.reflect.Field;

public class Sellable {
    /**
     * Static counters shared by every Sellable and subclass that calls this inflate; they only
     * grow here and are reset only through the static setters.
     */
    public static int cptNormal = 0;
    public static int cptBitmap = 0;

    public static int getCptNormal() { return cptNormal;}

    public static void setCptNormal(int cptNormal) { Sellable.cptNormal = cptNormal; }

    public static int getCptBitmap() { return cptBitmap;}

    public static void setCptBitmap(int cptBitmap) { Sellable.cptBitmap = cptBitmap; }

    /**
     * The coins argument becomes the cost returned by getCost.
     */
    public Sellable(String name, String drawableName, int id, int coins) {
        this.name = name;
        this.drawableName = drawableName;
        this.id = id;
        this.cost = coins;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDrawableName() {
        return this.drawableName;
    }

    public void setDrawableName(String drawableName) {
        this.drawableName = drawableName;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCost() {
        return this.cost;
    }

    public void setCost(int coins) {
        this.cost = coins;
    }

    /**
     * The context must be a StoreActivity, because it is cast below to read memory info; any other
     * context throws ClassCastException.
     */
    public View inflate(Context context, ViewGroup godparent) {
        LayoutInflater myInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View fragmentView = myInflater.inflate(R.layout.sellable, godparent, false);
        TextView fragmentName = fragmentView.findViewById(R.id.name);
        fragmentName.setTextColor(context.getResources().getColor(R.color.white));
        TextView fragmentCost = fragmentView.findViewById(R.id.cost);
        fragmentCost.setTextColor(context.getResources().getColor(R.color.white));
        ImageView fragmentImage = fragmentView.findViewById(R.id.image);

        fragmentCost.setText(String.valueOf(this.cost));
        fragmentName.setText(this.name);

        StoreActivity activity = (StoreActivity)context;
        ActivityManager.MemoryInfo memInfo = activity.getAvailableMemory();
        Drawable drawable;
        Bitmap originalBitmap;
        double totalE9;

        totalE9 = memInfo.totalMem;
        // Converts total RAM from bytes to GiB, so 4294967296 bytes gives 4.0; the divisor
        // 1073741824 still fits in an int.
        totalE9 /= 1024 * 1024 * 1024;

        // With at least 4 GiB, the drawable path is taken when available memory is below 75% of
        // total; for example, 6 GiB total and 3 GiB free passes, since 3 < 4.5.
        if(totalE9 >= 4) {
            if(memInfo.availMem < memInfo.totalMem * 0.75) {
                cptNormal += 1;
                drawable = ContextCompat.getDrawable(context, getResId(this.drawableName, R.drawable.class));
                fragmentImage.setImageDrawable(drawable);
                return fragmentView;
            }
        }

        // Also reached by devices of 4 GiB or more that failed the first test, now with the
        // stricter rule that available memory is below half of total.
        if(totalE9 >= 3){
            if(memInfo.availMem < memInfo.totalMem * 0.5) {
                cptNormal += 1;
                drawable = ContextCompat.getDrawable(context, getResId(this.drawableName, R.drawable.class));
                fragmentImage.setImageDrawable(drawable);
                return fragmentView;
            }
        }

        // Every other case, including devices under 3 GiB, decodes a bitmap instead.
        cptBitmap += 1;
        originalBitmap = BitmapFactory.decodeResource(context.getResources(), getResId(this.drawableName, R.drawable.class));
        // Keeps the aspect ratio at a fixed width of 512. The height is multiplied before the
        // integer division, so a 1024x768 image becomes 512x384.
        originalBitmap = Bitmap.createScaledBitmap(originalBitmap, 512, originalBitmap.getHeight() * 512 / originalBitmap.getWidth(), true);
        fragmentImage.setImageBitmap(originalBitmap);

        return fragmentView;
    }

    //Récupère un champ de la classe R grâce au nom du drawable sous forme de chaine de caractères
    static int getResId(String resName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(resName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    // Attributes
    private String name;
    private String drawableName;
    private int id;
    private int cost;
}
