package org.bratetec.powergridassistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;
    Toolbar toolbar;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        toolbar = (Toolbar) activity.findViewById(R.id.my_toolbar);
    }

    /** Chooses a toolbar item, then an item of its submenu, as a tap in the menus does. */
    void choose(String... titles) {
        Menu menu = toolbar.getMenu();
        for(String title : titles) {
            MenuItem item = find(menu, title);
            ((MenuBuilder) menu).performItemAction(item, 0);
            menu = item.getSubMenu();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MenuItem find(Menu menu, String title) {
        for(int i = 0; i < menu.size(); i++)
            if(menu.getItem(i).getTitle().toString().equals(title)) return menu.getItem(i);
        throw new AssertionError("no menu item " + title);
    }

    static boolean lit(TextView[] column) {
        for(TextView cell : column)
            if(!(cell.getBackground() instanceof ColorDrawable)
                    || ((ColorDrawable) cell.getBackground()).getColor() != Color.YELLOW)
                return false;
        return true;
    }

    @Test
    public void startsWithStepOneLitAndTheMapAndPlayersMenus() {
        assertTrue(lit(activity.stepOneViews));
        assertNotNull(find(toolbar.getMenu(), "Map").getIcon());
        assertNotNull(find(toolbar.getMenu(), "Players").getIcon());
    }

    @Test
    public void tappingAStepHeaderLightsItsColumnOnly() {
        activity.findViewById(R.id.step3).performClick();
        assertTrue(lit(activity.stepThreeViews));
        for(TextView cell : activity.stepOneViews)
            assertNotEquals(Color.YELLOW, ((ColorDrawable) cell.getBackground()).getColor());
    }

    @Test
    public void tappingTheMapNameOpensTheOverflowMenu() {
        activity.findViewById(R.id.mapname).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toolbar.isOverflowMenuShowing());
    }

    @Test
    public void aboutShowsTheAuthorAndBuildDate() {
        choose("About");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("Written by"));
        assertTrue(message, message.contains("Build date: "));
    }

    @Test
    public void powerPlantsShowsTheFragmentsImage() {
        choose("Power Plants");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PowerPlants.class.getName(), intent.getComponent().getClassName());
        PowerPlants plants = Robolectric.buildActivity(PowerPlants.class, intent).setup().get();
        ViewGroup content = (ViewGroup) plants.findViewById(android.R.id.content);
        assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
    }
}
