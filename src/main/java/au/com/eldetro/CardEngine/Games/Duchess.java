/*
 * Sets up a one-deck game with four foundations, four manoeuvre stacks, four fanned reserve
 * stacks, and a stock that deals singly to a waste pile. The game runs in two phases. In phase 1
 * the manoeuvre stacks and the stock cannot transfer, and every foundation has base rank -1.
 * onUpdateGameState watches for the first card to land on a foundation, takes its rank as the base
 * rank for the circular foundation rule and all foundations, then calls setPhase(2) to enable
 * those transfers. isValidGameMove limits how empty manoeuvre stacks are filled. The phase and
 * base rank are saved as two bytes and restored through setPhase.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.CircularHigherSameSuitTransferRule;
import au.com.eldetro.CardEngine.FanCardPositioner;
import au.com.eldetro.CardEngine.LowerAlternateSuitTransferRule;
import au.com.eldetro.CardEngine.SaveVersion;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.CardEngine.WasteCardStock;
import au.com.eldetro.Math.FixedFloat8;
import au.com.eldetro.Util.DMByteBuffer;

public class Duchess extends CardGame
{
	CardStack[] m_foundationStack = new CardStack[4];
	CardStack[] m_manoeuvreStack;
	CardStack[] m_reserveStack;
	/**
	 * When set, reserve stacks also allow multi-card moves and selections.
	 */
	boolean m_easyMode;
	
	/**
	 * 0 until phase 2 takes it from the first foundation card.
	 */
	int m_baseRank;
	TransferRule m_standardRule;
	CircularHigherSameSuitTransferRule m_foundationRule;

	CardStack m_waste1;
	WasteCardStock m_stock;

	/**
	 * 1 until a base rank is chosen, then 2.
	 */
	int m_phase;

	public Duchess(boolean easyMode)
	{
		m_foundationStack  = new CardStack[4];
		m_manoeuvreStack   = new CardStack[4];
		m_reserveStack     = new CardStack[4];
		m_easyMode         = easyMode;
		m_baseRank         = 0;
		
		setCanMoveMultipleCards(true);

		setDeck(new StandardDeck());

		m_standardRule = new LowerAlternateSuitTransferRule(false, true);
		m_foundationRule = new CircularHigherSameSuitTransferRule(null);

		Card.setHeight(105);
		// A height of 105 gives a width of 84.
		Card.setWidth((int) (Card.height() * 0.8f));

	    //Foundation Row	
	    for(int i = 0; i < 4; i++)
	    {
	      // Foundations sit at x 295, 380, 465 and 550 on y 340, holding up to 13 cards each.
	      m_foundationStack[i] = new CardStack(this, 295 + i * 85, 340, 0, CardStackDirection.SOUTH, 13, 0);
	      m_foundationStack[i].setTransferRule(m_foundationRule );
	      m_foundationStack[i].setCanTransferFrom(false);	      
	      m_foundationStack[i].setFoundation();
	      addStore(m_foundationStack[i]);
	    }	    
	    
	    //Manoeuvre Row
	    for(int i = 0; i < 4; i++)
	    {
	      // Manoeuvre stacks hold at most 12 cards, and both transfer directions stay off until
	      // phase 2.
	      m_manoeuvreStack[i] = new CardStack(this, 295 + i * 85, 220, 1, CardStackDirection.SOUTH, 12, 8960);
	      m_manoeuvreStack[i].setTransferRule(m_standardRule);
	      m_manoeuvreStack[i].setShouldDrawLines(false);
	      m_manoeuvreStack[i].setCanTransferFrom(false);
	      m_manoeuvreStack[i].setCanTransferTo(false);
	      m_manoeuvreStack[i].setCanMoveMultipleCards(true);
	      m_manoeuvreStack[i].setCanReceiveMultipleCards(true);
	      addStore(m_manoeuvreStack[i]);
	    }
	    
	    //Left hand Row
	    for(int i = 0; i < 4; i++)
	    {
	      // Reserve stacks alternate between x 10 and x 140 at y 220, 160, 100 and 40. Each holds
	      // up to 3 cards and is fanned by its own positioner.
	      m_reserveStack[i] = new CardStack(this, i % 2 == 0 ? 10 : 140, 220 + i * -60, 3, CardStackDirection.EAST, 3, 0, false);
	      m_reserveStack[i].setCardPositioner( new FanCardPositioner( i % 2 == 0 ? 20 : 170, 160 - i * 65, 13, 0, 20) );
	      m_reserveStack[i].setShouldDrawLines(false);
	      
	      if(m_easyMode)
   	        m_reserveStack[i].setCanMoveMultipleCards(true);

	      addStore(m_reserveStack[i]);
	    }	    
	    
	    //Waste Row
	    m_waste1 = new CardStack(this, 110, 340, 0, CardStackDirection.EAST, 999, 64, false);
	    m_waste1.setShouldDrawLines(false);
	    addStore(m_waste1);

	    // The stock deals into m_waste1, allows one recycle, and is blocked from transferring
	    // until phase 2.
	    m_stock = new WasteCardStock(this, 10, 340, 36, 1, m_waste1);
	    m_stock.setCoveredIncrement(new FixedFloat8(64L));	    
	    m_stock.setMaxNumberOfRecycles(1);
	   	m_stock.setCanTransferFrom(false);

	    // -1 is the phase-1 base rank on each foundation, before any rank is chosen.
	    for(int i = 0; i < 4; i++)
	      m_foundationStack[i].setBaseRank(-1);
	    
	    addStore(m_stock);
	    
	    //Set initial phase
	    m_phase = 1;

	    setDefaultStore( m_stock );
	}

	public boolean isGameFinished()
	{
		for (int i = 0; i < 4; i++)
		{
			if (m_foundationStack[i].getNumCards() != 13)
					return false;		
		}

		return true;
	}

	// In phase 1 the first card placed on a foundation fixes the base rank for all foundations
	public void onUpdateGameState()
	{
		// 999 marks that no foundation holds exactly one card yet.
		int foundationIndex = 999;
		
		if(m_phase == 1)
		{
		   for(int i = 0; i < 4; i++)
		   {
			   // In phase 1 a foundation with exactly one card is the one just started. The lowest
			   // index wins if several qualify.
			   if(m_foundationStack[i].getNumCards() == 1)
			   {
				   foundationIndex = i;
				   break;
			   }
		   }
		   
		   if(foundationIndex != 999)
		   {
			   // m_baseRank is set before setPhase(2), because setPhase copies it onto every
			   // foundation.
			   m_baseRank = m_foundationStack[foundationIndex].getCard(0).getRank();			  
			   m_foundationRule.setBaseRank(m_baseRank);   
			   setPhase( 2 );
		   }		   
		}
	}
	
	public int getPhase()
	{
		return m_phase;
	}

	public void setPhase( int phase )
	{
	   // Phase 1 resets the base rank to 0, blocks manoeuvre and stock transfers, and puts
	   // foundations back to -1. Any other value enables those transfers and applies the current
	   // m_baseRank.
	   if(phase == 1)
	   {
		   m_baseRank = 0;			   
		   m_foundationRule.setBaseRank(m_baseRank);		      
		   
		   for(int i = 0; i < 4; i++)
		   {		      
		      m_manoeuvreStack[i].setCanTransferFrom( false );
		      m_manoeuvreStack[i].setCanTransferTo( false );
		   }
		      		      
		   m_stock.setCanTransferFrom( false );
		   
		   for(int i = 0; i < 4; i++)
		      m_foundationStack[i].setBaseRank( -1 );		      
	   }
	   else
	   {
		   for(int i = 0; i < 4; i++)
		   {		      
		      m_manoeuvreStack[i].setCanTransferFrom( true );
		      m_manoeuvreStack[i].setCanTransferTo( true );
		   }
		      		      
		   m_stock.setCanTransferFrom( true );
		   
		   for(int i = 0; i < 4; i++)
		      m_foundationStack[i].setBaseRank( m_baseRank );		      		      
		   
	   }
	   
	   m_phase = phase;
	   
	}
	
	public CardMove getAutoMove()
	{
		// Slots 0-3 hold the reserves, 4-7 the manoeuvre stacks and 8 the waste. The current base
		// rank goes to the helper with them.
		CardStore[] stores = new CardStore[9];
		for (int i = 0; i < 4; i++)
		{
			stores[i] = m_reserveStack[i];
			stores[i + 4] = m_manoeuvreStack[i];
		}
		
		stores[8] = m_waste1;

		return GameUtils.getStandardAutoMove(stores, 9, m_foundationStack, m_baseRank, true);
	}

	public boolean isValidGameMove( CardStore src, int cardIndex, CardStore dest )
	{
		// Only moves into a manoeuvre stack are restricted, and a move onto a non-empty one is
		// always allowed here.
		if(dest == m_manoeuvreStack[0] || dest == m_manoeuvreStack[1] || dest == m_manoeuvreStack[2] || dest == m_manoeuvreStack[3]  )
		{			
			if(dest.getNumCards() > 0)
				return true;
	 
			// An empty manoeuvre stack can take a card from another manoeuvre stack only once
			// every reserve is empty.
			if(src == m_manoeuvreStack[0] || src == m_manoeuvreStack[1] || src == m_manoeuvreStack[2] || src == m_manoeuvreStack[3]  )
			{
			  if(getNumReserveCards() == 0 )
			    return true;
			  else
		        return false;
			}
			else if(src == m_waste1)
			{
			  // From the waste, the reserves must also be empty and the four manoeuvre stacks must
			  // hold fewer than 4 cards in total. For example, 3 cards allows the move and 4
			  // refuses it.
			  if(getNumReserveCards() == 0 && getNumCardsInManoeuvreZone() < 4 ) 
			    return true;
			  else
			    return false;
			}
			else
			   return true;
		}
	
	    return true;
	}
	
	/**
	 * Sums the cards left across the four reserve stacks.
	 */
	int getNumReserveCards()
	{
		int total = 0;

		for( int i = 0; i < 4; i++ )
			total += m_reserveStack[i].getNumCards();

		return total;
	}	

	/**
	 * Sums the cards across the four manoeuvre stacks.
	 */
	int getNumCardsInManoeuvreZone()
	{
		int total = 0;

		for( int i = 0; i < 4; i++ )
			total += m_manoeuvreStack[i].getNumCards();

		return total;
	}	
	
    /**
     * Puts the game in the same phase-1 state that setPhase(1) produces.
     */
    public void doFinalSetup()
    {
       m_phase = 1;
       m_baseRank = 0;
       m_foundationRule.setBaseRank(m_baseRank);
       
       for(int i = 0; i < 4; i++)
       {		      
    	  m_manoeuvreStack[i].setCanTransferFrom( false );
          m_manoeuvreStack[i].setCanTransferTo( false );
       }
       
       for(int i = 0; i < 4; i++)
          m_foundationStack[i].setBaseRank( -1 );
       
       m_stock.setCanTransferFrom( false );
    }
    
    public void doGameSpecificSaveGameState(DMByteBuffer byteBuffer)
    {
    	// Phase and base rank are each written as a single byte. doGameSpecificRestoreGameState
    	// reads them back in this order.
    	byteBuffer.put((byte) m_phase);
    	byteBuffer.put((byte) m_baseRank);
    }
    
    
    public void doGameSpecificRestoreGameState(SaveVersion saveVersion, DMByteBuffer byteBuffer)
    {
    	// setPhase runs before the saved base rank is read, so in phase 2 it first applies the old
    	// m_baseRank. The loop below then gives all four foundations the restored rank, whichever
    	// phase was read.
    	setPhase(byteBuffer.get());
    	
    	m_baseRank = byteBuffer.get();
    	m_foundationRule.setBaseRank(m_baseRank);	
    	
    	for(int i = 0; i < 4; i++)
    	  m_foundationStack[i].setBaseRank( m_baseRank );
    }
    
    
	public boolean isValidMultipleSelection( CardStore src, int cardIndex )
    { 
		// In easy mode, multi-card selection is allowed from manoeuvre and reserve stacks;
		// otherwise only from manoeuvre stacks.
		if(m_easyMode)
		{	
	      for(int i = 0; i < 4; i++)
	      {			      
	    	 if(src == m_manoeuvreStack[i] || src == m_reserveStack[i])
	           return true;
	      } 
		  
	      return false;
		}
		else
		{
	      for(int i = 0; i < 4; i++)
	      {			      
	    	 if(src == m_manoeuvreStack[i])
	           return true;
	      } 
		  
	      return false;
		}
    }

    public boolean gameHasRotatedCards()
	{
	  // Always returns true.
	  return true;
    }    
}
