/*
 * Models one playing card: its suit and rank, its logical position and drag offset, its selection
 * and animation flags, and rendering values such as scale, alpha and rotation. ScreenMapper scale
 * factors and offsets map logical coordinates to the screen, and the drag offset is then added in
 * screen units. Each move through setPosition or setDragOffsetXY pushes the previous position onto
 * a trail list, and update ages that list once per call. Most trail operations lock on Card.class,
 * so all cards share one lock. Card size, height scale, scale factor and trail lifetime are static
 * and apply to every card. A card packs into one byte with saveToNumber and is rebuilt by
 * loadFromNumber.
 */
package au.com.eldetro.CardEngine;

import au.com.eldetro.Math.DMVector2d;
import au.com.eldetro.Math.DMVector4d;

import java.util.Vector;

public class Card
{
   private int 					m_x;
   private int 					m_y;
   private Suit					m_suit;
   private int 					m_rank;
   private int 					m_state;
	private float					m_alpha;
   private boolean 				m_isCovered;
   private boolean 				m_hidden;
   private boolean 				m_isAbleToBeDroppedOn;
   private byte					m_deckIndex;


   private static boolean      m_underneathSuit;
   /**
    * Width and height are static, so all cards share one size, set through setWidth, setHeight and
    * setHeightScale.
    */
   private static int				m_width;
	private static float				m_heightScale;
   private static int 				m_height;

   private boolean 				m_isSelected;
   private int 					m_newX;
   private int 					m_newY;
   private int 					m_origX;
   private int 					m_origY;
   private int 					m_dragOffsetX;
   private int 					m_dragOffsetY;

// Rotation
	private int						m_rotation;
	private int						m_newRotation;
	private int						m_origRotation;

// deck animation variables
   private boolean 				m_autoMoving;
   private boolean 				m_dealMoving;
	// set this when it moves from unselected to selected or not autoMoving to autoMoving
	private boolean				m_firstFrameMoving;

// drawing related variables
	private float           	m_cardScale;
	private float					m_cardDecorationAlpha;
	private float					m_widthScale;
	private float					m_time;

// Start position animation vars
   private int 					m_animatedStartX;
   private int 					m_animatedStartY;
	private int						m_animatedStartCardIndex = 0;
   private boolean 				m_needsAnimatedStart = false;
   private boolean 				m_finishedAnimatedStart = false;

// Trail when moving
	private static float s_scaleFactor = 1.0f;
   /**
    * Trail of earlier positions. Each entry carries a countdown t, which update decrements once
    * per call; the entry is removed when t drops below zero.
    */
   private Vector<CardPosition>	m_oldPositions = new Vector<CardPosition>();
   /**
    * Lifetime stamped on each trail entry as it is recorded. It is static, so
    * setFutureTrailLifetime changes it for every card at once.
    */
   private static int			s_trailLifetime;
   public static int			s_trailStandardMoveLifetime;
   public static int			s_trailDistributerMoveLifetime;
   public static int			s_trailDraggedLifetime;

   public float 	m_dx;
   public float 	m_dy;

	public Card ()
	{
		this(Suit.HEART, 1);
	}
   
	public Card (final Suit suit)
	{
		this(suit, 1);
	}
   
	public Card (final Suit suit, int rank)
  	{
		init (suit, rank);
  	}

	/**
	 * Resets every per-card state field to its default. All constructors route through here, so a
	 * new card starts unselected, uncovered, unrotated and at the origin.
	 */
	void init (final Suit suit, int rank)
  	{
		m_widthScale			= 0.5f;
		m_cardScale				= 1.0f;
		m_alpha					= 1.0f;
		m_cardDecorationAlpha	= 1.0f;
		m_state					= 0;
		m_deckIndex				= 0;
		m_firstFrameMoving	= false;

		setSuit(suit);
		setRank(rank);
		m_x = 0;
		m_y = 0;
		setSelected(false);
		m_isCovered = false;
		m_hidden = false;
		m_time = 0;
		setAbleToBeDroppedOn(false);

		m_newX = 0;
		m_newY = 0;
		m_origX = 0;
		m_origY = 0;
		m_dragOffsetX = 0;
		m_dragOffsetY = 0;

		m_rotation	= 0;
		m_newRotation	= 0;
		m_origRotation	= 0;
// deck animation variables
		m_autoMoving			= false;
		m_dealMoving			= false;
  	}

