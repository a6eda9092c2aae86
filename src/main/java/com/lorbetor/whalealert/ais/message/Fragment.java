/*
 * Plain mutable holder for one parsed piece of a message: its payload text, its position within
 * the sequence, and how many pieces the sequence has in total.
 */
package com.lorbetor.whalealert.ais.message;

public class Fragment {
	private int totalFragments;
	private int currentFragment;
	private String payload;
	
	public int getTotalFragments() {
		return totalFragments;
	}
	public void setTotalFragments(int totalFragments) {
		this.totalFragments = totalFragments;
	}
	public int getCurrentFragment() {
		return currentFragment;
	}
	public void setCurrentFragment(int currentFragment) {
		this.currentFragment = currentFragment;
	}
	public String getPayload() {
		return payload;
	}
	public void setPayload(String payload) {
		this.payload = payload;
	}
}
