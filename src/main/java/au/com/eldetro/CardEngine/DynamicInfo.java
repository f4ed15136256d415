/*
 * Holds an enable flag, screen corner, offsets, direction and card increment; these start as
 * false, zero or null.
 */
package au.com.eldetro.CardEngine;

class DynamicInfo
{
	boolean enabled;
	ScreenCorner corner;
	float offsetX;
	float offsetY;
	CardStackDirection direction;
	int cardInc;
	
	DynamicInfo()
	{
		enabled = false;
		offsetX = 0;
		offsetY = 0;
		direction = null;
		cardInc = 0;
	}
}
