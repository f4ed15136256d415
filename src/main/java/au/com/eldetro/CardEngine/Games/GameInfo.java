/*
 * Holds the catalogue of playable games as one JSON-style array string.
 */
package au.com.eldetro.CardEngine.Games;

public class GameInfo {
    
	/**
	 * Each of the eight entries gives a uid, a display name and a drawable thumbnail path; both
	 * Klondike entries share one thumbnail.
	 */
	public static String jsonData = "[{uid:'Klondike'    ,name:'Klondike 3'     , thumbnail:'drawable/thumb_klondike'}," 
			+ "{uid:'Freecell'    ,name:'Freecell'     , thumbnail:'drawable/thumb_freecell'}," 
			+ "{uid:'Golf'        ,name:'Golf'         , thumbnail:'drawable/thumb_golf'},"
			+ "{uid:'Corona'      ,name:'Corona'       , thumbnail:'drawable/thumb_corona'}," 
			+ "{uid:'Aces Up'     ,name:'Aces Up'      , thumbnail:'drawable/thumb_aces_up'},"
			+ "{uid:'Yukon'       ,name:'Yukon'        , thumbnail:'drawable/thumb_yukon'}," 
			+ "{uid:'Pyramid'     ,name:'Pyramid'      , thumbnail:'drawable/thumb_pyramid'}," 
			+ "{uid:'Klondike1'   ,name:'Klondike 1'   , thumbnail:'drawable/thumb_klondike'}" + 
	 "]";
	
}
