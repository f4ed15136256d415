package au.com.eldetro.CardEngine;

/**
 * Abstract base for laying out the cards of a store: subclasses compute target positions in
 * setupCardPositions. Animation relies on calling snapshotCardPositions first to record each
 * card's current x and y as its origin, then updateCardPositions with a growing factor to move
 * cards from origin toward their new position and rotation.
 */
abstract public class CardPositioner {

	int m_trailLifetime;
	
	CardPositioner()
	{
		
	}
	
	abstract public void setupCardPositions(CardStore cardStore, boolean instantaneous);
	


void snapshotCardPositions(CardStore cardStore)
{
	// Null card slots are skipped. Rotation is not recorded here, so origRotation must already
	// hold the starting angle.
	for (int i = 0; i < cardStore.getNumCards(); i++)
	{
		if (cardStore.getCard(i) != null)
		{
			cardStore.getCard(i).setOrigX( cardStore.getCard(i).x());
			cardStore.getCard(i).setOrigY( cardStore.getCard(i).y());
		}
	}
}

void updateCardPositions(CardStore cardStore, float factor)
{
	// interpolate between the start position and end position
	float dx, dy, dr;
	
		for (int i = 0; i < cardStore.getNumCards(); i++)
		{
			if (cardStore.getCard(i) != null)
			{
				
				dx = cardStore.getCard(i).newX() - cardStore.getCard(i).origX();
				dy = cardStore.getCard(i).newY() - cardStore.getCard(i).origY();
				
				dr = cardStore.getCard(i).newRotation() - cardStore.getCard(i).origRotation();
				
				// Position is left untouched when the factor is 0, but rotation is still set, so a
				// 0 factor resets the angle to its origin. For example, origin x 100, new x 200
				// and factor 0.25 place the card at 125.
				if (factor != 0.0f)
				{
					cardStore.getCard(i).setPosition((int)(cardStore.getCard(i).origX() + dx * factor), (int) (cardStore.getCard(i).origY() + dy * factor));
				}
				
				cardStore.getCard(i).setRotation((int) (cardStore.getCard(i).origRotation() + dr * factor));
				

			}
		}	
}




void setPosition(int x, int y)
{
	
}

void setX(int x)
{
	
}

void setY(int y)
{
	
}

	
}
