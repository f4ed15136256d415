package au.com.eldetro.CardEngine;

/**
 * Holds the shared, lazily created options object. It keeps one setting, whether a double click
 * counts as a move, which starts enabled and is read and set within the package.
 */
public class CardOptions {
    private static CardOptions instance = null;
    private boolean m_doubleClickIsMove = true;
	
    // Exists only to defeat instantiation.
	protected CardOptions() {}
	public static CardOptions getInstance() {
	   if(instance == null) {
		  instance = new CardOptions();
	   }
	   return instance;
	}
	
	
	
    boolean isDoubleClickMove()
    {
    	return m_doubleClickIsMove;
    }
    
    void setDoubleClickMove(boolean enabled)
    {
    	m_doubleClickIsMove = enabled;
    }
    
}
