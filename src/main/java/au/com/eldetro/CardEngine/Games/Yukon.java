/*
 * Sets up a patience game on a standard deck with four scoring foundation piles that only receive
 * cards and seven play piles that move and receive runs of several cards. The constructor picks
 * the play-pile building rule from its flag, deals the piles and places them for the normal and
 * wide aspect ratios. The engine then uses isGameFinished to detect a win and getAutoMove to find
 * an automatic play.
 */
package au.com.eldetro.CardEngine.Games;

import au.com.eldetro.CardEngine.AspectRatio;
import au.com.eldetro.CardEngine.Card;
import au.com.eldetro.CardEngine.CardGame;
import au.com.eldetro.CardEngine.CardMove;
import au.com.eldetro.CardEngine.CardStack;
import au.com.eldetro.CardEngine.CardStackDirection;
import au.com.eldetro.CardEngine.HigherSameSuitTransferRule;
import au.com.eldetro.CardEngine.LowerAlternateSuitTransferRule;
import au.com.eldetro.CardEngine.LowerSameSuitTransferRule;
import au.com.eldetro.CardEngine.ScreenCorner;
import au.com.eldetro.CardEngine.StandardDeck;
import au.com.eldetro.CardEngine.TransferRule;
import au.com.eldetro.Math.FixedFloat8;

public class Yukon extends CardGame {

    /**
     * Four foundation piles and seven play piles; the loop bounds in the constructor and
     * isGameFinished assume these lengths.
     */
    CardStack m_foundationStack[] = new CardStack[4];
    CardStack m_standardStack[] = new CardStack[7];
    int m_score1 = 0;
    TransferRule m_standardRule, m_foundationRule;

    public Yukon(boolean sameSuit) {
        // Set standard card sizes
        Card.setHeight(110);
        // Width is 80% of height, so the 110-pixel height gives 88; the per-aspect sizes set later
        // keep the same ratio (110x88 normal, 105x84 wide).
        Card.setWidth((int) (Card.height() * 0.8f));

        setCanMoveMultipleCards(true);

        setDeck(new StandardDeck());

        // The flag picks whether play piles build down in the same suit or in alternating suits;
        // one rule object is shared by all seven piles.
        if (sameSuit) {
            m_standardRule = new LowerSameSuitTransferRule(true);
        } else {
            m_standardRule = new LowerAlternateSuitTransferRule(true);
        }

        // Foundations share one rule object, cannot give cards back and count towards the score.
        m_foundationRule = new HigherSameSuitTransferRule();

        for (int i = 0; i < 4; i++) {
            m_foundationStack[i] = new CardStack(this, 275 + i*90, 332, 0,
                    CardStackDirection.SOUTH, 13, 0);
            m_foundationStack[i].setTransferRule(m_foundationRule);
            m_foundationStack[i].setCanTransferFrom(false);
            m_foundationStack[i].setFoundation();
            m_foundationStack[i].setScoring(true);

            addStore(m_foundationStack[i]);
        }

        // Pile 0 gets one uncovered card; pile i from 1 to 6 gets 5+i cards with i covered, e.g.
        // pile 3 gets 8 cards with 3 covered, so the deal totals 1 + (6+7+8+9+10+11) = 52 cards.
        for (int i = 0; i < 7; i++) {
            int numInitialCards;
            int numInitialCoveredCards;
            if (i > 0) {
                numInitialCards = 5 + i;
                numInitialCoveredCards = i;
            } else {
                numInitialCards = 1;
                numInitialCoveredCards = 0;
            }
            m_standardStack[i] = new CardStack(this, 5 + i*90, 220,
                    numInitialCards,
                    CardStackDirection.SOUTH, 999, 10240);
            m_standardStack[i].setCoveredIncrement(new FixedFloat8(10 * 256));
            m_standardStack[i].setTransferRule(m_standardRule);
            m_standardStack[i].setShouldDrawLines(false);
            m_standardStack[i].setNumInitialCoveredCards(numInitialCoveredCards);
            m_standardStack[i].setCanMoveMultipleCards(true);
            m_standardStack[i].setCanReceiveMultipleCards(true);
            addStore(m_standardStack[i]);
            m_standardStack[i].setFlag("POWERUP_SUPPORTED");

            m_standardStack[i].setShouldDrawLines(true);
            m_standardStack[i].setBaseRank(13);      // Draw base template per pile
            m_standardStack[i].setDrawBaseRank(true);
        }

        // Each aspect ratio anchors one foundation and the first play pile to a screen corner,
        // then places the remaining piles relative to them; wide anchors foundation 0, normal
        // anchors foundation 3.
        setCardSize(AspectRatio.NORMAL, 110, 88);
        setCardSize(AspectRatio.WIDE, 105, 84);
        m_foundationStack[0].setScreenPosition(AspectRatio.WIDE, ScreenCorner.NE, 2, 2);
        m_standardStack[0].setScreenPosition(AspectRatio.WIDE, ScreenCorner.DESIGN_NW, 10, 2);
        addRelativeStores(AspectRatio.WIDE, m_standardStack, 0, 7, 90, 0);
        addRelativeStores(AspectRatio.WIDE, m_foundationStack, 0, 4, 0, -110);

        m_foundationStack[3].setScreenPosition(AspectRatio.NORMAL, ScreenCorner.NE, 2, 2);
        m_standardStack[0].setScreenPosition(AspectRatio.NORMAL, ScreenCorner.DESIGN_NW, 2, 120);
        addRelativeStores(AspectRatio.NORMAL, m_standardStack, 0, 7, 91, 0);
        addRelativeStores(AspectRatio.NORMAL, m_foundationStack, 0, 4, 90, 0);
    }

    @Override
    public boolean isGameFinished() {
        // Won only when every foundation holds 13 cards, i.e. all 52 cards are played up; the
        // first shorter pile returns false.
        for (int i = 0; i < 4; i++) {
            if (m_foundationStack[i].getNumCards() != 13)
                return false;
        }
        return true;
    }

    @Override
    public CardMove getAutoMove() {
        // Delegates to the shared helper with the seven play piles and the four foundations.
        return GameUtils.getStandardAutoMove(m_standardStack, 7,
                m_foundationStack, 1, false, false, 4, false);
    }
}
