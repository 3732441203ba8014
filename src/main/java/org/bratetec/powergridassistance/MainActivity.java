/*
 * Shows a reference table of per-step resource refill amounts, initial costs and triggers, read
 * from a text asset chosen by map and player count. onCreate binds three rows of step views and
 * highlights the first row; the step buttons call switchStep to move the yellow highlight.
 * onCreateOptionsMenu builds Map and Players submenus from mapnames.txt and fills the table once;
 * onOptionsItemSelected updates currentMap, currentPlayercount and useTheTrust, then calls
 * fillInTable again. fillInTable reads the asset line by line in a fixed order and writes each
 * value into a view found by its id name, then loads a link and a rules page into two web views.
 */
package org.bratetec.powergridassistance;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

public class MainActivity extends AppCompatActivity {
    /**
     * Index 0 of each step array is the step header view and indexes 1 to 4 are the coal, oil,
     * garbage and nuclear refill views; switchStep assumes all three arrays hold five entries in
     * this order.
     */
    static final int stepOneIds[] = {R.id.step1, R.id.coalStep1Reload, R.id.oilStep1Reload,
            R.id.garbageStep1Reload, R.id.nuclearStep1Reload};
    static final int stepTwoIds[] = {R.id.step2, R.id.coalStep2Reload, R.id.oilStep2Reload,
            R.id.garbageStep2Reload, R.id.nuclearStep2Reload};
    static final int stepThreeIds[] = {R.id.step3, R.id.coalStep3Reload, R.id.oilStep3Reload,
            R.id.garbageStep3Reload, R.id.nuclearStep3Reload};


    /**
     * Always refers to one of the three view arrays, so switchStep knows which row to clear.
     */
    TextView[] currentLighted;
    MenuItem about;
    MenuItem powerplants;
    /**
     * Keys are the Map submenu items themselves and values are map short names, so
     * onOptionsItemSelected recognises a map choice by item identity.
     */
    Map<Object,String> maps = new HashMap<>();
    /**
     * Holds the page id appended to the link URL in fillInTable, keyed by map short name.
     */
    Map<String,String> bggpage = new HashMap<>();
    /**
     * currentMap and currentPlayercount together name the table asset: "usa" and 4 give usa4.txt.
     */
    String currentMap = "usa";
    int currentPlayercount = 4;

    TextView stepOneViews[] = new TextView[5];
    TextView stepTwoViews[] = new TextView[5];
    TextView stepThreeViews[] = new TextView[5];

    private boolean useTheTrust = false;
    private boolean useBigPower = false;

    /**
     * Comes from the last table line, falling back to "Garbage" when that line is missing or
     * empty.
     */
    private String garbageName = "Garbage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);


