/*
 * Provides the power plants screen as a fragment whose view is inflated from the
 * fragment_power_plants layout.
 */
package org.bratetec.powergridassistance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PowerPlantsFragment extends Fragment
{
    public PowerPlantsFragment() {
        // Required empty public constructor
    }

    /**
     * Passing false leaves attaching the returned view to the container to the fragment manager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_power_plants, container, false);
    }
}