   /**
    * Copies only suit and rank; position, flags and trail start from the defaults set by init.
    */
   public Card (Card copyFrom)
   {
      init (copyFrom.m_suit, copyFrom.m_rank);
   }

   public Suit getSuit ()
   {
      return m_suit;
   }

   public int getRank ()
   {
      return m_rank;
   }

   public Colour getColour ()
   {
      // Compares suits by number: hearts and diamonds count as red, and every other suit as black.
      if(m_suit.toInt() == Suit.HEART.toInt() || m_suit.toInt() == Suit.DIAMOND.toInt()) {
         return Colour.RED;
      }
      return Colour.BLACK;
      
   }


	public void setSuit (final Suit suit)
	{
		m_suit = suit;
	}

	public void setRank (int rank)
	{
		m_rank = rank;
	}

   
   /**
    * Builds a short code of rank then suit; for example, rank 12 of diamonds gives "QD" and rank
    * 10 of spades gives "10S". A rank above 13 adds no rank character. Suits are matched by
    * reference against the Suit constants, so a suit object that is none of them adds no letter.
    */
   public String getText ()
   {
      String t = new String ();
      
      if (m_rank == 1)
      {
         t += "A";
      }
      else if (m_rank <= 10)
      {
         t += String.valueOf(m_rank);
      }
      else if (m_rank == 11)
      {
         t += "J";
      }
      else if (m_rank == 12)
      {
         t += "Q";
      }
      else if (m_rank == 13)
      {
         t += "K";
      }
      if (m_suit == Suit.HEART)
      {
         t += "H";
      }
      else if (m_suit == Suit.CLUB)
      {
         t += "C";
      }
      else if (m_suit == Suit.DIAMOND)
      {
         t += "D";
      }
      else if (m_suit == Suit.SPADE)
      {
         t += "S";
      }
      return t;
      
   }

	public int x () { return m_x; }

	public void setX (int x)
	{
		m_x = x;
	}

	public int y () { return m_y; }

	public void setY (int y)
	{
		m_y = y;
	}

	/**
	 * Records the current position as a trail entry before moving, so the trail lags one step
	 * behind the card.
	 */
	public void setPosition (int x, int y)
	{
		synchronized (Card.class)
		{
			m_oldPositions.add (new CardPosition (m_x, m_y, s_trailLifetime, m_dragOffsetX, m_dragOffsetY));
			m_x = x;
			m_y = y;
		}
	}

	/**
	 * An entry stamped with lifetime 3 goes to 2, 1 and 0 over three calls and is removed on the
	 * fourth, when it reaches -1.
	 */
	public void update (float frameTime)
	{
// Scroll down our old positions, makes them appear to sort of follow the card when selected
		synchronized (Card.class)
		{
			for (int i = 0; i < m_oldPositions.size (); i++)
			{
				m_oldPositions.elementAt (i).t--;
  				// After a removal, i is stepped back so the same index is visited again, because
  				// the Vector shifts later entries down by one.
  				if (m_oldPositions.elementAt (i).t < 0)
					m_oldPositions.removeElementAt (i--);
			}
		}
	}

	public CardPosition getCurrentPosition ()
	{
		return new CardPosition (m_x, m_y, 0, m_dragOffsetX, m_dragOffsetY);
	}

	public void clearOldPositions ()
	{
		synchronized (Card.class)
		{
			m_oldPositions.clear ();
		}
	}

	public CardPosition getOldPosition (int index)
	{
		return m_oldPositions.elementAt (index);
	}

	public int getNumOldPositions ()
	{
		return m_oldPositions.size ();
	}

