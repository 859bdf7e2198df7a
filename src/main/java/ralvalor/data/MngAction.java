package ralvalor.data;

import java.util.HashMap;
import java.util.Map;

/**
 * One combination of management option values. Equality covers only the options in
 * Session.getMngOptions().
 */
public class MngAction {
	/** The value of each management option keyed by the option */
	private Map<MngOption, Double> action;
	
	public MngAction(){
		action = new HashMap<MngOption, Double>();
	}
	
	public MngAction(Map<MngOption, Double> v_s){
		action = new HashMap<MngOption, Double>();
		// Copies the entries, so later changes to v_s do not affect this action.
		action.putAll(v_s);
	}
	
	/**
	 * Returns the value of the given management option
	 * @param m the management option
	 * @return the value of the management option
	 */
	public double getMngValue(MngOption m){
		return action.get(m);
	}
		
	/** 
	 * Stores the value of the given management option
	 * @param m the management option
	 * @param v the value of the management option
	 */
	public void addMngValue(MngOption m, double v){
		action.put(m, v);
	}	
	
	public Map<MngOption, Double> getAction(){
		return action;
	}

	public void setAction(Map<MngOption, Double> action){
		// Stores the given map itself, not a copy.
		this.action = action;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MngAction) {
			MngAction _mngAction = (MngAction) obj;
			for (MngOption __mngOption : Session.getMngOptions()) {
				// Compares unboxed doubles; an option missing from either action throws
				// NullPointerException.
				if(this.getMngValue(__mngOption) != _mngAction.getMngValue(__mngOption)){
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {		
		int hCode = 0;
		for (MngOption mngOption : Session.getMngOptions()) {
			// Uses the same options as equals, so equal actions get equal hash codes.
			hCode += 13 * hCode + action.get(mngOption).hashCode();
		}
		return hCode;
	}
	
	@Override
	public String toString(){
		// Shows only the first two options.
		return "(" + action.get(Session.getMngOption(0)) + ", " + action.get(Session.getMngOption(1)) + ")";
	}
}
