/*
 * Builds a La Belle Lucie table: eighteen fanned tableau stacks, seventeen of three cards and one
 * of a single card (17 * 3 + 1 = 52), plus four foundations. Every tableau stack is also
 * registered with a RandomShufflerCardStock, which is the default store. Only single cards move.
 * The tableau takes cards by LowerSameSuitTransferRule but never onto an empty stack, and cards
 * cannot be taken back off a foundation. The win test requires 13 cards on each foundation.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.AspectRatio;
import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.FanCardPositioner;
import au.com.eldetro.CardEngine.HigherSameSuitTransferRule;
import au.com.eldetro.CardEngine.LowerSameSuitTransferRule;
import au.com.eldetro.CardEngine.RandomShufflerCardStock;
import au.com.eldetro.CardEngine.ScreenCorner;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.TransferRule;

public class LaBelleLucie extends CardGame
{
    
    CardStack m_manoeuvreStack[] = new CardStack[18];
    CardStack m_foundationStack[] = new CardStack[4];
    
    LowerSameSuitTransferRule m_standardRule;
    TransferRule m_foundationRule;
    
    RandomShufflerCardStock m_stock;
    int m_score1;


    public LaBelleLucie()
    {
        super();

        setCanMoveMultipleCards( false );
        
        setDeck( new StandardDeck() );
        
        m_standardRule = new LowerSameSuitTransferRule();
        m_foundationRule = new HigherSameSuitTransferRule();

        // With this, an emptied tableau stack can never be refilled by a move.
        m_standardRule.disallowMovesOntoEmptyStack();
        
        Card.setHeight(72);
        Card.setWidth((int)(Card.height()*0.8f));

        Card.setUnderneathSuit(true);
        
        int c;

        m_stock = new RandomShufflerCardStock( this, 5, 373, 3 );
        
        for (c = 0; c < 4; c++) {
            m_foundationStack[c] = new CardStack( this, 65+c*60, 373, 0, CardStackDirection.SOUTH, 13, 0 );
            m_foundationStack[c].setTransferRule( m_foundationRule );
            // Foundations accept cards but are never a legal source.
            m_foundationStack[c].setCanTransferFrom( false );
            m_foundationStack[c].setFoundation();
            addStore( m_foundationStack[c] );
        }
        
        // Add the standard stacks.
        for (c = 0; c < 18; c++) {
            
            int xpos, ypos;
            
            // The first three stacks form one row at x = 288, 418 and 548, y = 255. The other
            // fifteen form three rows of five above it.
            if (c < 3) {
                xpos = 28+(2+c)*130;
                ypos = 255;
            } else {
                // c is shifted down by 3 to index those fifteen stacks and restored afterwards, so
                // the loop counter is left unchanged. For example, c = 10 gives index 7: x = 28 +
                // (7 % 5) * 130 = 288 and y = 255 + (1 + 7 / 5) * -90 = 75.
                c -= 3;
                xpos = 28 + (c%5) * 130;
                ypos = 255 + (1+(c/5))*-90;
                c += 3;
            }

            int numCoveredCards = 3;
            // Only the last stack gets one card, which brings the total to 52.
            if (c == 17) { numCoveredCards = 1; }


            m_manoeuvreStack[c] = new CardStack( this, xpos, ypos, numCoveredCards, CardStackDirection.EAST, 15, 0);
            m_manoeuvreStack[c].setTransferRule( m_standardRule );
            m_manoeuvreStack[c].setShouldDrawLines(false);
            m_manoeuvreStack[c].setCanMoveMultipleCards(false);
            m_manoeuvreStack[c].setCanReceiveMultipleCards(false);
            
            // Each stack's cards are fanned from the stack's own design position.
            m_manoeuvreStack[c].setCardPositioner( new FanCardPositioner( xpos, ypos, 13, 0, 20 ));
            
            addStore( m_manoeuvreStack[c] );
            
            // Besides the game, the stock keeps its own list of all eighteen tableau stacks.
            m_stock.addStore( m_manoeuvreStack[c] );
        }
        
        addStore( m_stock );

        setDefaultStore( m_stock );

        // NORMAL aspect ratio
        setCardSize( AspectRatio.NORMAL, 72, 57.600002f );
        
        m_stock.setScreenPosition (AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, 5, 5);
        m_foundationStack[0].setScreenPosition( AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, 65 , 5);
        addRelativeStores(AspectRatio.NORMAL, m_foundationStack, 0, 4, 60, 0);
        // In NORMAL the layout is a top row of three from x = 288, then rows of five starting at x
        // = 28 at y = 210, 300 and 390, each spaced 130 apart.
        m_manoeuvreStack[0].setScreenPosition( AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, 288 , 120);
        addRelativeStores(AspectRatio.NORMAL, m_manoeuvreStack, 0, 3, 130, 0);
        m_manoeuvreStack[3].setScreenPosition( AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, 28 , 210);
        addRelativeStores(AspectRatio.NORMAL, m_manoeuvreStack, 3, 5, 130, 0);
        m_manoeuvreStack[8].setScreenPosition( AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, 28 , 300);
        addRelativeStores(AspectRatio.NORMAL, m_manoeuvreStack, 8, 5, 130, 0);
        m_manoeuvreStack[13].setScreenPosition( AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, 28 , 390);
        addRelativeStores(AspectRatio.NORMAL, m_manoeuvreStack, 13, 5, 130, 0);

        
        // "Wide" aspect ratio
        setCardSize( AspectRatio.WIDE, 84, 67.200005f);

        // In WIDE the stock is placed 90 units left of the design origin so the foundations can
        // start at x = 0.
        m_stock.setScreenPosition( AspectRatio.WIDE, ScreenCorner.DESIGN_NW, -90, 5);
        m_foundationStack[0].setScreenPosition( AspectRatio.WIDE, ScreenCorner.DESIGN_NW, 0 , 5);
        addRelativeStores(AspectRatio.WIDE, m_foundationStack, 0, 4, 70, 0);

        m_manoeuvreStack[0].setScreenPosition( AspectRatio.WIDE, ScreenCorner.DESIGN_NW, 310 , 55);
        addRelativeStores(AspectRatio.WIDE, m_manoeuvreStack, 0, 3, 135,0);
        
        m_manoeuvreStack[3].setScreenPosition( AspectRatio.WIDE, ScreenCorner.DESIGN_NW, 20 , 165);
        // The rows of five widen to a 145-unit step in WIDE, while the top row of three uses 135.
        addRelativeStores(AspectRatio.WIDE, m_manoeuvreStack, 3, 5, 145,0);

        m_manoeuvreStack[8].setScreenPosition( AspectRatio.WIDE, ScreenCorner.DESIGN_NW, 20 , 275);
        addRelativeStores(AspectRatio.WIDE, m_manoeuvreStack, 8, 5, 145,0);
        
        m_manoeuvreStack[13].setScreenPosition( AspectRatio.WIDE, ScreenCorner.DESIGN_NW, 20 , 385);
        addRelativeStores(AspectRatio.WIDE, m_manoeuvreStack, 13, 5, 145,0);
    }


    public boolean isGameFinished()
    {
        
        if (m_foundationStack[0].getNumCards() != 13) { return false; }
        if (m_foundationStack[1].getNumCards() != 13) { return false; }
        if (m_foundationStack[2].getNumCards() != 13) { return false; }
        if (m_foundationStack[3].getNumCards() != 13) { return false; }
        
        return true;
    }

    public CardMove getAutoMove()
    {
        // Autoplay considers all eighteen tableau stacks as sources for the four foundations.
        return GameUtils.getStandardAutoMove(m_manoeuvreStack, 18, m_foundationStack, 1, false);
    }

    public boolean gameHasRotatedCards() { return true; }
}