	/**
	 * Reports a trail only when there are two or more stored positions and at least one lies at a
	 * squared distance above 5 from the current position, drag offset included. For example, an
	 * old entry 2 right and 2 up gives 8, which counts.
	 */
	public boolean hasTrail ()
	{
		if (m_oldPositions.size () < 2)
			return false;

// Trail if we've moved a certain distance from any of our old positions
		float cardX = m_x + m_dragOffsetX;
		float cardY = m_y + m_dragOffsetY;
		float posX, posY;
		for (int i = 0; i < m_oldPositions.size (); i++)
		{
      	posX = m_oldPositions.elementAt (i).x + m_oldPositions.elementAt (i).dragX;
      	posY = m_oldPositions.elementAt (i).y + m_oldPositions.elementAt (i).dragY;
  			float dx = posX - cardX;
  			float dy = posY - cardY;
  			float distSquared = dx * dx + dy * dy;
  			if (distSquared > 5.0f)
  				return true;
  		}

		return false;
	}

	public void setDragOffsetX (int xOffset)
	{
		m_dragOffsetX = xOffset;
	}

	public void setDragOffsetY (int yOffset)
	{
		m_dragOffsetY = yOffset;
	}

	/**
	 * First switches the shared trail lifetime to the dragged value, so this entry and later ones
	 * for any card use it. It then records the old position with its old offsets.
	 */
	public void setDragOffsetXY (int xOffset, int yOffset)
	{
		synchronized (Card.class)
		{
			setFutureTrailLifetime (s_trailDraggedLifetime);

			m_oldPositions.add (new CardPosition (m_x, m_y, s_trailLifetime, m_dragOffsetX, m_dragOffsetY));
			m_dragOffsetX = xOffset;
			m_dragOffsetY = yOffset;
		}
	}

	public int getDragOffsetX () { return m_dragOffsetX; }

	public int getDragOffsetY () { return m_dragOffsetY; }

	/**
	 * Folds the screen-space drag offset back into the logical position by dividing by the scale
	 * factor; for example, x 100 with offset 30 and scale 1.5 gives x 120. It then zeroes the
	 * offsets and drops the trail.
	 */
	public void resetDragOffsets ()
	{
		synchronized (Card.class)
		{
			float xScaleFactor = ScreenMapper.getInstance().getXScaleFactor();
			float yScaleFactor = ScreenMapper.getInstance().getYScaleFactor();

			m_x = (int) (m_x + m_dragOffsetX / xScaleFactor);
			m_y = (int) (m_y + m_dragOffsetY / yScaleFactor);

			m_dragOffsetX = 0;
			m_dragOffsetY = 0;
			m_oldPositions.clear ();
		}
	}

	/**
	 * Scales the logical coordinate, adds the screen offset, then adds the drag offset, which is
	 * already in screen units. For example, x 100 with scale 2, offset 10 and drag 5 gives 215,
	 * truncated toward zero.
	 */
	public int getFixedAspectX (int x, int dragOffsetX)
	{
		return (int) (x * ScreenMapper.getInstance ().getXScaleFactor () + ScreenMapper.getInstance ().getXOffset () + dragOffsetX);
	}

	public int getFixedAspectY (int y, int dragOffsetY)
	{
		return (int) (y * ScreenMapper.getInstance ().getYScaleFactor () + ScreenMapper.getInstance ().getYOffset () + dragOffsetY);
	}

	public int getFixedAspectX ()
	{
		return getFixedAspectX (m_x, m_dragOffsetX);
	}

	public int getFixedAspectY ()
	{
		return getFixedAspectY (m_y, m_dragOffsetY);
	}

// These two are in card scale
	public static int getFixedAspectWidth ()
	{
		return (int) (m_width * ScreenMapper.getInstance ().getXScaleFactor ());
	}

	/**
	 * Unlike the width, the height also applies the shared height scale.
	 */
	public static int getFixedAspectHeight ()
	{
		return (int) (m_height * ScreenMapper.getInstance ().getYScaleFactor () * m_heightScale);
	}

   public int newX ()
   {
      return m_newX;
   }

   public int newY ()
   {
      return m_newY;
   }

   public void setNewX (int x)
   {
      m_newX = x;
   }

   public void setNewY (int y)
   {
      m_newY = y;
   }

   public int origX ()
   {
      return m_origX;
   }

