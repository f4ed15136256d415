/*
 * Move rule that accepts a card exactly one rank below the destination card, optionally requiring
 * the same suit and/or the same colour. A null destination means an empty pile, and the result
 * there is just canFillWhenEmpty. The no-argument constructor allows any suit and empty fills.
 * Same colour stays off until setSameColour(true) is called.
 */
package au.com.eldetro.CardEngine;

public class DescendingRankTransferRule implements TransferRule 
{
	private boolean m_sameSuit;
	private boolean m_canFillWhenEmpty;
	private boolean m_sameColour;
	
	public DescendingRankTransferRule()
	{
		this(false,true);
	}
	
	public DescendingRankTransferRule(boolean sameSuit,boolean canFillWhenEmpty)
	{
		m_sameSuit = sameSuit;
		m_canFillWhenEmpty=canFillWhenEmpty;
		m_sameColour = false;
	}
	
	public void setSameColour(boolean value)
	{
		m_sameColour = value;
	}
	
	@Override
	public boolean isAllowedMove(Card c, Card dest) 
	{
		// A null dest means an empty destination, which is allowed only when filling is enabled.
		if(dest == null)
		{
			return m_canFillWhenEmpty;
		}
		if(m_sameSuit)
		{
			if(!(c.getSuit().equals(dest.getSuit())))
			{
				return false;
			}
		}
		
		if(m_sameColour)
		{
			if(!(c.getColour().equals(dest.getColour())))
			{
				return false;
			}
		}

		// For example, a 7 onto an 8 passes, but a 7 onto a 9 or a 6 does not.
		return (c.getRank() == dest.getRank()-1);
	}

}
