package au.com.eldetro.CardEngine;

/**
 * Allows a move only when the two ranks differ by one, in either direction. Ranks run 1 (Ace) to
 * 13 (King).
 */
public class AdjacentRankTransferRule implements TransferRule
{
   private boolean		m_wrapAllowed;
   private boolean		m_canDropOnNull;
   private boolean		m_mustBeSameSuit;

   public AdjacentRankTransferRule ()
   {
		this(false);
   }
   
   public AdjacentRankTransferRule (boolean wrapAllowed)
   {
      m_wrapAllowed			= wrapAllowed;
		m_canDropOnNull		= false;
		m_mustBeSameSuit		= false;
   }

	void setMustBeSameSuit ()
	{
		m_mustBeSameSuit		= true;
	}

	void setAllowNullDestCard (boolean val)
	{
		m_canDropOnNull		= val;
	}

   @Override
   public boolean isAllowedMove (final Card srcCard, final Card dstCard)
   {
		// An empty destination is decided by m_canDropOnNull alone, before any suit or rank check.
		if (dstCard == null)
			return m_canDropOnNull;

		// If we must be the same suit and our suits don't match then return false
		if (m_mustBeSameSuit)
		{
			if (!dstCard.getSuit().equals(srcCard.getSuit()))
				return false;
		}

      // King and Ace are checked here, so that Ace and King count as adjacent only when wrapping
      // is on.
      if (dstCard.getRank() == 13) // King
      {
         if (m_wrapAllowed && srcCard.getRank() == 1)    // allow Ace to be put on King
            return true;
         else if (srcCard.getRank() == 12)   // allow Queen to be put on King
            return true;
         else
            return false;
      }

      if (dstCard.getRank() == 1) // Ace
      {
         if (m_wrapAllowed && srcCard.getRank() == 13)   // allow King to be put on Ace
            return true;
         else if (srcCard.getRank() == 2)    // allow 2 to be put on Ace
            return true;
         else
            return false;
      }

      // For example, 7 on 8 gives -1 and 9 on 8 gives 1, and both are allowed.
      int rankDifference	= srcCard.getRank() - dstCard.getRank();

      if (rankDifference == -1 || rankDifference == 1)
         return true;
      else
         return false;
   }
}
