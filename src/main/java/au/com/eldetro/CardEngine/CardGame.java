/*
 * Runs the rules-independent core of a patience card game: it owns the card stores and deck, turns
 * pointer presses, drags and releases into card moves, and keeps undo and redo stacks of those
 * moves. Input methods drive a small state machine held in m_currentMode, using distance searches
 * over the stores to pick a source card and a destination, then start a CardMove. updateMoves
 * advances that move each frame and, once it finishes, extends it with game-required or optional
 * auto moves before pushing it onto the undo stack. Subclasses supply the rules through
 * overridable hooks such as isValidGameMove, getAutoMove and isGameFinished. The class also
 * positions stores for the screen's aspect ratio, tracks play time and counts, and writes its
 * state to a byte buffer in a fixed field order.
 */
package au.com.eldetro.CardEngine;

import au.com.eldetro.Math.DMVector2d;
import au.com.eldetro.Math.FixedFloat8;
import au.com.eldetro.Math.Pair;
import au.com.eldetro.Math.Quintet;
import au.com.eldetro.Util.DMByteBuffer;
import au.com.eldetro.Util.DMLog;
import au.com.eldetro.Util.EventChannelListener;

import java.util.Vector;

/**
 * Abstract only because isGameFinished has no body; every other hook has a neutral default
 * (accept, null, zero or no-op) that a game overrides as needed.
 */
public abstract class CardGame implements EventChannelListener
{
    /**
     * Sentinel squared distance meaning nothing found yet; the searches start their best distance
     * here and treat an unchanged value as no match.
     */
    static final long MAX_DIST = 300000000;
    /**
     * Upper bound, exclusive, on the weighted squared distance for a card or store to count as
     * near the pointer: 22500 is 150 squared, so a card straight above or below qualifies up to
     * just under 150 units away, and one straight sideways up to about 67 (22500 / 5 = 4500, whose
     * root is about 67).
     */
    static final long MIN_DISTANCE = 22500;
    /**
     * Multiplies the squared horizontal offset in every distance test, so a sideways gap costs
     * five times a vertical one: 10 units across and 30 up gives 100 * 5 + 900 = 1400.
     */
    static final float FAVOUR_Y_CLOSENESS_FACTOR = 5.0f;
    /**
     * Starting value for m_updateTime on construction and on each new game, so the game clock
     * begins just below zero.
     */
    static float deal_animation_delay = -0.01f;

    /**
     * Drop target under the dragged cards during a drag. These are static, so all game instances
     * share them; they are cleared on every pointer move and on release.
     */
    public static CardStore g_destStore;
    public static Card g_destCard;

    /**
     * Counts undo calls; reset by initStats and written to saved games.
     */
    protected int m_undoCount;

    /**
     * One list of relative store groups per AspectRatio, indexed by AspectRatio.toInt(); filled by
     * addRelativeStores and applied by setPositionsForStores.
     */
    protected Vector<Vector<CardStoreSet>> m_aspectCardStoreSets;
    /**
     * Card size per aspect ratio; a null slot means no size was registered for that ratio, which
     * makes setCardSizeBasedOnAspectRatio fall back to a more general one.
     */
    protected DMVector2d m_cardSizes[] = new DMVector2d[AspectRatio.NUM_ASPECT_RATIOS];
    protected AspectCode m_aspectCode;
    protected String m_hudText;
    protected boolean m_showHud;
    /**
     * When false, setupDynamicStacks returns at once; cleared through alwaysUseNormalLayout(true).
     */
    private boolean m_dynamicLayouts;
    protected boolean m_landscape;
    protected int m_explosionX, m_explosionY;
    protected int m_mouseX, m_mouseY;
    /**
     * True while an animated redo is replaying: updateMoves then replays recorded auto moves
     * instead of computing new ones, and setLastMove keeps the redo stack. setLastMove resets it
     * to false.
     */
    protected boolean m_inRedo;
    protected CardStore m_defaultStore;
    protected boolean m_drawEverything;

    protected int m_numCardsLastMoved;
    protected CardStore m_specialStore;

    /**
     * Input state: waiting for a source press, dragging a picked-up source, or waiting for a
     * destination click after a release close to the press point.
     */
    protected WaitingMode m_currentMode;
    /**
     * Move being animated; stays set from start until updateMoves finds no further auto move and
     * pushes it onto m_previousMoves.
     */
    protected CardMove m_currentMove;
    protected CardStore m_sourceStore;
    protected Card m_sourceCard;
    /**
     * Static, so switching auto moves on or off affects every game instance.
     */
    protected static boolean s_autoMovesEnabled = true;
    /**
     * When set, any selected source is moved here straight away from handleMouseClick if the move
     * is valid.
     */
    protected CardStore m_oneClickDest;
    /**
     * When set, a press in waiting mode is treated as choosing a destination for this store's top
     * card.
     */
    protected CardStore m_oneClickSource;
    /**
     * Game-wide permission to pick up a run of cards; a store can also allow it through its own
     * canMoveMultipleCards.
     */
    protected boolean m_canMoveMultipleCards;
    /**
     * Pointer position at the latest press; m_maxDistanceFromClickSquared measures from here.
     */
    protected int m_clickX, m_clickY;
    /**
     * Pointer position when the current source was picked up; drag offsets and the
     * release-near-press test measure from here.
     */
    protected int m_selectClickX, m_selectClickY;
    protected int m_dragOffsetX, m_dragOffsetY;
    /**
     * Offset from the pointer to the centre of the picked-up card, measured in fixed-aspect
     * coordinates at pick-up time.
     */
    protected int m_dragOffsetToCenterOfCardX, m_dragOffsetToCenterOfCardY;

    protected Card m_lastCardMoved;
    protected CardStore m_lastDestStore;

    protected int m_powerupsUsedCount;
    protected int m_burnPowerupsUsedCount;
    protected int m_powerPowerupsUsedCount;
    protected int m_revealPowerupsUsedCount;
    protected int m_shufflePowerupsUsedCount;
    /**
     * Largest squared distance the pointer has travelled since the last press; a long press
     * highlights a rank only while this stays below 60.
     */
    protected long m_maxDistanceFromClickSquared;
    /**
     * When true, a valid drop target under the drag is marked with setAbleToBeDroppedOn(true).
     */
    protected boolean m_highlightWithDrag;

    protected int m_moveCount;
    protected boolean m_paused;
    protected long m_startTime;
    protected long m_additionalSeconds;
    protected long m_sorceressScore;
    protected long m_sorceressMultiplier;
    protected int m_nextCountDown;
    protected int m_consecutiveScoringsMoves;
    protected float m_bonusMultiplier;
    protected boolean m_changed;

    /**
     * Rank highlighted by a long press, or -1 for none; while set, the next press only clears the
     * highlight.
     */
    protected int m_highlightedRank;
    protected Deck m_deck;
    /**
     * Moves left on the yukon powerup. While positive, optional auto moves are suppressed, any
     * uncovered card can be picked up, and moves to non-foundation stores skip isValidGameMove.
     */
    protected int m_yukonCount;
    /**
     * Game clock summed from update(dt); press times for long-press detection are read from it.
     */
    protected float m_updateTime;
    protected boolean m_hasBookmark;
    /**
     * Size of m_previousMoves when saveBookmark was called; restoreBookmarkPos undoes back to this
     * depth.
     */
    protected int m_bookmark;

    protected Vector<CardStore> m_stores;
    /**
     * Undo stack; the last element is the most recent completed move, each carrying the auto moves
     * attached to it.
     */
    protected Vector<CardMove> m_previousMoves;
    /**
     * Redo stack; the last element is the move the next redo replays. It is emptied whenever a
     * move is recorded outside a redo.
     */
    protected Vector<CardMove> m_futureMoves;
    protected Vector<Card> m_explodedCards;
    /**
     * Index in m_sourceStore of the lowest picked-up card; that card and every card above it move
     * together.
     */
    protected int m_sourceCardIndex;

    /**
     * Update time of the last press, or -1 when no long press is pending; the long-press check
     * runs only while this is positive.
     */
    protected float m_clicktime;
    protected int m_numAnimatedIntroCards;

