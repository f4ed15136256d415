/*
 * Stores the catalogue of table backgrounds as one JSON-array string written in relaxed syntax,
 * with unquoted keys and single-quoted strings. Each entry has a uid and a thumbnail given as
 * resource names in "drawable/name" form, plus a display name.
 */
package au.com.eldetro.Solitaire;

public class BackgroundInfo {
	
	/**
	 * The optional keys differ from entry to entry: zoom_aspect, zoom_factor, store_cat,
	 * foundation_cat, tile_size and gradient each appear only on some entries. Code that reads
	 * this data must therefore cope with absent keys. The last entry carries only uid, name,
	 * thumbnail and random:1, with no store_cat. The field is public, static and not final, so any
	 * code can replace the string.
	 */
	public static String jsonData = 
			"[" +
				"{uid:'drawable/blue_gradient'        ,name:'Gradient'           , thumbnail:'drawable/thumb_gradient',        store_cat:'std_emptystore',     zoom_aspect:1.0, zoom_factor:1.0}," +
				"{uid:'drawable/flowerbackground'     ,name:'Flowers'            , thumbnail:'drawable/thumb_flower',          store_cat:'palered_emptystore',    foundation_cat:'red_emptystore',   zoom_aspect:1.52, zoom_factor:1.0,gradient:1}," +
				"{uid:'drawable/tile5'                ,name:'Blue Tile'          , thumbnail:'drawable/tile5',                 store_cat:'std_emptystore',     zoom_aspect:1.0, zoom_factor:0.1}," +
				"{uid:'drawable/blue'                 ,name:'Plain Blue'         , thumbnail:'drawable/blue',                  store_cat:'std_emptystore',     tile_size:128}," +
				"{uid:'drawable/egypt'                ,name:'Egypt'              , thumbnail:'drawable/thumb_egypt',           store_cat:'std_emptystore',     zoom_aspect:1.0, zoom_factor:0.3}," +
				"{uid:'drawable/red'                  ,name:'Red Pattern'        , thumbnail:'drawable/thumb_red',             store_cat:'std_emptystore',     zoom_aspect:1.251, zoom_factor:0.3,gradient:1}," +
				"{uid:'drawable/felt'                 ,name:'Green Felt'         , thumbnail:'drawable/thumb_felt',            store_cat:'std_emptystore',     foundation_cat:'red_emptystore',zoom_aspect:1.0, zoom_factor:0.5, gradient:1}," +
				"{uid:'drawable/wood1'                ,name:'Wood'               , thumbnail:'drawable/thumb_wood1',           store_cat:'std_emptystore',     zoom_aspect:1.44, zoom_factor:1.0}," +
				"{uid:'drawable/red5'                 ,name:'Red Pattern2'       , thumbnail:'drawable/red5',                  store_cat:'std_emptystore',     zoom_aspect:1.0, zoom_factor:0.2,gradient:1},"+
				"{uid:'drawable/leather'              ,name:'Leather'            , thumbnail:'drawable/thumb_leather',         store_cat:'std_emptystore',     zoom_aspect:1.62, zoom_factor:1.0,gradient:1}," +
				"{uid:'drawable/suits'                ,name:'Suit Pattern'       , thumbnail:'drawable/thumb_suits',           store_cat:'red_emptystore',     zoom_aspect:1.0, zoom_factor:1.0,gradient:1}," +
				"{uid:'drawable/thumb_random'         ,name:'Random (changes each deal)'             , thumbnail:'drawable/thumb_random',           random:1}" +
			"]";
		
}
