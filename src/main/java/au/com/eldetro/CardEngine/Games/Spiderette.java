/*
 * Sets up a patience layout of four foundation piles, seven dealt columns and a distributing
 * stock, then applies this game's move rules. The constructor builds each store, registers it with
 * the engine, and adds the seven columns to the stock as its target stores. Picking up several
 * cards needs a same-suit descending run, and a foundation takes only a moved run of exactly 13
 * cards, so the game is over once all four foundations hold 13.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.DescendingRankTransferRule;
import au.com.eldetro.CardEngine.DistributerCardStock;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.Suit;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.Math.FixedFloat8;

public class Spiderette extends CardGame
{
    CardStack []m_foundationStack = new CardStack [4];
    CardStack [] m_standardStack = new CardStack [7];
    TransferRule m_standardRule;
    DistributerCardStock m_stock;

    int m_score1;

	public Spiderette() 
	{
        Card.setHeight(105);
        Card.setWidth((int)(Card.height()*0.8f));

        setCanMoveMultipleCards(true);
        setDeck(new StandardDeck(1, 4));

        m_standardRule = new DescendingRankTransferRule(false, true);
        for(int i=0; i<4; ++i)
        {
            // Foundations take multi-card drops but never give cards back.
            m_foundationStack [i] = new CardStack(this, 300+i*85, 340, 0, CardStackDirection.SOUTH, 13, 0);
            m_foundationStack [i].setCanReceiveMultipleCards(true);
            m_foundationStack [i].setCanTransferFrom(false);
            m_foundationStack [i].setFoundation();
            addStore(m_foundationStack [i]);
        }

        for(int i=0; i<7; ++i)
        {
            // Column i starts with i covered cards (setNumInitialCoveredCards below), and the
            // spacing values are fixed point scaled by 256, so 40*256 stands for 40 and 10*256 for
            // 10.
            m_standardStack [i] = new CardStack(this, 10+i*90, 232, i+1, CardStackDirection.SOUTH, 999, 40*256);
            m_standardStack [i].setTransferRule(m_standardRule);
            m_standardStack [i].setShouldDrawLines(false);
            m_standardStack [i].setCanMoveMultipleCards(true);
            m_standardStack [i].setCanReceiveMultipleCards(true);
            m_standardStack [i].setNumInitialCoveredCards(i);
            m_standardStack [i].setCoveredIncrement(new FixedFloat8(10*256));
            m_standardStack [i].setIncrements(40*256, 50*256);
            addStore(m_standardStack [i]);
        }

        m_stock = new DistributerCardStock(this, 10, 340, 24, 7);
        for(int i=0; i<7; ++i)
        {
            m_stock.addStore(m_standardStack [i]);
        }
        m_stock.setCoveredIncrement(new FixedFloat8(20*256));
        addStore(m_stock);
        setDefaultStore(m_stock);

    }

	public boolean isGameFinished()
	{
        for(int i=0; i<4; ++i)
        {
            // Every foundation must hold exactly 13 cards; a single short pile keeps the game
            // running.
            if(m_foundationStack[i].getNumCards()!=13)
                return false;
        }
        return true;
	}

    public boolean isValidMultipleSelection(CardStore store, int start)
    {
        // Example with start 2 in a 5-card store: num is 3, and cards 2 to 4 must be one suit with
        // ranks stepping down by one, such as 9, 8, 7; a 9 followed by a 7 fails. A start on the
        // top card gives num 1 and passes.
        int num = store.getNumCards() - start;
        Suit suit = store.getCard(start).getSuit();
        int rank = store.getCard(start).getRank();
        for(int i=1; i<num; ++i)
        {
            int j = i+start;
            if(!(store.getCard(j).getSuit().equals(suit)))
                return false;
            if(rank != store.getCard(j).getRank()+1)
                return false;
            rank = store.getCard(j).getRank();
        }
        return true;
    }

    public boolean isValidGameMove(CardStore srcStack, int startSrcCardIndex, CardStore destStack)
    {
        boolean isFoundationStore = false;
        for(int i=0; i<4; ++i)
        {
            if(m_foundationStack [i] == destStack)
                isFoundationStore = true;
        }
        // This game hook puts no limit on moves to stores other than the foundations.
        if(!isFoundationStore)
            return true;

        // A foundation only takes a whole run: with 20 cards and start 7, 20 - 7 = 13 passes,
        // while start 8 moves 12 cards and is refused.
        if(srcStack.getNumCards() - startSrcCardIndex == 13)
            return true;
        else
            return false;
    }

}
