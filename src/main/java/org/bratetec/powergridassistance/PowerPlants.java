/*
 * Fills the activity's content area with one PowerPlantsFragment, added only on first creation.
 */
package org.bratetec.powergridassistance;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the power plants, held by PowerPlantsFragment.
 */
public class PowerPlants extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the earlier fragment, so adding it again
        // would stack a second one.
        if(savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new PowerPlantsFragment()).commit();
    }
}