   public int origY ()
   {
      return m_origY;
   }

   public void setOrigX (int x)
   {
      m_origX = x;
   }

   public void setOrigY (int y)
   {
      m_origY = y;
   }

	public boolean isPosInside (int x, int y)
	{
		return isPosInsideRotated (x, y, true);
	}

	public boolean isPosInside (int x, int y, boolean includeDrag)
	{
		return isPosInsideRotated (x, y, includeDrag);
	}

   public boolean isFirstFrameMoving ()
   {
      return m_firstFrameMoving;
   }

   public void resetFirstFrameMoving ()
   {
      m_firstFrameMoving	= false;
   }


   /**
    * Sets the first-moving-frame flag only on the change from neither selected nor auto-moving to
    * selected; the flag stays set until resetFirstFrameMoving.
    */
   public void setSelected (boolean val)
   {
      if (!m_isSelected && !m_autoMoving && val)
			m_firstFrameMoving	= true;
      m_isSelected			= val;
   }

   public boolean isSelected ()
   {
      return m_isSelected;
   }
   
   public void	setDealMoving (boolean val)
   {
      m_dealMoving			= val;
   }
   
   public boolean isDealMoving ()
   {
      return m_dealMoving;
   }

   /**
    * Uses the same transition rule as setSelected, so a card already selected gets no fresh first
    * frame when it starts auto-moving.
    */
   public void setAutoMoving (boolean val)
   {
      if (!m_isSelected && !m_autoMoving && val)
			m_firstFrameMoving	= true;

      m_autoMoving			= val;
   }

   public boolean isAutoMoving ()
   {
      return m_autoMoving;
   }

   public void setAbleToBeDroppedOn (boolean val)
   {
      m_isAbleToBeDroppedOn = val;
   }

   public boolean isAbleToBeDroppedOn ()
   {
      return m_isAbleToBeDroppedOn;
   }


   public void setCovered (boolean val)
   {
      m_isCovered = val;
   }

   public boolean isCovered ()
   {
      return m_isCovered;
   }

   public static int width ()
   {
      return m_width;
   }

   public static void setWidth (int val)
   {
      m_width = val;
   }

   /**
    * Returns the height after the shared height scale, truncated to an int; unscaledHeight gives
    * the raw value.
    */
   public static int height ()
   {
      return (int)(m_height * m_heightScale);
   }

   public int unscaledHeight ()
   {
      return m_height;
   }

   public static void setHeight (int val)
   {
      m_height = val;
   }

   public static float heightScale () { return m_heightScale; }

   public static void setHeightScale (float val) { m_heightScale = val; }



   public static boolean underneathSuit ()
   {
      return m_underneathSuit;
   }

   public static void setUnderneathSuit (boolean val)
   {
      m_underneathSuit = val;
   }

	public int rotation () { return m_rotation; }

	public void setRotation (int val) { m_rotation = val; }

	/**
	 * Rotates the point (x, y) about the origin by the angle in radians, using the standard cosine
	 * and sine rotation matrix.
	 */
	private DMVector2d rotate (float rotation, float x, float y)
	{
		double s = Math.cos (rotation);
		double t = Math.sin (rotation);
		return new DMVector2d ((float) (s * x - t * y), (float) (t * x + s * y));
	}

	private DMVector4d getRotatedCardPositions (int x, int y, int w, int h, float scaleFactor)
	{
		float cx = m_x + m_width * scaleFactor * 0.5f;
		float cy = m_y + m_height * scaleFactor * 0.5f;
		float minXY[] = new float[2];
		minXY[0] = (scaleFactor - 1.0f) * m_width * -0.5f;
		minXY[1] = m_width * scaleFactor;
		float cardYScreen[] = { (scaleFactor - 1.0f) * m_height * -0.5f, m_height * scaleFactor };
		float radians = (float)Math.toRadians (m_rotation);

		float minX = 99999, minY = 99999, maxX = -99999, maxY = -99999;

		for (int i = 0; i < 2; i++)
		{
			for (int j = 0; j < 2; j++)
			{
				DMVector2d vec2 = rotate (radians, m_x + minXY[j] - cx, m_y + cardYScreen[i] - cy);

				float vx = (float) vec2.x;
				float vy = (float) vec2.y;

				vx += cx;
				vy += cy;

				if (vx < minX)
					minX = vx;
				if (vy < minY)
					minY = vy;

				if (vx > maxX)
					maxX = vx;
				if (vy > maxY)
					maxY = vy;
			}
		}

		return new DMVector4d (x, y, w, h);
	}

