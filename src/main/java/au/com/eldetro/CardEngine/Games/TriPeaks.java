/*
 * Runs a three-peak patience with ten overlapping card rows, built as three pyramids over a
 * ten-card base, plus a 23-card waste stock and one destination pile that cards are played onto. A
 * click goes through findTriPeaksCard, which asks findCard for a card passing
 * TriPeaksIsValidSelection. canSelectTriPeaksCard then checks that the card's rank is next to the
 * destination's top card and that the two cards overlapping it in the row nearer the base are
 * gone. A valid pick becomes a StandardCardMove to the destination. Scoring keeps a running streak
 * in m_scoreInc that each move records for undo, and save and restore handle both score values in
 * the same order.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.AdjacentRankTransferRule;
import au.com.eldetro.CardEngine.AspectRatio;
import au.com.eldetro.CardEngine.CARDMOVE_TYPE;
import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.CardStore;
import au.com.eldetro.CardEngine.FindCardData;
import au.com.eldetro.CardEngine.SaveVersion;
import au.com.eldetro.CardEngine.ScreenCorner;
import au.com.eldetro.CardEngine.StandardCardMove;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.CardEngine.WasteCardStock;
import au.com.eldetro.Math.FixedFloat8;
import au.com.eldetro.Math.Triple;
import au.com.eldetro.Util.DMByteBuffer;

public class TriPeaks extends CardGame
{
    /**
     * Index 0 is the ten-card base row. By x position, 7, 4 and 1 are the three-card rows of the
     * left, middle and right peaks, 8, 5 and 2 are the two-card rows, and 9, 6 and 3 are the
     * single top cards.
     */
    CardStack m_standardStack [] = new CardStack [10];
    CardStack m_destinationStack;
    WasteCardStock m_stock;
    TransferRule m_destinationRule;

    int m_score;
    /**
     * m_score is the running total. m_scoreInc is the number of points the next tableau move
     * earns; resetScores and every waste move set it to 1.
     */
    int m_scoreInc;

	public TriPeaks() 
	{
        Card.setHeight(77);
        Card.setWidth((int)(Card.height()*0.8f));

        // With the 77-pixel height the width is (int)61.6 = 61, so centre is (int)289.5 = 289 and
        // offset is (int)31.5 = 31; two offsets, 62, is one card width plus one pixel.
        int centre = (int)(320-(Card.width()*0.5f));
        int offset = (int)((Card.width()*0.5f)+1);

        setDeck(new StandardDeck());
        m_destinationRule = new AdjacentRankTransferRule(true);

        for(int i=0; i<10; ++i)
        {
            // Each row starts one offset to the right of the row nearer the base, so its cards sit
            // over the gaps below. Stack 0 starts at 289 - 279 = 10 and stack 7 at 289 - 248 = 41,
            // between base cards 0 (at 10) and 1 (at 72).
            int cards = 0, x, y;
            switch(i)
            {
                case 0:
                    x = centre-(offset*9);
                    y = 200;
                    cards = 10;
                    break;
                case 1:
                    x = centre+(offset*4);
                    y = 250;
                    cards = 3;
                    break;
                case 2:
                    x = centre+(offset*5);
                    y = 300;
                    cards = 2;
                    break;
                case 3:
                    x = centre+(offset*6);
                    y = 350;
                    cards = 1;
                    break;
                case 4:
                    x = centre-(offset*2);
                    y = 250;
                    cards = 3;
                    break;
                case 5:
                    x = centre-(offset*1);
                    y = 300;
                    cards = 2;
                    break;
                case 6:
                    x = centre+(offset*0);
                    y = 350;
                    cards = 1;
                    break;
                case 7:
                    x = centre-(offset*8);
                    y = 250;
                    cards = 3;
                    break;
                case 8:
                    x = centre-(offset*7);
                    y = 300;
                    cards = 2;
                    break;
                case 9:
                    x = centre-(offset*6);
                    y = 350;
                    cards = 1;
                    break;
                default:
                    x=0;
                    y=0;
                    break;
            }
            // Cards within a row step right by offset*2 in the 256-scaled form, which is 62
            // pixels.
            m_standardStack [i] = new CardStack(this, x, y, cards, CardStackDirection.EAST, cards, offset*2*256, false);
            // Nothing can be placed onto a tableau row.
            m_standardStack [i].setCanTransferTo(false);
            addStore(m_standardStack [i]);
            m_standardStack [i].setFlag("RETAIN_SPACES");
            m_standardStack [i].setAlwaysDraw(true);
            // Any card in a row can be picked, not just the top one; canSelectTriPeaksCard decides
            // whether it is actually free.
            m_standardStack [i].setCanSelectBelowTopCard(true);
            m_standardStack [i].setFlag("POWERUP_SUPPORTED");
        }
        m_destinationStack = new CardStack(this, 105, 5, 1, CardStackDirection.EAST, 999, 8*256);
        m_destinationStack.setScoring(true);
        m_destinationStack.setTransferRule(m_destinationRule);
        m_destinationStack.setCanTransferFrom(false);
        m_destinationStack.setCoverNonTopCards(true);
        m_destinationStack.setScoring(true);
        addStore(m_destinationStack);
        // The stock's 23 cards, the 28 in the rows (10 + 3*3 + 2*3 + 1*3) and the 1 on the
        // destination make 23 + 28 + 1 = 52, the count isGameFinished waits for.
        m_stock = new WasteCardStock(this, 5, 5, 23, 1, m_destinationStack);
        m_stock.setCoveredIncrement(new FixedFloat8(1*128));
        addStore(m_stock);
        m_stock.setMaxNumberOfRecycles(0);
        setDefaultStore(m_stock);

        //
        // Tweak the default screen layout a bit for this game
        //
        m_canMoveMultipleCards = true;
        // 61.600002 is 77 * 0.8 as a float, the same width ratio the constructor used.
        setCardSize(AspectRatio.NORMAL, 77, 61.600002f);
        m_stock.setScreenPosition(AspectRatio.NORMAL, ScreenCorner.SW, 5, 40);
        m_destinationStack.setScreenPosition(AspectRatio.NORMAL, ScreenCorner.SW, 105, 40);
        // Normal-screen x values repeat the constructor's, but y runs 155, 105, 55, 5 from the
        // base to the peaks, the reverse of the rising 200 to 350 used above.
        m_standardStack [0].setScreenPosition(AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, centre+(offset*-9), 155, CardStackDirection.EAST, offset*2*256);
        m_standardStack [1].setScreenPosition(AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, centre+(offset*4), 105, CardStackDirection.EAST, offset*2*256);
        m_standardStack [2].setScreenPosition(AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, centre+(offset*5), 55, CardStackDirection.EAST, offset*2*256);
        m_standardStack [3].setScreenPosition(AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, centre+(offset*6), 5, CardStackDirection.EAST, offset*2*256);
        m_standardStack [4].setScreenPosition(AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, centre+(offset*-2), 105, CardStackDirection.EAST, offset*2*256);
        m_standardStack [5].setScreenPosition(AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, centre+(offset*-1), 55, CardStackDirection.EAST, offset*2*256);
        m_standardStack [6].setScreenPosition(AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, centre+(offset*0), 5, CardStackDirection.EAST, offset*2*256);
        m_standardStack [7].setScreenPosition(AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, centre+(offset*-8), 105, CardStackDirection.EAST, offset*2*256);
        m_standardStack [8].setScreenPosition(AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, centre+(offset*-7), 55, CardStackDirection.EAST, offset*2*256);
        m_standardStack [9].setScreenPosition(AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, centre+(offset*-6), 5, CardStackDirection.EAST, offset*2*256);

        // Wide layout spaces the stacks by 41 pixels (half the wide card width plus one)
        setCardSize(AspectRatio.WIDE, 100, 80);
        m_stock.setScreenPosition(AspectRatio.WIDE, ScreenCorner.SW, 5, 40);
        m_destinationStack.setScreenPosition(AspectRatio.WIDE, ScreenCorner.SW, 105, 40);
        // 82 is twice 41, so the card pitch within a row stays two half-steps, as in the normal
        // layout.
        m_standardStack [0].setScreenPosition(AspectRatio.WIDE, ScreenCorner.DESIGN_NW, centre+(41*-9), 155, CardStackDirection.EAST, 82*256);
        m_standardStack [1].setScreenPosition(AspectRatio.WIDE, ScreenCorner.DESIGN_NW, centre+(41*4), 105, CardStackDirection.EAST, 82*256);
        m_standardStack [2].setScreenPosition(AspectRatio.WIDE, ScreenCorner.DESIGN_NW, centre+(41*5), 55, CardStackDirection.EAST, 82*256);
        m_standardStack [3].setScreenPosition(AspectRatio.WIDE, ScreenCorner.DESIGN_NW, centre+(41*6), 5, CardStackDirection.EAST, 82*256);
        m_standardStack [4].setScreenPosition(AspectRatio.WIDE, ScreenCorner.DESIGN_NW, centre+(41*-2), 105, CardStackDirection.EAST, 82*256);
        m_standardStack [5].setScreenPosition(AspectRatio.WIDE, ScreenCorner.DESIGN_NW, centre+(41*-1), 55, CardStackDirection.EAST, 82*256);
        m_standardStack [6].setScreenPosition(AspectRatio.WIDE, ScreenCorner.DESIGN_NW, centre+(41*0), 5, CardStackDirection.EAST, 82*256);
        m_standardStack [7].setScreenPosition(AspectRatio.WIDE, ScreenCorner.DESIGN_NW, centre+(41*-8), 105, CardStackDirection.EAST, 82*256);
        m_standardStack [8].setScreenPosition(AspectRatio.WIDE, ScreenCorner.DESIGN_NW, centre+(41*-7), 55, CardStackDirection.EAST, 82*256);
        m_standardStack [9].setScreenPosition(AspectRatio.WIDE, ScreenCorner.DESIGN_NW, centre+(41*-6), 5, CardStackDirection.EAST, 82*256);
    }

	public boolean isGameFinished()
	{
        // The game is finished only when all 52 cards are on the destination pile.
        if(m_destinationStack.getNumCards() == 52)
            return true;
        return false;
	}

    int getNumCardsInStandardStacks()
    {
        int num = 0;
        for(int i=0; i<10; ++i)
            num += m_standardStack[i].getNumCards();
        return num;
    }

    /**
     * Always returns null. A valid pick is moved to the destination right here, and an invalid one
     * only clears the source selection.
     */
    public CardMove handleSingleClick(int x, int y)
    {
        Triple<Card, CardStore, Integer> triple = new Triple<Card, CardStore, Integer>(null, null, 0);
        boolean triplePeaksCard = findTriPeaksCard(x, y, triple);
        m_sourceCard = triple.a;
        m_sourceStore = triple.b;
        // The short-circuit matters: when findCard finds nothing, triple.b is still null and
        // canTransferFrom is never called on it.
        if(!triplePeaksCard	|| !m_sourceStore.canTransferFrom())
        {
            m_sourceStore = null;
            m_sourceCardIndex = 0;
            return null;
        }

        m_sourceCardIndex = triple.c;

        // The move is started, applied to the game state and ended at once, so no drag stays open;
        // the source cards' selection is then cleared.
        if(isValidMove(m_sourceStore, m_destinationStack, m_sourceCardIndex, null))
        {
            m_currentMove = (new StandardCardMove(m_sourceCardIndex, m_sourceStore, m_destinationStack.getNumCards(), m_destinationStack));
            m_currentMove.start(this);
            onUpdateGameState();
            endMove();
            setSelectedOnSrcCards(false);
        }

        return null;
    }

    /**
     * Copies the hit card, store and index into triple even when the check then refuses it, so
     * callers must test the return value before using triple.
     */
    boolean findTriPeaksCard(int x, int y, Triple<Card, CardStore, Integer> triple)
    {
        FindCardData findCardData = findCard(x, y, true, new TriPeaksIsValidSelection(this));
        if(findCardData.result == true)
        {
            triple.a = findCardData.card;
            triple.b = findCardData.store;
            triple.c = findCardData.bestIndex;
            // findCard already filtered with the same check; it is run again here on the chosen
            // bestIndex.
            return canSelectTriPeaksCard(getStoreIndex(findCardData.store), findCardData.bestIndex);
        }
        return false;
    }

    /**
     * Maps a store back to its index 0 to 9. Any other store, such as the stock or the
     * destination, gives 0, the base row.
     */
    int getStoreIndex(CardStore store)
    {
        for(int i=0; i<10; ++i)
        {
            if(store == m_standardStack[i])
                return i;
        }
        return 0;
    }
    /**
     * A card is selectable when it exists, its rank is adjacent to the destination top card under
     * m_destinationRule, and both cards overlapping it in the row nearer the base are gone.
     * stackIndex must be 0 to 9.
     */
    boolean canSelectTriPeaksCard(int stackIndex, int index) 
    {
         Card destCard = m_destinationStack.getTopCard();
         // Guards getCard against an index past the row's end, for example index 2 in a row now
         // holding 2 cards.
         if(index >= m_standardStack[stackIndex].getNumCards())
             	return false;
         Card card = m_standardStack[stackIndex].getCard(index);
         if(card == null)
         	return false;
         if(!m_destinationRule.isAllowedMove(card, destCard))
             return false;
         switch(stackIndex)
         {
             // Nothing overlaps the base row, so its cards are only limited by rank.
             case 0:
                 return true;
             // The three-card rows sit over the base starting 0, 3 or 6 cards along. For example,
             // stack 4 index 1 (x 289) lies between base cards 4 (258) and 5 (320), so both of
             // those must be gone.
             case 7:
                 return (isNullCard(0, index) && isNullCard(0, index+1));
             case 4:
                 return (isNullCard(0, index+3) && isNullCard(0, index+4));
             case 1:
                 return (isNullCard(0, index+6) && isNullCard(0, index+7));
             // Every higher row checks the row at the index before it, using the same card
             // indexes; stack 9's single card needs stack 8's cards 0 and 1 gone.
             default:
                 return (isNullCard(stackIndex-1, index) && isNullCard(stackIndex-1, index+1));
         }
    }

    public void handleMouseClick(int x, int y)
    {
        if(handleSpecialClicks(x, y))
            return;

        CardMove move = handleSingleClick(x, y);
        if(move != null)
        {
            m_currentMove = move;
            m_currentMove.start(this);
            onUpdateGameState();
            endMove();
        }
    }


    public void updateScoreForMove(CARDMOVE_TYPE moveType, CardStore src, CardStore dest, CardMove cardMove)
    {
        // The streak is saved into the move before it changes, so undo can put it back.
        cardMove.setSpecialData(m_scoreInc);

        int score = 0;
        // A waste draw costs 5 points and resets the streak to 1.
        if(moveType.equals(CARDMOVE_TYPE.WASTE))
        {
            score = -5;
            m_scoreInc = 1;
        }
        else
        {
            // Any other move earns the current streak and then raises it, so three tableau moves
            // in a row score 1, 2 and 3.
            score = m_scoreInc;
            m_scoreInc += 1;
            // Taking from a top card (stacks 9, 6 or 3) adds 15, and 15 more when all three of
            // those stacks are empty at scoring time. For example, a streak of 4 on the last top
            // card scores 4 + 15 + 15 = 34.
            if((src == m_standardStack[9]) || (src == m_standardStack[6]) || (src == m_standardStack[3]))
            {
                score += 15;

                int emptyPeaks = 0;
                if(m_standardStack[9].getNumCards() == 0)
                    emptyPeaks+=1;
                if(m_standardStack[6].getNumCards() == 0)
                    emptyPeaks+=1;
                if(m_standardStack[3].getNumCards() == 0)
                    emptyPeaks+=1;
                if(emptyPeaks == 3)
                    score += 15;
            }
        }
        m_score += score;
        // The points are stored on the move so that undoScoreForMove subtracts exactly this
        // amount.
        cardMove.setScore(score);
    }

    /**
     * Reverses updateScoreForMove: it restores the streak saved in the move's special data and
     * removes the recorded points.
     */
    public void undoScoreForMove(CARDMOVE_TYPE moveType, CardStore src, CardStore dest, CardMove cardMove)
    {
        m_scoreInc = cardMove.getSpecialData();
        m_score -= cardMove.getScore();
    }

    /**
     * The player argument is ignored; there is one shared total.
     */
    public int getScore(int player)
    {
        return m_score;
    }
    /**
     * The streak starts at 1, not 0, so the first tableau move earns a point.
     */
    public void resetScores()
    {
        m_score = 0;
        m_scoreInc = 1;
    }

    /**
     * The sign is written as a leading byte (1 for negative), then the magnitude, then the streak;
     * for example, -12 is written as 1 and then 12. Restore must read them in this order.
     */
    public void doGameSpecificSaveGameState(DMByteBuffer file)
    {
        int score = m_score;
        if(m_score<0)
            score = -score;
        file.put((byte) (m_score<0?1:0));
        saveInt(file, score);
        saveInt(file, m_scoreInc);
    }

    /**
     * Reads the sign byte, magnitude and streak in the order doGameSpecificSaveGameState wrote
     * them; version is not used.
     */
    public void doGameSpecificRestoreGameState(SaveVersion version, DMByteBuffer file)
    {
        boolean negative = (file.get() == 1);
        m_score = loadInt(file);
        if(negative)
            m_score = -m_score;
        m_scoreInc = loadInt(file);
    }

    /**
     * Counts a slot as empty both when it lies past the row's end and when the stored card is
     * null, so the cover test holds either way.
     */
    boolean isNullCard(int stackIndex, int index) 
    {
        if(m_standardStack[stackIndex].getNumCards()<=index)
            return true;
        if(m_standardStack[stackIndex].getCard(index)==null)
            return true;
        return false;
    }

    public int getNumScores()
    {
        return 1;
    }

    /**
     * Double clicks and second clicks start no move in this game; single clicks handle all play.
     */
    public CardMove handleDoubleClick(int x, int y)
    {
        return null;
    }

    public CardMove handleSecondClick(int x, int y)
    {
        return null;
    }
}
