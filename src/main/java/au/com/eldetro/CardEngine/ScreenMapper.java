package au.com.eldetro.CardEngine;

import au.com.eldetro.Math.DMVector2d;

/* This class only handles the scaling/framing aspects of the conversion between design-time and logical drawing portions of
 * the rendering pipeline.
 */
public class ScreenMapper {
	private float m_designWidth;
	private float m_designHeight = 0;
	private float m_screenWidth = 0;
	private float m_screenHeight = 0;
	private float m_xScaleFactor = 0; //design to logical conversion
	private float m_yScaleFactor = 0; //design to logical conversion
	private float m_horizontalOffset = 0;
	private float m_yBase = 0;
	
	private float m_transformFactor = 0;
	
	private boolean m_enabled = false;
	private boolean m_forceVariableAspectRatio;
	
	private float m_danXFactor = 1;
	private float m_danYFactor = 1;
	
	protected ScreenMapper()
	{
		// The design size defaults to 640x448. Set any other size before the first
		// setWindowDimensions, because changing it later does not recompute the scale factors.
		setDesignGameWindowDimensions(640,448);
		this.m_forceVariableAspectRatio = false;
	}
	
	private static ScreenMapper instance;
	public static ScreenMapper getInstance()
	{
		if (instance==null)
		{
			instance = new ScreenMapper();
		}
		return instance;
	}
	
	public void setDesignGameWindowDimensions(float _designWidth, float _designHeight)
	{
		m_designWidth = _designWidth;
		m_designHeight = _designHeight;
	}
	
	public void setWindowDimensions(int _screenWidth, int _screenHeight)
	{
		// An unchanged size skips recomputation. Because the fields start at 0, a first call with
		// 0x0 also returns here and leaves every scale factor at 0.
		if ((_screenWidth==m_screenWidth) && (_screenHeight==m_screenHeight))
		{
			return;
		}
		
		m_screenWidth = _screenWidth;
		m_screenHeight = _screenHeight;
		
		// Example with a 640x448 design. A 1280x1024 screen gives x=2 and y≈2.286, so x is
		// smaller: transform 2, logical height 512, yBase -64, danY 0.875.
		m_xScaleFactor = m_screenWidth/m_designWidth;
		m_yScaleFactor = m_screenHeight/m_designHeight;
		
		// Exact float equality, so near-equal ratios take one of the branches below.
		if (m_xScaleFactor == m_yScaleFactor) //perfect!
		{
			//transform factor is 'just right'
			m_danXFactor = 1;
			m_danYFactor = 1;
			m_transformFactor = m_xScaleFactor;
			m_horizontalOffset = 0;
			m_yBase = 0;
		}
		
		//screen is either >or< portrait aspect ratio
		else if (m_xScaleFactor < (m_yScaleFactor)) //screen is a different aspect ratio, so please fill in either a logical heigh or logical width, as appropriate
		{
			//x has less scale 
			//transform factor is derived from x
			m_danXFactor = 1;
			m_danYFactor = m_xScaleFactor / m_yScaleFactor;
						
			m_transformFactor = m_xScaleFactor;
			m_horizontalOffset = 0;
			m_yBase = m_designHeight - getLogicalScreenHeight();
		}

		//y has less scale
		//transform factor is derived from y
		else
		{
			// Example with a 640x448 design. A 1600x896 screen gives x=2.5 and y=2: transform 2,
			// drawn width 1280, 160 px side bars, danX 0.8.
			m_danXFactor = m_yScaleFactor / m_xScaleFactor;
			m_danYFactor = 1;
			
			m_transformFactor = m_yScaleFactor;
			float drawFinalWidth = m_designWidth * m_transformFactor;
			m_horizontalOffset = (m_screenWidth - drawFinalWidth)*0.5f;
			m_yBase = 0;
		}
	}
	
	public int getLogicalScreenHeight()
	{
		if (m_yScaleFactor > m_xScaleFactor) //x has less scale, so logical screen height is taller than design height
		{
			return (int)((m_designHeight * m_yScaleFactor)/m_xScaleFactor);
		}
		// y has less scale, so logical screen height IS designScreenHeight
		return (int)(m_designHeight);
	}
	
	public int getLogicalScreenWidth()
	{
		return 0;
	}
	
	public int getLogicalScreenBase()
	{
		return (int) (m_designHeight - getLogicalScreenHeight());
	}
	
	public DMVector2d logicalToScreen(int _x, int _y)
	{
		_x = (int) ((_x * m_transformFactor) + m_horizontalOffset);
		// Logical y grows upward from the design bottom and screen y grows downward, so y is
		// flipped about designHeight. Only x gets the horizontal offset.
		_y = (int) ((m_designHeight - _y) * m_transformFactor); //flip logical
		return new DMVector2d(_x, _y);
	}
	
	public DMVector2d screenToLogical(int _x, int _y)
	{
		// Inverse of logicalToScreen. The int casts truncate, so a round trip can drift by one
		// unit.
		_x = (int) ((_x - m_horizontalOffset) / m_transformFactor);
		_y = (int) (m_designHeight - (_y / m_transformFactor));
		return new DMVector2d(_x, _y);
	}
	
	public DMVector2d logicalToScreenDimension(int _x, int _y)
	{
		// Sizes, not positions: these scale only, with no offset and no flip.
		_x = (int) (_x * m_transformFactor);
		_y = (int) (_y * m_transformFactor);
		return new DMVector2d(_x, _y);
	}
	
	public DMVector2d screenToLogicalDimension(int _x, int _y)
	{
		_x = (int) (_x / m_transformFactor);
		_y = (int) (_y / m_transformFactor);
		return new DMVector2d(_x, _y);
	}
	
	public int logicalToScreenDimension(int _x)
	{
		return (int) (_x * m_transformFactor);
	}
	
	public int screenToLogicalDimension(int _x)
	{
		return (int) (_x / m_transformFactor);
	}
	
	public float getDesignWidth()
	{
		return m_designWidth;
	}
	
	public float getDesignHeight()
	{
		return m_designHeight;
	}
	
	public float getScreenWidth()
	{
		return m_screenWidth;
	}
	
	public float getScreenHeight()
	{
		return m_screenHeight;
	}
	
	public float getXScaleFactor()
	{
		
		if (m_enabled)
		{
			return m_danXFactor;
		}
		else 
		{
			return 1;
		}
		
	}
	
	public float getYScaleFactor()
	{
		if (m_enabled)
		{
			return m_danYFactor;
		}
		else 
		{
			return 1;
		}
		
	}
	
	public float getXOffset()
	{
		if (m_enabled)
		{
			// Centres the narrowed width. Example: width 640 and danX 0.8 give an offset of 64.
			return (m_designWidth - (m_designWidth * m_danXFactor)) * 0.5f;
		}
		else
		{
			return 0;
		}
		
	}
	
	public float getYOffset()
	{
		if (m_enabled)
		{
			// Not halved: all the spare height goes to one side, unlike the centred x offset.
			return (m_designHeight - (m_designHeight * m_danYFactor));	
		}
		else
		{
			return 0;
		}
	}
	
	public void setFixedAspectEnabled(boolean _enabled)
	{
		// The override only applies while setting. Calling forceVariableAspectRatio(true) after
		// enabling leaves m_enabled true.
		if (m_forceVariableAspectRatio)
		{
			m_enabled = false;
		}
		else 
		{
			m_enabled = _enabled;
		}
		
	}
	
	public boolean isFixedAspectEnabled()
	{
		return m_enabled;
	}
	
	public void forceVariableAspectRatio(boolean _fVar)
	{
		this.m_forceVariableAspectRatio = _fVar;
	}

}
