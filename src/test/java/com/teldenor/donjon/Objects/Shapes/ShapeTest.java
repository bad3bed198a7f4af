/*
 * Exercises figure matching at all three difficulties. Comp pairs an angle with a length ratio,
 * and compareTo returns 0 on a match and -1 otherwise, with tolerances that follow the stored
 * difficulty. Every spell in spells.xml is redrawn from its own points, the way the screens record
 * taps, and must match only itself. A drawn Shape holding a context must also survive Java
 * serialization.
 */
package com.teldenor.donjon.Objects.Shapes;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.teldenor.donjon.Objects.objets.Spell;
import com.teldenor.donjon.utils.PreferencesManager;
import com.teldenor.donjon.utils.XMLManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class ShapeTest {

    private final Context context = RuntimeEnvironment.getApplication();
    // Eveil, Rebellion, Demoniaque: angle tolerance in degrees and lowest length ratio accepted.
    private static final float[] ANGLE = {30, 20, 10};
    /**
     * Worked values: 0.75 × 0.8667 ≈ 0.65 at Eveil, 0.75 at Rebellion and 0.75 × 1.1333 ≈ 0.85 at
     * Demoniaque, so harder difficulties demand ratios closer to 1.
     */
    private static final float[] RATIO = {0.75f * 0.8666666666666f, 0.75f, 0.75f * 1.133333333333f};

    /**
     * Only the drawn Comp is given a context. The arguments are the reference angle and ratio,
     * then the drawn angle and ratio.
     */
    private int compare(float angle1, float ratio1, float angle2, float ratio2) {
        Comp drawn = new Comp(angle2, ratio2);
        drawn.setContext(context);
        return new Comp(angle1, ratio1).compareTo(drawn);
    }

    @Test
    public void compToleranceAtEachDifficulty() {
        for (int d = 0; d < 3; d++) {
            PreferencesManager.setInitialDifficulty(context, d);
            // At Eveil (30°), 129.5 is accepted and 130.5 is rejected, so the limit lies within
            // half a degree of ANGLE[d].
            assertEquals(0, compare(100, 1, 100 + ANGLE[d] - 0.5f, 1));
            assertEquals(-1, compare(100, 1, 100 + ANGLE[d] + 0.5f, 1));
            // Across 0 / 360 degrees.
            assertEquals(0, compare(5, 1, 365 - ANGLE[d] + 0.5f, 1));
            assertEquals(-1, compare(5, 1, 365 - ANGLE[d] - 0.5f, 1));
            assertEquals(0, compare(100, 1, 100, RATIO[d] + 0.01f));
            assertEquals(-1, compare(100, 1, 100, RATIO[d] - 0.01f));
            // Putting the low ratio on the reference side also fails, so a ratio below RATIO[d] on
            // either side is rejected.
            assertEquals(-1, compare(100, RATIO[d] - 0.01f, 100, 1));
        }
    }

    @Test
    public void eachSpellOfTheFileMatchesOnlyItsOwnFigureAtEachDifficulty() throws Exception {
        NodeList shapes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(context.getAssets().open("spells.xml")).getElementsByTagName("shape");
        List<Spell> spells = new ArrayList<>();
        List<NodeList> figures = new ArrayList<>();
        for (int i = 0; i < shapes.getLength(); i++) {
            Element shape = (Element) shapes.item(i);
            // Each spell is read by its shape's id attribute, so index i in spells pairs with
            // index i in figures.
            spells.add(XMLManager.readSpell(context, Integer.parseInt(shape.getAttribute("id"))));
            figures.add(shape.getElementsByTagName("point"));
        }
        for (int d = 0; d < 3; d++) {
            PreferencesManager.setInitialDifficulty(context, d);
            for (int f = 0; f < figures.size(); f++) {
                // The figure as the screens record taps: scaled, moved, y stored negated.
                Shape drawn = new Shape();
                drawn.setContext(context);
                NodeList points = figures.get(f);
                for (int p = 0; p < points.getLength(); p++) {
                    Element point = (Element) points.item(p);
                    // For a point at (10, 20): x becomes 60 + 70 = 130 and screenY becomes 900 −
                    // 140 = 760, stored as (130, −760). Flipping into screen coordinates and then
                    // negating means the stored y grows with the file's y.
                    float screenY = 900 - 7 * Float.parseFloat(point.getAttribute("y"));
                    drawn.addPoint(new Point(60 + 7 * Float.parseFloat(point.getAttribute("x")), -screenY));
                }
                for (int s = 0; s < spells.size(); s++) {
                    // The message names the difficulty and both indices, so a failure shows which
                    // spell matched the wrong figure.
                    assertEquals("difficulty " + d + ", figure " + f + " against spell " + s,
                            s == f ? 0 : -1, spells.get(s).compareTo(drawn));
                }
            }
        }
    }

    @Test
    public void aDrawnShapeWithItsContextSerializes() throws Exception {
        Shape drawn = new Shape();
        drawn.setContext(context);
        drawn.addPoint(new Point(0, 0));
        drawn.addPoint(new Point(10, 0));
        drawn.addPoint(new Point(10, 10));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(drawn);
        Shape read = (Shape) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // Three points come back as one Comp after the round trip, so the context set on the shape
        // does not stop writeObject.
        assertEquals(1, read.getComps().size());
    }
}
