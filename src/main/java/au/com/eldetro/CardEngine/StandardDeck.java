/*
 * Builds one or more 52-card decks of Card objects and deals them by a seeded shuffle. shuffle
 * keeps the card objects in place and gives each a new rank and suit drawn without repeats from
 * the numbers 0 to n-1, using a 32-bit linear congruential generator, so the same seed always
 * yields the same deal. Each shuffled card is reset to covered, unselected, shown and not
 * auto-moving.
 */
package au.com.eldetro.CardEngine;

import java.math.BigInteger;
import java.util.Random;

public class StandardDeck implements Deck
{
  int m_numSuits;
  int m_numDecks;
  Card m_cards[];
	
  BigInteger m_next = BigInteger.valueOf(0);
  long m_seed;
	
  final static long maxNumber = 0x00FFFFFF;
  
  public StandardDeck(int numDecks, int numSuits)
  {
    m_numSuits = numSuits;
    m_cards = new Card[52*numDecks];
    m_numDecks = numDecks;

    for (int loopDecks = 0; loopDecks < m_numDecks; loopDecks++ )    
    {
    	for (int rankCtr = 0; rankCtr < 13; rankCtr++)
    	{

    		// The slot index is deck*52 + rank*4 + suit slot: deck 1, third rank, second suit
    		// gives 52 + 8 + 1 = 61.
    		m_cards[loopDecks*52 + (rankCtr*4)] = new Card();
    		m_cards[loopDecks*52 + (rankCtr*4)+1] = new Card();
    		m_cards[loopDecks*52 + (rankCtr*4)+2] = new Card();
    		m_cards[loopDecks*52 + (rankCtr*4)+3] = new Card();

    		if (numSuits == 4)
    		{
    		  m_cards[loopDecks*52 + (rankCtr*4)].setSuit(Suit.HEART);
    		  m_cards[loopDecks*52 + (rankCtr*4)+1].setSuit(Suit.CLUB);
    		  m_cards[loopDecks*52 + (rankCtr*4)+2].setSuit(Suit.DIAMOND);
    		  m_cards[loopDecks*52 + (rankCtr*4)+3].setSuit(Suit.SPADE);
    		}
    		m_cards[loopDecks*52 + (rankCtr*4)].setRank(rankCtr+1);
    		m_cards[loopDecks*52 + (rankCtr*4)+1].setRank(rankCtr+1);
    		m_cards[loopDecks*52 + (rankCtr*4)+2].setRank(rankCtr+1);
    		m_cards[loopDecks*52 + (rankCtr*4)+3].setRank(rankCtr+1);
    		
    		
    		m_cards[loopDecks*52 + (rankCtr*4)].setDeckIndex((byte)(loopDecks*52 + (rankCtr*4)));
    		m_cards[loopDecks*52 + (rankCtr*4)+1].setDeckIndex((byte)(loopDecks*52 + (rankCtr*4)+1));
    		m_cards[loopDecks*52 + (rankCtr*4)+2].setDeckIndex((byte)(loopDecks*52 + (rankCtr*4)+2));
    		m_cards[loopDecks*52 + (rankCtr*4)+3].setDeckIndex((byte)(loopDecks*52 + (rankCtr*4)+3));

    	}
    }
  }
  
  public StandardDeck(int numDecks)
  {
	  this(numDecks, 4);
  }
  
  public StandardDeck()
  {
	  this(1,4);
  }
	
  public void shuffle()
  {
	 Random rand = new Random();
	 int s = rand.nextInt((int)maxNumber);
	
	 shuffle(s);
  }
	
  /**
   * The seed is reduced modulo 0xFFFFFF, restarts the generator and is kept for getSeed.
   */
  public void shuffle(int seed)
  {
    m_seed = seed;
    m_seed %= maxNumber;
		
    long num;

    int [] int_temp = new int[getNumCards()];
    
    int max = getNumCards();
    _srand((int)m_seed);
	
    for(int i = 0; i < getNumCards(); i++)
      int_temp[i] = i;
	
    for(int i = 0; i < getNumCards(); i++)
    {
      // Draws an unused number: with 52 left and _rand giving 100, slot 48 holds 48, giving rank
      // 48/4%13+1 = 13 and suit index 0, club. The last unused number then fills slot 48 and the
      // range shrinks.
      num = (_rand() % max);

      m_cards[i].setRank(int_temp[(int)num]/4 %13 + 1);

      Suit s = Suit.HEART;
      int suit_idx = int_temp[(int)num]%m_numSuits;
      if(suit_idx  == Suit.HEART.toInt())
      {
        s = Suit.HEART;
      }
      if(suit_idx  == Suit.CLUB.toInt())
      {
        s = Suit.CLUB;
      }
      if(suit_idx  == Suit.DIAMOND.toInt())
      {
        s = Suit.DIAMOND;
      }
      if(suit_idx  == Suit.SPADE.toInt())
      {
        s = Suit.SPADE;
      }	
      m_cards[i].setSuit( s );
      m_cards[i].setSelected( false );
      m_cards[i].setAutoMoving( false );
      m_cards[i].setCovered( true );
      m_cards[i].setHidden( false );
	  
	  max--;
      int_temp[(int)num] = int_temp[max];
    }

  }
	
  public int getNumCards()
  {
    return m_numDecks*52;
  }
	
  public Card getCard(int cardNum)
  {
    return m_cards[cardNum];
  }
	
  public int getSeed()
  {
    return (int)m_seed;
  }
	
  /**
   * Only stores the value; the generator is not reseeded until shuffle(int) runs.
   */
  public void setSeed(int seed)
  {
    m_seed = seed;
  }
  
  public void swapCards(int index1, int index2)
  {
	  Card temp = m_cards[index1];
	  m_cards[index1] = m_cards[index2];
	  m_cards[index2] = temp;
  }
  /**
   * Searches from index upward for a card equal to c and swaps it into index; cards below index
   * are not searched, and nothing changes if none matches.
   */
  public void setCard(int index, Card c)
  {
	  for (int i=index; i < getNumCards(); i++)
	  {
		  if (c.equals(m_cards[i]))
		  {
			  swapCards(index,i);
			  return;
		  }
	  }
  }

  void _srand(int seed)
  {
    m_next = BigInteger.valueOf(seed);
  }
  
  // linear congruential generator producing values in [0, 32768)
  long _rand()
  {
	m_next = m_next.multiply(BigInteger.valueOf(214013));
	m_next = m_next.add(BigInteger.valueOf(2531011));
	
	// Taking the remainder by 2^32 keeps the state within 32 bits, and the result is bits 16 to 30
	// of it.
	BigInteger pushR = BigInteger.valueOf(4294967296l);
	m_next = m_next.remainder(pushR);
	long lval = m_next.longValue();
	lval = lval >> 16;
	lval %= 32768;
	return lval;    
  }
}
