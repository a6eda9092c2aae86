package com.lorbetor.whalealert.selectors.species.list;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;

import com.lorbetor.whalealert.core.googleapi.GoogleApiLifecycle;
import com.lorbetor.whalealert.core.map.GoogleMapLifeCycle;
import com.lorbetor.whalealert.regions.data.EncRegion;
import com.lorbetor.whalealert.regions.data.EncRegionsDataStore;

import java.util.List;

/**
 * Dialog listing the current region's other species; picking one hands the name to the listener.
 */
public class OtherFragment extends DialogFragment implements  DialogInterface.OnClickListener{
	
	ISightingOtherAdapterCallback listener = null;
	List<String> list = null;
	
	public ISightingOtherAdapterCallback getListener() {
		return listener;
	}


	public void setListener(ISightingOtherAdapterCallback listener) {
		this.listener = listener;
	}
	
	private EncRegion getRegion() {
		// figure out which region is in view and get the species for that
		// region.
		Location l = GoogleApiLifecycle.getInstance().getLastLocation();
		if (l == null) {
			l = GoogleMapLifeCycle.getInstance().getMapCenter();
		}

		return EncRegionsDataStore.getInstance().getCurrentRegion(l);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    // Use the Builder class for convenient dialog construction
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    
		// A fragment re-created after a rotation has no listener; the activity showing it is one.
		if (listener == null && getActivity() instanceof ISightingOtherAdapterCallback) {
			listener = (ISightingOtherAdapterCallback) getActivity();
		}

		EncRegion encRegion = getRegion();
		// Assumes a region is always found for the location.
		builder.setTitle(encRegion.getName());
	    
		// Kept so the clicked index can be mapped back to a name in onClick.
		list = encRegion.getOtherSpecies();
		builder.setAdapter(new OtherAdapter(getActivity(), list), this);
		return builder.create();
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(listener!=null){
			// The index from the dialog matches positions in the list given to the adapter.
			listener.selectedOther(list.get(which));
		}
		
	}
}
