/*
 * Holds the two stores whose cards a SwapCardMove exchanges.
 */
package au.com.eldetro.CardEngine;

class SwapMoveData
{	
	CardStore			m_srcStore;
	CardStore			m_destStore;
	int					m_srcCardIndex;

	SwapMoveData()
	{
	}


}
