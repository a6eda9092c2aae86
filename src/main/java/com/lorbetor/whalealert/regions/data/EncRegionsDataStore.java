package com.lorbetor.whalealert.regions.data;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lazily created singleton; getInstance is not synchronized, so first access should stay on one
 * thread.
 */
public class EncRegionsDataStore {

	public List<EncRegion> regions = new ArrayList<EncRegion>();
	
	private static EncRegionsDataStore mInstance = null;
	
	private EncRegionsDataStore()
    {
        // exists only to defeat instantiation.
    }
	
	public static EncRegionsDataStore getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new EncRegionsDataStore();
        }
        return mInstance;
    }
	
	/**
	 * does location fall with shape.
	 * Our standard method of doing this performs geometry on latitude and longitude.
	 * This doesn't work going over the 180, 180 edge.  So when an edge crosses it we shift
	 * both longitudes to the same sign as the location's longitude.
	 * @param locationBase
	 * @param region
	 * @return
	 */
	public boolean doesContain(LatLng locationBase, List<LatLng> region) {
        if (locationBase == null)
            return false;

		LatLng vertex1 = region.get(region.size() - 1);

		boolean result = false;
		double pointX = locationBase.longitude;

		for (LatLng vertex2 : region) {
			double x1 = vertex1.longitude;
			double x2 = vertex2.longitude;
			double denominator = (x2 - x1);
			
			// Example: edge from 179 to -179 has difference -358; with a positive point longitude
			// -179 becomes 181, giving an edge of width 2.
			if (Math.abs(denominator) > 180) {
				if (locationBase.longitude > 0) {
					// move right to positive
					while(x1 < 0) {
						x1 = 360 + x1;
					}
					while(x2 < 0) {
						x2 = 360 + x2;
					}
					denominator = (x2 - x1);
				} else {
					// move left to negative
					while(x1 > 0) {
						x1 = x1 - 360;
					}  
					while(x2 > 0) {
						x2 = x2 - 360;
					}
					denominator = (x2 - x1);
				}
				
			}
			
			// Each edge covers the longitudes from its western end up to, not including, its
			// eastern end, so a vertex on the point's longitude counts for one of its two edges
			// only; vertical edges never match, so the division is never by zero.
			if ((x1 <= locationBase.longitude && x2 > locationBase.longitude)
					|| (x1 > locationBase.longitude && x2 <= locationBase.longitude)) {
				double y1 = vertex1.latitude;
				double y2 = vertex2.latitude;
				double slope = (y2 - y1) / denominator;
				double line = (y1 + slope * (pointX - x1));
				if (line > locationBase.latitude)
					result = !result;
			}
			vertex1 = vertex2;
		}
		return result;
	}
	
	public EncRegion getRegionByName(String name) {
		for(EncRegion region : regions) {
			if (region.name.equals(name)) {
				return region;
			}
		}
		return null;
	}
	
	/**
	 * A null location is replaced with a fixed point, so callers always get a region.
	 */
	public EncRegion getCurrentRegion(Location _location) {
		if (_location == null) {
			// Default to a fixed location
			_location = new Location("hold");
			_location.setLatitude(38.6272);
			_location.setLongitude(-90.1978);
		} 
		
		return getCurrentRegion(new LatLng(_location.getLatitude(), _location.getLongitude()));
	}

	
	/**
	 * Given a point, what is the current region?
	 * If location is null we return default region.
	 * of course first we check for an actual region.
	 * @param location
	 * @return
	 */
	public EncRegion getCurrentRegion(LatLng location) {
		// First stored region that contains the point wins, so overlapping regions depend on file
		// order.
		if (location != null) {
			for(EncRegion region : regions) {
				List<LatLng> perimeter = region.getPoints();
				boolean inside = doesContain(location, perimeter);
				if (inside) {
					return region;
				}
			}
		}
		EncRegion ret = getRegionByName("default");
		
		if (ret != null) {
			return ret;
		}
		
		// A new fallback region is built on every call when no "default" region exists.
		ret = new EncRegion();
		ret.setName("Unknown Region");
	    ret.setDeadInjuredStrandedNumber("1-866-755-NOAA (1-866-755-6622)");
	    ret.setEntangledNumber("1-866-755-NOAA (1-866-755-6622)");
	    ret.setEntangledWarning("US federal regulations prohibit approaching right whales within 500 yards (1500 feet).");
	    ret.setOtherSpecies(Arrays.asList("Other (Specify in comments)"));
	  	return ret;
	}
	
	public void addRegion(EncRegion region) {
		regions.add(region);
	}

	/**
	 * Removes all stored regions.
	 */
	public void clearRegions() {
		regions.clear();
		
	}
}