	/**
	 * Gives the vector from the card centre to the midpoint of its edge on the negative y side,
	 * half the unscaled height away, turned by the negative of the target rotation.
	 */
	DMVector2d getRotatedCardOffset (int x, int y)
	{
   	float radians = (float)Math.toRadians (-m_newRotation);
   	return rotate (radians, 0, -0.5f * m_height);
	}


	/**
	 * Turns the point by minus the card's rotation about the card centre, which puts it in the
	 * card's own unrotated frame. It then tests the point against the scaled screen rectangle. The
	 * bounds are strict, so a point exactly on an edge counts as outside. Without includeDrag the
	 * drag offset is taken back out, so the test uses the position where the card rests.
	 */
	boolean isPosInsideRotated (int px, int py, boolean includeDrag)
	{
		float scaleFactor = getScaleFactor ();

		float w1 = getFixedAspectWidth () * scaleFactor;
		float h1 = getFixedAspectHeight () * scaleFactor;
		int x1 = getFixedAspectX ();
		int y1 = getFixedAspectY ();

		if (!includeDrag)
		{
			x1 -= m_dragOffsetX;
			y1 -= m_dragOffsetY;
		}

		float cx = x1 + w1 * 0.5f;
		float cy = y1 + h1 * 0.5f;
		float vx = px - cx;
		float vy = py - cy;

		DMVector2d vec2 = rotate ((float)Math.toRadians (-m_rotation), vx, vy);

		vx = (float)vec2.x;
		vy = (float)vec2.y;

		vx += cx;
		vy += cy;

		int tx = (int)vx;
		int ty = (int)vy;

		return (tx > x1 && tx < x1 + w1 && ty > y1 && ty < y1 + h1);
	}

   /**
    * Packs the card into one byte as suit number times 13 plus rank minus one, plus 0x40 when
    * covered; for example, suit 2 and rank 5 give 30, or 94 when covered. With suit numbers 0 to 3
    * and ranks 1 to 13, the index is at most 51, below the 0x40 flag bit.
    */
   byte saveToNumber ()
   {
		byte index = 0;
		index += (m_suit.toInt() * 13) + (m_rank - 1);
      
		index += m_isCovered ? 0x40 : 0;
      return index;
   }

   /**
    * Reverses saveToNumber: reads the covered bit, masks to the low six bits, then divides by 13
    * for the suit and takes the remainder for the rank. For example, 94 gives covered, index 30,
    * suit 2 and rank 5. Selection is cleared, and all other state is left unchanged.
    */
   void loadFromNumber (byte index)
   {
		m_isCovered		= (index & 0x40) == 0x40;
		m_isSelected	= false;
		index &= 0x3f;

		byte suitNum = (byte)(index / 13);
		byte rank = (byte)(index % 13);
      
		m_suit = new Suit (suitNum);
		m_rank = rank + 1;
   }


   boolean isHidden ()
   {
      return m_hidden;
   }

   void setHidden (boolean hidden)
   {
      m_hidden = hidden;
   }

   int newRotation ()
   {
      return m_newRotation;
   }

   int origRotation ()
   {
      return m_origRotation;
   }

   void setNewRotation (int val)
   {
      m_newRotation = val;
   }

   void setOrigRotation (int val)
   {
      m_origRotation = val;
   }

   byte getDeckIndex ()
   {
      return m_deckIndex;
   }

   void setDeckIndex (byte val)
   {
      m_deckIndex = val;
   }

	/**
	 * One scale factor shared by all cards; isPosInsideRotated and getPoint3QuartersWayUp multiply
	 * the screen width and height by it.
	 */
	static void setScaleFactor (float sf) { s_scaleFactor = sf; }

