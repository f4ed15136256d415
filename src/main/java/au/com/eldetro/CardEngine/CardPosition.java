package au.com.eldetro.CardEngine;

/**
 * Plain mutable record of a card's x and y, a time t and drag offsets dragX and dragY. Each
 * shorter constructor chains to the five-argument one and passes zero for every omitted value.
 */
public class CardPosition {
    public int x,y,dragX, dragY, t;

    public CardPosition(int xPos, int yPos, int time, int offsetX, int offsetY)
    {
    	x = xPos;
    	y = yPos;
    	dragX = offsetX;
    	dragY = offsetY;
    	t = time;
    }
    
    public CardPosition(int xPos, int yPos, int time, int offsetX) 
    {
    	this(xPos, yPos, time, offsetX, 0);
    }
    
    public CardPosition(int xPos, int yPos, int time) 
    {
    	this(xPos, yPos, time, 0, 0);
    }

    public CardPosition(int xPos, int yPos) 
    {
    	this(xPos, yPos, 0, 0, 0);
    }

    public CardPosition(int xPos) 
    {
    	this(xPos, 0, 0, 0, 0);
    }
    
    public CardPosition() 
    {
    	this(0, 0, 0, 0, 0);
    }    

}
