/*
 * Extends Vector with a growable list of integers that callers can add to, remove from by value,
 * and query.
 */
package unnamed;

import java.util.ArrayList;

public class IntValueList extends Vector {
	public ArrayList<Integer> values;
	
	public IntValueList(int x, int y) {
		super(x, y);
		values = new ArrayList<>();
	}
	
	public ArrayList<Integer> getValues() { return values; }
	
	public void addValue(int val) {
		values.add(val);
	}
	
	/**
	 * Removes every occurrence of val, not just the first, so [3,5,3] with val 3 becomes [5].
	 */
	public void removeValue(int val) {
		for(int i = 0; i < values.size(); i++) {
			if(values.get(i) == val) {
				values.remove(i);
				// step back so the element shifted into this slot is checked too
				i--;
			}
		}
	}
	
	public boolean hasValues() {
		return values.size() > 0;
	}
	
	public boolean containsValue(int val) {
		return values.contains(val);
	}
	
}
