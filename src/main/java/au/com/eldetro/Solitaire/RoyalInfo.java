/*
 * Supplies the court-card catalogue as JSON text that MainActivity passes to the chooser; the
 * position of the picked entry comes back as the index given to Stage.setRoyal.
 */
package au.com.eldetro.Solitaire;

public class RoyalInfo {
	
	/**
	 * Court card catalogue. jack, queen, king and thumbnail are 'drawable/name' references and
	 * name is the label shown. Only the last entry has no trailing comma.
	 */
	public static String jsonData = 
			"[" + 
					"{jack:'drawable/jack4'    ,queen:'drawable/queen4'    ,king:'drawable/king4'    ,name:'Standard'    , thumbnail:'drawable/thumb_royal4'},"+
					"{jack:'drawable/jack1'    ,queen:'drawable/queen1'    ,king:'drawable/king1'    ,name:'Classic'     , thumbnail:'drawable/thumb_royal1'}"+
			"]";
}