	static float getScaleFactor () { return s_scaleFactor; }

	void setStateNum (int state)
	{
		m_state = state;
	}

	public int getStateNum ()
	{
		return m_state;
	}

	float getCardScale ()
	{
		return m_cardScale;
	}

	void setCardScale (float val)
	{
		m_cardScale = val;
	}

	float getCardAlpha ()
	{
		return m_alpha;
	}

	void setCardAlpha (float val)
	{
		m_alpha = val;
	}

	float getWidthScale ()
	{
		return m_widthScale;
	}

	void setWidthScale (float val)
	{
		m_widthScale = val;
	}

	void setTime (float val)
	{
		m_time = val;
	}

	float getTime ()
	{
		return m_time;
	}

	void setCardDecorationAlpha (float alpha)
	{
		m_cardDecorationAlpha = alpha;
	}

	float getCardDecorationAlpha ()
	{
		return m_cardDecorationAlpha;
	}

	/**
	 * Returns a point a quarter of the scaled height from the card centre along the card's rotated
	 * vertical axis. It is in screen coordinates with the drag offset included, and the result is
	 * truncated to whole units.
	 */
	DMVector2d getPoint3QuartersWayUp ()
	{
		float scaleFactor = getScaleFactor ();
		float h = getFixedAspectHeight () * scaleFactor;

		h *= 0.25f;

 		DMVector2d vec2 = rotate ((float)Math.toRadians (-m_rotation), 0, h);
 		float px = (float)vec2.x;
 		float py = (float)vec2.y;

		float cardCX = getFixedAspectX () + getFixedAspectWidth () * scaleFactor * 0.5f;
		float cardCY = getFixedAspectY () + getFixedAspectHeight () * scaleFactor * 0.5f;

		return new DMVector2d ((long)(px + cardCX), (long)(py + cardCY));
	}

	/**
	 * Static, so it sets the lifetime of trail entries that every card records afterward.
	 */
	static void setFutureTrailLifetime (int lifetime)
	{
		s_trailLifetime = lifetime;
	}

  	/**
  	 * Equality uses only suit and rank, so two cards at different positions or states compare
  	 * equal.
  	 */
  	@Override
  	public boolean equals (Object obj)
	{
		if (obj == null)
			return false;
		if (obj == this)
			return true;
    	else if (!(obj instanceof Card))
    		return false;

		Card rhs = (Card)obj;
		if ((rhs.m_suit.equals(m_suit)) && (rhs.m_rank == m_rank))
         return true;
      else
         return false;
   }

   public void updatePosition ()
   {
   }

	public void draw ()
	{
	}

   /**
    * Gives the suit letter then the numeric rank, for example "D12"; any suit that is not heart,
    * club or diamond prints as S.
    */
   @Override
   public String toString ()
   {
      if (m_suit.equals(Suit.HEART))
         return "H" + m_rank;
      else if (m_suit.equals(Suit.CLUB))
         return "C" + m_rank;
      else if (m_suit.equals(Suit.DIAMOND))
         return "D" + m_rank;
      else
         return "S" + m_rank;
   }

   public int getAnimatedStartX ()
   {
      return m_animatedStartX;
   }
   
   public int getAnimatedStartY ()
   {
      return m_animatedStartY;
   }

   public void setAnimatedStartX (int val)
   {
      m_animatedStartX = val;
   }
   
   public void setAnimatedStartY (int val)
   {
      m_animatedStartY = val;
   }

   public boolean needsAnimatedStart ()
   {
      return m_needsAnimatedStart;
   }

   public void setNeedsAnimatedStart (boolean val)
   {
      m_needsAnimatedStart = val;
   }

   public boolean finishedAnimatedStart ()
   {
      return m_finishedAnimatedStart;
   }

   public void setFinishedAnimatedStart (boolean val)
   {
      m_finishedAnimatedStart = val;
   }

   public int getAnimatedStartCardIndex ()
   {
      return m_animatedStartCardIndex;
   }

   public void setAnimatedStartCardIndex (int val)
   {
      m_animatedStartCardIndex = val;
   }
   
}
