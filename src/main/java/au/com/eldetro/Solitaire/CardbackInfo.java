/*
 * Stores the catalogue of card back designs as a relaxed-syntax JSON-array string; each entry has
 * a uid, a display name and a thumbnail, all given as drawable resource names.
 */
package au.com.eldetro.Solitaire;

public class CardbackInfo {
	
	public static String jsonData = 
			"[" + 
					"{uid:'drawable/eldetro'    ,name:'Standard'     , thumbnail:'drawable/thumb_eldetro'},"+
					"{uid:'drawable/sweetheart'     ,name:'Sweetheart'     , thumbnail:'drawable/thumb_sweetheart'},"+
					"{uid:'drawable/red_flowers'    ,name:'Flowers'     , thumbnail:'drawable/thumb_red_flowers'},"+
					"{uid:'drawable/melon'    ,name:'Melon'     , thumbnail:'drawable/thumb_melon'},"+
					"{uid:'drawable/blue_card'    ,name:'Traditional Blue'     , thumbnail:'drawable/thumb_blue_card'}"+
			"]";
}
