package au.com.eldetro.CardEngine;

public class CircularHigherAnySuitTransferRule implements TransferRule 
{
	int m_baseRank=0;
	CardStore m_baseStore;
	
	public CircularHigherAnySuitTransferRule(CardStore baseStore)
	{
		m_baseStore=baseStore;
	}
	
	@Override
	public boolean isAllowedMove(Card c, Card dest) 
	{
		// A null dest means an empty destination. A base rank of 0 accepts any card, otherwise only
		// that rank.
		if(dest == null)
		{
			if(m_baseRank == 0)
			{
				return true;
			}
			return (m_baseRank == c.getRank());
		}
		// Rank must go up by one, any suit. King (13) wraps to ace (1).
		return ((dest.getRank() + 1 == c.getRank() || (dest.getRank()==13 && c.getRank()==1)));
	}


	
	public void setBaseRank(int baseRank)
	{
		m_baseRank = baseRank;
	}

}
