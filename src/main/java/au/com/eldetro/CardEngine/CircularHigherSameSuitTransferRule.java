package au.com.eldetro.CardEngine;

public class CircularHigherSameSuitTransferRule implements TransferRule 
{
	int m_baseRank=0;
	CardStore m_baseStore;
	
	public CircularHigherSameSuitTransferRule(CardStore baseStore)
	{
		m_baseStore=baseStore;
	}
	
	@Override
	public boolean isAllowedMove(Card c, Card dest) 
	{
		// A null dest means an empty destination. A base rank of 0 accepts any card there.
		if(dest == null)
		{
			if(m_baseRank == 0)
			{
				return true;
			}
			return (m_baseRank == c.getRank());
		}
		// Rank up by one with King (13) wrapping to ace (1), and the suit must match.
		if(dest.getRank() + 1 == c.getRank() || (dest.getRank()==13 && c.getRank()==1))
		{
			return c.getSuit().equals(dest.getSuit());
		}
		return false;
	}

	public void setBaseRank(int baseRank)
	{
		m_baseRank = baseRank;
	}
}