        // By default, light up step 1
        currentLighted = stepOneViews;
        int i;
        // Step one's views must be bound here, because currentLighted already refers to this array
        // when switchStep first runs.
        for(i = 0; i < 5; i++) {
            stepOneViews[i] = (TextView) findViewById(stepOneIds[i]);
            stepOneViews[i].setBackgroundColor(Color.YELLOW);
        }
        for(i = 0; i < 5; i++)
            stepTwoViews[i] = (TextView) findViewById(stepTwoIds[i]);
        for(i = 0; i < 5; i++)
            stepThreeViews[i] = (TextView) findViewById(stepThreeIds[i]);
    }

    /**
     * Clears the whole previous row before lighting the new one; picking the row that is already
     * lit simply repaints it yellow.
     */
    private void switchStep(TextView[] newStep) {
        int i;
        for(i = 0; i < 5; i++)
            currentLighted[i].setBackgroundColor(Color.TRANSPARENT);
        for(i = 0; i < 5; i++)
            newStep[i].setBackgroundColor(Color.YELLOW);
        currentLighted = newStep;
    }

    public void lightStepOne(View v){
        switchStep(stepOneViews);
    }

    public void lightStepTwo(View v){
        switchStep(stepTwoViews);
    }

    public void lightStepThree(View v){
        switchStep(stepThreeViews);
    }

    /**
     * The map button opens the toolbar overflow menu rather than opening a submenu directly.
     */
    public void chooseMap(View v) {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.showOverflowMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.appbar, menu);
        // These submenus are added in code after inflation, so their items have no resource ids
        // and are later matched by identity or by title.
        SubMenu submaps =
                menu.addSubMenu("Map");
        submaps.setIcon(R.drawable.mapname);
        submaps.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        AssetManager assets = getAssets();
        try {
            InputStream is = assets.open("mapnames.txt");
            BufferedReader br=new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            // Each line must hold at least three comma-separated fields: the menu title, the short
            // name used in asset names, and the page id used in the link.
            while((line = br.readLine()) != null) {
                String[] kv = line.split(",");
                MenuItem mapitem = submaps.add(kv[0]);
                maps.put(mapitem, kv[1]);
                bggpage.put(kv[1], kv[2]);
            }
            br.close();
        } catch (IOException e) {

        }

        SubMenu subpc =
                menu.addSubMenu("Players");
        subpc.setIcon(R.drawable.playercount);
        subpc.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        subpc.add("2");
        subpc.add("2 Trust");
        // Player items are titled with the bare number, which onOptionsItemSelected parses back
        // with Integer.parseInt.
        for(int i = 3; i <=6; ++i) subpc.add(Integer.toString(i));

        about = menu.add("About");
        about.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        // The first fill runs here, after maps and bggpage are loaded, so the link can find its
        // page id.
        fillInTable();

        powerplants = menu.add("Power Plants");

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // About and Power Plants fall through to the later checks; maps.get returns null and
        // parsing their titles throws, so they end at the super call.
        if (item == powerplants) {
            Intent intent = new Intent(this, PowerPlants.class);
            startActivity(intent);
        } else if (item == about) {
            String build = "Unknown";
            try {
                PackageInfo packageInfo = getPackageManager().
                        getPackageInfo(getPackageName(), 0);
                long lastupdate = packageInfo.lastUpdateTime;
                // The build text is the install's last update time in the default locale format,
                // or stays "Unknown" if the lookup throws.
                build = SimpleDateFormat.getInstance().format(new Date(lastupdate));
            } catch(Exception e) {}

            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("About");
            alertDialog.setMessage("Written by Alex Sample ('SampleUser' on boardgamegeek.com)\n" +
                    "Build date: " + build);
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();

        }
        String mapshortname = maps.get(item);
        if(mapshortname != null) {
            Toast.makeText(this, "Map choosen: " + mapshortname, Toast.LENGTH_SHORT).show();
            currentMap = mapshortname;
            fillInTable();
            return true;
        }
        String title = (String) item.getTitle();
        // The Trust variant is two players with the "t.txt" asset suffix; only an accepted player
        // count clears the flag, so the Map and Players buttons and other items leave it as it is.
        if(title.contains("Trust")) {
            useTheTrust = true;
            Toast.makeText(this, "Player count: 2 Trust", Toast.LENGTH_SHORT).show();
            currentPlayercount = 2;
            fillInTable();
            return true;
        }
        try {
            int playercount = Integer.parseInt(title);
            // Only 2 to 6 are accepted; a plain "2" lands here and clears useTheTrust, unlike "2
            // Trust" above.
            if(playercount > 1 && playercount < 7) {
                Toast.makeText(this, "Player count: " + playercount, Toast.LENGTH_SHORT).show();
                useTheTrust = false;
                currentPlayercount = playercount;
                fillInTable();
                return true;
            }
        } catch(Exception e) {

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Skips lines starting with "#", so assets can carry comment lines; returns null at end of
     * file or on a read error.
     */
    public String readLine(BufferedReader br) {
        String line = null;
        try {
            while((line = br.readLine()) != null) {
                if(line.startsWith("#")) continue;
                else break;
            }
        } catch (IOException e) {}
        return line;
    }

    /**
     * Each id string must match a view id in the layout; when the lookup gives 0, the assertion
     * fires and nothing is written.
     */
    public void fillView(Resources resources, String id, String value) {
        int idvalue = resources.getIdentifier(id, "id", getPackageName());
        Assert.assertTrue("getId failed: " + id, idvalue != 0);
        if(idvalue == 0) return;
        TextView view = (TextView) findViewById(idvalue);
        view.setText(value);
    }

    public void fillInTable() {
        AssetManager assetManager = getAssets();
        Resources resources = getResources();
        String line;
        String[] refill;
        String ext;
        // The Trust variant reads, for example, usa2t.txt instead of usa2.txt.
        if(useTheTrust) ext = "t.txt";
        else ext = ".txt";
        try {
            // Ignoring comment lines, the asset order is: map name, player count, step 1–3 refills
            // for coal, oil, garbage and nuclear, four initial costs, plants to remove, two unused
            // lines, step 2 trigger, game end trigger, then an optional garbage label.
            InputStream is = assetManager.open(currentMap + currentPlayercount + ext);
            BufferedReader br=new BufferedReader(new InputStreamReader(is, "UTF-8"));
            line = readLine(br);
            fillView(resources, "mapname", line);
            line = readLine(br);
            fillView(resources, "playercount", line);

            line = readLine(br);
            refill = line.split(",");
            fillView(resources, "coalStep1Reload", refill[0]);
            fillView(resources, "coalStep2Reload", refill[1]);
            fillView(resources, "coalStep3Reload", refill[2]);

            line = readLine(br);
            refill = line.split(",");
            fillView(resources, "oilStep1Reload", refill[0]);
            fillView(resources, "oilStep2Reload", refill[1]);
            fillView(resources, "oilStep3Reload", refill[2]);

            line = readLine(br);
            refill = line.split(",");
            fillView(resources, "garbageStep1Reload", refill[0]);
            fillView(resources, "garbageStep2Reload", refill[1]);
            fillView(resources, "garbageStep3Reload", refill[2]);

            line = readLine(br);
            refill = line.split(",");
            fillView(resources, "nuclearStep1Reload", refill[0]);
            fillView(resources, "nuclearStep2Reload", refill[1]);
            fillView(resources, "nuclearStep3Reload", refill[2]);

            line = readLine(br);
            refill = line.split(",");
            fillView(resources, "coalInitialCost", refill[0]);
            fillView(resources, "oilInitialCost", refill[1]);
            fillView(resources, "garbageInitialCost", refill[2]);
            fillView(resources, "nuclearInitialCost", refill[3]);

            line = readLine(br);
            fillView(resources, "numberOfPlantsToRemove", line);

            // Both lines are read and dropped so the following reads stay aligned with the asset
            // layout.
            readLine(br);
            readLine(br);

            line = readLine(br);
            fillView(resources, "step2Trigger", line);

            line = readLine(br);
            fillView(resources, "gameEndTrigger", line);

            line = readLine(br);
            garbageName = ((line != null) && (line.length() > 0)) ? line : "Garbage";
            fillView(resources, "garbageLabel", garbageName);
            br.close();

            WebView bgglink = (WebView) findViewById(R.id.bgglink);
            bgglink.loadData("<a href='https://www.boardgamegeek.com/thing/" +
                    bggpage.get(currentMap) +
                    "'>BGG</a>", "text/html", null);

            WebView myWebView = (WebView) findViewById(R.id.extrarules);
            // Blanking the rules view first means a missing rules asset leaves it empty instead of
            // showing the previous map's rules.
            myWebView.loadData("<html><body></body></html>", "text/html", null);
            String rules = currentMap;
            // Every map short name containing "korea" shares the single korearules.txt asset.
            if(rules.indexOf("korea") != -1)
                rules = "korea";
            is = assetManager.open(rules+ "rules.txt");
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String html = new String();
            while((line = br.readLine()) != null) html += line + "\n";
            br.close();
            myWebView.loadData(html, "text/html", null);
        } catch (IOException e) {}
    }
}
