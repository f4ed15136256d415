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
	public boolean isAllowedMove(Card c, Card src) 
	{
		// A null src means an empty destination. A base rank of 0 accepts any card, otherwise only
		// that rank.
		if(src == null)
		{
			if(m_baseRank == 0)
			{
				return true;
			}
			return (m_baseRank == c.getRank());
		}
		// Rank must go up by one, any suit. King (13) wraps to ace (1).
		return ((src.getRank() + 1 == c.getRank() || (src.getRank()==13 && c.getRank()==1)));
	}


	
	public void setBaseRank(int baseRank)
	{
		m_baseRank = baseRank;
	}

}