    public CardGame()
    {
        m_aspectCardStoreSets = new Vector<Vector<CardStoreSet>>();
        // Creates one empty list per ratio so elementAt(aspect.toInt()) always finds a list, even
        // for ratios no game registers.
        for (int i = 0; i < AspectRatio.NUM_ASPECT_RATIOS; i++)
        {
            m_aspectCardStoreSets.add(new Vector<CardStoreSet>());
        }
        m_dynamicLayouts = true;

        m_landscape = false;
        m_explosionX = 0;
        m_explosionY = 0;
        m_mouseX = 0;
        m_mouseY = 0;
        m_inRedo = false;
        m_defaultStore = null;
        m_drawEverything = false;

        // Card metrics are static, so constructing a game resets them for every card until a
        // screen size is applied.
        Card.setHeightScale(1.0f);
        Card.setWidth(64);
        Card.setHeight(80);
        Card.setUnderneathSuit(false);

        m_numCardsLastMoved = 0;

        m_specialStore = null;
        m_currentMode = WaitingMode.WAITING_SRC_CLICK;
        m_currentMove = null;
        m_sourceStore = null;
        m_sourceCard = null;

        setOneClickDestination(null);
        setOneClickSource(null);
        setCanMoveMultipleCards(false);

        m_selectClickX = m_selectClickY = 0;
        m_dragOffsetX = m_dragOffsetY = 0;
        m_dragOffsetToCenterOfCardX = 0;
        m_dragOffsetToCenterOfCardY = 0;
        m_lastCardMoved = null;
        m_lastDestStore = null;

        m_powerupsUsedCount = 0;
        m_burnPowerupsUsedCount = 0;
        m_powerPowerupsUsedCount = 0;
        m_revealPowerupsUsedCount = 0;
        m_shufflePowerupsUsedCount = 0;

        // initStats leaves timing paused; play time only starts counting after startTiming.
        initStats();

        g_destStore = null;
        g_destCard = null;
        m_highlightWithDrag = true;


        m_changed = false;

        // The channel delivers these five events to onEvent, which forwards them to
        // cardGameOnEvent for subclasses to handle.
        CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_POWERUP_START.toInt(), this);
        CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_POWERUP_COLLECTED.toInt(), this);
        CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_POWERUP_END.toInt(), this);
        CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_MOVE_COMPLETED.toInt(), this);
        CardEventChannel.getInstance().addListener(CardEvent.CARDEVENT_FINISHGAME.toInt(), this);

        m_highlightedRank = -1;
        m_updateTime = deal_animation_delay;

        m_stores = new Vector<CardStore>();
        m_previousMoves = new Vector<CardMove>();
        m_futureMoves = new Vector<CardMove>();
        m_explodedCards = new Vector<Card>();
    }

    public void setDrawEverything()
    {
        m_drawEverything = true;
    }

    public void resetDrawEverything()
    {
        m_drawEverything = false;
    }

    public boolean drawEverything()
    {
        return m_drawEverything;
    }

    /**
     * Tests stores in store order and stops at the first whose card area contains the point,
     * writing that card into res.a and its store into res.b; res is untouched when nothing is hit.
     * With requireOnePowerup set, only stores flagged POWERUP_SUPPORTED are tested.
     */
    public boolean findExactCard(int x, int y, Pair<Card, CardStore> res, boolean requireOnePowerup)
    {
        for (int i = 0; i < m_stores.size(); ++i)
        {
            if (!requireOnePowerup || m_stores.elementAt(i).isFlagSet("POWERUP_SUPPORTED"))
            {
                Pair<Boolean, Integer> pair = m_stores.elementAt(i).isInsideCard(x, y);
                if (pair.a)
                {
                    res.a = m_stores.elementAt(i).getCard(pair.b);
                    res.b = m_stores.elementAt(i);
                    return true;
                }
            }
        }
        return false;
    }

    public FindCardData findCard(int x, int y, boolean checkSource)
    {
        return findCard(x, y, checkSource, null);
    }

    /**
     * Picks the source card for a press in two passes: an exact hit on a card, then the nearest
     * uncovered card within MIN_DISTANCE. An optional validator can veto candidates in both
     * passes; the result carries the card, its store, its index and the distance found.
     */
    public FindCardData findCard(int x, int y, boolean checkSource, IsValidSelection isValidSelection)
    {
        FindCardData res = new FindCardData();

        // First pass: when checkSource is set and a store reports the point inside a pickable card
        // that the validator accepts, that card is returned at distance 0. A rejected hit falls
        // through to the nearest-card search.
        for (int i = 0; i < m_stores.size(); i++)
        {
            Pair<Boolean, Integer> pair = m_stores.elementAt(i).isInsideCardSrc(x, y, m_canMoveMultipleCards);
            if (checkSource && pair.a)
            {
                res.card = m_stores.elementAt(i).getCard(pair.b);
                res.store = m_stores.elementAt(i);
                res.bestIndex = pair.b;

                if (isValidSelection == null || isValidSelection.isValid(res.store, res.card, res.bestIndex))
                {
                    res.bestDistance = 0;
                    res.result = true;
                    return res;
                }
            }
        }

        res.bestDistance = MAX_DIST;
        res.bestIndex = 0;
        int startAt;

        // Under the yukon powerup every card in a store is a candidate, not only the top one.
        if (m_yukonCount > 0)
        {
            startAt = 1;
        }
        else
        {
            startAt = 0;
        }

        Card bestCard = null;
        CardStore bestDest = null;

        for (int i = 0; i < m_stores.size(); i++)
        {
            if (m_stores.elementAt(i).getNumCards() == 0)
            {
                continue;
            }

            // Stores that depend on other stores being empty are skipped until those stores are
            // empty.
            if (!m_stores.elementAt(i).requiredStoresAreEmpty())
            {
                continue;
            }

            int startCard;
            int endCard;
            endCard = m_stores.elementAt(i).getNumCards() - 1;

            // Without yukon, and when neither this store nor the game allows runs, only the top
            // card is considered; otherwise every card from index 0 is.
            if (startAt == 0 && (!m_stores.elementAt(i).canMoveMultipleCards() && !m_canMoveMultipleCards))
            {
                startCard = endCard;
            }
            else
            {
                startCard = 0;
            }

            int numCards = m_stores.elementAt(i).getNumCards();

            for (int j = endCard; j >= startCard; j--)
            {
                Card card = m_stores.elementAt(i).getCard(j);

                if (card != null && !card.isCovered())
                {
                    // A card below the top must pass isValidMultipleSelection unless yukon is
                    // active; the base hook accepts every card.
                    if (j != numCards - 1 && m_yukonCount <= 0)
                    {
                        if (!isValidMultipleSelection(m_stores.elementAt(i), j))
                        {
                            continue;
                        }
                    }

                    // Distance is measured to a point three quarters of the way up the card, so
                    // the visible part of an overlapped card is what counts.
                    DMVector2d point = card.getPoint3QuartersWayUp();

                    long x2 = (long)point.x;
                    long y2 = (long)point.y;

                    long xDiff = x - x2;
                    long yDiff = y - y2;

                    long cardDist = (long)(xDiff * xDiff * FAVOUR_Y_CLOSENESS_FACTOR) + yDiff * yDiff;

                    if (cardDist < res.bestDistance)
                    {
                        boolean isValid;
                        if (isValidSelection != null)
                        {
                            isValid = isValidSelection.isValid(m_stores.elementAt(i), card, j);
                        }
                        else
                        {
                            isValid = true;
                        }


                        if (isValid)
                        {
                            res.bestIndex = j;
                            res.bestDistance = cardDist;
                            bestDest = m_stores.elementAt(i);
                            bestCard = card;
                        }
                    }
                }
            }
        }

        // The nearest card must also be close enough: a best distance of 30000 is rejected even
        // though a card was found.
        if (res.bestDistance != MAX_DIST && res.bestDistance < MIN_DISTANCE)
        {
            res.result = true;
            res.card = bestCard;
            res.store = bestDest;
            return res;
        }
        else
        {
            res.result = false;
            return res;
        }
    }

    /**
     * Chooses where dragged or selected cards would land, comparing each other store's destination
     * point with the pointer. A store wins only if it is nearer than the source store's own
     * destination point, so releasing near the origin selects nothing.
     */
    public FindCardData findBestCardForDestination(int x, int y)
    {
        FindCardData res = new FindCardData();

        long remainingDist;
        // With no source store this is MAX_DIST, and since bestDist also starts at MAX_DIST no
        // store can beat it.
        if (m_sourceStore != null)
        {
            remainingDist = m_sourceStore.distanceSquaredFromCardDest(x, y);
        }
        else
        {
            remainingDist = MAX_DIST;
        }

        int xDiff = m_selectClickX - x;
        int yDiff = m_selectClickY - y;

        // The pointer must be at least 10 units from the pick-up point (squared 100): 6 across and
        // 7 down gives 36 + 49 = 85, so no destination is offered yet.
        if (xDiff * xDiff + yDiff * yDiff < 100)
        {
            res.result = false;
            return res;
        }

        long bestDist = MAX_DIST;
        int bestStoreIdx = 0;
        Card bestCard = null;

        for (int storeIdx = 0; storeIdx < m_stores.size(); storeIdx++)
        {
            if (m_sourceStore != null && (m_stores.elementAt(storeIdx) == m_sourceStore))
            {
                continue;
            }

            long thisDist = m_stores.elementAt(storeIdx).distanceSquaredFromCardDest(x, y);

            // Stores that allow choosing below the top test every card with isValidMove and take
            // any valid one at distance 0 whatever the pointer position; a later valid card
            // replaces an earlier one.
            if (m_stores.elementAt(storeIdx).canSelectBelowTopCard())
            {
                for (int cardIdx = 0; cardIdx < m_stores.elementAt(storeIdx).getNumCards(); cardIdx++)
                {
                    if (isValidMove(m_sourceStore, m_stores.elementAt(storeIdx), m_sourceCardIndex, m_stores.elementAt(storeIdx).getCard(cardIdx)))
                    {
                        bestCard = m_stores.elementAt(storeIdx).getCard(cardIdx);
                        bestDist = 0;
                        bestStoreIdx = storeIdx;
                    }
                }
            }
            else
            {
                // Other stores compete on distance to their destination point, and only if the
                // source cards may go onto their top card.
                if (thisDist < bestDist)
                {
                    if (isValidMove(m_sourceStore, m_stores.elementAt(storeIdx), m_sourceCardIndex, null))
                    {
                        bestCard = m_stores.elementAt(storeIdx).getTopCard();
                        bestStoreIdx = storeIdx;
                        bestDist = thisDist;
                    }
                }
            }

        }
        if (bestDist < remainingDist)
        {
            res.card = bestCard;
            res.store = m_stores.elementAt(bestStoreIdx);
            res.result = true;
            return res;
        }
        else
        {
            res.result = false;
            return res;
        }
    }

    /**
     * Same nearest-card search as findCard's second pass, but every uncovered card in every
     * non-empty store is a candidate with no validity checks; long-press highlighting uses it only
     * to learn a card's rank.
     */
    public FindCardData findCardIgnoringValidSelection(int x, int y)
    {
        FindCardData res = new FindCardData();

        res.bestDistance = MAX_DIST;
        res.bestIndex = 0;

        Card bestCard = null;
        CardStore bestStore = null;

        for (int i = 0; i < m_stores.size(); i++)
        {
            if (m_stores.elementAt(i).getNumCards() == 0)
            {
                continue;
            }

            if (!m_stores.elementAt(i).requiredStoresAreEmpty())
            {
                continue;
            }

            int endCard = m_stores.elementAt(i).getNumCards() - 1;
            int startCard = 0;

            for (int j = endCard; j >= startCard; j--)
            {
                Card card = m_stores.elementAt(i).getCard(j);


                if (card != null && !card.isCovered())
                {
                    DMVector2d point = card.getPoint3QuartersWayUp();
                    long x2 = (long)point.x;
                    long y2 = (long)point.y;

                    long xDiff = x - x2;
                    long yDiff = y - y2;

                    long cardDist = (long)(xDiff * xDiff * FAVOUR_Y_CLOSENESS_FACTOR)  + yDiff * yDiff;
                    if (cardDist < res.bestDistance)
                    {
                        res.bestIndex = j;
                        res.bestDistance = cardDist;
                        bestStore = m_stores.elementAt(i);
                        bestCard = card;
                    }
                }
            }
        }

        if (res.bestDistance != MAX_DIST && res.bestDistance < MIN_DISTANCE)
        {
            res.card = bestCard;
            res.store = bestStore;
            res.result = true;
            return res;
        }
        else
        {
            res.result = false;
            return res;
        }
    }

    /**
     * Hook consulted by findCard before a card below the top may be picked up as the start of a
     * run; the base version accepts any card.
     */
    public boolean isValidMultipleSelection(CardStore store, int cardIndex)
    {
        return true;
    }

    /**
     * Advances the game clock and lets each deck card update its own state for the elapsed time.
     */
    public void update(float dt)
    {
        m_updateTime += dt;

        for (int i = 0; i < m_deck.getNumCards(); i++)
        {
            m_deck.getCard(i).update(dt);
        }
    }

    /**
     * Optional auto moves are suppressed while the yukon powerup has moves left.
     */
    public CardMove _getAutoMove()
    {
        if (m_yukonCount > 0)
        {
            return null;
        }
        else
        {
            return getAutoMove();
        }
    }

    // game required auto moves
    // --> after any move
    public void updateMoves(float dt)
    {
        if (m_currentMove != null)
        {
            m_currentMove.update(this, dt);

            if (m_currentMove.isFinished())
            {
                // Once the animation has finished, every store snapshots its settled card
                // positions before any auto move changes them.
                for (int i = 0; i < m_stores.size(); i++)
                {
                    m_stores.elementAt(i).snapshotCardPositions();
                }

                // check if they have won
                // or any other auto-move
                CardMove autoMove = getGameRequiredAutoMove();
                // A game-required auto move runs whenever one exists, even with auto moves
                // switched off, and is attached to the current move, which stays current so the
                // next finished update checks again.
                if (autoMove != null)
                {
                    autoMove.setAutoMove(true);
                    autoMove.run(this);
                    onUpdateGameState();

                    m_currentMove.addAutoMove(autoMove);
                }
                else if (!s_autoMovesEnabled && (m_currentMove == null || !m_currentMove.isAutoMove()))
                {
                    // Auto moves are off and this is a player move, so it is recorded at once
                    // without looking for optional moves.
                    setLastMove(m_currentMove);
                    m_currentMove = null;
                }
                else
                {
                    // During an animated redo the auto moves recorded with the move are replayed
                    // in order at the parent move's speed instead of being recomputed; when none
                    // is left the move is recorded.
                    if (m_inRedo)
                    {
                        CardMove nextAutoMove = m_currentMove.getNextAutoMove();
                        if (nextAutoMove != null)
                        {
                            nextAutoMove.run(this);
                            onUpdateGameState();
                            nextAutoMove.setSpeed(m_currentMove.getSpeed());
                        }
                        else
                        {
                            setLastMove(m_currentMove);
                            m_currentMove = null;
                        }
                    }
                    else
                    {
                        // Otherwise the game is asked for an optional auto move; each one found is
                        // run and attached while the move stays current, so moves chain frame by
                        // frame until none is found and the whole move is recorded.
                        CardMove autoMove2 = _getAutoMove();
                        if (autoMove2 != null)
                        {
                            autoMove2.setAutoMove(true);
                            autoMove2.run(this);
                            onUpdateGameState();
                            autoMove2.setSpeed(m_currentMove.getSpeed());
                            m_currentMove.addAutoMove(autoMove2);
                        }
                        else
                        {
                            setLastMove(m_currentMove);
                            m_currentMove = null;
                        }
                    }
                }
            }
        }
    }

    public void handleMouseClick(int x, int y)
    {
        // Press time and position are kept for long-press detection in handleMousePosition.
        m_clicktime = m_updateTime;
        m_clickX = x;
        m_clickY = y;
        m_maxDistanceFromClickSquared = 0;

        // While a rank is highlighted, a press only clears the highlight and any selection, and
        // does nothing else.
        if (m_highlightedRank != -1)
        {
            m_clicktime = -1.0f;
            resetDragOffsets();
            toggleCardHighlights(-1);
            setSelectedOnSrcCards(false);
            m_sourceCard = null;
            m_sourceStore = null;
            m_currentMode = WaitingMode.WAITING_SRC_CLICK;
            m_changed = true;
            return ;
        }

        boolean doubleClickMove = CardOptions.getInstance().isDoubleClickMove();

        // Clicks that a store handles itself, such as turning the stock, take priority over
        // selecting cards.
        if (handleSpecialClicks(x, y))
        {
            return ;
        }

        // With a one-click source configured, this press may already be a complete move.
        CardMove m = handleSingleClick(x, y);
        if (m != null)
        {
            m_currentMove = m;
            m_currentMove.start(this);
            onUpdateGameState();
            endMove();
        }
        else
        {
            // First press: pick up the nearest valid card and start dragging it. Its store must
            // allow transfers out; otherwise the selection is cleared.
            if (m_currentMode == WaitingMode.WAITING_SRC_CLICK)
            {
                FindCardData findCardData = findCard(x, y, true);
                m_sourceStore = findCardData.store;
                if (findCardData.result && m_sourceStore.canTransferFrom())
                {
                    m_sourceCard = findCardData.card;
                    m_sourceStore = findCardData.store;
                    m_sourceCardIndex = findCardData.bestIndex;
                    m_sourceStore.snapshotCardPositions();

                    m_currentMode = WaitingMode.DRAGGING_SRC;
                    CardEventChannel.getInstance().queueEvent(CardEvent.CARDEVENT_STARTDRAGGING.toInt(), 0);

                    setSelectedOnSrcCards(true);
                    m_selectClickX = x;
                    m_selectClickY = y;
                    // Offset from the pointer to the card centre: a card at x 100 that is 64 wide,
                    // pressed at x 120, gives 100 + 32 - 120 = 12.
                    m_dragOffsetToCenterOfCardX = m_sourceCard.getFixedAspectX() + Card.getFixedAspectWidth() / 2 - x;
                    m_dragOffsetToCenterOfCardY = m_sourceCard.getFixedAspectY() + Card.getFixedAspectHeight() / 2 - y;
                }
                else
                {
                    m_sourceCard = null;
                    m_sourceStore = null;
                }
            }
            else
            {
                // A second click while waiting for a destination tries a move there, or a
                // double-click move; either way the selection ends.
                CardMove secondClickMove = handleSecondClick(x, y, doubleClickMove);
                if (secondClickMove != null)
                {
                    m_sourceStore.snapshotCardPositions();
                    m_currentMove = secondClickMove;
                    m_currentMove.start(this);
                    onUpdateGameState();
                }

                setSelectedOnSrcCards(false);
                endMove();
            }
        }

        // With a one-click destination, a source still selected after the steps above is moved
        // there at once if the move is valid.
        if (m_oneClickDest != null)
        {
            if (m_currentMode == WaitingMode.WAITING_DEST_CLICK || m_currentMode == WaitingMode.DRAGGING_SRC)
            {
                if (isValidMove(m_sourceStore, m_oneClickDest, m_sourceCardIndex, null))
                {
                    m_currentMove = constructMove(m_sourceCardIndex, m_sourceStore, m_oneClickDest);
                    m_currentMove.start(this);

                    onUpdateGameState();

                    endMove();
                    setSelectedOnSrcCards(false);
                }
            }
        }
    }

    /**
     * With a one-click source and no selection pending, treats the press as a destination for that
     * store's top card. It sets m_sourceStore and m_sourceCardIndex as a side effect, because
     * findBestCardForDestination reads them.
     */
    public CardMove handleSingleClick(int x, int y)
    {
        if (m_oneClickSource != null && m_currentMode == WaitingMode.WAITING_SRC_CLICK)
        {
            m_sourceStore = m_oneClickSource;
            m_sourceCardIndex = m_oneClickSource.getNumCards() - 1;

            FindCardData data = findBestCardForDestination(x, y);
            if (data.result)
            {
                Card card = data.card;
                CardStore store = data.store;

                if (store != null)
                {
                    if (isValidMove(m_oneClickSource, store, m_sourceCardIndex, card))
                    {
                        return constructMove(m_sourceCardIndex, m_oneClickSource, store);
                    }
                }
            }

        }

        return null;
    }

    /**
     * Resolves a drop or second click into a move onto the nearest valid destination; failing
     * that, and when double-click moves are allowed, a click near the source store's own
     * destination point asks for an automatic destination instead.
     */
    public CardMove handleSecondClick(int x, int y, boolean allowDoubleClickMove)
    {
        FindCardData data = findBestCardForDestination(x, y);
        boolean destFound = data.result;
        Card card = data.card;
        CardStore dest = data.store;


        if (destFound && dest != null)
        {
            if (isValidMove(m_sourceStore, dest, m_sourceCardIndex, card))
            {
                if (card != null)
                {
                    // The destination card's drop highlight is cleared before the move is built.
                    card.setAbleToBeDroppedOn(false);
                }
                return constructMove(m_sourceCardIndex, m_sourceStore, dest);
            }
        }

        if (allowDoubleClickMove && m_sourceStore != null
                && m_sourceStore.distanceSquaredFromCardDest(x, y) < MIN_DISTANCE)
        {
            CardMove m = handleDoubleClick(x, y);
            if (m != null)
            {
                return m;
            }
        }

        return null;
    }

    /**
     * Builds a move to the destination chosen by findSuitableDestinationIfAvailable, or returns
     * null when none accepts the source cards.
     */
    public CardMove handleDoubleClick(int x, int y)
    {
        CardStore s = findSuitableDestinationIfAvailable();
        if (s != null)
        {
            if (isValidMove(m_sourceStore, s, m_sourceCardIndex, null))
            {
                return constructMove(m_sourceCardIndex, m_sourceStore, s);
            }
        }

        return null;
    }

    /**
     * Lets a store react to a press, for example to deal or turn cards, and reports whether one
     * did. A store reacts if the press is inside it, or if its three-quarters point is within
     * MIN_DISTANCE and nearer than the card a normal press would pick up.
     */
    public boolean handleSpecialClicks(int x, int y)
    {
        long costSquared;

        // Only in waiting mode can a pickable card compete; in other modes the cost is 0, so only
        // presses inside a store count, because no distance is below 0.
        if (m_currentMode == WaitingMode.WAITING_SRC_CLICK)
        {
            FindCardData data = findCard(x, y, true);

            if (data.result && data.store.canTransferFrom())
            {
                costSquared = data.bestDistance;
            }
            else
            {
                costSquared = MAX_DIST;
            }
        }
        else
        {
            costSquared = 0;
        }

        for (int i = 0; i < getNumStores(); i++)
        {
            if (getStore(i).isActive())
            {
                DMVector2d point = getStore(i).getPoint3QuartersWayUp();
                long x2 = (long)point.x;
                long y2 = (long)point.y;

                long xDiff = x - x2;
                long yDiff = y - y2;

                long cardDist = (long)(xDiff * xDiff * FAVOUR_Y_CLOSENESS_FACTOR)  + yDiff * yDiff;

                if (getStore(i).isClickInside(x, y) || (cardDist < MIN_DISTANCE && cardDist < costSquared))
                {
                    if (getStore(i).handleClickInside())
                    {
                        setSelectedOnSrcCards(false);
                        endMove();
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Despite its name, compares the release only with the pick-up point: it is true when a source
     * exists and the pointer is within about 44.7 units of where it was pressed (squared 2000).
     */
    public boolean wasReleasedOnOwnStore(int x, int y)
    {
        if (m_sourceStore != null)
        {
            int xDiff = m_selectClickX - x;
            int yDiff = m_selectClickY - y;
            if (xDiff * xDiff + yDiff * yDiff < 2000)
            {
                return true;
            }
        }
        return false;
    }

    public void handleMouseClickRelease(int x, int y)
    {
        m_clicktime  = -1.0f;
        // A drag released far from the press point is a drop attempt; one released near it keeps
        // the selection and waits for a second click.
        if (m_currentMode == WaitingMode.DRAGGING_SRC)
        {
            if (!wasReleasedOnOwnStore(x, y))
            {
                CardMove secondClickMove = handleSecondClick(x, y, false);
                if (secondClickMove != null)
                {
                    // Drag offsets on all source cards are reset before the move starts, so it
                    // animates from the cards' stored positions.
                    for (int i = 0; i < m_sourceStore.getNumCards(); i++)
                    {
                        if (m_sourceStore.getCard(i) != null)
                        {
                            m_sourceStore.getCard(i).resetDragOffsets();
                        }
                    }

                    m_sourceStore.snapshotCardPositions();
                    m_currentMove = secondClickMove;
                    m_currentMove.start(this);
                    onUpdateGameState();
                    g_destStore = null;
                }
                else
                {
                    resetDragOffsets();
                }
                setSelectedOnSrcCards(false);
                endMove();
            }
            else
            {
                m_currentMode = WaitingMode.WAITING_DEST_CLICK;
                resetDragOffsets();
            }
        }
        // The drop highlight and shared drop target are always cleared on release, whatever the
        // mode.
        if (g_destCard != null)
        {
            g_destCard.setAbleToBeDroppedOn(false);
            g_destCard = null;
        }

        m_dragOffsetX = 0;
        m_dragOffsetY = 0;
        g_destStore = null;
    }


    public void handleMousePosition(int x, int y)
    {
        // Tracks the farthest the pointer has strayed from the press, in squared units, for the
        // long-press test.
        long diff = (m_clickX - x) * (m_clickX - x) + (m_clickY - y) * (m_clickY - y);
        if (diff > m_maxDistanceFromClickSquared)
        {
            m_maxDistanceFromClickSquared = diff;
        }

        // A long press needs more than 1.0 of update time since the press, under about 7.7 units
        // of movement (squared 60) and no rank already highlighted; it then highlights every card
        // of the rank under the pointer.
        if (m_clicktime > 0)
        {
            if (m_updateTime - m_clicktime > 1.0f)
            {
                if (m_maxDistanceFromClickSquared < 60 && m_highlightedRank == -1)
                {
                    FindCardData data = findCardIgnoringValidSelection(x, y);
                    Card bestCard = data.card;

                    if (data.result)
                    {
                        resetDragOffsets();
                        toggleCardHighlights(bestCard.getRank());
                        setSelectedOnSrcCards(false);
                        m_sourceCard = null;
                        m_sourceStore = null;
                        m_currentMode = WaitingMode.WAITING_SRC_CLICK;
                        m_changed = true;
                        m_clicktime = -1.0f;
                    }

                }
            }
        }

        // The previous drop target is cleared on every move and its store flagged as changed, so
        // only the current target stays highlighted.
        if (g_destCard != null)
        {
            if (g_destStore != null)
            {
                g_destStore.setHasChanged(true);
                g_destStore = null;
            }
            g_destCard.setAbleToBeDroppedOn(false);
            g_destCard = null;
        }


        if (m_currentMode == WaitingMode.DRAGGING_SRC)
        {
            // Drag offsets are relative to the pick-up point and are applied only to selected
            // cards in the source store.
            m_dragOffsetX = x - m_selectClickX;
            m_dragOffsetY = y - m_selectClickY;
            int i;
            for (i = 0; i < m_sourceStore.getNumCards(); i++)
            {
                if (m_sourceStore.getCard(i) != null && m_sourceStore.getCard(i).isSelected())
                {
                    m_sourceStore.getCard(i).setDragOffsetXY(m_dragOffsetX, m_dragOffsetY);
                }
            }

            boolean released = wasReleasedOnOwnStore(x, y);

            // The nearest destination is stored as the shared drop target even if the move is
            // invalid; only a valid one is highlighted.
            FindCardData data = findBestCardForDestination(x, y);
            if (!released && (data.result))
            {
                g_destCard = data.card;
                g_destStore = data.store;
                if (m_highlightWithDrag && g_destStore != null && isValidMove(m_sourceStore, g_destStore, m_sourceCardIndex, g_destCard))
                {
                    if (g_destCard != null)
                    {
                        g_destCard.setAbleToBeDroppedOn(true);
                    }
                }
            }

        }
        else
        {
            m_dragOffsetX = 0;
            m_dragOffsetY = 0;
        }
    }

    /**
     * Clears all stores and deals round-robin from deck index 0: each pass gives one card to every
     * store still short of its initial count, in store order, until a pass deals nothing. With
     * store A needing 1 card and B needing 3, card 0 goes to A, cards 1 to 3 go to B, and the
     * fourth pass ends the loop.
     */
    public void setupInitialStores()
    {
        for (int i = 0; i < getNumStores(); i++)
        {
            m_stores.elementAt(i).clearAllCards();
        }

        // Special cards are handled before the normal deal; its return value is not used here, and
        // the normal deal always starts at deck index 0.
        dealSpecialCards();
        int currentDealCard = 0;
        boolean allFinished;

        do
        {
            allFinished = true;

            for (int storeIdx = 0; storeIdx < getNumStores(); storeIdx++)
            {
                CardStore s = m_stores.elementAt(storeIdx);
                if (s.getNumCards() < s.getNumInitialCards())
                {
                    s.push_back(m_deck.getCard(currentDealCard));
                    allFinished = false;
                    currentDealCard++;
                }
            }
        }
        while (allFinished == false);

        // Each store finishes its own setup only after every store has its cards.
        for (int i = 0; i < getNumStores(); i++)
        {
            m_stores.elementAt(i).doFinalSetup();
        }
        m_lastCardMoved = null;
        m_explodedCards.removeAllElements();
    }

    /**
     * Hook run once after the deal and after the selection is reset in newGame.
     */
    public void doFinalSetup()
    {
    }

    public void undo()
    {
        // With nothing to undo, even a running move is left unfinished.
        if (!isUndoable())
        {
            return;
        }
        m_changed = true;

        // A running move is first finished and recorded by stepping updateMoves in large steps, so
        // the move being undone is always a completed one.
        while (m_currentMove != null)
        {
            updateMoves(1.0f);
        }

        if (m_previousMoves.size() == 0)
        {
            return;
        }
        // An undo also counts towards the move count, and separately towards the undo count.
        m_moveCount++;
        m_undoCount++;
        setSelectedOnSrcCards(false);
        m_sourceStore = null;
        m_sourceCard = null;
        m_currentMode = WaitingMode.WAITING_SRC_CLICK;

        CardMove lastMove = m_previousMoves.lastElement();
        m_previousMoves.removeElementAt(m_previousMoves.size() - 1);

        lastMove.undo(this);

        setSelectedOnSrcCards(false);
        m_futureMoves.add(lastMove);
        CardEventChannel.getInstance().queueEvent(CardEvent.CARDEVENT_UNDO.toInt(), 0);
        // Undoing to below the bookmark depth invalidates the bookmark.
        if (m_previousMoves.size() < m_bookmark)
        {
            m_hasBookmark = false;
        }


        onUpdateGameState();
    }

    /**
     * Replays the next undone move instantly, without animation, and puts it back on the undo
     * stack directly rather than through setLastMove, so the move count is unchanged and the rest
     * of the redo stack is kept.
     */
    public void redo()
    {
        m_changed = true;
        while (m_currentMove != null)
        {
            updateMoves(1.0f);
        }

        if (m_futureMoves.size() == 0)
        {
            return;
        }

        CardMove nextMove = m_futureMoves.lastElement();
        m_futureMoves.removeElementAt(m_futureMoves.size() - 1);

        nextMove.redo(this);

        m_inRedo = true;
        m_previousMoves.add(nextMove);
        m_inRedo = false;

        setSelectedOnSrcCards(false);
        m_currentMove = null;
        m_sourceStore = null;
        m_sourceCard = null;
        m_currentMode = WaitingMode.WAITING_SRC_CLICK;

        // Snapshots every store's positions because the move was applied without animation.
        for (int i = 0; i < m_stores.size(); i++)
        {
            m_stores.elementAt(i).snapshotCardPositions();
        }

        onUpdateGameState();
    }

    /**
     * Replays the next undone move with animation at speed 0.2. m_inRedo stays true until
     * updateMoves records the move through setLastMove, so the recorded auto moves are replayed
     * and the redo stack is kept.
     */
    public void redoAnimated()
    {
        m_changed = true;

        while (m_currentMove != null)
        {
            updateMoves(1.0f);
        }

        if (m_futureMoves.size() == 0)
        {
            return;
        }

        m_inRedo = true;
        CardMove nextMove = m_futureMoves.lastElement();
        m_futureMoves.removeElementAt(m_futureMoves.size() - 1);

        setCurrentMove(nextMove);
        nextMove.setSpeed(0.2f);
        m_currentMove.startAnimatedRedo(this);
        m_currentMove.start(this);
        onUpdateGameState();

        endMove();
    }

    public boolean isRedoable()
    {
        return m_futureMoves.size() > 0;
    }

    public boolean isUndoable()
    {
        return m_previousMoves.size() != 0;
    }

    public void setDeck(Deck d)
    {
        m_deck = d;
    }

    /**
     * Deal number 0 and a posted new-deal event by default.
     */
    public void newGame(DealType dt)
    {
        newGame(dt, 0);
    }

    public void newGame(DealType dt, int dealNumber)
    {
        newGame(dt, dealNumber, true);
    }

    public float getUpdateTime()
    {
        return m_updateTime;
    }

    public void setUpdateTime(float t)
    {
        m_updateTime = t;
    }

    /**
     * Resets scores, history, selection and statistics before shuffling, so nothing from the old
     * game survives the deal.
     */
    public void newGame(DealType dt, int dealNumber, boolean postDealEvent)
    {
        m_updateTime = deal_animation_delay;
        m_changed = true;
        m_bookmark = 0;
        m_hasBookmark = false;

        resetScores();
        clearPreviousMoves();
        clearFutureMoves();

        setSelectedOnSrcCards(false);
        initStats();

        // SHUFFLE gives a random deal, DEAL_NUMBER a deal seeded by dealNumber, and REDEAL
        // repeats the current seed. Any other type keeps the deck order.
        if (dt == DealType.SHUFFLE)
        {
            m_deck.shuffle();
        }
        else if (dt == DealType.DEAL_NUMBER)
        {
            m_deck.shuffle(dealNumber);
        }
        else if (dt == DealType.REDEAL)
        {
            m_deck.shuffle(m_deck.getSeed());
        }

        // Deals, clears the selection, then runs the game's own final setup.
        setupInitialStores();
        endMove();
        doFinalSetup();

        // The yukon powerup ends on a new game, and every card's state and alpha and scale are
        // reset.
        m_yukonCount = 0;
        for (int i = 0; i < m_deck.getNumCards(); i++)
        {
            m_deck.getCard(i).setStateNum(0);
        }

        if (postDealEvent)
        {
            CardEventChannel.getInstance().queueEvent(CardEvent.CARDEVENT_NEWDEAL.toInt(), 0);
        }

        for (int i = 0; i < m_deck.getNumCards(); i++)
        {
            m_deck.getCard(i).setCardAlpha(1.0f);
            m_deck.getCard(i).setCardScale(1.0f);
        }

        m_consecutiveScoringsMoves = 0;
        m_bonusMultiplier = 1.0f;
        m_highlightedRank = -1;
        for (int n = 0; n < m_deck.getNumCards(); n++)
        {
            Card card = m_deck.getCard(n);
            if (card != null)
            {
                card.setStateNum(0);
            }
        }
    }

    /**
     * Drops any running move without finishing its animation or auto moves, then empties the undo
     * stack.
     */
    public void clearPreviousMoves()
    {
        if (m_currentMove != null)
        {
            m_currentMove = null;
        }

        m_previousMoves.clear();
        m_changed = true;
    }

    public Deck getDeck()
    {
        return m_deck;
    }

    /**
     * Sets where each card's deal animation starts, then recomputes store card positions. Cards
     * default to the top centre of the 640-unit design width; cards in a stock store start fanned
     * from the stock, each index stepping half a unit.
     */
    public void reLayoutStacks()
    {
        int i;

        for (i = 0; i < m_deck.getNumCards(); i++)
        {
            Card ca = m_deck.getCard(i);
            if (ca != null)
            {
                ca.setAnimatedStartX(320 - Card.getFixedAspectWidth() / 2);
                ca.setAnimatedStartY(0);
            }
        }

        for (i = 0; i < getNumStores(); i++)
        {
            getStore(i).setupCardPositions(true);

            if (getStore(i).isStock())
            {
                for (int j = 0; j < m_deck.getNumCards(); j++)
                {
                    Card ca = m_deck.getCard(j);
                    if (ca != null)
                    {
                        // Example: a stock holding 10 cards with 5 intro cards gives card index 3
                        // an offset of (10 + 5 - 3) * 128 / 256 = 6 units from the stock's x.
                        ca.setAnimatedStartX(getStore(i).getFixedAspectX() + (getStore(i).getNumCards() + getNumAnimatedIntroCards() - ca.getAnimatedStartCardIndex()) * 128 / 256);
                        ca.setAnimatedStartY(getStore(i).getFixedAspectY());
                    }
                }
                // Cards already in the stock start where they lie, so they do not animate in.
                for (int j = 0; j < getStore(i).getNumCards(); j++)
                {
                    Card ca = getStore(i).getCard(j);
                    if (ca != null)
                    {
                        ca.setAnimatedStartX(ca.getFixedAspectX());
                        ca.setAnimatedStartY(ca.getFixedAspectY());
                    }
                }
            }
        }
    }

    /**
     * Clicks the special store as if pressed, after dropping any selection.
     */
    public void handleSpecialClick()
    {
        if (m_specialStore != null)
        {
            setSelectedOnSrcCards(false);
            endMove();
            m_specialStore.handleClickInside();
        }
    }

    public void setSpecialStore(CardStore cardStore)
    {
        m_specialStore = cardStore;
    }

    public int getDragOffsetX()
    {
        return m_dragOffsetX;
    }

    public int getDragOffsetY()
    {
        return m_dragOffsetY;
    }

    public boolean isInMove()
    {
        return m_currentMove != null && !m_currentMove.isFinished();
    }

    public int getMoveCount()
    {
        return m_moveCount;
    }

    /**
     * Counts each recorded move plus its attached auto moves, including the running move: a
     * running move with 2 auto moves and two recorded moves with 1 each gives 3 + 2 + 2 = 7.
     */
    public int getTotalMoves()
    {
        int totalCount = 0;
        if (m_currentMove != null)
        {
            totalCount += m_currentMove.getNumAutoMoves() + 1;
        }

        for (int i = 0; i < m_previousMoves.size(); i++)
        {
            totalCount += m_previousMoves.elementAt(i).getNumAutoMoves();
        }

        return totalCount + m_previousMoves.size();
    }

    public int getUndoCount()
    {
        return m_undoCount;
    }

    public void setMoveCount(int moveCount)
    {
        m_moveCount = moveCount;
    }

    public boolean isPaused()
    {
        return m_paused;
    }

    public void setCurrentMove(CardMove currentMove)
    {
        m_currentMove = currentMove;
    }

    public CardMove getCurrentMove()
    {
        return m_currentMove;
    }

    public static void toggleAutoMoves()
    {
        s_autoMovesEnabled = !s_autoMovesEnabled;
    }

    public static boolean isAutoMovesEnabled()
    {
        return s_autoMovesEnabled;
    }

    public static void setAutoMoves(boolean b)
    {
        s_autoMovesEnabled = b;
    }

    /**
     * Unlike updateMoves, a required auto move is attached to the running move, while an optional
     * one replaces m_currentMove and is started as the new running move.
     */
    public void checkForAutoMoves()
    {
        if (m_currentMove != null)
        {
            CardMove autoMove = getGameRequiredAutoMove();
            if (autoMove != null)
            {
                autoMove.run(this);
                onUpdateGameState();

                m_currentMove.addAutoMove(autoMove);
                return ;
            }
            else if (!s_autoMovesEnabled)
            {
                return ;
            }

            CardMove autoMove2 = _getAutoMove();
            if (autoMove2 != null)
            {
                autoMove2.setAutoMove(true);
                m_currentMove = autoMove2;
                m_currentMove.start(this);
                onUpdateGameState();
            }
        }
    }

    public void setDefaultStore(CardStore store)
    {
        m_defaultStore = store;
    }

    /**
     * Ignored while a move is still animating.
     */
    public void clickDefaultStore()
    {
        if (isInMove())
        {
            return ;
        }

        if (m_defaultStore != null)
        {
            setSelectedOnSrcCards(false);
            endMove();
            m_defaultStore.handleClickInside();
        }
    }

    /**
     * Hook returning one optional move the game wants made automatically after a player move, or
     * null; runs only while auto moves are enabled and yukon is inactive.
     */
    public CardMove getAutoMove()
    {
        // return one auto move if found
        return null;
    }

    /**
     * Hook returning a move the game must make, or null; it is checked before optional auto moves
     * and runs even when they are switched off.
     */
    public CardMove getGameRequiredAutoMove()
    {
        // return a move the game must make automatically, if any
        return null;
    }

    public abstract boolean isGameFinished();

    public void saveBookmark()
    {
        m_bookmark = m_previousMoves.size();
        m_hasBookmark = true;
    }

    /**
     * Undoes until the undo stack is back at the bookmark depth; undo keeps the bookmark because
     * the depth never falls below it here.
     */
    public void restoreBookmarkPos()
    {
        if (m_hasBookmark)
        {
            while (m_previousMoves.size() > m_bookmark)
            {
                undo();
            }
        }
    }

    public boolean hasBookmark()
    {
        return m_hasBookmark;
    }

    /**
     * Dirty flag for drawing: set by moves, undo, redo and selection changes, and cleared only by
     * resetHasChanged.
     */
    public boolean hasChangedSinceLastDraw()
    {
        return m_changed;
    }

    public void resetHasChanged()
    {
        m_changed = false;
    }

    public void setHasChanged()
    {
        m_changed = true;
    }

    public boolean waitingForClick()
    {
        return m_currentMode == WaitingMode.WAITING_SRC_CLICK;
    }

    /**
     * The base version just asks isGameFinished.
     */
    public boolean isProbablyFinished()
    {
        return isGameFinished();
    }

    @Override
    public void onEvent(int eventNum, long eventData)
    {
        // Every event the constructor subscribed to arrives here and is passed on to the subclass
        // hook.
        cardGameOnEvent(eventNum, eventData);
    }

    public void setLastCardMoved(Card card)
    {
        m_lastCardMoved = card;
    }

    public Card getLastCardMoved()
    {
        return m_lastCardMoved;
    }

    public void setLastDestStore(CardStore cardStore)
    {
        m_lastDestStore = cardStore;
    }

    public CardStore getLastDestStore()
    {
        return m_lastDestStore;
    }

    public void cardGameOnEvent(int eventNum, long eventData)
    {
    }

    public int getNumCardsLastMoved()
    {
        return m_numCardsLastMoved;
    }

    public void setNumCardsLastMoved(int n)
    {
        m_numCardsLastMoved = n;
    }

    public void setMousePosition(int x, int y)
    {
        m_mouseX = x;
        m_mouseY = y;
    }

    public int getMousePositionX()
    {
        return m_mouseX;
    }

    public int getMousePositionY()
    {
        return m_mouseY;
    }

    /**
     * Starts an optional auto move, if the game offers one, as the running move, clearing any
     * selection.
     */
    public void doAnyAutoMoves()
    {
        CardMove drawMove = _getAutoMove();
        if (drawMove != null)
        {
            m_currentMove = drawMove;
            drawMove.setAutoMove(true);
            m_currentMove.start(this);
            onUpdateGameState();
            endMove();
        }
    }

    /**
     * Applies each store's increment for the orientation; -1 means none is set for it, and the
     * store keeps its current increment.
     */
    public void updateStackIncrements(boolean landscape)
    {
        for (int i = 0; i < m_stores.size(); i++)
        {
            int landscapeInc = m_stores.elementAt(i).getLandscapeIncrement();
            int portraitInc = m_stores.elementAt(i).getPortraitIncrement();

            if (landscape)
            {
                if (landscapeInc != -1)
                {
                    m_stores.elementAt(i).setIncrement(new FixedFloat8(landscapeInc));
                }
            }
            else
            {
                if (portraitInc != -1)
                {
                    m_stores.elementAt(i).setIncrement(new FixedFloat8(portraitInc));
                }
            }
        }
    }

    public void onUpdateGameState()
    {
    }

    /**
     * Scoring hooks, called with the move type and stores so a game can score or unscore a move;
     * the base versions do nothing.
     */
    public void undoScoreForMove(CARDMOVE_TYPE cardmoveType, CardStore srcStore, CardStore destStore, CardMove cardMove)
    {
    }


    public void updateScoreForMove(CARDMOVE_TYPE cardmoveType, CardStore srcStore, CardStore destStore, CardMove cardMove)
    {
    }

    // scoring
    public void setPhase(int phase)
    {
    }

    public int getPhase()
    {
        return 0;
    }

    /**
     * Hook for distribution moves; -1 here, and games that distribute override it.
     */
    public int getNumStoresToDistributeTo(boolean isUndo)
    {
        return -1;
    }

    public int getCardsToDistributePerStore(boolean isUndo)
    {
        return 1;
    }

    public CardStore getDistributerCardStore(int storeIndex, boolean isUndo)
    {
        return null;
    }

    public void resetScores()
    {

    }

    public int getDailySolScore()
    {
        return 0;
    }

    public int getNumScores()
    {
        return 0;
    }

    public int getScore(int phase)
    {
        return 0;
    }
    // end scoring

    public void setOrientation(boolean landscape)
    {
        // Orientation first sets per-orientation increments; dynamic positions, applied next, can
        // then override them.
        m_landscape = landscape;
        setupBasedOnOrientation(landscape);
        setupDynamicStacks();
    }

    /**
     * Places a store relative to a screen corner in 640 by 448 design units, widened to the
     * visible area. When the screen's width-to-height ratio is 1.4 times the design ratio, minX is
     * 320 - 448 = -128 and maxX is 448 + 320 = 768.
     */
    public void setupDynamicStackPosition(CardStore store, ScreenCorner corner, float edgeOffsetX, float edgeOffsetY, CardStackDirection direction, int amount)
    {
        float cardWidth = Card.width();
        float cardHeight = Card.height();

        int minX = (int)(320.0f - ScreenMapper.getInstance().getScreenWidth() / ScreenMapper.getInstance().getScreenHeight() / (ScreenMapper.getInstance().getDesignWidth() / ScreenMapper.getInstance().getDesignHeight()) * 320.0f);
        int minY = 0;

        // minX never exceeds 0 and maxX never falls below 640, so a narrower screen never pulls
        // stores inside the design area.
        if (minX > 0)
        {
            minX = 0;
        }

        int maxX = (int)(ScreenMapper.getInstance().getScreenWidth() / ScreenMapper.getInstance().getScreenHeight() / (ScreenMapper.getInstance().getDesignWidth() / ScreenMapper.getInstance().getDesignHeight()) * 320.0f + 320.0f);

        if (maxX < 640)
        {
            maxX = 640;
        }

        int bottomY = (int)(448.0f - ScreenMapper.getInstance().getScreenHeight() / ScreenMapper.getInstance().getScreenWidth() / (ScreenMapper.getInstance().getDesignHeight() / ScreenMapper.getInstance().getDesignWidth()) * 448.0f);

        // bottomY only takes effect when it is 0 or below, moving the bottom edge down on
        // relatively taller screens.
        if (bottomY <= 0)
        {
            minY = bottomY;
        }

        // NW and NE put the store card-height below the top edge at 448, SE and SW offset it from
        // minY; the DESIGN_ corners use the fixed 0 to 640 and 0 to 448 area and ignore the
        // screen.
        if (corner.toInt() == ScreenCorner.NW.toInt())
        {
            store.setX((int)(minX + edgeOffsetX));
            store.setY((int)(448.0f - cardHeight - edgeOffsetY));
        }
        else if (corner.toInt() == ScreenCorner.NE.toInt())
        {
            store.setX((int)(maxX - cardWidth - edgeOffsetX));
            store.setY((int)(448.0f - cardHeight - edgeOffsetY));
        }
        else if (corner.toInt() == ScreenCorner.SE.toInt())
        {
            store.setX((int)(maxX - cardWidth - edgeOffsetX));
            store.setY((int)(minY + edgeOffsetY));
        }
        else if (corner.toInt() == ScreenCorner.SW.toInt())
        {
            store.setX((int)(minX + edgeOffsetX));
            store.setY((int)(minY + edgeOffsetY));
        }
        else if (corner.toInt() == ScreenCorner.DESIGN_NW.toInt())
        {
            store.setX((int)(0.0f + edgeOffsetX));
            store.setY((int)(448.0f - cardHeight - edgeOffsetY));
        }
        else if (corner.toInt() == ScreenCorner.DESIGN_NE.toInt())
        {
            store.setX((int)(640.0f - cardWidth - edgeOffsetX));
            store.setY((int)(448.0f - cardHeight - edgeOffsetY));
        }
        else if (corner.toInt() == ScreenCorner.DESIGN_SE.toInt())
        {
            store.setX((int)(640.0f - cardWidth - edgeOffsetX));
            store.setY((int)(0.0f + edgeOffsetY));
        }
        else if (corner.toInt() == ScreenCorner.DESIGN_SW.toInt())
        {
            store.setX((int)(0.0f + edgeOffsetX));
            store.setY((int)(0.0f + edgeOffsetY));
        }


        // A null direction leaves the store's stacking direction and increment as they were.
        if (direction != null)
        {
            store.setDirection(direction);
            store.setIncrement(new FixedFloat8(amount));
        }

        store.setDynamicallySet();
    }


    public void setAspectCode(AspectCode aspectCode)
    {
        m_aspectCode = aspectCode;
    }

    public void alwaysUseNormalLayout(boolean b)
    {
        m_dynamicLayouts = !b;
    }

    /**
     * Recomputes every store's layout for the current screen: stores with a corner anchor for this
     * aspect are placed first, then relative groups are applied for each matching ratio, the
     * aspect callback runs, and animation start points are recomputed.
     */
    public void setupDynamicStacks()
    {
        if (!m_dynamicLayouts)
        {
            return;
        }

        for (int i = 0; i < m_stores.size(); i++)
        {
            m_stores.elementAt(i).resetDynamicallySet();
        }

        Quintet<ScreenCorner, Float, Float, CardStackDirection, Integer> quintet;
        quintet = new Quintet<ScreenCorner, Float, Float, CardStackDirection, Integer>(ScreenCorner.NW, 0.0f, 0.0f, null, 0);

        float screenWidth = ScreenMapper.getInstance().getScreenWidth();
        float screenHeight = ScreenMapper.getInstance().getScreenHeight();

        for (int i = 0; i < m_stores.size(); i++)
        {
            if (m_stores.elementAt(i).getScreenPositionAspect(screenWidth, screenHeight, false, quintet))
            {
                ScreenCorner corner = quintet.a;
                float x = quintet.b;
                float y = quintet.c;
                CardStackDirection direction = quintet.d;
                int inc = quintet.e;

                setupDynamicStackPosition(m_stores.elementAt(i), corner, x, y, direction, inc);
            }
        }


        // A zero-height screen stops after the corner placement, before any aspect division.
        if (screenHeight == 0)
        {
            return;
        }

        float aspect = screenWidth / screenHeight;

        DMLog.d("CardGame", "ScreenWidth=" + screenWidth);
        DMLog.d("CardGame", "ScreenHeight=" + screenHeight);
        DMLog.d("CardGame", "Aspect=" + aspect);

        // Ratios are applied cumulatively, each over the last: an aspect of 2.2 applies NORMAL,
        // NORMAL_LANDSCAPE, WIDE and WIDE21 in turn and reports WIDE21, while 1.0 applies NORMAL
        // then NORMAL_PORTRAIT.
        AspectRatio ratio = AspectRatio.NORMAL;
        setPositionsForStores(AspectRatio.NORMAL);

        if (aspect > 1.2f)
        {
            setPositionsForStores(AspectRatio.NORMAL_LANDSCAPE);
            ratio = AspectRatio.NORMAL_LANDSCAPE;

            if (aspect >= 1.90f)
            {
                setPositionsForStores(AspectRatio.WIDE);
                ratio = AspectRatio.WIDE;
            }
            if (aspect >= 2.10f)
            {
                setPositionsForStores(AspectRatio.WIDE21);
                ratio = AspectRatio.WIDE21;
            }
        }
        else
        {
            setPositionsForStores(AspectRatio.NORMAL_PORTRAIT);
            ratio = AspectRatio.NORMAL_PORTRAIT;
        }

        if (m_aspectCode != null)
        {
            m_aspectCode.run(ratio);
        }

        reLayoutStacks();
    }

    /**
     * Applies every relative group registered for the ratio, in registration order.
     */
    void setPositionsForStores(AspectRatio aspect)
    {
        Vector<CardStoreSet> stores = m_aspectCardStoreSets.elementAt(aspect.toInt());
        for (int i = 0; i < stores.size(); i++)
        {
            stores.elementAt(i).setPositions();
        }
    }

    /**
     * Registers a group of numStores stores from stores[startIndex] onward with the gaps given, to
     * be positioned whenever that ratio is applied.
     */
    public void addRelativeStores(AspectRatio aspect, CardStore[] stores, int startIndex, int numStores, float xGap, float yGap)
    {
        CardStoreSet set = new CardStoreSet(stores, startIndex, numStores, xGap, yGap);
        m_aspectCardStoreSets.elementAt(aspect.toInt()).add(set);
    }

    public void setCardSize(AspectRatio aspect, float x, float y)
    {
        m_cardSizes[aspect.toInt()] = new DMVector2d(x, y);
    }

    /**
     * Picks the most specific registered card size for the screen, falling back step by step to
     * NORMAL: an aspect of 2.0 tries WIDE, then NORMAL_LANDSCAPE, then NORMAL. A height of 0 or
     * less counts as aspect 1.0, which is portrait.
     */
    public void setCardSizeBasedOnAspectRatio(float w, float h)
    {
        float aspect = 1.0f;

        if (h > 0.0f)
        {
            aspect = w / (h);
        }

        if (aspect > 1.2f)
        {
            if (aspect >= 1.90f)
            {
                if (aspect >= 2.10f)
                {
                    if (!setCardSize(m_cardSizes[AspectRatio.WIDE21.toInt()]))
                    {
                        if (!setCardSize(m_cardSizes[AspectRatio.WIDE.toInt()]))
                        {
                            if (!setCardSize(m_cardSizes[AspectRatio.NORMAL_LANDSCAPE.toInt()]))
                            {
                                setCardSize(m_cardSizes[AspectRatio.NORMAL.toInt()]);
                            }
                        }
                    }
                }
                else
                {
                    if (!setCardSize(m_cardSizes[AspectRatio.WIDE.toInt()]))
                    {
                        if (!setCardSize(m_cardSizes[AspectRatio.NORMAL_LANDSCAPE.toInt()]))
                        {
                            setCardSize(m_cardSizes[AspectRatio.NORMAL.toInt()]);
                        }
                    }
                }
            }
            else
            {
                if (!setCardSize(m_cardSizes[AspectRatio.NORMAL_LANDSCAPE.toInt()]))
                {
                    setCardSize(m_cardSizes[AspectRatio.NORMAL.toInt()]);
                }
            }
        }
        else
        {
            if (!setCardSize(m_cardSizes[AspectRatio.NORMAL_PORTRAIT.toInt()]))
            {
                setCardSize(m_cardSizes[AspectRatio.NORMAL.toInt()]);
            }
        }
    }

    /**
     * Returns false for an unregistered size so the caller can try the next fallback.
     */
    boolean setCardSize(DMVector2d v)
    {
        if (v != null)
        {
            Card.setHeight((int)v.x);
            Card.setWidth((int)v.y);
            return true;
        }

        return false;
    }

    /**
     * Seconds played: the accumulated seconds while paused, otherwise those plus the time since
     * the last start. With 30 accumulated and a start 20 seconds ago, this gives 50.
     */
    public long getTotalTime()
    {
        if (m_paused)
        {
            return m_additionalSeconds;
        }
        return getTime() - m_startTime + m_additionalSeconds;
    }

    public long getTime()
    {
        // system time in seconds
        return System.currentTimeMillis()/1000;
    }

    /**
     * Resets counts and the clock and leaves timing paused.
     */
    public void initStats()
    {
        m_paused = true;
        m_moveCount = 0;
        m_additionalSeconds = 0;
        m_startTime = getTime();
        m_undoCount = 0;
    }

    public void startTiming()
    {
        m_startTime = getTime();
        m_paused = false;
    }

    /**
     * The total must be read before m_paused is set, since a paused game reports only the
     * accumulated seconds.
     */
    public void pauseTiming()
    {
        m_additionalSeconds = getTotalTime();

        m_startTime = 0;
        m_paused = true;
    }

    /**
     * Each player move the move marks as yukon-enabled uses up one yukon move; auto moves do not.
     * Reaching zero queues a powerup-end event with data 1.
     */
    public void onMove(CARDMOVE_TYPE type, CardStore sourceStore, CardStore destStore, CardMove move)
    {
        if (m_yukonCount > 0 && move.isYukonEnabled() && !move.isAutoMove())
        {
            m_yukonCount--;

            if (m_yukonCount == 0)
            {
                CardEventChannel.getInstance().queueEvent(CardEvent.CARDEVENT_POWERUP_END.toInt(), 1);
            }
        }
    }


    public void setOneClickDestination(CardStore store)
    {
        m_oneClickDest = store;
    }

    public void setOneClickSource(CardStore store)
    {
        m_oneClickSource = store;
    }
    public void setCanMoveMultipleCards(boolean val)
    {
        m_canMoveMultipleCards = val;
    }


    public int getYukonCount()
    {
        return m_yukonCount;
    }

    /**
     * Decides whether the cards from sourceCardIndex up may go onto destStore, onto destCard or
     * else the top card; sourceStore must not be null. A run is refused when neither the
     * destination accepts several cards nor the source allows choosing below the top; the store's
     * own rule comes next, then the game's rule.
     */
    public boolean isValidMove(CardStore sourceStore, CardStore destStore, int sourceCardIndex, Card destCard)
    {
        if (sourceCardIndex != sourceStore.getNumCards() - 1 && !destStore.canReceiveMultipleCards()
                && !sourceStore.canSelectBelowTopCard())
        {
            return false;
        }

        Card destCard2;
        if (destCard == null)
        {
            destCard2 = destStore.getTopCard();
        }
        else
        {
            destCard2 = destCard;
        }

        if (destStore.isAllowedMove(sourceStore.getCard(sourceCardIndex), destCard2))
        {
            if (m_yukonCount <= 0 || destStore.isFoundation())
            {
                return isValidGameMove(sourceStore, sourceCardIndex, destStore);
            }
            // yukon powerup: moves to non-foundation stores skip the game rules
            return true;
        }

        return false;
    }

    public boolean isValidGameMove(CardStore sourceStore, int sourceCardIndex, CardStore destStore)
    {
        return true;
    }

    /**
     * Records a finished move. Outside a redo a new move invalidates the redo stack; either way
     * m_inRedo ends here and the move count rises.
     */
    public void setLastMove(CardMove cardMove)
    {
        if (!m_inRedo)
        {
            clearFutureMoves();
        }
        m_inRedo = false;

        m_moveCount++;
        m_previousMoves.add(cardMove);
        m_changed = true;
    }

    public void clearFutureMoves()
    {
        m_futureMoves.removeAllElements();
    }

    /**
     * Puts every card in the source store back at its original position with zero drag offset,
     * dropping its position history.
     */
    public void resetDragOffsets()
    {
        if (m_sourceStore == null)
        {
            return ;
        }

        for (int i = 0; i < m_sourceStore.getNumCards(); i++)
        {
            if (m_sourceStore.getCard(i) != null)
            {
                m_sourceStore.getCard(i).setX(m_sourceStore.getCard(i).origX());
                m_sourceStore.getCard(i).setY(m_sourceStore.getCard(i).origY());
                m_sourceStore.getCard(i).setDragOffsetX(0);
                m_sourceStore.getCard(i).setDragOffsetY(0);
                m_sourceStore.getCard(i).clearOldPositions();
            }
        }
    }

    /**
     * Highlights every uncovered card of the rank with state 3 and resets all others to 0; asking
     * for the rank already highlighted switches it off, so the value stored becomes -1.
     */
    public void toggleCardHighlights(int rank)
    {
        if (m_highlightedRank == rank)
        {
            rank = -1;
        }

        for (int i = 0; i < m_deck.getNumCards(); i++)
        {
            Card card = m_deck.getCard(i);
            if (card != null)
            {
                if (card.getRank() != rank || card.isCovered())
                {
                    card.setStateNum(0);
                }
                else
                {
                    card.setStateNum(3);
                }
            }

        }
        m_highlightedRank = rank;
    }

    /**
     * Marks the source cards selected or not: the whole run from m_sourceCardIndex when runs are
     * allowed game-wide, only the indexed card when the store allows choosing below the top, and
     * in any case m_sourceCard itself.
     */
    public void setSelectedOnSrcCards(boolean b)
    {
        if (m_sourceCard != null)
        {
            m_sourceCard.setSelected(b);
        }

        if (m_sourceStore != null)
        {
            m_sourceStore.setHasChanged(true);

            if (m_canMoveMultipleCards)
            {
                for (int i = m_sourceCardIndex; i < m_sourceStore.getNumCards(); i++)
                {
                    m_sourceStore.getCard(i).setSelected(b);
                }
            }
            else if (m_sourceStore.canSelectBelowTopCard())
            {
                if (m_sourceStore.getCard(m_sourceCardIndex) != null && m_sourceCardIndex < m_sourceStore.getNumCards())
                {
                    m_sourceStore.getCard(m_sourceCardIndex).setSelected(b);
                }
            }
            m_changed = true;
        }
    }

    /**
     * Ends any selection and returns to waiting for a source press; every deck card loses its drag
     * offset, not just the source cards.
     */
    public void endMove()
    {
        m_sourceStore = null;
        m_sourceCard = null;
        m_currentMode = WaitingMode.WAITING_SRC_CLICK;

        for (int i = 0; i < m_deck.getNumCards(); i++)
        {
            m_deck.getCard(i).setDragOffsetX(0);
            m_deck.getCard(i).setDragOffsetY(0);
        }
    }


    /**
     * Hook for games whose moves need a different CardMove type; the base version builds a
     * standard move.
     */
    public CardMove constructMove(int sourceCardIndex, CardStore sourceStore, CardStore destStore)
    {
        return new StandardCardMove(sourceCardIndex, sourceStore, destStore);
    }

    public void addStore(CardStore s)
    {
        m_stores.add(s);
    }

    public CardStore getStore(int i)
    {
        return m_stores.elementAt(i);
    }

    public int getNumStores()
    {
        return m_stores.size();
    }

    /**
     * Picks a destination for a double-click in priority order, skipping the source store: a
     * foundation, then a non-empty store whose top card shares the source card's suit, then any
     * non-empty store, then any store, the first valid match in store order winning. m_sourceCard
     * must be set.
     */
    public CardStore findSuitableDestinationIfAvailable()
    {
        Suit suit = m_sourceCard.getSuit();
        int i;

        for (i = 0; i < getNumStores(); i++)
        {
            if (m_sourceStore == m_stores.elementAt(i))
            {
                continue;
            }
            if (isValidMove(m_sourceStore, m_stores.elementAt(i), m_sourceCardIndex, null) && m_stores.elementAt(i).isFoundation())
            {
                return m_stores.elementAt(i);
            }
        }

        for (i = 0; i < getNumStores(); i++)
        {
            if (m_sourceStore == m_stores.elementAt(i))
            {
                continue;
            }
            if (isValidMove(m_sourceStore, m_stores.elementAt(i), m_sourceCardIndex, null) && m_stores.elementAt(i).getNumCards() > 0 && m_stores.elementAt(i).getTopCard().getSuit().equals(suit))
            {
                return m_stores.elementAt(i);
            }
        }

        for (i = 0; i < getNumStores(); i++)
        {
            if (m_sourceStore == m_stores.elementAt(i))
            {
                continue;
            }
            if (isValidMove(m_sourceStore, m_stores.elementAt(i), m_sourceCardIndex, null) && m_stores.elementAt(i).getNumCards() > 0)
            {
                return m_stores.elementAt(i);
            }
        }

        for (i = 0; i < getNumStores(); i++)
        {
            if (m_sourceStore == m_stores.elementAt(i))
            {
                continue;
            }
            if (isValidMove(m_sourceStore, m_stores.elementAt(i), m_sourceCardIndex, null))
            {
                return m_stores.elementAt(i);
            }
        }
        return null;
    }

    public void setupBasedOnOrientation(boolean landscape)
    {
        updateStackIncrements(landscape);
    }

    /**
     * Chooses the card size for the aspect ratio before the game repositions its stores, so the
     * positions can use the new size.
     */
    public void setScreenSize(int gWidth, int gHeight)
    {
        setCardSizeBasedOnAspectRatio(gWidth, gHeight);
        repositionStacksForScreen(gWidth, gHeight);
    }

    public void repositionStacksForScreen(int gWidth, int gHeight)
    {
    }

    public int dealSpecialCards()
    {
        return 0;
    }

    public boolean gameHasRotatedCards()
    {
        return false;
    }

    /**
     * Writes the low 32 bits as four bytes, least significant first: 70000 becomes 112, 17, 1, 0,
     * since 112 + 17 * 256 + 1 * 65536 = 70000.
     */
    public void saveLong(DMByteBuffer byteBuffer, long value)
    {
        byteBuffer.put((byte)(int)(value % 256));
        byteBuffer.put((byte)(int)((value >> 8)  % 256));
        byteBuffer.put((byte)(int)((value >> 16)  % 256));
        byteBuffer.put((byte)(int)((value >> 24) % 256));
    }

    /**
     * Writes only the low 16 bits as two bytes, least significant first; larger values lose their
     * high bits.
     */
    public void saveInt(DMByteBuffer byteBuffer, int value)
    {
        byteBuffer.put((byte)(value % 256));
        byteBuffer.put((byte)((value >> 8)  % 256));
    }

    /**
     * Reads four bytes written by saveLong, adding 256 to any negative byte so each lies in 0 to
     * 255 before shifting.
     */
    public long loadLong(DMByteBuffer byteBuffer)
    {
        int a = byteBuffer.get();
        int b = byteBuffer.get();
        int c = byteBuffer.get();
        int d = byteBuffer.get();
        return (a < 0 ? a + 256 : a) + ((b < 0 ? b + 256 : b) << 8) + ((c < 0 ? c + 256 : c) << 16)  + ((d < 0 ? d + 256 : d) << 24);
    }

    public int loadInt(DMByteBuffer byteBuffer)
    {
        int a = byteBuffer.get();
        int b = byteBuffer.get();
        // Example: bytes -24 and 3 read as 232 + 3 * 256 = 1000.
        return (a < 0 ? a + 256 : a) + ((b < 0 ? b + 256 : b) << 8);
    }

    protected void doGameSpecificSaveGameState(DMByteBuffer byteBuffer)
    {
        // nothing
    }

    protected void doGameSpecificRestoreGameState(SaveVersion version, DMByteBuffer byteBuffer)
    {
        // nothing
    }

    /**
     * Writes the game with no field tags or lengths, so a loader has to read everything back in
     * exactly this order: a fixed leading byte, the version, the save type, each store in store
     * order, game-specific data, then the undo count, deck seed, move count and play time. CONCISE
     * stops there; other types add both move stacks, and FULL also adds statistics, bookmark, card
     * states and alphas, scores and powerup counts.
     */
    public void saveGameState(DMByteBuffer byteBuffer, SaveType saveType)
    {
        byteBuffer.put((byte)-14);
        byteBuffer.put((byte)SaveVersion.LATEST_VERSION.toInt());
        byteBuffer.put((byte)saveType.toInt());

        int i;
        for (i = 0; i < m_stores.size(); i++)
        {
            m_stores.elementAt(i).saveGameState(byteBuffer);
        }

        doGameSpecificSaveGameState(byteBuffer);

        saveInt(byteBuffer, m_undoCount);

        saveLong(byteBuffer, m_deck.getSeed());
        saveInt(byteBuffer, getMoveCount());
        // Play time is cut to an int and then to 16 bits by saveInt.
        saveInt(byteBuffer, (int)getTotalTime());

        if (!saveType.equals(SaveType.CONCISE))
        {
            if (saveType.equals(SaveType.FULL))
            {
                CardStats.getInstance().saveGameState(byteBuffer);
            }

            saveInt(byteBuffer, m_previousMoves.size());
            for (i = 0; i < m_previousMoves.size(); i++)
            {
                CardMoveFactory.saveMoveToData(this, m_previousMoves.elementAt(i), SaveVersion.LATEST_VERSION, byteBuffer);
            }

            saveInt(byteBuffer, m_futureMoves.size());
            for (i = 0; i < m_futureMoves.size(); i++)
            {
                CardMoveFactory.saveMoveToData(this, m_futureMoves.elementAt(i), SaveVersion.LATEST_VERSION, byteBuffer);
            }

            if (saveType.equals(SaveType.FULL))
            {
                byteBuffer.put((byte)(m_hasBookmark ? 1 : 0));
                saveInt(byteBuffer, m_bookmark);
                for (i = 0; i < m_deck.getNumCards(); i++)
                {
                    byteBuffer.put((byte)(m_deck.getCard(i).getStateNum()));
                }

                saveLong(byteBuffer, m_sorceressScore);
                saveLong(byteBuffer, m_sorceressMultiplier);
                saveInt(byteBuffer, m_nextCountDown);
                saveInt(byteBuffer, m_consecutiveScoringsMoves);

                for (i = 0; i < m_deck.getNumCards(); i++)
                {
                    float alpha = m_deck.getCard(i).getCardAlpha();
                    // Alpha is stored as a byte, truncated: 0.5 becomes 127.
                    byteBuffer.put((byte)(int)(alpha * 255.0f));
                }

                saveInt(byteBuffer, m_powerupsUsedCount);
                saveInt(byteBuffer, m_burnPowerupsUsedCount);
                saveInt(byteBuffer, m_powerPowerupsUsedCount);
                saveInt(byteBuffer, m_revealPowerupsUsedCount);
                saveInt(byteBuffer, m_shufflePowerupsUsedCount);
            }
        }
    }

    /**
     * Empties both move stacks before loading, and on success clears any rank highlight and lets
     * the game refresh its state. On failure the loader's error code is logged and false returned.
     */
    public boolean restoreGameState(DMByteBuffer byteBuffer)
    {
        clearPreviousMoves();
        clearFutureMoves();
        GameLoader loader = new GameLoader();
        if (loader.loadGameState(this, byteBuffer))
        {
            toggleCardHighlights(-1);
            onUpdateGameState();
            return true;
        }
        DMLog.e("CardGame", "Game loader failed with error code:" + loader.getErrorCode().toInt());
        return false;
    }

    /**
     * Setting text also makes it shown until setShouldShowHudText(false).
     */
    public void setHudText(String hudText)
    {
        m_hudText = hudText;
        setShouldShowHudText(true);
    }

    public String getHudText()
    {
        return m_hudText;
    }

    public boolean shouldShowHudText()
    {
        return m_showHud;
    }

    public void setShouldShowHudText(boolean b)
    {
        m_showHud = b;
    }

    /**
     * Finds the store by identity, not equality, returning -1 when it is not one of this game's
     * stores.
     */
    public int getIndexForStore(CardStore cardStore)
    {
        int i;
        for (i = 0; i < m_stores.size(); i++)
        {
            if (m_stores.get(i) == cardStore)
            {
                return i;
            }
        }
        return -1;
    }

    public int getNumPreviousMoves()
    {
        return m_previousMoves.size();
    }

    public void setNumAnimatedIntroCards(int i)
    {
        m_numAnimatedIntroCards = i;
    }

    public int getNumAnimatedIntroCards()
    {
        return m_numAnimatedIntroCards;
    }
}
