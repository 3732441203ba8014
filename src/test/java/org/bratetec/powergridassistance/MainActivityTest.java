/*
 * Robolectric tests that drive MainActivity through its toolbar menus and views, then check the
 * step table, the two web pages, the About dialog and the activity it starts. A fresh activity is
 * built before each test. choose walks a path of menu titles with find, then runs the main
 * looper's pending work so its effects show before the assertions. table flattens the step table
 * into one string so a whole table can be compared in a single assertion, and lit checks a
 * column's yellow highlight.
 */
package org.bratetec.powergridassistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Rebuilt by start before each test, so no test sees another test's menu choices.
     */
    MainActivity activity;
    Toolbar toolbar;

    @Before
    public void start() {
        // setupActivity takes the activity through create, start and resume, so its views and menu
        // exist before any test runs.
        activity = Robolectric.setupActivity(MainActivity.class);
        toolbar = (Toolbar) activity.findViewById(R.id.my_toolbar);
    }

    /** Chooses a toolbar item, then an item of its submenu, as a tap in the menus does. */
    void choose(String... titles) {
        // Each title is looked up in the menu reached so far: ("Map", "Korea") picks Map in the
        // toolbar menu, then Korea in Map's submenu.
        Menu menu = toolbar.getMenu();
        for(String title : titles) {
            MenuItem item = find(menu, title);
            ((MenuBuilder) menu).performItemAction(item, 0);
            // After the last title this may be null, but the loop ends and never reads it.
            menu = item.getSubMenu();
        }
        // Runs work posted to the main thread, so the choice's results can be seen before the test
        // asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MenuItem find(Menu menu, String title) {
        for(int i = 0; i < menu.size(); i++)
            if(menu.getItem(i).getTitle().toString().equals(title)) return menu.getItem(i);
        // An AssertionError makes a missing title fail the test with the title in the message.
        throw new AssertionError("no menu item " + title);
    }

    /**
     * True only if every cell has a plain colour background that is exactly yellow; an empty
     * column gives true.
     */
    static boolean lit(TextView[] column) {
        for(TextView cell : column)
            if(!(cell.getBackground() instanceof ColorDrawable)
                    || ((ColorDrawable) cell.getBackground()).getColor() != Color.YELLOW)
                return false;
        return true;
    }

    /** The table's cells row by row, each row closed by "|". */
    String table() {
        // Climbs from a step one cell to its TableRow, then to the TableLayout, which assumes
        // those cells sit directly in rows of that table.
        TableLayout table = (TableLayout) activity.stepOneViews[0].getParent().getParent();
        StringBuilder cells = new StringBuilder();
        for(int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            for(int c = 0; c < row.getChildCount(); c++)
                cells.append(((TextView) row.getChildAt(c)).getText()).append(' ');
            cells.append("| ");
        }
        // trim drops the space left after the last "|".
        return cells.toString().trim();
    }

    /**
     * Reads the HTML most recently given to the WebView through loadData, as recorded by
     * Robolectric's shadow.
     */
    String page(int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadData().data;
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
        // The cast requires every step one cell to keep a ColorDrawable background after another
        // column is lit.
        for(TextView cell : activity.stepOneViews)
            assertNotEquals(Color.YELLOW, ((ColorDrawable) cell.getBackground()).getColor());
    }

    @Test
    public void tappingTheMapNameOpensTheOverflowMenu() {
        activity.findViewById(R.id.mapname).performClick();
        // Opening the overflow menu is posted to the looper, so it is run before the check.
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
        // Choosing Power Plants only records the intent; the test then builds PowerPlants from
        // that intent itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PowerPlants.class.getName(), intent.getComponent().getClassName());
        PowerPlants plants = Robolectric.buildActivity(PowerPlants.class, intent).setup().get();
        ViewGroup content = (ViewGroup) plants.findViewById(android.R.id.content);
        // The fragment's view is the content area's first child, which must be an ImageView
        // holding a drawable.
        assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
    }

    @Test
    public void startShowsUsaForFourPlayers() {
        // With no choices made, the table is USA for four players.
        assertEquals("USA Step 1 Step 2 Step 3 4 | 5 6 4 1 | 3 4 5 3 | Garbage 2 3 4 7 | "
                + "1 2 2 14 | 4 7 17 |", table());
    }

    @Test
    public void choosingKoreaFillsItsTableRulesAndLink() {
        choose("Map", "Korea");
        assertEquals("Korea", ((TextView) activity.findViewById(R.id.mapname)).getText());
        assertTrue(page(R.id.extrarules).contains("Uranium is sold only in the South"));
        assertTrue(page(R.id.bgglink).contains("/thing/37397'"));
        choose("Map", "USA");
        // Going back to USA replaces Korea's rules with an empty page.
        assertEquals("<html><body></body></html>", page(R.id.extrarules));
    }

    @Test
    public void choosingAPlayerCountFillsThatCountsTable() {
        choose("Players", "6");
        assertEquals("USA Step 1 Step 2 Step 3 6 | 7 9 6 1 | 5 6 7 3 | Garbage 3 5 6 7 | "
                + "2 3 3 14 | 0 6 14 |", table());
    }

    @Test
    public void trustStaysChosenWhenAnotherMapIsChosen() {
        choose("Players", "2 Trust");
        assertEquals("USA Step 1 Step 2 Step 3 2 Trust | 4 5 3 1 | 2 3 4 3 | Garbage 1 2 3 7 | "
                + "1 1 1 14 | 8 7 17 |", table());
        choose("Map", "Korea");
        // After Korea is chosen, the row header still reads "2 Trust" and its first numbers are
        // unchanged.
        assertTrue(table(), table().startsWith("Korea Step 1 Step 2 Step 3 2 Trust | 4 5 3"));
    }

    @Test
    public void thePlayersButtonGoesToTheSuperclassAndLeavesTheTable() {
        String before = table();
        // A false result shows the activity handed the item to the superclass, and the table must
        // stay as it was.
        assertFalse(activity.onOptionsItemSelected(find(toolbar.getMenu(), "Players")));
        assertEquals(before, table());
    }
}
