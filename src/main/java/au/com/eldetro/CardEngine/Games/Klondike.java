/*
 * Builds a Klondike solitaire table on the card engine and supplies the game-specific answers the
 * engine asks for. The table has four foundations, seven tableau stacks holding 0 to 6 covered
 * cards, and two waste stacks fed by a stock that turns over numWasteCardsToDraw cards at a time.
 * Positions are set for three aspect ratios. The engine calls back for the win test, for whether a
 * run of cards may be picked up, for automatic moves and for scoring. Each move's score is added
 * on play and the value recomputed by getScoreForMove is subtracted on undo. Only that raw score
 * is saved with the game, and the time penalty is applied when it is read.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.AspectRatio;
import au.com.eldetro.CardEngine.CARDMOVE_TYPE;
import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.Colour;
import au.com.eldetro.CardEngine.HigherSameSuitTransferRule;
import au.com.eldetro.CardEngine.LowerAlternateSuitTransferRule;
import au.com.eldetro.CardEngine.SaveVersion;
import au.com.eldetro.CardEngine.ScreenCorner;
import au.com.eldetro.CardEngine.StandardCardMove;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.CardEngine.WasteCardMove;
import au.com.eldetro.CardEngine.WasteCardStock;
import au.com.eldetro.Math.FixedFloat8;
import au.com.eldetro.Util.DMByteBuffer;

public class Klondike extends CardGame
{
    /**
     * Foundations are indexed 0 to 3 and tableau stacks 0 to 6; the scoring code compares stores
     * against these entries by identity.
     */
    CardStack m_foundationStack[] = new CardStack[4];
    CardStack m_standardStack[] = new CardStack[7];
    
    /**
     * Running total of per-move scores; the time penalty is never stored here, only subtracted in
     * getScore.
     */
    int m_score1 = 0;
    
    TransferRule m_standardRule, m_foundationRule;
    CardStack m_waste1, m_waste2;
    WasteCardStock m_stock;

    public Klondike(int numWasteCardsToDraw)
    {
        super();
 
        Card.setHeight(110);
        // Width is 80% of height, so 110 gives 88, the same pair passed to setCardSize for the
        // NORMAL ratio.
        Card.setWidth((int)(Card.height()*0.8f));
        
        setCanMoveMultipleCards( true );
        
        setDeck( new StandardDeck() );
        
        m_standardRule = new LowerAlternateSuitTransferRule(true);
        m_foundationRule = new HigherSameSuitTransferRule();
        
        for (int c = 0; c < 4; c++) {
            // Foundations sit 90 units apart from x = 275, giving 275, 365, 455 and 545.
            m_foundationStack[c] = new CardStack( this, 275+c*90, 332, 0, CardStackDirection.SOUTH, 13, 0 );
            m_foundationStack[c].setTransferRule( m_foundationRule );
            m_foundationStack[c].setFoundation();
            m_foundationStack[c].setScoring(true);
            addStore( m_foundationStack[c] );
        }
        
        // Add the standard stacks.
        for (int c = 0; c < 7; c++) {
            // Tableau stacks run from x = 5 to x = 545 in steps of 90.
            m_standardStack[c] = new CardStack( this, 5+c*90, 220, c+1, CardStackDirection.SOUTH, 999, 10240);
            // 10 << 8 is the raw fixed-point value 2560 used as the offset between covered cards.
            m_standardStack[c].setCoveredIncrement( new FixedFloat8( 10 << 8 ) );
            m_standardStack[c].setTransferRule( m_standardRule );
            m_standardStack[c].setShouldDrawLines(false);
            // Stack c starts with c covered cards: stack 0 has none, stack 6 has six.
            m_standardStack[c].setNumInitialCoveredCards(c);
            m_standardStack[c].setCanMoveMultipleCards(true);
            m_standardStack[c].setCanReceiveMultipleCards(true);

            addStore( m_standardStack[c] );
            
            m_standardStack[c].setFlag( "POWERUP_SUPPORTED" );
            
            // Line drawing is off while the stack is registered by addStore and is turned on only
            // afterwards.
            m_standardStack[c].setShouldDrawLines(true);
            // Empty tableau stacks carry base rank 13, and setDrawBaseRank makes it visible.
            m_standardStack[c].setBaseRank( 13 );
            m_standardStack[c].setDrawBaseRank( true );
        }
        
        // Add the waste stacks.
        
        m_waste1 = new CardStack( this, 135, 332, 0, CardStackDirection.EAST, numWasteCardsToDraw, 6912, false);
        // The second waste stack sits 20 units left of the first, at x = 115 against 135.
        m_waste2 = new CardStack( this, 115, 332, 0, CardStackDirection.SOUTH, 999, 0, false);
        
        m_waste1.setShouldDrawLines(false);
        m_waste2.setShouldDrawLines(false);
        
        // The second waste stack depends on the first one being empty.
        m_waste2.addEmptyDependancy(m_waste1);
        
        addStore( m_waste1 );
        addStore( m_waste2 );
        
        m_waste1.setFlag( "POWERUP_SUPPORTED" );
        m_waste2.setFlag( "POWERUP_SUPPORTED" );
        
        m_waste1.setFlag( "NO_REVEAL" );
        m_waste2.setFlag( "NO_REVEAL" );

        // 24 is what remains of the 52-card deck after 1 + 2 + ... + 7 = 28 cards go to the
        // tableau.
        m_stock = new WasteCardStock(this, 5, 332, 24, numWasteCardsToDraw, m_waste1, m_waste2);
        m_stock.setCoveredIncrement( new FixedFloat8(1<<7) );
        
        addStore( m_stock );

        // The stock is the store the engine falls back to by default.
        setDefaultStore( m_stock );

        // NORMAL aspect ratio
        setCardSize( AspectRatio.NORMAL, 110, 88 );
        
        m_stock.setScreenPosition(AspectRatio.NORMAL, ScreenCorner.NW, 2, 2);
        m_waste1.setScreenPosition(AspectRatio.NORMAL, ScreenCorner.NW, 110, 2, CardStackDirection.EAST, 6912);
        m_waste2.setScreenPosition(AspectRatio.NORMAL, ScreenCorner.NW, 110, 2);

        // In NORMAL the foundations are anchored from the last one, number 3, at the north-east
        // corner; in the other ratios they are anchored from number 0.
        m_foundationStack[3].setScreenPosition( AspectRatio.NORMAL, ScreenCorner.NE, 2, 2);
        m_standardStack[0].setScreenPosition(AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, 2,120);
        
        // Tableau stacks are placed relative to stack 0 with a 91-unit step here, against 90 for
        // WIDE and 77 for NORMAL_LANDSCAPE.
        addRelativeStores( AspectRatio.NORMAL, m_standardStack, 0, 7, 91, 0);
        addRelativeStores( AspectRatio.NORMAL, m_foundationStack, 0, 4, 90, 0);
        
        // "Wide" aspect ratio.
        setCardSize( AspectRatio.WIDE, 105, 84);
        
        m_stock.setScreenPosition(AspectRatio.WIDE, ScreenCorner.NW, 2, 2);

        m_foundationStack[0].setScreenPosition(AspectRatio.WIDE, ScreenCorner.NE, 2, 2);
        
        m_waste1.setScreenPosition(AspectRatio.WIDE, ScreenCorner.NW, 5, 130, CardStackDirection.SOUTH, 10240);
        m_waste2.setScreenPosition(AspectRatio.WIDE, ScreenCorner.NW, 5, 130);

        m_standardStack[0].setScreenPosition(AspectRatio.WIDE, ScreenCorner.DESIGN_NW, 10,2);

        addRelativeStores(AspectRatio.WIDE, m_standardStack, 0, 7, 90, 0);
        // In WIDE and NORMAL_LANDSCAPE the foundations step by (0, -110), a vertical offset
        // instead of the horizontal one used in NORMAL.
        addRelativeStores(AspectRatio.WIDE, m_foundationStack, 0, 4, 0, -110);
        
        // "Normal Landscape" AspectRatio
        setCardSize(AspectRatio.NORMAL_LANDSCAPE, 90, 72);
        m_stock.setScreenPosition(AspectRatio.NORMAL_LANDSCAPE, ScreenCorner.NW, 2, 2);
        m_foundationStack[0].setScreenPosition(AspectRatio.NORMAL_LANDSCAPE, ScreenCorner.NE, 2, 2);

        m_waste1.setScreenPosition(AspectRatio.NORMAL_LANDSCAPE, ScreenCorner.NW, 5, 130, CardStackDirection.SOUTH, 12800);
        m_waste2.setScreenPosition(AspectRatio.NORMAL_LANDSCAPE, ScreenCorner.NW, 5, 130);

        m_standardStack[0].setScreenPosition(AspectRatio.NORMAL_LANDSCAPE, ScreenCorner.DESIGN_NW, 55,2);
        addRelativeStores(AspectRatio.NORMAL_LANDSCAPE, m_standardStack, 0, 7, 77, 0);
        addRelativeStores(AspectRatio.NORMAL_LANDSCAPE, m_foundationStack, 0, 4, 0, -110);
    }
	
	/**
	 * The game is won only when every one of the four foundations holds a full 13 cards.
	 */
	public boolean isGameFinished()
	{
        if (m_foundationStack[0].getNumCards() != 13) { return false; }
        if (m_foundationStack[1].getNumCards() != 13) { return false; }
        if (m_foundationStack[2].getNumCards() != 13) { return false; }
        if (m_foundationStack[3].getNumCards() != 13) { return false; }
        return true;
	}
    
    /**
     * Decides whether the cards from selectedCardIndex to the top of the store may be picked up as
     * one group.
     */
    public boolean isValidMultipleSelection(CardStore selectedStore, int selectedCardIndex)
    {
        int c;
        
        // From either waste stack only the top card, at index numCards-1, can be selected.
        if (selectedStore == m_waste1 || selectedStore == m_waste2) {
            return (selectedCardIndex == selectedStore.getNumCards()-1);
        }
        
        int numCards = selectedStore.getNumCards();
        int currentRank = selectedStore.getCard(selectedCardIndex).getRank();
        Colour currentColour = selectedStore.getCard(selectedCardIndex).getColour();

        // Each card above the selection must be exactly one rank lower and of the other colour
        // than the card beneath it. For example, red 9, black 8, red 7 passes, while red 9, red 8
        // fails on colour. Selecting the top card skips the loop and returns true.
        for (c = selectedCardIndex+1; c < numCards; c++) 
        {

            // Check that the card is one rank lower than the card that we're currently on.
            if (selectedStore.getCard(c).getRank() != currentRank-1) { return false; }
            currentRank = selectedStore.getCard(c).getRank();

            // Check to see that it's the alternate colour.
            if (selectedStore.getCard(c).getColour() == currentColour) { return false; }
            currentColour = selectedStore.getCard(c).getColour();
        }
    
        return true;
    }
    
    public CardMove getAutoMove()
    {
        // Autoplay draws from the seven tableau stacks toward the four foundations; the meaning of
        // the remaining flags lives in GameUtils.
        return GameUtils.getStandardAutoMove(m_standardStack, 7, m_foundationStack, 1, false, false, 4, true);
    }
    
    /**
     * Returns the score change for one move. Leaving a foundation costs 15. Reaching a foundation
     * earns 15 if a tableau card was uncovered, otherwise 10. Waste to tableau earns 5, and a
     * tableau move that uncovers a card earns 5. A recycle is penalised once the recycle count is
     * past three.
     */
    public int getScoreForMove(CARDMOVE_TYPE type, CardStore srcStack, CardStore destStack, CardMove move)
    {
        int score = 0;
    
        if (type.equals(CARDMOVE_TYPE.STANDARD)) {
        
            boolean uncoveredCard = ((StandardCardMove)move).cardsWereUncovered();
            
            boolean waste = false;
            if (srcStack == m_waste1 || srcStack == m_waste2) {
                waste = true;
            }
            
            // Moving cards from the foundation.
            if (srcStack == m_foundationStack[0] ||
                srcStack == m_foundationStack[1] ||
                srcStack == m_foundationStack[2] ||
                srcStack == m_foundationStack[3]) {
                
                // This check comes before the destination test, so a move between two foundations
                // scores -15.
                return -15;
            }
            
                
            // Adding cards to the foundation.
            if (destStack == m_foundationStack[0] ||
                destStack == m_foundationStack[1] ||
                destStack == m_foundationStack[2] ||
                destStack == m_foundationStack[3]) {
    
                // A move from the waste to a foundation always scores 10, even if
                // cardsWereUncovered reports true.
                if (uncoveredCard && !waste) {
                    return 15;
                } else {
                    return 10;
                }
            }
            
            // The latest card is from the waste...
            if (waste) {
                return 5;
            }
            
            // The move uncovered a card...
            if (uncoveredCard) {
                score = 5;
            }
        }
        else if (type.equals(CARDMOVE_TYPE.WASTE)) {
        
            // Recycling the waste back into the stock is penalised once the stock
            // has been recycled more than three times.
            if (m_stock.getNumRecycles() > 2) {
                WasteCardMove wMove = (WasteCardMove)move;
                // The penalty needs both more than three recycles and a move that actually
                // recycled; with three or fewer, every waste move scores 0.
                if (m_stock.getNumRecycles() > 3 && wMove.moveWasRecycle()) {
                    return -20;
                }
            }
        }
        
        return score;
    }
    
    public void updateScoreForMove(CARDMOVE_TYPE type, CardStore srcStack, CardStore destStack, CardMove move)
    {
        m_score1 += getScoreForMove(type, srcStack, destStack, move);
    }
    
    public void undoScoreForMove(CARDMOVE_TYPE type, CardStore srcStack, CardStore destStack, CardMove move ) {
        // Undo subtracts whatever getScoreForMove returns at undo time, which for waste moves
        // depends on the stock's current recycle count.
        m_score1 -= getScoreForMove(type, srcStack , destStack, move );
    }
	
	/**
	 * The argument is ignored because only one score exists, as getNumScores reports.
	 */
	public int getScore(int which) {
	    
	    // Two points are deducted per 10 units of total time. For example, with a raw score of 100
	    // and a time of 150, 150/10*2 = 30 is removed, giving 70. A raw score of 20 would go below
	    // zero and is reported as 0.
	    int scoreDelta = (int)(m_score1 -  ((getTotalTime()/10)*2));
	    
	    if (scoreDelta < 0) {
	    	return 0;
	    } else {
		    return scoreDelta; 
	    }
	}
	
	public void resetScores() { m_score1 = 0; }
    
    public int getNumScores() {
        return 1;
    }		

    public void doGameSpecificSaveGameState( DMByteBuffer dmbb ) 
    {
        saveInt( dmbb, m_score1 );
    }
    public void doGameSpecificRestoreGameState( SaveVersion saveVersion, DMByteBuffer dmbb) 
    {
        // The loaded value is narrowed to a short, so a score outside -32768 to 32767 does not
        // round-trip unchanged.
        m_score1 = (short) loadInt( dmbb );
    }

}
