/*
 * Draws a solitaire table through OpenGL ES 1.x each frame: a zoomed or tiled background,
 * empty-store outlines, cards with rank, suit, pips and face images, an animated deal, and
 * end-of-game fireworks. The constructor fills a static texture list and two tables of atlas pixel
 * rectangles. onSurfaceCreated uploads every texture in that list, and the setters only record
 * what draw should change later. draw must run before any helper, because it stores the GL10 and
 * CardGame in m_gl and m_game, which every drawing method reads. It then applies pending texture
 * swaps, resizes textures to the current card pixel size, updates the end-game state, draws the
 * background in screen pixels, scales to design units and draws the cards in layered passes.
 * update and getT share m_game's update time and perCardTime to move each card along its own slot
 * of the deal animation.
 */
package au.com.eldetro.CardEngine;

import android.content.Context;

import au.com.eldetro.Gl.Texture;
import au.com.eldetro.Math.FixedFloat8;
import au.com.eldetro.Math.Quartet;
import au.com.eldetro.Solitaire.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.microedition.khronos.opengles.GL10;

public class GlRenderer implements ICardGameDrawer
{
	/**
	 * Counts consecutive update calls in which every animated card has finished; once it passes 5,
	 * update leaves the intro and resets it to zero.
	 */
	int m_framesAfterDeal = 0;
	boolean m_updateEnabled = true;
	/**
	 * Stays 1 until the first draw call, which needs a live GL10 to query the extension string
	 * before it can choose the resize flags.
	 */
	int firstTime = 1;
	/**
	 * Countdown for the deal sound. draw subtracts each frame's u from it and refires the
	 * deal-move event once it drops below zero.
	 */
	float m_timeBetweenSounds = 0.0f;
	
	/**
	 * True while the animated deal is running. initialiseAnimatedStart sets it, and update clears
	 * it a few frames after the last card lands.
	 */
	boolean m_inAnimatedIntro = false;
	/**
	 * Master switch set through setAnimatedDeals. While it is false, inAnimatedDeal returns false
	 * and initialiseAnimatedStart does nothing, so cards are drawn straight at their final
	 * positions.
	 */
	boolean m_animatedDeals = false;
	
	/**
	 * Both resize flags are overwritten on the first draw from the NPOT check. When true, the card
	 * back and royal images are resized to exact pixel size and drawn through drawResized instead
	 * of being stretched.
	 */
	boolean resizeCardback = true;
	boolean resizeRoyal = true;

	/**
	 * Length of each card's slot in the deal animation, in the same time units as
	 * m_game.getUpdateTime(). initialiseAnimatedStart replaces this default with 0.03 or 0.015.
	 */
	float perCardTime = 0.25f;
	
	/**
	 * Field initialisers such as m_fireworks and the two Hashtables run before this body, so
	 * setupFireworks and the table puts below can use them.
	 */
	public GlRenderer() {
		setupFireworks();
		ScreenMapper.getInstance().setFixedAspectEnabled(true);
	    // Unit square as four corners of a triangle strip: (0,0), (1,0), (0,1), (1,1), all at z =
	    // 0.
	    float[] vertices = {
	            0, 0, 0,
	            1, 0, 0,
	            0, 1, 0,
	            1, 1, 0,	            
	            };
	    // Four bytes per float. glVertexPointer reads client memory, so the buffer is direct and
	    // in native byte order.
	    ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length*4);
	    vbb.order(ByteOrder.nativeOrder());
	    m_vertexBuffer = vbb.asFloatBuffer();
	    m_vertexBuffer.put(vertices);
	    // Rewinds to the first float after put, which leaves the position at the end.
	    m_vertexBuffer.position(0);
	    
		// Each Texture here is given only a resource id and appended to m_textureList. The GL
		// upload happens later, in onSurfaceCreated, where a GL10 and Context exist.
		m_modulate1 = new Texture(R.drawable.modulate1);
		addTexture(m_modulate1);
	    
		m_cardback = new Texture(R.drawable.sweetheart);
		addTexture(m_cardback);

		m_cardFront = new Texture(R.drawable.front);
		addTexture(m_cardFront);

		m_cardFrontSelected = new Texture(R.drawable.selected);
		addTexture(m_cardFrontSelected);
		
		m_heartTexture = new Texture(R.drawable.pip_heart);
		addTexture(m_heartTexture);
		m_clubTexture = new Texture(R.drawable.pip_club);
		addTexture(m_clubTexture);
		m_diamondTexture = new Texture(R.drawable.pip_diamond);
		addTexture(m_diamondTexture);
		m_spadeTexture = new Texture(R.drawable.pip_spade);
		addTexture(m_spadeTexture);
		
		m_talonEndTexture = new Texture(R.drawable.talon_end);
		addTexture(m_talonEndTexture);
		m_talonRecycleTexture = new Texture(R.drawable.talon_recycle);
		addTexture(m_talonRecycleTexture);

		// Index i of m_blackValues holds the glyph for rank i + 1, from ace at 0 to king at 12.
		m_blackValues[0] = new Texture(R.drawable.num_blk_a);
		addTexture(m_blackValues[0]);
		m_blackValues[1] = new Texture(R.drawable.num_blk_2);
		addTexture(m_blackValues[1]);
		m_blackValues[2] = new Texture(R.drawable.num_blk_3);
		addTexture(m_blackValues[2]);
		m_blackValues[3] = new Texture(R.drawable.num_blk_4);
		addTexture(m_blackValues[3]);
		m_blackValues[4] = new Texture(R.drawable.num_blk_5);
		addTexture(m_blackValues[4]);
		m_blackValues[5] = new Texture(R.drawable.num_blk_6);
		addTexture(m_blackValues[5]);
		m_blackValues[6] = new Texture(R.drawable.num_blk_7);
		addTexture(m_blackValues[6]);
		m_blackValues[7] = new Texture(R.drawable.num_blk_8);
		addTexture(m_blackValues[7]);
		m_blackValues[8] = new Texture(R.drawable.num_blk_9);
		addTexture(m_blackValues[8]);
		m_blackValues[9] = new Texture(R.drawable.num_blk_10);
		addTexture(m_blackValues[9]);
		m_blackValues[10] = new Texture(R.drawable.num_blk_j);
		addTexture(m_blackValues[10]);
		m_blackValues[11] = new Texture(R.drawable.num_blk_q);
		addTexture(m_blackValues[11]);
		m_blackValues[12] = new Texture(R.drawable.num_blk_k);
		addTexture(m_blackValues[12]);
		
		// Red rank textures use the same rank - 1 indexing as m_blackValues.
		m_redValues[0] = new Texture(R.drawable.num_red_a);
		addTexture(m_redValues[0]);
		m_redValues[1] = new Texture(R.drawable.num_red_2);
		addTexture(m_redValues[1]);
		m_redValues[2] = new Texture(R.drawable.num_red_3);
		addTexture(m_redValues[2]);
		m_redValues[3] = new Texture(R.drawable.num_red_4);
		addTexture(m_redValues[3]);
		m_redValues[4] = new Texture(R.drawable.num_red_5);
		addTexture(m_redValues[4]);
		m_redValues[5] = new Texture(R.drawable.num_red_6);
		addTexture(m_redValues[5]);
		m_redValues[6] = new Texture(R.drawable.num_red_7);
		addTexture(m_redValues[6]);
		m_redValues[7] = new Texture(R.drawable.num_red_8);
		addTexture(m_redValues[7]);
		m_redValues[8] = new Texture(R.drawable.num_red_9);
		addTexture(m_redValues[8]);
		m_redValues[9] = new Texture(R.drawable.num_red_10);
		addTexture(m_redValues[9]);
		m_redValues[10] = new Texture(R.drawable.num_red_j);
		addTexture(m_redValues[10]);
		m_redValues[11] = new Texture(R.drawable.num_red_q);
		addTexture(m_redValues[11]);
		m_redValues[12] = new Texture(R.drawable.num_red_k);
		addTexture(m_redValues[12]);

		// Atlas whose glyph rectangles are listed in m_numberCoords. drawPixelMappedValue and
		// drawSmoothedRank divide those pixel values by 1024 to get texture coordinates.
		m_numAtlas = new Texture(R.drawable.num_atlas);
		addTexture(m_numAtlas);

		// Suit atlas addressed through m_suitCoords with the same divide-by-1024 texture
		// coordinates.
		m_suitAtlas = new Texture(R.drawable.suit_atlas);
		addTexture(m_suitAtlas);

		// Slots 0, 1 and 2 hold the jack, queen and king images, which drawRoyal picks with rank -
		// 11.
		m_royals[0] = new Texture(R.drawable.jack4);
		addTexture(m_royals[0]);
		m_royals[1] = new Texture(R.drawable.queen4);
		addTexture(m_royals[1]);
		m_royals[2] = new Texture(R.drawable.king4);
		addTexture(m_royals[2]);

		// Default background. draw replaces it once setBackgroundZoomed or setBackgroundTiled
		// records a new resource id.
		m_backgroundTexture = new Texture(R.drawable.blue_gradient);
		addTexture(m_backgroundTexture);
		
		// Keys are 13 * pixel height + (rank - 1)
		m_numberCoords.put(130, new Quartet<Integer, Integer, Integer, Integer>(0,11,2,13));
		// Each Quartet is (x1, x2, y1, y2) in atlas pixels; a and b give the x range, c and d the
		// y range. Example: key 131 = 13 * 10 + 1 is rank 2 at 10 pixels high, spanning x 12..22
		// and y 2..13. Heights run from 10 to 20 one by one, then even heights to 50, then steps
		// of 5 to 100. These match the values getValueHeight returns, so a height below 10 finds
		// no key and draws nothing.
		m_numberCoords.put(131, new Quartet<Integer, Integer, Integer, Integer>(12,22,2,13));
		m_numberCoords.put(132, new Quartet<Integer, Integer, Integer, Integer>(23,32,2,13));
		m_numberCoords.put(133, new Quartet<Integer, Integer, Integer, Integer>(33,42,2,13));
		m_numberCoords.put(134, new Quartet<Integer, Integer, Integer, Integer>(43,52,2,13));
		m_numberCoords.put(135, new Quartet<Integer, Integer, Integer, Integer>(53,62,2,13));
		m_numberCoords.put(136, new Quartet<Integer, Integer, Integer, Integer>(63,72,2,13));
		m_numberCoords.put(137, new Quartet<Integer, Integer, Integer, Integer>(73,82,2,13));
		m_numberCoords.put(138, new Quartet<Integer, Integer, Integer, Integer>(83,92,2,13));
		m_numberCoords.put(139, new Quartet<Integer, Integer, Integer, Integer>(93,108,2,13));
		m_numberCoords.put(140, new Quartet<Integer, Integer, Integer, Integer>(109,117,2,13));
		m_numberCoords.put(141, new Quartet<Integer, Integer, Integer, Integer>(118,129,2,15));
		m_numberCoords.put(142, new Quartet<Integer, Integer, Integer, Integer>(130,139,2,13));
		m_numberCoords.put(143, new Quartet<Integer, Integer, Integer, Integer>(140,151,2,14));
		m_numberCoords.put(144, new Quartet<Integer, Integer, Integer, Integer>(152,163,2,14));
		m_numberCoords.put(145, new Quartet<Integer, Integer, Integer, Integer>(164,174,2,14));
		m_numberCoords.put(146, new Quartet<Integer, Integer, Integer, Integer>(175,185,2,14));
		m_numberCoords.put(147, new Quartet<Integer, Integer, Integer, Integer>(186,196,2,14));
		m_numberCoords.put(148, new Quartet<Integer, Integer, Integer, Integer>(197,207,2,14));
		m_numberCoords.put(149, new Quartet<Integer, Integer, Integer, Integer>(208,218,2,14));
		m_numberCoords.put(150, new Quartet<Integer, Integer, Integer, Integer>(219,229,2,14));
		m_numberCoords.put(151, new Quartet<Integer, Integer, Integer, Integer>(230,240,2,14));
		m_numberCoords.put(152, new Quartet<Integer, Integer, Integer, Integer>(241,257,2,14));
		m_numberCoords.put(153, new Quartet<Integer, Integer, Integer, Integer>(258,267,2,14));
		m_numberCoords.put(154, new Quartet<Integer, Integer, Integer, Integer>(268,281,2,16));
		m_numberCoords.put(155, new Quartet<Integer, Integer, Integer, Integer>(282,292,2,14));
		m_numberCoords.put(156, new Quartet<Integer, Integer, Integer, Integer>(293,306,2,15));
		m_numberCoords.put(157, new Quartet<Integer, Integer, Integer, Integer>(307,318,2,15));
		m_numberCoords.put(158, new Quartet<Integer, Integer, Integer, Integer>(319,329,2,15));
		m_numberCoords.put(159, new Quartet<Integer, Integer, Integer, Integer>(330,340,2,15));
		m_numberCoords.put(160, new Quartet<Integer, Integer, Integer, Integer>(341,351,2,15));
		m_numberCoords.put(161, new Quartet<Integer, Integer, Integer, Integer>(352,362,2,15));
		m_numberCoords.put(162, new Quartet<Integer, Integer, Integer, Integer>(363,373,2,15));
		m_numberCoords.put(163, new Quartet<Integer, Integer, Integer, Integer>(374,384,2,15));
		m_numberCoords.put(164, new Quartet<Integer, Integer, Integer, Integer>(385,395,2,15));
		m_numberCoords.put(165, new Quartet<Integer, Integer, Integer, Integer>(396,412,2,15));
		m_numberCoords.put(166, new Quartet<Integer, Integer, Integer, Integer>(413,422,2,15));
		m_numberCoords.put(167, new Quartet<Integer, Integer, Integer, Integer>(423,436,2,17));
		m_numberCoords.put(168, new Quartet<Integer, Integer, Integer, Integer>(437,448,2,15));
		m_numberCoords.put(169, new Quartet<Integer, Integer, Integer, Integer>(449,462,2,16));
		m_numberCoords.put(170, new Quartet<Integer, Integer, Integer, Integer>(463,475,2,16));
		m_numberCoords.put(171, new Quartet<Integer, Integer, Integer, Integer>(476,487,2,16));
		m_numberCoords.put(172, new Quartet<Integer, Integer, Integer, Integer>(488,498,2,16));
		m_numberCoords.put(173, new Quartet<Integer, Integer, Integer, Integer>(499,510,2,18));
		m_numberCoords.put(174, new Quartet<Integer, Integer, Integer, Integer>(511,522,2,16));
		m_numberCoords.put(175, new Quartet<Integer, Integer, Integer, Integer>(523,534,2,16));
		m_numberCoords.put(176, new Quartet<Integer, Integer, Integer, Integer>(535,546,2,16));
		m_numberCoords.put(177, new Quartet<Integer, Integer, Integer, Integer>(547,558,2,16));
		m_numberCoords.put(178, new Quartet<Integer, Integer, Integer, Integer>(559,576,2,16));
		m_numberCoords.put(179, new Quartet<Integer, Integer, Integer, Integer>(577,586,2,16));
		m_numberCoords.put(180, new Quartet<Integer, Integer, Integer, Integer>(587,601,2,18));
		m_numberCoords.put(181, new Quartet<Integer, Integer, Integer, Integer>(602,614,2,16));
		m_numberCoords.put(182, new Quartet<Integer, Integer, Integer, Integer>(615,631,2,17));
		m_numberCoords.put(183, new Quartet<Integer, Integer, Integer, Integer>(632,646,2,17));
		m_numberCoords.put(184, new Quartet<Integer, Integer, Integer, Integer>(647,660,2,17));
		m_numberCoords.put(185, new Quartet<Integer, Integer, Integer, Integer>(661,674,2,17));
		m_numberCoords.put(186, new Quartet<Integer, Integer, Integer, Integer>(675,688,2,17));
		m_numberCoords.put(187, new Quartet<Integer, Integer, Integer, Integer>(689,702,2,17));
		m_numberCoords.put(188, new Quartet<Integer, Integer, Integer, Integer>(703,716,2,17));
		m_numberCoords.put(189, new Quartet<Integer, Integer, Integer, Integer>(717,730,2,17));
		m_numberCoords.put(190, new Quartet<Integer, Integer, Integer, Integer>(731,744,2,17));
		m_numberCoords.put(191, new Quartet<Integer, Integer, Integer, Integer>(745,766,2,17));
		m_numberCoords.put(192, new Quartet<Integer, Integer, Integer, Integer>(767,778,2,17));
		m_numberCoords.put(193, new Quartet<Integer, Integer, Integer, Integer>(779,795,2,19));
		m_numberCoords.put(194, new Quartet<Integer, Integer, Integer, Integer>(796,810,2,17));
		m_numberCoords.put(195, new Quartet<Integer, Integer, Integer, Integer>(811,827,2,18));
		m_numberCoords.put(196, new Quartet<Integer, Integer, Integer, Integer>(828,842,2,18));
		m_numberCoords.put(197, new Quartet<Integer, Integer, Integer, Integer>(843,856,2,18));
		m_numberCoords.put(198, new Quartet<Integer, Integer, Integer, Integer>(857,870,2,18));
		m_numberCoords.put(199, new Quartet<Integer, Integer, Integer, Integer>(871,884,2,18));
		m_numberCoords.put(200, new Quartet<Integer, Integer, Integer, Integer>(885,898,2,18));
		m_numberCoords.put(201, new Quartet<Integer, Integer, Integer, Integer>(899,912,2,18));
		m_numberCoords.put(202, new Quartet<Integer, Integer, Integer, Integer>(913,926,2,18));
		m_numberCoords.put(203, new Quartet<Integer, Integer, Integer, Integer>(927,940,2,18));
		m_numberCoords.put(204, new Quartet<Integer, Integer, Integer, Integer>(941,962,2,18));
		m_numberCoords.put(205, new Quartet<Integer, Integer, Integer, Integer>(963,974,2,18));
		m_numberCoords.put(206, new Quartet<Integer, Integer, Integer, Integer>(975,992,2,20));
		m_numberCoords.put(207, new Quartet<Integer, Integer, Integer, Integer>(993,1008,2,18));
		m_numberCoords.put(208, new Quartet<Integer, Integer, Integer, Integer>(2,18,21,38));
		m_numberCoords.put(209, new Quartet<Integer, Integer, Integer, Integer>(19,33,21,38));
		m_numberCoords.put(210, new Quartet<Integer, Integer, Integer, Integer>(34,47,21,38));
		m_numberCoords.put(211, new Quartet<Integer, Integer, Integer, Integer>(48,62,21,38));
		m_numberCoords.put(212, new Quartet<Integer, Integer, Integer, Integer>(63,76,21,38));
		m_numberCoords.put(213, new Quartet<Integer, Integer, Integer, Integer>(77,90,21,38));
		m_numberCoords.put(214, new Quartet<Integer, Integer, Integer, Integer>(91,104,21,38));
		m_numberCoords.put(215, new Quartet<Integer, Integer, Integer, Integer>(105,118,21,38));
		m_numberCoords.put(216, new Quartet<Integer, Integer, Integer, Integer>(119,132,21,38));
		m_numberCoords.put(217, new Quartet<Integer, Integer, Integer, Integer>(133,155,21,38));
		m_numberCoords.put(218, new Quartet<Integer, Integer, Integer, Integer>(156,168,21,38));
		m_numberCoords.put(219, new Quartet<Integer, Integer, Integer, Integer>(169,186,21,40));
		m_numberCoords.put(220, new Quartet<Integer, Integer, Integer, Integer>(187,202,21,38));
		m_numberCoords.put(221, new Quartet<Integer, Integer, Integer, Integer>(203,221,21,39));
		m_numberCoords.put(222, new Quartet<Integer, Integer, Integer, Integer>(222,236,21,39));
		m_numberCoords.put(223, new Quartet<Integer, Integer, Integer, Integer>(237,250,21,39));
		m_numberCoords.put(224, new Quartet<Integer, Integer, Integer, Integer>(251,266,21,39));
		m_numberCoords.put(225, new Quartet<Integer, Integer, Integer, Integer>(267,280,21,39));
		m_numberCoords.put(226, new Quartet<Integer, Integer, Integer, Integer>(281,294,21,39));
		m_numberCoords.put(227, new Quartet<Integer, Integer, Integer, Integer>(295,308,21,39));
		m_numberCoords.put(228, new Quartet<Integer, Integer, Integer, Integer>(309,322,21,39));
		m_numberCoords.put(229, new Quartet<Integer, Integer, Integer, Integer>(323,336,21,39));
		m_numberCoords.put(230, new Quartet<Integer, Integer, Integer, Integer>(337,359,21,39));
		m_numberCoords.put(231, new Quartet<Integer, Integer, Integer, Integer>(360,373,21,39));
		m_numberCoords.put(232, new Quartet<Integer, Integer, Integer, Integer>(374,393,21,41));
		m_numberCoords.put(233, new Quartet<Integer, Integer, Integer, Integer>(394,410,21,39));
		m_numberCoords.put(234, new Quartet<Integer, Integer, Integer, Integer>(411,429,21,40));
		m_numberCoords.put(235, new Quartet<Integer, Integer, Integer, Integer>(430,445,21,40));
		m_numberCoords.put(236, new Quartet<Integer, Integer, Integer, Integer>(446,460,21,40));
		m_numberCoords.put(237, new Quartet<Integer, Integer, Integer, Integer>(461,476,21,40));
		m_numberCoords.put(238, new Quartet<Integer, Integer, Integer, Integer>(477,491,21,40));
		m_numberCoords.put(239, new Quartet<Integer, Integer, Integer, Integer>(492,506,21,40));
		m_numberCoords.put(240, new Quartet<Integer, Integer, Integer, Integer>(507,521,21,40));
		m_numberCoords.put(241, new Quartet<Integer, Integer, Integer, Integer>(522,536,21,40));
		m_numberCoords.put(242, new Quartet<Integer, Integer, Integer, Integer>(537,551,21,40));
		m_numberCoords.put(243, new Quartet<Integer, Integer, Integer, Integer>(552,575,21,40));
		m_numberCoords.put(244, new Quartet<Integer, Integer, Integer, Integer>(576,589,21,40));
		m_numberCoords.put(245, new Quartet<Integer, Integer, Integer, Integer>(590,609,21,42));
		m_numberCoords.put(246, new Quartet<Integer, Integer, Integer, Integer>(610,625,21,40));
		m_numberCoords.put(247, new Quartet<Integer, Integer, Integer, Integer>(626,644,21,41));
		m_numberCoords.put(248, new Quartet<Integer, Integer, Integer, Integer>(645,660,21,41));
		m_numberCoords.put(249, new Quartet<Integer, Integer, Integer, Integer>(661,675,21,41));
		m_numberCoords.put(250, new Quartet<Integer, Integer, Integer, Integer>(676,691,21,41));
		m_numberCoords.put(251, new Quartet<Integer, Integer, Integer, Integer>(692,706,21,41));
		m_numberCoords.put(252, new Quartet<Integer, Integer, Integer, Integer>(707,721,21,41));
		m_numberCoords.put(253, new Quartet<Integer, Integer, Integer, Integer>(722,736,21,41));
		m_numberCoords.put(254, new Quartet<Integer, Integer, Integer, Integer>(737,751,21,41));
		m_numberCoords.put(255, new Quartet<Integer, Integer, Integer, Integer>(752,766,21,41));
		m_numberCoords.put(256, new Quartet<Integer, Integer, Integer, Integer>(767,791,21,41));
		m_numberCoords.put(257, new Quartet<Integer, Integer, Integer, Integer>(792,805,21,41));
		m_numberCoords.put(258, new Quartet<Integer, Integer, Integer, Integer>(806,826,21,43));
		m_numberCoords.put(259, new Quartet<Integer, Integer, Integer, Integer>(827,843,21,41));
		m_numberCoords.put(260, new Quartet<Integer, Integer, Integer, Integer>(844,864,21,42));
		m_numberCoords.put(261, new Quartet<Integer, Integer, Integer, Integer>(865,881,21,42));
		m_numberCoords.put(262, new Quartet<Integer, Integer, Integer, Integer>(882,897,21,42));
		m_numberCoords.put(263, new Quartet<Integer, Integer, Integer, Integer>(898,914,21,42));
		m_numberCoords.put(264, new Quartet<Integer, Integer, Integer, Integer>(915,930,21,42));
		m_numberCoords.put(265, new Quartet<Integer, Integer, Integer, Integer>(931,946,21,42));
		m_numberCoords.put(266, new Quartet<Integer, Integer, Integer, Integer>(947,962,21,42));
		m_numberCoords.put(267, new Quartet<Integer, Integer, Integer, Integer>(963,978,21,42));
		m_numberCoords.put(268, new Quartet<Integer, Integer, Integer, Integer>(979,994,21,42));
		m_numberCoords.put(269, new Quartet<Integer, Integer, Integer, Integer>(995,1020,21,42));
		m_numberCoords.put(270, new Quartet<Integer, Integer, Integer, Integer>(2,16,44,65));
		m_numberCoords.put(271, new Quartet<Integer, Integer, Integer, Integer>(17,38,44,68));
		m_numberCoords.put(272, new Quartet<Integer, Integer, Integer, Integer>(39,56,44,65));
		// The jump from 272 to 286 follows from getValueHeight: between 21 and 50 it only returns
		// even heights, so 13 * 21 + rank - 1 is never looked up, and 286 = 13 * 22 starts the
		// next row.
		m_numberCoords.put(286, new Quartet<Integer, Integer, Integer, Integer>(57,78,44,67));
		m_numberCoords.put(287, new Quartet<Integer, Integer, Integer, Integer>(79,97,44,67));
		m_numberCoords.put(288, new Quartet<Integer, Integer, Integer, Integer>(98,115,44,67));
		m_numberCoords.put(289, new Quartet<Integer, Integer, Integer, Integer>(116,133,44,67));
		m_numberCoords.put(290, new Quartet<Integer, Integer, Integer, Integer>(134,151,44,67));
		m_numberCoords.put(291, new Quartet<Integer, Integer, Integer, Integer>(152,169,44,67));
		m_numberCoords.put(292, new Quartet<Integer, Integer, Integer, Integer>(170,187,44,67));
		m_numberCoords.put(293, new Quartet<Integer, Integer, Integer, Integer>(188,205,44,67));
		m_numberCoords.put(294, new Quartet<Integer, Integer, Integer, Integer>(206,223,44,67));
		m_numberCoords.put(295, new Quartet<Integer, Integer, Integer, Integer>(224,252,44,67));
		m_numberCoords.put(296, new Quartet<Integer, Integer, Integer, Integer>(253,268,44,67));
		m_numberCoords.put(297, new Quartet<Integer, Integer, Integer, Integer>(269,291,44,70));
		m_numberCoords.put(298, new Quartet<Integer, Integer, Integer, Integer>(292,311,44,67));
		m_numberCoords.put(312, new Quartet<Integer, Integer, Integer, Integer>(312,335,44,69));
		m_numberCoords.put(313, new Quartet<Integer, Integer, Integer, Integer>(336,356,44,69));
		m_numberCoords.put(314, new Quartet<Integer, Integer, Integer, Integer>(357,376,44,69));
		m_numberCoords.put(315, new Quartet<Integer, Integer, Integer, Integer>(377,396,44,69));
		m_numberCoords.put(316, new Quartet<Integer, Integer, Integer, Integer>(397,416,44,69));
		m_numberCoords.put(317, new Quartet<Integer, Integer, Integer, Integer>(417,436,44,69));
		m_numberCoords.put(318, new Quartet<Integer, Integer, Integer, Integer>(437,456,44,69));
		m_numberCoords.put(319, new Quartet<Integer, Integer, Integer, Integer>(457,476,44,69));
		m_numberCoords.put(320, new Quartet<Integer, Integer, Integer, Integer>(477,496,44,69));
		m_numberCoords.put(321, new Quartet<Integer, Integer, Integer, Integer>(497,528,44,69));
		m_numberCoords.put(322, new Quartet<Integer, Integer, Integer, Integer>(529,545,44,69));
		m_numberCoords.put(323, new Quartet<Integer, Integer, Integer, Integer>(546,571,44,72));
		m_numberCoords.put(324, new Quartet<Integer, Integer, Integer, Integer>(572,592,44,69));
		m_numberCoords.put(338, new Quartet<Integer, Integer, Integer, Integer>(593,618,44,71));
		m_numberCoords.put(339, new Quartet<Integer, Integer, Integer, Integer>(619,639,44,71));
		m_numberCoords.put(340, new Quartet<Integer, Integer, Integer, Integer>(640,659,44,71));
		m_numberCoords.put(341, new Quartet<Integer, Integer, Integer, Integer>(660,681,44,71));
		m_numberCoords.put(342, new Quartet<Integer, Integer, Integer, Integer>(682,701,44,71));
		m_numberCoords.put(343, new Quartet<Integer, Integer, Integer, Integer>(702,721,44,71));
		m_numberCoords.put(344, new Quartet<Integer, Integer, Integer, Integer>(722,741,44,71));
		m_numberCoords.put(345, new Quartet<Integer, Integer, Integer, Integer>(742,762,44,71));
		m_numberCoords.put(346, new Quartet<Integer, Integer, Integer, Integer>(763,782,44,71));
		m_numberCoords.put(347, new Quartet<Integer, Integer, Integer, Integer>(783,815,44,71));
		m_numberCoords.put(348, new Quartet<Integer, Integer, Integer, Integer>(816,834,44,71));
		m_numberCoords.put(349, new Quartet<Integer, Integer, Integer, Integer>(835,862,44,74));
		m_numberCoords.put(350, new Quartet<Integer, Integer, Integer, Integer>(863,884,44,71));
		m_numberCoords.put(364, new Quartet<Integer, Integer, Integer, Integer>(885,911,44,73));
		m_numberCoords.put(365, new Quartet<Integer, Integer, Integer, Integer>(912,934,44,73));
		m_numberCoords.put(366, new Quartet<Integer, Integer, Integer, Integer>(935,957,44,73));
		m_numberCoords.put(367, new Quartet<Integer, Integer, Integer, Integer>(958,980,44,73));
		m_numberCoords.put(368, new Quartet<Integer, Integer, Integer, Integer>(981,1003,44,73));
		m_numberCoords.put(369, new Quartet<Integer, Integer, Integer, Integer>(2,23,75,104));
		m_numberCoords.put(370, new Quartet<Integer, Integer, Integer, Integer>(24,45,75,104));
		m_numberCoords.put(371, new Quartet<Integer, Integer, Integer, Integer>(46,67,75,104));
		m_numberCoords.put(372, new Quartet<Integer, Integer, Integer, Integer>(68,89,75,104));
		m_numberCoords.put(373, new Quartet<Integer, Integer, Integer, Integer>(90,125,75,104));
		m_numberCoords.put(374, new Quartet<Integer, Integer, Integer, Integer>(126,145,75,104));
		m_numberCoords.put(375, new Quartet<Integer, Integer, Integer, Integer>(146,175,75,107));
		m_numberCoords.put(376, new Quartet<Integer, Integer, Integer, Integer>(176,199,75,104));
		m_numberCoords.put(390, new Quartet<Integer, Integer, Integer, Integer>(200,228,75,106));
		m_numberCoords.put(391, new Quartet<Integer, Integer, Integer, Integer>(229,252,75,106));
		m_numberCoords.put(392, new Quartet<Integer, Integer, Integer, Integer>(253,275,75,106));
		m_numberCoords.put(393, new Quartet<Integer, Integer, Integer, Integer>(276,299,75,106));
		m_numberCoords.put(394, new Quartet<Integer, Integer, Integer, Integer>(300,322,75,106));
		m_numberCoords.put(395, new Quartet<Integer, Integer, Integer, Integer>(323,345,75,106));
		m_numberCoords.put(396, new Quartet<Integer, Integer, Integer, Integer>(346,368,75,106));
		m_numberCoords.put(397, new Quartet<Integer, Integer, Integer, Integer>(369,391,75,106));
		m_numberCoords.put(398, new Quartet<Integer, Integer, Integer, Integer>(392,414,75,106));
		m_numberCoords.put(399, new Quartet<Integer, Integer, Integer, Integer>(415,452,75,106));
		m_numberCoords.put(400, new Quartet<Integer, Integer, Integer, Integer>(453,473,75,106));
		m_numberCoords.put(401, new Quartet<Integer, Integer, Integer, Integer>(474,504,75,109));
		m_numberCoords.put(402, new Quartet<Integer, Integer, Integer, Integer>(505,529,75,106));
		m_numberCoords.put(416, new Quartet<Integer, Integer, Integer, Integer>(530,560,75,108));
		m_numberCoords.put(417, new Quartet<Integer, Integer, Integer, Integer>(561,586,75,108));
		m_numberCoords.put(418, new Quartet<Integer, Integer, Integer, Integer>(587,611,75,108));
		m_numberCoords.put(419, new Quartet<Integer, Integer, Integer, Integer>(612,636,75,108));
		m_numberCoords.put(420, new Quartet<Integer, Integer, Integer, Integer>(637,661,75,108));
		m_numberCoords.put(421, new Quartet<Integer, Integer, Integer, Integer>(662,686,75,108));
		m_numberCoords.put(422, new Quartet<Integer, Integer, Integer, Integer>(687,711,75,108));
		m_numberCoords.put(423, new Quartet<Integer, Integer, Integer, Integer>(712,736,75,108));
		m_numberCoords.put(424, new Quartet<Integer, Integer, Integer, Integer>(737,761,75,108));
		m_numberCoords.put(425, new Quartet<Integer, Integer, Integer, Integer>(762,801,75,108));
		m_numberCoords.put(426, new Quartet<Integer, Integer, Integer, Integer>(802,823,75,108));
		m_numberCoords.put(427, new Quartet<Integer, Integer, Integer, Integer>(824,856,75,111));
		m_numberCoords.put(428, new Quartet<Integer, Integer, Integer, Integer>(857,882,75,108));
		m_numberCoords.put(442, new Quartet<Integer, Integer, Integer, Integer>(883,913,75,110));
		m_numberCoords.put(443, new Quartet<Integer, Integer, Integer, Integer>(914,940,75,110));
		m_numberCoords.put(444, new Quartet<Integer, Integer, Integer, Integer>(941,966,75,110));
		m_numberCoords.put(445, new Quartet<Integer, Integer, Integer, Integer>(967,992,75,110));
		m_numberCoords.put(446, new Quartet<Integer, Integer, Integer, Integer>(993,1018,75,110));
		m_numberCoords.put(447, new Quartet<Integer, Integer, Integer, Integer>(2,27,112,147));
		m_numberCoords.put(448, new Quartet<Integer, Integer, Integer, Integer>(28,53,112,147));
		m_numberCoords.put(449, new Quartet<Integer, Integer, Integer, Integer>(54,79,112,147));
		m_numberCoords.put(450, new Quartet<Integer, Integer, Integer, Integer>(80,105,112,147));
		m_numberCoords.put(451, new Quartet<Integer, Integer, Integer, Integer>(106,146,112,147));
		m_numberCoords.put(452, new Quartet<Integer, Integer, Integer, Integer>(147,168,112,147));
		m_numberCoords.put(453, new Quartet<Integer, Integer, Integer, Integer>(169,202,112,151));
		m_numberCoords.put(454, new Quartet<Integer, Integer, Integer, Integer>(203,229,112,147));
		m_numberCoords.put(468, new Quartet<Integer, Integer, Integer, Integer>(230,264,112,149));
		m_numberCoords.put(469, new Quartet<Integer, Integer, Integer, Integer>(265,293,112,149));
		m_numberCoords.put(470, new Quartet<Integer, Integer, Integer, Integer>(294,321,112,149));
		m_numberCoords.put(471, new Quartet<Integer, Integer, Integer, Integer>(322,350,112,149));
		m_numberCoords.put(472, new Quartet<Integer, Integer, Integer, Integer>(351,378,112,149));
		m_numberCoords.put(473, new Quartet<Integer, Integer, Integer, Integer>(379,406,112,149));
		m_numberCoords.put(474, new Quartet<Integer, Integer, Integer, Integer>(407,434,112,149));
		m_numberCoords.put(475, new Quartet<Integer, Integer, Integer, Integer>(435,462,112,149));
		m_numberCoords.put(476, new Quartet<Integer, Integer, Integer, Integer>(463,490,112,149));
		m_numberCoords.put(477, new Quartet<Integer, Integer, Integer, Integer>(491,536,112,149));
		m_numberCoords.put(478, new Quartet<Integer, Integer, Integer, Integer>(537,561,112,149));
		m_numberCoords.put(479, new Quartet<Integer, Integer, Integer, Integer>(562,598,112,153));
		m_numberCoords.put(480, new Quartet<Integer, Integer, Integer, Integer>(599,627,112,149));
		m_numberCoords.put(494, new Quartet<Integer, Integer, Integer, Integer>(628,663,112,151));
		m_numberCoords.put(495, new Quartet<Integer, Integer, Integer, Integer>(664,692,112,151));
		m_numberCoords.put(496, new Quartet<Integer, Integer, Integer, Integer>(693,720,112,153));
		m_numberCoords.put(497, new Quartet<Integer, Integer, Integer, Integer>(721,750,112,151));
		m_numberCoords.put(498, new Quartet<Integer, Integer, Integer, Integer>(751,778,112,153));
		m_numberCoords.put(499, new Quartet<Integer, Integer, Integer, Integer>(779,806,112,153));
		m_numberCoords.put(500, new Quartet<Integer, Integer, Integer, Integer>(807,834,112,151));
		m_numberCoords.put(501, new Quartet<Integer, Integer, Integer, Integer>(835,862,112,153));
		m_numberCoords.put(502, new Quartet<Integer, Integer, Integer, Integer>(863,890,112,153));
		m_numberCoords.put(503, new Quartet<Integer, Integer, Integer, Integer>(891,936,112,153));
		m_numberCoords.put(504, new Quartet<Integer, Integer, Integer, Integer>(937,962,112,153));
		m_numberCoords.put(505, new Quartet<Integer, Integer, Integer, Integer>(963,1001,112,155));
		m_numberCoords.put(506, new Quartet<Integer, Integer, Integer, Integer>(2,35,157,196));
		m_numberCoords.put(520, new Quartet<Integer, Integer, Integer, Integer>(36,73,157,198));
		m_numberCoords.put(521, new Quartet<Integer, Integer, Integer, Integer>(74,103,157,198));
		m_numberCoords.put(522, new Quartet<Integer, Integer, Integer, Integer>(104,132,157,200));
		m_numberCoords.put(523, new Quartet<Integer, Integer, Integer, Integer>(133,162,157,198));
		m_numberCoords.put(524, new Quartet<Integer, Integer, Integer, Integer>(163,191,157,200));
		m_numberCoords.put(525, new Quartet<Integer, Integer, Integer, Integer>(192,220,157,200));
		m_numberCoords.put(526, new Quartet<Integer, Integer, Integer, Integer>(221,249,157,198));
		m_numberCoords.put(527, new Quartet<Integer, Integer, Integer, Integer>(250,278,157,200));
		m_numberCoords.put(528, new Quartet<Integer, Integer, Integer, Integer>(279,307,157,200));
		m_numberCoords.put(529, new Quartet<Integer, Integer, Integer, Integer>(308,355,157,200));
		m_numberCoords.put(530, new Quartet<Integer, Integer, Integer, Integer>(356,381,157,200));
		m_numberCoords.put(531, new Quartet<Integer, Integer, Integer, Integer>(382,421,157,202));
		m_numberCoords.put(532, new Quartet<Integer, Integer, Integer, Integer>(422,456,157,198));
		m_numberCoords.put(546, new Quartet<Integer, Integer, Integer, Integer>(457,495,157,200));
		m_numberCoords.put(547, new Quartet<Integer, Integer, Integer, Integer>(496,528,157,200));
		m_numberCoords.put(548, new Quartet<Integer, Integer, Integer, Integer>(529,560,157,202));
		m_numberCoords.put(549, new Quartet<Integer, Integer, Integer, Integer>(561,592,157,200));
		m_numberCoords.put(550, new Quartet<Integer, Integer, Integer, Integer>(593,624,157,202));
		m_numberCoords.put(551, new Quartet<Integer, Integer, Integer, Integer>(625,656,157,202));
		m_numberCoords.put(552, new Quartet<Integer, Integer, Integer, Integer>(657,688,157,200));
		m_numberCoords.put(553, new Quartet<Integer, Integer, Integer, Integer>(689,720,157,202));
		m_numberCoords.put(554, new Quartet<Integer, Integer, Integer, Integer>(721,752,157,202));
		m_numberCoords.put(555, new Quartet<Integer, Integer, Integer, Integer>(753,804,157,202));
		m_numberCoords.put(556, new Quartet<Integer, Integer, Integer, Integer>(805,832,157,202));
		m_numberCoords.put(557, new Quartet<Integer, Integer, Integer, Integer>(833,874,157,204));
		m_numberCoords.put(558, new Quartet<Integer, Integer, Integer, Integer>(875,911,157,200));
		m_numberCoords.put(572, new Quartet<Integer, Integer, Integer, Integer>(912,952,157,202));
		m_numberCoords.put(573, new Quartet<Integer, Integer, Integer, Integer>(953,986,157,202));
		m_numberCoords.put(574, new Quartet<Integer, Integer, Integer, Integer>(987,1019,157,204));
		m_numberCoords.put(575, new Quartet<Integer, Integer, Integer, Integer>(2,35,206,251));
		m_numberCoords.put(576, new Quartet<Integer, Integer, Integer, Integer>(36,68,206,253));
		m_numberCoords.put(577, new Quartet<Integer, Integer, Integer, Integer>(69,101,206,253));
		m_numberCoords.put(578, new Quartet<Integer, Integer, Integer, Integer>(102,134,206,251));
		m_numberCoords.put(579, new Quartet<Integer, Integer, Integer, Integer>(135,167,206,253));
		m_numberCoords.put(580, new Quartet<Integer, Integer, Integer, Integer>(168,200,206,253));
		m_numberCoords.put(581, new Quartet<Integer, Integer, Integer, Integer>(201,254,206,253));
		m_numberCoords.put(582, new Quartet<Integer, Integer, Integer, Integer>(255,282,206,253));
		m_numberCoords.put(583, new Quartet<Integer, Integer, Integer, Integer>(283,326,206,255));
		m_numberCoords.put(584, new Quartet<Integer, Integer, Integer, Integer>(327,364,206,251));
		m_numberCoords.put(598, new Quartet<Integer, Integer, Integer, Integer>(365,407,206,253));
		m_numberCoords.put(599, new Quartet<Integer, Integer, Integer, Integer>(408,442,206,253));
		m_numberCoords.put(600, new Quartet<Integer, Integer, Integer, Integer>(443,476,206,255));
		m_numberCoords.put(601, new Quartet<Integer, Integer, Integer, Integer>(477,511,206,253));
		m_numberCoords.put(602, new Quartet<Integer, Integer, Integer, Integer>(512,545,206,255));
		m_numberCoords.put(603, new Quartet<Integer, Integer, Integer, Integer>(546,579,206,255));
		m_numberCoords.put(604, new Quartet<Integer, Integer, Integer, Integer>(580,613,206,253));
		m_numberCoords.put(605, new Quartet<Integer, Integer, Integer, Integer>(614,647,206,255));
		m_numberCoords.put(606, new Quartet<Integer, Integer, Integer, Integer>(648,681,206,255));
		m_numberCoords.put(607, new Quartet<Integer, Integer, Integer, Integer>(682,736,206,255));
		m_numberCoords.put(608, new Quartet<Integer, Integer, Integer, Integer>(737,765,206,255));
		m_numberCoords.put(609, new Quartet<Integer, Integer, Integer, Integer>(766,810,206,257));
		m_numberCoords.put(610, new Quartet<Integer, Integer, Integer, Integer>(811,849,206,253));
		m_numberCoords.put(624, new Quartet<Integer, Integer, Integer, Integer>(850,894,206,255));
		m_numberCoords.put(625, new Quartet<Integer, Integer, Integer, Integer>(895,929,206,255));
		m_numberCoords.put(626, new Quartet<Integer, Integer, Integer, Integer>(930,963,206,257));
		m_numberCoords.put(627, new Quartet<Integer, Integer, Integer, Integer>(964,999,206,255));
		m_numberCoords.put(628, new Quartet<Integer, Integer, Integer, Integer>(2,35,258,309));
		m_numberCoords.put(629, new Quartet<Integer, Integer, Integer, Integer>(36,69,258,309));
		m_numberCoords.put(630, new Quartet<Integer, Integer, Integer, Integer>(70,103,258,307));
		m_numberCoords.put(631, new Quartet<Integer, Integer, Integer, Integer>(104,137,258,309));
		m_numberCoords.put(632, new Quartet<Integer, Integer, Integer, Integer>(138,171,258,309));
		m_numberCoords.put(633, new Quartet<Integer, Integer, Integer, Integer>(172,227,258,309));
		m_numberCoords.put(634, new Quartet<Integer, Integer, Integer, Integer>(228,258,258,309));
		m_numberCoords.put(635, new Quartet<Integer, Integer, Integer, Integer>(259,305,258,312));
		m_numberCoords.put(636, new Quartet<Integer, Integer, Integer, Integer>(306,346,258,307));
		m_numberCoords.put(650, new Quartet<Integer, Integer, Integer, Integer>(347,392,258,309));
		m_numberCoords.put(651, new Quartet<Integer, Integer, Integer, Integer>(393,430,258,309));
		m_numberCoords.put(652, new Quartet<Integer, Integer, Integer, Integer>(431,467,258,311));
		m_numberCoords.put(653, new Quartet<Integer, Integer, Integer, Integer>(468,505,258,309));
		m_numberCoords.put(654, new Quartet<Integer, Integer, Integer, Integer>(506,542,258,311));
		m_numberCoords.put(655, new Quartet<Integer, Integer, Integer, Integer>(543,579,258,311));
		m_numberCoords.put(656, new Quartet<Integer, Integer, Integer, Integer>(580,616,258,309));
		m_numberCoords.put(657, new Quartet<Integer, Integer, Integer, Integer>(617,653,258,311));
		m_numberCoords.put(658, new Quartet<Integer, Integer, Integer, Integer>(654,690,258,311));
		m_numberCoords.put(659, new Quartet<Integer, Integer, Integer, Integer>(691,751,258,311));
		m_numberCoords.put(660, new Quartet<Integer, Integer, Integer, Integer>(752,783,258,311));
		m_numberCoords.put(661, new Quartet<Integer, Integer, Integer, Integer>(784,833,258,314));
		m_numberCoords.put(662, new Quartet<Integer, Integer, Integer, Integer>(834,877,258,309));
		// The next step is height 55 (715 = 13 * 55), because getValueHeight rounds heights from
		// 51 to 100 down to multiples of 5.
		m_numberCoords.put(715, new Quartet<Integer, Integer, Integer, Integer>(878,927,258,314));
		m_numberCoords.put(716, new Quartet<Integer, Integer, Integer, Integer>(928,967,258,314));
		m_numberCoords.put(717, new Quartet<Integer, Integer, Integer, Integer>(968,1006,258,316));
		m_numberCoords.put(718, new Quartet<Integer, Integer, Integer, Integer>(2,42,316,372));
		m_numberCoords.put(719, new Quartet<Integer, Integer, Integer, Integer>(43,81,316,374));
		m_numberCoords.put(720, new Quartet<Integer, Integer, Integer, Integer>(82,120,316,374));
		m_numberCoords.put(721, new Quartet<Integer, Integer, Integer, Integer>(121,159,316,372));
		m_numberCoords.put(722, new Quartet<Integer, Integer, Integer, Integer>(160,198,316,374));
		m_numberCoords.put(723, new Quartet<Integer, Integer, Integer, Integer>(199,237,316,374));
		m_numberCoords.put(724, new Quartet<Integer, Integer, Integer, Integer>(238,301,316,374));
		m_numberCoords.put(725, new Quartet<Integer, Integer, Integer, Integer>(302,335,316,374));
		m_numberCoords.put(726, new Quartet<Integer, Integer, Integer, Integer>(336,388,316,377));
		m_numberCoords.put(727, new Quartet<Integer, Integer, Integer, Integer>(389,434,316,372));
		m_numberCoords.put(780, new Quartet<Integer, Integer, Integer, Integer>(435,489,316,377));
		m_numberCoords.put(781, new Quartet<Integer, Integer, Integer, Integer>(490,532,316,377));
		m_numberCoords.put(782, new Quartet<Integer, Integer, Integer, Integer>(533,574,316,379));
		m_numberCoords.put(783, new Quartet<Integer, Integer, Integer, Integer>(575,618,316,377));
		m_numberCoords.put(784, new Quartet<Integer, Integer, Integer, Integer>(619,660,316,379));
		m_numberCoords.put(785, new Quartet<Integer, Integer, Integer, Integer>(661,702,316,379));
		m_numberCoords.put(786, new Quartet<Integer, Integer, Integer, Integer>(703,744,316,377));
		m_numberCoords.put(787, new Quartet<Integer, Integer, Integer, Integer>(745,786,316,379));
		m_numberCoords.put(788, new Quartet<Integer, Integer, Integer, Integer>(787,828,316,379));
		m_numberCoords.put(789, new Quartet<Integer, Integer, Integer, Integer>(829,898,316,379));
		m_numberCoords.put(790, new Quartet<Integer, Integer, Integer, Integer>(899,936,316,379));
		m_numberCoords.put(791, new Quartet<Integer, Integer, Integer, Integer>(937,994,316,382));
		m_numberCoords.put(792, new Quartet<Integer, Integer, Integer, Integer>(2,52,382,443));
		m_numberCoords.put(845, new Quartet<Integer, Integer, Integer, Integer>(53,112,382,448));
		m_numberCoords.put(846, new Quartet<Integer, Integer, Integer, Integer>(113,160,382,448));
		m_numberCoords.put(847, new Quartet<Integer, Integer, Integer, Integer>(161,207,382,450));
		m_numberCoords.put(848, new Quartet<Integer, Integer, Integer, Integer>(208,255,382,448));
		m_numberCoords.put(849, new Quartet<Integer, Integer, Integer, Integer>(256,302,382,450));
		m_numberCoords.put(850, new Quartet<Integer, Integer, Integer, Integer>(303,349,382,450));
		m_numberCoords.put(851, new Quartet<Integer, Integer, Integer, Integer>(350,396,382,448));
		m_numberCoords.put(852, new Quartet<Integer, Integer, Integer, Integer>(397,443,382,450));
		m_numberCoords.put(853, new Quartet<Integer, Integer, Integer, Integer>(444,490,382,450));
		m_numberCoords.put(854, new Quartet<Integer, Integer, Integer, Integer>(491,567,382,450));
		m_numberCoords.put(855, new Quartet<Integer, Integer, Integer, Integer>(568,607,382,450));
		m_numberCoords.put(856, new Quartet<Integer, Integer, Integer, Integer>(608,670,382,454));
		m_numberCoords.put(857, new Quartet<Integer, Integer, Integer, Integer>(671,726,382,448));
		m_numberCoords.put(910, new Quartet<Integer, Integer, Integer, Integer>(727,789,382,453));
		m_numberCoords.put(911, new Quartet<Integer, Integer, Integer, Integer>(790,839,382,453));
		m_numberCoords.put(912, new Quartet<Integer, Integer, Integer, Integer>(840,888,382,455));
		m_numberCoords.put(913, new Quartet<Integer, Integer, Integer, Integer>(889,940,382,453));
		m_numberCoords.put(914, new Quartet<Integer, Integer, Integer, Integer>(941,989,382,455));
		m_numberCoords.put(915, new Quartet<Integer, Integer, Integer, Integer>(2,50,455,528));
		m_numberCoords.put(916, new Quartet<Integer, Integer, Integer, Integer>(51,99,455,526));
		m_numberCoords.put(917, new Quartet<Integer, Integer, Integer, Integer>(100,148,455,528));
		m_numberCoords.put(918, new Quartet<Integer, Integer, Integer, Integer>(149,197,455,528));
		m_numberCoords.put(919, new Quartet<Integer, Integer, Integer, Integer>(198,278,455,528));
		m_numberCoords.put(920, new Quartet<Integer, Integer, Integer, Integer>(279,322,455,528));
		m_numberCoords.put(921, new Quartet<Integer, Integer, Integer, Integer>(323,389,455,532));
		m_numberCoords.put(922, new Quartet<Integer, Integer, Integer, Integer>(390,448,455,526));
		m_numberCoords.put(975, new Quartet<Integer, Integer, Integer, Integer>(449,515,455,531));
		m_numberCoords.put(976, new Quartet<Integer, Integer, Integer, Integer>(516,569,455,531));
		m_numberCoords.put(977, new Quartet<Integer, Integer, Integer, Integer>(570,622,455,533));
		m_numberCoords.put(978, new Quartet<Integer, Integer, Integer, Integer>(623,676,455,531));
		m_numberCoords.put(979, new Quartet<Integer, Integer, Integer, Integer>(677,729,455,533));
		m_numberCoords.put(980, new Quartet<Integer, Integer, Integer, Integer>(730,782,455,533));
		m_numberCoords.put(981, new Quartet<Integer, Integer, Integer, Integer>(783,835,455,531));
		m_numberCoords.put(982, new Quartet<Integer, Integer, Integer, Integer>(836,888,455,533));
		m_numberCoords.put(983, new Quartet<Integer, Integer, Integer, Integer>(889,941,455,533));
		m_numberCoords.put(984, new Quartet<Integer, Integer, Integer, Integer>(942,1027,455,533));
		m_numberCoords.put(985, new Quartet<Integer, Integer, Integer, Integer>(2,47,533,611));
		m_numberCoords.put(986, new Quartet<Integer, Integer, Integer, Integer>(48,119,533,616));
		m_numberCoords.put(987, new Quartet<Integer, Integer, Integer, Integer>(120,182,533,609));
		m_numberCoords.put(1040, new Quartet<Integer, Integer, Integer, Integer>(183,254,533,614));
		m_numberCoords.put(1041, new Quartet<Integer, Integer, Integer, Integer>(255,311,533,614));
		m_numberCoords.put(1042, new Quartet<Integer, Integer, Integer, Integer>(312,367,533,616));
		m_numberCoords.put(1043, new Quartet<Integer, Integer, Integer, Integer>(368,426,533,614));
		m_numberCoords.put(1044, new Quartet<Integer, Integer, Integer, Integer>(427,482,533,616));
		m_numberCoords.put(1045, new Quartet<Integer, Integer, Integer, Integer>(483,538,533,616));
		m_numberCoords.put(1046, new Quartet<Integer, Integer, Integer, Integer>(539,594,533,614));
		m_numberCoords.put(1047, new Quartet<Integer, Integer, Integer, Integer>(595,650,533,616));
		m_numberCoords.put(1048, new Quartet<Integer, Integer, Integer, Integer>(651,706,533,616));
		m_numberCoords.put(1049, new Quartet<Integer, Integer, Integer, Integer>(707,798,533,616));
		m_numberCoords.put(1050, new Quartet<Integer, Integer, Integer, Integer>(799,847,533,616));
		m_numberCoords.put(1051, new Quartet<Integer, Integer, Integer, Integer>(848,923,533,621));
		m_numberCoords.put(1052, new Quartet<Integer, Integer, Integer, Integer>(924,989,533,614));
		m_numberCoords.put(1105, new Quartet<Integer, Integer, Integer, Integer>(2,78,621,707));
		m_numberCoords.put(1106, new Quartet<Integer, Integer, Integer, Integer>(79,139,621,707));
		m_numberCoords.put(1107, new Quartet<Integer, Integer, Integer, Integer>(140,199,621,709));
		m_numberCoords.put(1108, new Quartet<Integer, Integer, Integer, Integer>(200,261,621,707));
		m_numberCoords.put(1109, new Quartet<Integer, Integer, Integer, Integer>(262,321,621,709));
		m_numberCoords.put(1110, new Quartet<Integer, Integer, Integer, Integer>(322,381,621,709));
		m_numberCoords.put(1111, new Quartet<Integer, Integer, Integer, Integer>(382,441,621,707));
		m_numberCoords.put(1112, new Quartet<Integer, Integer, Integer, Integer>(442,501,621,709));
		m_numberCoords.put(1113, new Quartet<Integer, Integer, Integer, Integer>(502,561,621,709));
		m_numberCoords.put(1114, new Quartet<Integer, Integer, Integer, Integer>(562,659,621,709));
		m_numberCoords.put(1115, new Quartet<Integer, Integer, Integer, Integer>(660,712,621,709));
		m_numberCoords.put(1116, new Quartet<Integer, Integer, Integer, Integer>(713,793,621,714));
		m_numberCoords.put(1117, new Quartet<Integer, Integer, Integer, Integer>(794,864,621,707));
		m_numberCoords.put(1170, new Quartet<Integer, Integer, Integer, Integer>(865,943,621,712));
		m_numberCoords.put(1171, new Quartet<Integer, Integer, Integer, Integer>(944,1006,621,712));
		m_numberCoords.put(1172, new Quartet<Integer, Integer, Integer, Integer>(2,63,713,806));
		m_numberCoords.put(1173, new Quartet<Integer, Integer, Integer, Integer>(64,129,713,804));
		m_numberCoords.put(1174, new Quartet<Integer, Integer, Integer, Integer>(130,191,713,806));
		m_numberCoords.put(1175, new Quartet<Integer, Integer, Integer, Integer>(192,253,713,806));
		m_numberCoords.put(1176, new Quartet<Integer, Integer, Integer, Integer>(254,315,713,804));
		m_numberCoords.put(1177, new Quartet<Integer, Integer, Integer, Integer>(316,377,713,806));
		m_numberCoords.put(1178, new Quartet<Integer, Integer, Integer, Integer>(378,439,713,806));
		m_numberCoords.put(1179, new Quartet<Integer, Integer, Integer, Integer>(440,541,713,806));
		m_numberCoords.put(1180, new Quartet<Integer, Integer, Integer, Integer>(542,595,713,806));
		m_numberCoords.put(1181, new Quartet<Integer, Integer, Integer, Integer>(596,680,713,812));
		m_numberCoords.put(1182, new Quartet<Integer, Integer, Integer, Integer>(681,754,713,804));
		m_numberCoords.put(1235, new Quartet<Integer, Integer, Integer, Integer>(755,838,713,809));
		m_numberCoords.put(1236, new Quartet<Integer, Integer, Integer, Integer>(839,905,713,809));
		m_numberCoords.put(1237, new Quartet<Integer, Integer, Integer, Integer>(906,971,713,811));
		m_numberCoords.put(1238, new Quartet<Integer, Integer, Integer, Integer>(2,69,811,907));
		m_numberCoords.put(1239, new Quartet<Integer, Integer, Integer, Integer>(70,135,811,909));
		m_numberCoords.put(1240, new Quartet<Integer, Integer, Integer, Integer>(136,201,811,909));
		m_numberCoords.put(1241, new Quartet<Integer, Integer, Integer, Integer>(202,267,811,907));
		m_numberCoords.put(1242, new Quartet<Integer, Integer, Integer, Integer>(268,333,811,909));
		m_numberCoords.put(1243, new Quartet<Integer, Integer, Integer, Integer>(334,399,811,909));
		m_numberCoords.put(1244, new Quartet<Integer, Integer, Integer, Integer>(400,507,811,909));
		m_numberCoords.put(1245, new Quartet<Integer, Integer, Integer, Integer>(508,565,811,909));
		m_numberCoords.put(1246, new Quartet<Integer, Integer, Integer, Integer>(566,655,811,915));
		m_numberCoords.put(1247, new Quartet<Integer, Integer, Integer, Integer>(656,733,811,907));
		// 1300 = 13 * 100 starts the largest row. drawSmoothedRank always uses 1300 + rank - 1 and
		// scales that glyph to any size.
		m_numberCoords.put(1300, new Quartet<Integer, Integer, Integer, Integer>(734,822,811,912));
		m_numberCoords.put(1301, new Quartet<Integer, Integer, Integer, Integer>(823,892,811,912));
		m_numberCoords.put(1302, new Quartet<Integer, Integer, Integer, Integer>(893,961,811,914));
		m_numberCoords.put(1303, new Quartet<Integer, Integer, Integer, Integer>(2,74,914,1015));
		m_numberCoords.put(1304, new Quartet<Integer, Integer, Integer, Integer>(75,143,914,1017));
		m_numberCoords.put(1305, new Quartet<Integer, Integer, Integer, Integer>(144,212,914,1017));
		m_numberCoords.put(1306, new Quartet<Integer, Integer, Integer, Integer>(213,281,914,1015));
		m_numberCoords.put(1307, new Quartet<Integer, Integer, Integer, Integer>(282,350,914,1017));
		m_numberCoords.put(1308, new Quartet<Integer, Integer, Integer, Integer>(351,419,914,1017));
		m_numberCoords.put(1309, new Quartet<Integer, Integer, Integer, Integer>(420,533,914,1017));
		m_numberCoords.put(1310, new Quartet<Integer, Integer, Integer, Integer>(534,594,914,1017));
		m_numberCoords.put(1311, new Quartet<Integer, Integer, Integer, Integer>(595,689,914,1023));
		m_numberCoords.put(1312, new Quartet<Integer, Integer, Integer, Integer>(690,772,914,1015));
		// Suit keys are 4 * pixel height + suit index, covering heights 1 to 86 (keys 4..347),
		// with the same (x1, x2, y1, y2) layout. Example: key 5 = 4 * 1 + 1 is suit 1 at 1 pixel,
		// x 3..4, y 0..1. Keys 344..347 form the 86-pixel row that the smoothed suit path scales.
		m_suitCoords.put(4, new Quartet<Integer, Integer, Integer, Integer>(0,1,0,1));
		m_suitCoords.put(5, new Quartet<Integer, Integer, Integer, Integer>(3,4,0,1));
		m_suitCoords.put(6, new Quartet<Integer, Integer, Integer, Integer>(6,7,0,1));
		m_suitCoords.put(7, new Quartet<Integer, Integer, Integer, Integer>(9,10,0,1));
		m_suitCoords.put(8, new Quartet<Integer, Integer, Integer, Integer>(12,14,0,2));
		m_suitCoords.put(9, new Quartet<Integer, Integer, Integer, Integer>(16,18,0,2));
		m_suitCoords.put(10, new Quartet<Integer, Integer, Integer, Integer>(20,22,0,2));
		m_suitCoords.put(11, new Quartet<Integer, Integer, Integer, Integer>(24,26,0,2));
		m_suitCoords.put(12, new Quartet<Integer, Integer, Integer, Integer>(28,31,0,3));
		m_suitCoords.put(13, new Quartet<Integer, Integer, Integer, Integer>(33,36,0,3));
		m_suitCoords.put(14, new Quartet<Integer, Integer, Integer, Integer>(38,41,0,3));
		m_suitCoords.put(15, new Quartet<Integer, Integer, Integer, Integer>(43,46,0,3));
		m_suitCoords.put(16, new Quartet<Integer, Integer, Integer, Integer>(48,52,0,4));
		m_suitCoords.put(17, new Quartet<Integer, Integer, Integer, Integer>(54,58,0,4));
		m_suitCoords.put(18, new Quartet<Integer, Integer, Integer, Integer>(60,64,0,4));
		m_suitCoords.put(19, new Quartet<Integer, Integer, Integer, Integer>(66,70,0,4));
		m_suitCoords.put(20, new Quartet<Integer, Integer, Integer, Integer>(72,77,0,5));
		m_suitCoords.put(21, new Quartet<Integer, Integer, Integer, Integer>(79,84,0,5));
		m_suitCoords.put(22, new Quartet<Integer, Integer, Integer, Integer>(86,91,0,5));
		m_suitCoords.put(23, new Quartet<Integer, Integer, Integer, Integer>(93,98,0,5));
		m_suitCoords.put(24, new Quartet<Integer, Integer, Integer, Integer>(100,106,0,6));
		m_suitCoords.put(25, new Quartet<Integer, Integer, Integer, Integer>(108,114,0,6));
		m_suitCoords.put(26, new Quartet<Integer, Integer, Integer, Integer>(116,122,0,6));
		m_suitCoords.put(27, new Quartet<Integer, Integer, Integer, Integer>(124,130,0,6));
		m_suitCoords.put(28, new Quartet<Integer, Integer, Integer, Integer>(132,139,0,7));
		m_suitCoords.put(29, new Quartet<Integer, Integer, Integer, Integer>(141,148,0,7));
		m_suitCoords.put(30, new Quartet<Integer, Integer, Integer, Integer>(150,157,0,7));
		m_suitCoords.put(31, new Quartet<Integer, Integer, Integer, Integer>(159,166,0,7));
		m_suitCoords.put(32, new Quartet<Integer, Integer, Integer, Integer>(168,176,0,8));
		m_suitCoords.put(33, new Quartet<Integer, Integer, Integer, Integer>(178,186,0,8));
		m_suitCoords.put(34, new Quartet<Integer, Integer, Integer, Integer>(188,196,0,8));
		m_suitCoords.put(35, new Quartet<Integer, Integer, Integer, Integer>(198,206,0,8));
		m_suitCoords.put(36, new Quartet<Integer, Integer, Integer, Integer>(208,217,0,9));
		m_suitCoords.put(37, new Quartet<Integer, Integer, Integer, Integer>(219,228,0,9));
		m_suitCoords.put(38, new Quartet<Integer, Integer, Integer, Integer>(230,239,0,9));
		m_suitCoords.put(39, new Quartet<Integer, Integer, Integer, Integer>(241,250,0,9));
		m_suitCoords.put(40, new Quartet<Integer, Integer, Integer, Integer>(252,262,0,10));
		m_suitCoords.put(41, new Quartet<Integer, Integer, Integer, Integer>(264,274,0,10));
		m_suitCoords.put(42, new Quartet<Integer, Integer, Integer, Integer>(276,286,0,10));
		m_suitCoords.put(43, new Quartet<Integer, Integer, Integer, Integer>(288,298,0,10));
		m_suitCoords.put(44, new Quartet<Integer, Integer, Integer, Integer>(300,311,0,11));
		m_suitCoords.put(45, new Quartet<Integer, Integer, Integer, Integer>(313,324,0,11));
		m_suitCoords.put(46, new Quartet<Integer, Integer, Integer, Integer>(326,337,0,11));
		m_suitCoords.put(47, new Quartet<Integer, Integer, Integer, Integer>(339,350,0,11));
		m_suitCoords.put(48, new Quartet<Integer, Integer, Integer, Integer>(352,364,0,12));
		m_suitCoords.put(49, new Quartet<Integer, Integer, Integer, Integer>(366,378,0,12));
		m_suitCoords.put(50, new Quartet<Integer, Integer, Integer, Integer>(380,392,0,12));
		m_suitCoords.put(51, new Quartet<Integer, Integer, Integer, Integer>(394,406,0,12));
		m_suitCoords.put(52, new Quartet<Integer, Integer, Integer, Integer>(408,421,0,13));
		m_suitCoords.put(53, new Quartet<Integer, Integer, Integer, Integer>(423,436,0,13));
		m_suitCoords.put(54, new Quartet<Integer, Integer, Integer, Integer>(438,451,0,13));
		m_suitCoords.put(55, new Quartet<Integer, Integer, Integer, Integer>(453,466,0,13));
		m_suitCoords.put(56, new Quartet<Integer, Integer, Integer, Integer>(468,482,0,14));
		m_suitCoords.put(57, new Quartet<Integer, Integer, Integer, Integer>(484,498,0,14));
		m_suitCoords.put(58, new Quartet<Integer, Integer, Integer, Integer>(500,514,0,14));
		m_suitCoords.put(59, new Quartet<Integer, Integer, Integer, Integer>(516,530,0,14));
		m_suitCoords.put(60, new Quartet<Integer, Integer, Integer, Integer>(532,547,0,15));
		m_suitCoords.put(61, new Quartet<Integer, Integer, Integer, Integer>(549,564,0,15));
		m_suitCoords.put(62, new Quartet<Integer, Integer, Integer, Integer>(566,581,0,15));
		m_suitCoords.put(63, new Quartet<Integer, Integer, Integer, Integer>(583,598,0,15));
		m_suitCoords.put(64, new Quartet<Integer, Integer, Integer, Integer>(600,616,0,16));
		m_suitCoords.put(65, new Quartet<Integer, Integer, Integer, Integer>(618,634,0,16));
		m_suitCoords.put(66, new Quartet<Integer, Integer, Integer, Integer>(636,652,0,16));
		m_suitCoords.put(67, new Quartet<Integer, Integer, Integer, Integer>(654,670,0,16));
		m_suitCoords.put(68, new Quartet<Integer, Integer, Integer, Integer>(672,689,0,17));
		m_suitCoords.put(69, new Quartet<Integer, Integer, Integer, Integer>(691,708,0,17));
		m_suitCoords.put(70, new Quartet<Integer, Integer, Integer, Integer>(710,727,0,17));
		m_suitCoords.put(71, new Quartet<Integer, Integer, Integer, Integer>(729,746,0,17));
		m_suitCoords.put(72, new Quartet<Integer, Integer, Integer, Integer>(748,766,0,18));
		m_suitCoords.put(73, new Quartet<Integer, Integer, Integer, Integer>(768,786,0,18));
		m_suitCoords.put(74, new Quartet<Integer, Integer, Integer, Integer>(788,806,0,18));
		m_suitCoords.put(75, new Quartet<Integer, Integer, Integer, Integer>(808,826,0,18));
		m_suitCoords.put(76, new Quartet<Integer, Integer, Integer, Integer>(828,847,0,19));
		m_suitCoords.put(77, new Quartet<Integer, Integer, Integer, Integer>(849,868,0,19));
		m_suitCoords.put(78, new Quartet<Integer, Integer, Integer, Integer>(870,889,0,19));
		m_suitCoords.put(79, new Quartet<Integer, Integer, Integer, Integer>(891,910,0,19));
		m_suitCoords.put(80, new Quartet<Integer, Integer, Integer, Integer>(912,932,0,20));
		m_suitCoords.put(81, new Quartet<Integer, Integer, Integer, Integer>(934,954,0,20));
		m_suitCoords.put(82, new Quartet<Integer, Integer, Integer, Integer>(956,976,0,20));
		m_suitCoords.put(83, new Quartet<Integer, Integer, Integer, Integer>(978,998,0,20));
		m_suitCoords.put(84, new Quartet<Integer, Integer, Integer, Integer>(1000,1021,0,21));
		m_suitCoords.put(85, new Quartet<Integer, Integer, Integer, Integer>(0,21,23,44));
		m_suitCoords.put(86, new Quartet<Integer, Integer, Integer, Integer>(23,44,23,44));
		m_suitCoords.put(87, new Quartet<Integer, Integer, Integer, Integer>(46,67,23,44));
		m_suitCoords.put(88, new Quartet<Integer, Integer, Integer, Integer>(69,91,23,45));
		m_suitCoords.put(89, new Quartet<Integer, Integer, Integer, Integer>(93,115,23,45));
		m_suitCoords.put(90, new Quartet<Integer, Integer, Integer, Integer>(117,139,23,45));
		m_suitCoords.put(91, new Quartet<Integer, Integer, Integer, Integer>(141,163,23,45));
		m_suitCoords.put(92, new Quartet<Integer, Integer, Integer, Integer>(165,188,23,46));
		m_suitCoords.put(93, new Quartet<Integer, Integer, Integer, Integer>(190,213,23,46));
		m_suitCoords.put(94, new Quartet<Integer, Integer, Integer, Integer>(215,238,23,46));
		m_suitCoords.put(95, new Quartet<Integer, Integer, Integer, Integer>(240,263,23,46));
		m_suitCoords.put(96, new Quartet<Integer, Integer, Integer, Integer>(265,289,23,47));
		m_suitCoords.put(97, new Quartet<Integer, Integer, Integer, Integer>(291,315,23,47));
		m_suitCoords.put(98, new Quartet<Integer, Integer, Integer, Integer>(317,341,23,47));
		m_suitCoords.put(99, new Quartet<Integer, Integer, Integer, Integer>(343,367,23,47));
		m_suitCoords.put(100, new Quartet<Integer, Integer, Integer, Integer>(369,394,23,48));
		m_suitCoords.put(101, new Quartet<Integer, Integer, Integer, Integer>(396,421,23,48));
		m_suitCoords.put(102, new Quartet<Integer, Integer, Integer, Integer>(423,448,23,48));
		m_suitCoords.put(103, new Quartet<Integer, Integer, Integer, Integer>(450,475,23,48));
		m_suitCoords.put(104, new Quartet<Integer, Integer, Integer, Integer>(477,503,23,49));
		m_suitCoords.put(105, new Quartet<Integer, Integer, Integer, Integer>(505,531,23,49));
		m_suitCoords.put(106, new Quartet<Integer, Integer, Integer, Integer>(533,559,23,49));
		m_suitCoords.put(107, new Quartet<Integer, Integer, Integer, Integer>(561,587,23,49));
		m_suitCoords.put(108, new Quartet<Integer, Integer, Integer, Integer>(589,616,23,50));
		m_suitCoords.put(109, new Quartet<Integer, Integer, Integer, Integer>(618,645,23,50));
		m_suitCoords.put(110, new Quartet<Integer, Integer, Integer, Integer>(647,674,23,50));
		m_suitCoords.put(111, new Quartet<Integer, Integer, Integer, Integer>(676,703,23,50));
		m_suitCoords.put(112, new Quartet<Integer, Integer, Integer, Integer>(705,733,23,51));
		m_suitCoords.put(113, new Quartet<Integer, Integer, Integer, Integer>(735,763,23,51));
		m_suitCoords.put(114, new Quartet<Integer, Integer, Integer, Integer>(765,793,23,51));
		m_suitCoords.put(115, new Quartet<Integer, Integer, Integer, Integer>(795,823,23,51));
		m_suitCoords.put(116, new Quartet<Integer, Integer, Integer, Integer>(825,854,23,52));
		m_suitCoords.put(117, new Quartet<Integer, Integer, Integer, Integer>(856,885,23,52));
		m_suitCoords.put(118, new Quartet<Integer, Integer, Integer, Integer>(887,916,23,52));
		m_suitCoords.put(119, new Quartet<Integer, Integer, Integer, Integer>(918,947,23,52));
		m_suitCoords.put(120, new Quartet<Integer, Integer, Integer, Integer>(949,979,23,53));
		m_suitCoords.put(121, new Quartet<Integer, Integer, Integer, Integer>(981,1011,23,53));
		m_suitCoords.put(122, new Quartet<Integer, Integer, Integer, Integer>(0,30,55,85));
		m_suitCoords.put(123, new Quartet<Integer, Integer, Integer, Integer>(32,62,55,85));
		m_suitCoords.put(124, new Quartet<Integer, Integer, Integer, Integer>(64,95,55,86));
		m_suitCoords.put(125, new Quartet<Integer, Integer, Integer, Integer>(97,128,55,86));
		m_suitCoords.put(126, new Quartet<Integer, Integer, Integer, Integer>(130,161,55,86));
		m_suitCoords.put(127, new Quartet<Integer, Integer, Integer, Integer>(163,194,55,86));
		m_suitCoords.put(128, new Quartet<Integer, Integer, Integer, Integer>(196,228,55,87));
		m_suitCoords.put(129, new Quartet<Integer, Integer, Integer, Integer>(230,262,55,87));
		m_suitCoords.put(130, new Quartet<Integer, Integer, Integer, Integer>(264,296,55,87));
		m_suitCoords.put(131, new Quartet<Integer, Integer, Integer, Integer>(298,330,55,87));
		m_suitCoords.put(132, new Quartet<Integer, Integer, Integer, Integer>(332,365,55,88));
		m_suitCoords.put(133, new Quartet<Integer, Integer, Integer, Integer>(367,400,55,88));
		m_suitCoords.put(134, new Quartet<Integer, Integer, Integer, Integer>(402,435,55,88));
		m_suitCoords.put(135, new Quartet<Integer, Integer, Integer, Integer>(437,470,55,88));
		m_suitCoords.put(136, new Quartet<Integer, Integer, Integer, Integer>(472,506,55,89));
		m_suitCoords.put(137, new Quartet<Integer, Integer, Integer, Integer>(508,542,55,89));
		m_suitCoords.put(138, new Quartet<Integer, Integer, Integer, Integer>(544,578,55,89));
		m_suitCoords.put(139, new Quartet<Integer, Integer, Integer, Integer>(580,614,55,89));
		m_suitCoords.put(140, new Quartet<Integer, Integer, Integer, Integer>(616,651,55,90));
		m_suitCoords.put(141, new Quartet<Integer, Integer, Integer, Integer>(653,688,55,90));
		m_suitCoords.put(142, new Quartet<Integer, Integer, Integer, Integer>(690,725,55,90));
		m_suitCoords.put(143, new Quartet<Integer, Integer, Integer, Integer>(727,762,55,90));
		m_suitCoords.put(144, new Quartet<Integer, Integer, Integer, Integer>(764,800,55,91));
		m_suitCoords.put(145, new Quartet<Integer, Integer, Integer, Integer>(802,838,55,91));
		m_suitCoords.put(146, new Quartet<Integer, Integer, Integer, Integer>(840,876,55,91));
		m_suitCoords.put(147, new Quartet<Integer, Integer, Integer, Integer>(878,914,55,91));
		m_suitCoords.put(148, new Quartet<Integer, Integer, Integer, Integer>(916,953,55,92));
		m_suitCoords.put(149, new Quartet<Integer, Integer, Integer, Integer>(955,992,55,92));
		m_suitCoords.put(150, new Quartet<Integer, Integer, Integer, Integer>(0,37,94,131));
		m_suitCoords.put(151, new Quartet<Integer, Integer, Integer, Integer>(39,76,94,131));
		m_suitCoords.put(152, new Quartet<Integer, Integer, Integer, Integer>(78,116,94,132));
		m_suitCoords.put(153, new Quartet<Integer, Integer, Integer, Integer>(118,156,94,132));
		m_suitCoords.put(154, new Quartet<Integer, Integer, Integer, Integer>(158,196,94,132));
		m_suitCoords.put(155, new Quartet<Integer, Integer, Integer, Integer>(198,236,94,132));
		m_suitCoords.put(156, new Quartet<Integer, Integer, Integer, Integer>(238,277,94,133));
		m_suitCoords.put(157, new Quartet<Integer, Integer, Integer, Integer>(279,318,94,133));
		m_suitCoords.put(158, new Quartet<Integer, Integer, Integer, Integer>(320,359,94,133));
		m_suitCoords.put(159, new Quartet<Integer, Integer, Integer, Integer>(361,400,94,133));
		m_suitCoords.put(160, new Quartet<Integer, Integer, Integer, Integer>(402,442,94,134));
		m_suitCoords.put(161, new Quartet<Integer, Integer, Integer, Integer>(444,484,94,134));
		m_suitCoords.put(162, new Quartet<Integer, Integer, Integer, Integer>(486,526,94,134));
		m_suitCoords.put(163, new Quartet<Integer, Integer, Integer, Integer>(528,568,94,134));
		m_suitCoords.put(164, new Quartet<Integer, Integer, Integer, Integer>(570,611,94,135));
		m_suitCoords.put(165, new Quartet<Integer, Integer, Integer, Integer>(613,654,94,135));
		m_suitCoords.put(166, new Quartet<Integer, Integer, Integer, Integer>(656,697,94,135));
		m_suitCoords.put(167, new Quartet<Integer, Integer, Integer, Integer>(699,740,94,135));
		m_suitCoords.put(168, new Quartet<Integer, Integer, Integer, Integer>(742,784,94,136));
		m_suitCoords.put(169, new Quartet<Integer, Integer, Integer, Integer>(786,828,94,136));
		m_suitCoords.put(170, new Quartet<Integer, Integer, Integer, Integer>(830,872,94,136));
		m_suitCoords.put(171, new Quartet<Integer, Integer, Integer, Integer>(874,916,94,136));
		m_suitCoords.put(172, new Quartet<Integer, Integer, Integer, Integer>(918,961,94,137));
		m_suitCoords.put(173, new Quartet<Integer, Integer, Integer, Integer>(963,1006,94,137));
		m_suitCoords.put(174, new Quartet<Integer, Integer, Integer, Integer>(0,43,139,182));
		m_suitCoords.put(175, new Quartet<Integer, Integer, Integer, Integer>(45,88,139,182));
		m_suitCoords.put(176, new Quartet<Integer, Integer, Integer, Integer>(90,134,139,183));
		m_suitCoords.put(177, new Quartet<Integer, Integer, Integer, Integer>(136,180,139,183));
		m_suitCoords.put(178, new Quartet<Integer, Integer, Integer, Integer>(182,226,139,183));
		m_suitCoords.put(179, new Quartet<Integer, Integer, Integer, Integer>(228,272,139,183));
		m_suitCoords.put(180, new Quartet<Integer, Integer, Integer, Integer>(274,319,139,184));
		m_suitCoords.put(181, new Quartet<Integer, Integer, Integer, Integer>(321,366,139,184));
		m_suitCoords.put(182, new Quartet<Integer, Integer, Integer, Integer>(368,413,139,184));
		m_suitCoords.put(183, new Quartet<Integer, Integer, Integer, Integer>(415,460,139,184));
		m_suitCoords.put(184, new Quartet<Integer, Integer, Integer, Integer>(462,508,139,185));
		m_suitCoords.put(185, new Quartet<Integer, Integer, Integer, Integer>(510,556,139,185));
		m_suitCoords.put(186, new Quartet<Integer, Integer, Integer, Integer>(558,604,139,185));
		m_suitCoords.put(187, new Quartet<Integer, Integer, Integer, Integer>(606,652,139,185));
		m_suitCoords.put(188, new Quartet<Integer, Integer, Integer, Integer>(654,701,139,186));
		m_suitCoords.put(189, new Quartet<Integer, Integer, Integer, Integer>(703,750,139,186));
		m_suitCoords.put(190, new Quartet<Integer, Integer, Integer, Integer>(752,799,139,186));
		m_suitCoords.put(191, new Quartet<Integer, Integer, Integer, Integer>(801,848,139,186));
		m_suitCoords.put(192, new Quartet<Integer, Integer, Integer, Integer>(850,898,139,187));
		m_suitCoords.put(193, new Quartet<Integer, Integer, Integer, Integer>(900,948,139,187));
		m_suitCoords.put(194, new Quartet<Integer, Integer, Integer, Integer>(950,998,139,187));
		m_suitCoords.put(195, new Quartet<Integer, Integer, Integer, Integer>(0,48,189,237));
		m_suitCoords.put(196, new Quartet<Integer, Integer, Integer, Integer>(50,99,189,238));
		m_suitCoords.put(197, new Quartet<Integer, Integer, Integer, Integer>(101,150,189,238));
		m_suitCoords.put(198, new Quartet<Integer, Integer, Integer, Integer>(152,201,189,238));
		m_suitCoords.put(199, new Quartet<Integer, Integer, Integer, Integer>(203,252,189,238));
		m_suitCoords.put(200, new Quartet<Integer, Integer, Integer, Integer>(254,304,189,239));
		m_suitCoords.put(201, new Quartet<Integer, Integer, Integer, Integer>(306,356,189,239));
		m_suitCoords.put(202, new Quartet<Integer, Integer, Integer, Integer>(358,408,189,239));
		m_suitCoords.put(203, new Quartet<Integer, Integer, Integer, Integer>(410,460,189,239));
		m_suitCoords.put(204, new Quartet<Integer, Integer, Integer, Integer>(462,513,189,240));
		m_suitCoords.put(205, new Quartet<Integer, Integer, Integer, Integer>(515,566,189,240));
		m_suitCoords.put(206, new Quartet<Integer, Integer, Integer, Integer>(568,619,189,240));
		m_suitCoords.put(207, new Quartet<Integer, Integer, Integer, Integer>(621,672,189,240));
		m_suitCoords.put(208, new Quartet<Integer, Integer, Integer, Integer>(674,726,189,241));
		m_suitCoords.put(209, new Quartet<Integer, Integer, Integer, Integer>(728,780,189,241));
		m_suitCoords.put(210, new Quartet<Integer, Integer, Integer, Integer>(782,834,189,241));
		m_suitCoords.put(211, new Quartet<Integer, Integer, Integer, Integer>(836,888,189,241));
		m_suitCoords.put(212, new Quartet<Integer, Integer, Integer, Integer>(890,943,189,242));
		m_suitCoords.put(213, new Quartet<Integer, Integer, Integer, Integer>(945,998,189,242));
		m_suitCoords.put(214, new Quartet<Integer, Integer, Integer, Integer>(0,53,244,297));
		m_suitCoords.put(215, new Quartet<Integer, Integer, Integer, Integer>(55,108,244,297));
		m_suitCoords.put(216, new Quartet<Integer, Integer, Integer, Integer>(110,164,244,298));
		m_suitCoords.put(217, new Quartet<Integer, Integer, Integer, Integer>(166,220,244,298));
		m_suitCoords.put(218, new Quartet<Integer, Integer, Integer, Integer>(222,276,244,298));
		m_suitCoords.put(219, new Quartet<Integer, Integer, Integer, Integer>(278,332,244,298));
		m_suitCoords.put(220, new Quartet<Integer, Integer, Integer, Integer>(334,389,244,299));
		m_suitCoords.put(221, new Quartet<Integer, Integer, Integer, Integer>(391,446,244,299));
		m_suitCoords.put(222, new Quartet<Integer, Integer, Integer, Integer>(448,503,244,299));
		m_suitCoords.put(223, new Quartet<Integer, Integer, Integer, Integer>(505,560,244,299));
		m_suitCoords.put(224, new Quartet<Integer, Integer, Integer, Integer>(562,618,244,300));
		m_suitCoords.put(225, new Quartet<Integer, Integer, Integer, Integer>(620,676,244,300));
		m_suitCoords.put(226, new Quartet<Integer, Integer, Integer, Integer>(678,734,244,300));
		m_suitCoords.put(227, new Quartet<Integer, Integer, Integer, Integer>(736,792,244,300));
		m_suitCoords.put(228, new Quartet<Integer, Integer, Integer, Integer>(794,851,244,301));
		m_suitCoords.put(229, new Quartet<Integer, Integer, Integer, Integer>(853,910,244,301));
		m_suitCoords.put(230, new Quartet<Integer, Integer, Integer, Integer>(912,969,244,301));
		m_suitCoords.put(231, new Quartet<Integer, Integer, Integer, Integer>(0,57,303,360));
		m_suitCoords.put(232, new Quartet<Integer, Integer, Integer, Integer>(59,117,303,361));
		m_suitCoords.put(233, new Quartet<Integer, Integer, Integer, Integer>(119,177,303,361));
		m_suitCoords.put(234, new Quartet<Integer, Integer, Integer, Integer>(179,237,303,361));
		m_suitCoords.put(235, new Quartet<Integer, Integer, Integer, Integer>(239,297,303,361));
		m_suitCoords.put(236, new Quartet<Integer, Integer, Integer, Integer>(299,358,303,362));
		m_suitCoords.put(237, new Quartet<Integer, Integer, Integer, Integer>(360,419,303,362));
		m_suitCoords.put(238, new Quartet<Integer, Integer, Integer, Integer>(421,480,303,362));
		m_suitCoords.put(239, new Quartet<Integer, Integer, Integer, Integer>(482,541,303,362));
		m_suitCoords.put(240, new Quartet<Integer, Integer, Integer, Integer>(543,603,303,363));
		m_suitCoords.put(241, new Quartet<Integer, Integer, Integer, Integer>(605,665,303,363));
		m_suitCoords.put(242, new Quartet<Integer, Integer, Integer, Integer>(667,727,303,363));
		m_suitCoords.put(243, new Quartet<Integer, Integer, Integer, Integer>(729,789,303,363));
		m_suitCoords.put(244, new Quartet<Integer, Integer, Integer, Integer>(791,852,303,364));
		m_suitCoords.put(245, new Quartet<Integer, Integer, Integer, Integer>(854,915,303,364));
		m_suitCoords.put(246, new Quartet<Integer, Integer, Integer, Integer>(917,978,303,364));
		m_suitCoords.put(247, new Quartet<Integer, Integer, Integer, Integer>(0,61,366,427));
		m_suitCoords.put(248, new Quartet<Integer, Integer, Integer, Integer>(63,125,366,428));
		m_suitCoords.put(249, new Quartet<Integer, Integer, Integer, Integer>(127,189,366,428));
		m_suitCoords.put(250, new Quartet<Integer, Integer, Integer, Integer>(191,253,366,428));
		m_suitCoords.put(251, new Quartet<Integer, Integer, Integer, Integer>(255,317,366,428));
		m_suitCoords.put(252, new Quartet<Integer, Integer, Integer, Integer>(319,382,366,429));
		m_suitCoords.put(253, new Quartet<Integer, Integer, Integer, Integer>(384,447,366,429));
		m_suitCoords.put(254, new Quartet<Integer, Integer, Integer, Integer>(449,512,366,429));
		m_suitCoords.put(255, new Quartet<Integer, Integer, Integer, Integer>(514,577,366,429));
		m_suitCoords.put(256, new Quartet<Integer, Integer, Integer, Integer>(579,643,366,430));
		m_suitCoords.put(257, new Quartet<Integer, Integer, Integer, Integer>(645,709,366,430));
		m_suitCoords.put(258, new Quartet<Integer, Integer, Integer, Integer>(711,775,366,430));
		m_suitCoords.put(259, new Quartet<Integer, Integer, Integer, Integer>(777,841,366,430));
		m_suitCoords.put(260, new Quartet<Integer, Integer, Integer, Integer>(843,908,366,431));
		m_suitCoords.put(261, new Quartet<Integer, Integer, Integer, Integer>(910,975,366,431));
		m_suitCoords.put(262, new Quartet<Integer, Integer, Integer, Integer>(0,65,433,498));
		m_suitCoords.put(263, new Quartet<Integer, Integer, Integer, Integer>(67,132,433,498));
		m_suitCoords.put(264, new Quartet<Integer, Integer, Integer, Integer>(134,200,433,499));
		m_suitCoords.put(265, new Quartet<Integer, Integer, Integer, Integer>(202,268,433,499));
		m_suitCoords.put(266, new Quartet<Integer, Integer, Integer, Integer>(270,336,433,499));
		m_suitCoords.put(267, new Quartet<Integer, Integer, Integer, Integer>(338,404,433,499));
		m_suitCoords.put(268, new Quartet<Integer, Integer, Integer, Integer>(406,473,433,500));
		m_suitCoords.put(269, new Quartet<Integer, Integer, Integer, Integer>(475,542,433,500));
		m_suitCoords.put(270, new Quartet<Integer, Integer, Integer, Integer>(544,611,433,500));
		m_suitCoords.put(271, new Quartet<Integer, Integer, Integer, Integer>(613,680,433,500));
		m_suitCoords.put(272, new Quartet<Integer, Integer, Integer, Integer>(682,750,433,501));
		m_suitCoords.put(273, new Quartet<Integer, Integer, Integer, Integer>(752,820,433,501));
		m_suitCoords.put(274, new Quartet<Integer, Integer, Integer, Integer>(822,890,433,501));
		m_suitCoords.put(275, new Quartet<Integer, Integer, Integer, Integer>(892,960,433,501));
		m_suitCoords.put(276, new Quartet<Integer, Integer, Integer, Integer>(0,69,504,573));
		m_suitCoords.put(277, new Quartet<Integer, Integer, Integer, Integer>(71,140,504,573));
		m_suitCoords.put(278, new Quartet<Integer, Integer, Integer, Integer>(142,211,504,573));
		m_suitCoords.put(279, new Quartet<Integer, Integer, Integer, Integer>(213,282,504,573));
		m_suitCoords.put(280, new Quartet<Integer, Integer, Integer, Integer>(284,354,504,574));
		m_suitCoords.put(281, new Quartet<Integer, Integer, Integer, Integer>(356,426,504,574));
		m_suitCoords.put(282, new Quartet<Integer, Integer, Integer, Integer>(428,498,504,574));
		m_suitCoords.put(283, new Quartet<Integer, Integer, Integer, Integer>(500,570,504,574));
		m_suitCoords.put(284, new Quartet<Integer, Integer, Integer, Integer>(572,643,504,575));
		m_suitCoords.put(285, new Quartet<Integer, Integer, Integer, Integer>(645,716,504,575));
		m_suitCoords.put(286, new Quartet<Integer, Integer, Integer, Integer>(718,789,504,575));
		m_suitCoords.put(287, new Quartet<Integer, Integer, Integer, Integer>(791,862,504,575));
		m_suitCoords.put(288, new Quartet<Integer, Integer, Integer, Integer>(864,936,504,576));
		m_suitCoords.put(289, new Quartet<Integer, Integer, Integer, Integer>(938,1010,504,576));
		m_suitCoords.put(290, new Quartet<Integer, Integer, Integer, Integer>(0,72,578,650));
		m_suitCoords.put(291, new Quartet<Integer, Integer, Integer, Integer>(74,146,578,650));
		m_suitCoords.put(292, new Quartet<Integer, Integer, Integer, Integer>(148,221,578,651));
		m_suitCoords.put(293, new Quartet<Integer, Integer, Integer, Integer>(223,296,578,651));
		m_suitCoords.put(294, new Quartet<Integer, Integer, Integer, Integer>(298,371,578,651));
		m_suitCoords.put(295, new Quartet<Integer, Integer, Integer, Integer>(373,446,578,651));
		m_suitCoords.put(296, new Quartet<Integer, Integer, Integer, Integer>(448,522,578,652));
		m_suitCoords.put(297, new Quartet<Integer, Integer, Integer, Integer>(524,598,578,652));
		m_suitCoords.put(298, new Quartet<Integer, Integer, Integer, Integer>(600,674,578,652));
		m_suitCoords.put(299, new Quartet<Integer, Integer, Integer, Integer>(676,750,578,652));
		m_suitCoords.put(300, new Quartet<Integer, Integer, Integer, Integer>(752,827,578,653));
		m_suitCoords.put(301, new Quartet<Integer, Integer, Integer, Integer>(829,904,578,653));
		m_suitCoords.put(302, new Quartet<Integer, Integer, Integer, Integer>(906,981,578,653));
		m_suitCoords.put(303, new Quartet<Integer, Integer, Integer, Integer>(0,75,655,730));
		m_suitCoords.put(304, new Quartet<Integer, Integer, Integer, Integer>(77,153,655,731));
		m_suitCoords.put(305, new Quartet<Integer, Integer, Integer, Integer>(155,231,655,731));
		m_suitCoords.put(306, new Quartet<Integer, Integer, Integer, Integer>(233,309,655,731));
		m_suitCoords.put(307, new Quartet<Integer, Integer, Integer, Integer>(311,387,655,731));
		m_suitCoords.put(308, new Quartet<Integer, Integer, Integer, Integer>(389,466,655,732));
		m_suitCoords.put(309, new Quartet<Integer, Integer, Integer, Integer>(468,545,655,732));
		m_suitCoords.put(310, new Quartet<Integer, Integer, Integer, Integer>(547,624,655,732));
		m_suitCoords.put(311, new Quartet<Integer, Integer, Integer, Integer>(626,703,655,732));
		m_suitCoords.put(312, new Quartet<Integer, Integer, Integer, Integer>(705,783,655,733));
		m_suitCoords.put(313, new Quartet<Integer, Integer, Integer, Integer>(785,863,655,733));
		m_suitCoords.put(314, new Quartet<Integer, Integer, Integer, Integer>(865,943,655,733));
		m_suitCoords.put(315, new Quartet<Integer, Integer, Integer, Integer>(0,78,735,813));
		m_suitCoords.put(316, new Quartet<Integer, Integer, Integer, Integer>(80,159,735,814));
		m_suitCoords.put(317, new Quartet<Integer, Integer, Integer, Integer>(161,240,735,814));
		m_suitCoords.put(318, new Quartet<Integer, Integer, Integer, Integer>(242,321,735,814));
		m_suitCoords.put(319, new Quartet<Integer, Integer, Integer, Integer>(323,402,735,814));
		m_suitCoords.put(320, new Quartet<Integer, Integer, Integer, Integer>(404,484,735,815));
		m_suitCoords.put(321, new Quartet<Integer, Integer, Integer, Integer>(486,566,735,815));
		m_suitCoords.put(322, new Quartet<Integer, Integer, Integer, Integer>(568,648,735,815));
		m_suitCoords.put(323, new Quartet<Integer, Integer, Integer, Integer>(650,730,735,815));
		m_suitCoords.put(324, new Quartet<Integer, Integer, Integer, Integer>(732,813,735,816));
		m_suitCoords.put(325, new Quartet<Integer, Integer, Integer, Integer>(815,896,735,816));
		m_suitCoords.put(326, new Quartet<Integer, Integer, Integer, Integer>(898,979,735,816));
		m_suitCoords.put(327, new Quartet<Integer, Integer, Integer, Integer>(0,81,818,899));
		m_suitCoords.put(328, new Quartet<Integer, Integer, Integer, Integer>(83,165,818,900));
		m_suitCoords.put(329, new Quartet<Integer, Integer, Integer, Integer>(167,249,818,900));
		m_suitCoords.put(330, new Quartet<Integer, Integer, Integer, Integer>(251,333,818,900));
		m_suitCoords.put(331, new Quartet<Integer, Integer, Integer, Integer>(335,417,818,900));
		m_suitCoords.put(332, new Quartet<Integer, Integer, Integer, Integer>(419,502,818,901));
		m_suitCoords.put(333, new Quartet<Integer, Integer, Integer, Integer>(504,587,818,901));
		m_suitCoords.put(334, new Quartet<Integer, Integer, Integer, Integer>(589,672,818,901));
		m_suitCoords.put(335, new Quartet<Integer, Integer, Integer, Integer>(674,757,818,901));
		m_suitCoords.put(336, new Quartet<Integer, Integer, Integer, Integer>(759,843,818,902));
		m_suitCoords.put(337, new Quartet<Integer, Integer, Integer, Integer>(845,929,818,902));
		m_suitCoords.put(338, new Quartet<Integer, Integer, Integer, Integer>(931,1015,818,902));
		m_suitCoords.put(339, new Quartet<Integer, Integer, Integer, Integer>(0,84,904,988));
		m_suitCoords.put(340, new Quartet<Integer, Integer, Integer, Integer>(86,171,904,989));
		m_suitCoords.put(341, new Quartet<Integer, Integer, Integer, Integer>(173,258,904,989));
		m_suitCoords.put(342, new Quartet<Integer, Integer, Integer, Integer>(260,345,904,989));
		m_suitCoords.put(343, new Quartet<Integer, Integer, Integer, Integer>(347,432,904,989));
		m_suitCoords.put(344, new Quartet<Integer, Integer, Integer, Integer>(434,520,904,990));
		m_suitCoords.put(345, new Quartet<Integer, Integer, Integer, Integer>(522,608,904,990));
		m_suitCoords.put(346, new Quartet<Integer, Integer, Integer, Integer>(610,696,904,990));
		m_suitCoords.put(347, new Quartet<Integer, Integer, Integer, Integer>(698,784,904,990));
	}
    /**
     * Fills an axis-aligned rectangle with an alpha-blended colour in the current modelview space,
     * which is design units when called from drawCards. A fresh direct buffer holding the unit
     * quad is built on every call. The push/pop pair leaves the caller's matrix unchanged.
     */
    void drawColouredSquare(float r, float g, float b, float x, float y, float w, float h, float a)
    {
	    float[] vertices = {
	    		0, 0, 0,
	    		1, 0, 0,
	    		0, 1, 0,
	    		1, 1, 0,	            
	    };
	    // x1 - x and y1 - y below reduce to w and h, so the unit quad is scaled to span x..x+w and
	    // y..y+h. A negative w or h flips the quad to the other side of x or y, which drawBorder
	    // relies on.
	    float x1 = x + w;
	    float y1 = y + h;

	    ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length*4);
	    vbb.order(ByteOrder.nativeOrder());
	    FloatBuffer verts = vbb.asFloatBuffer();
	    verts.put(vertices);
	    verts.position(0);

    	// Uses standard "over" blending: src * a + dst * (1 - a). The blend is switched off again
    	// before returning, so later draws start with blending disabled whatever it was before.
    	m_gl.glEnable(GL10.GL_BLEND);
    	m_gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

    	m_gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    	m_gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verts);
    	
    	// The matrix is pushed before translate and scale so that glPopMatrix at the end undoes
    	// both. GL keeps the colour set by glColor4f as the current colour after return.
    	m_gl.glPushMatrix();
    	m_gl.glColor4f(r, g, b, a);
	    m_gl.glTranslatef(x, y, 0f);
    	m_gl.glScalef(x1 - x, y1 - y, 1f);
		// 12 floats / 3 gives 4 vertices, the two triangles of the strip.
		m_gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

		m_gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    	m_gl.glDisable(GL10.GL_BLEND);
    	m_gl.glPopMatrix();
    }


    /**
     * Static, so every instance shares it. It counts consecutive frames in which the game is
     * finished and no move is in progress, and resets to 0 once the game is no longer finished.
     */
    static int endGameFrameCount = 0;
	/**
	 * Refreshed from the game at the start of every draw. When true, pixel-mapped glyphs and
	 * resized textures are skipped, because those paths load the identity matrix and would drop
	 * each card's rotation.
	 */
	boolean m_gameHasRotation;
    /**
     * Set by draw and read by update and the position helpers. It is null until the first draw,
     * and update returns early in that case.
     */
    CardGame m_game;
    /**
     * Holds the GL10 from the latest draw. Every drawing helper uses it, so none may run before
     * draw.
     */
    GL10 m_gl;

    /**
     * Fills every slot of m_fireworks. updateFireworks and turnOffFireworks call methods on each
     * entry without null checks, so this must run first, as the constructor does.
     */
    void setupFireworks() 
    {
    	for(int i = 0; i < NUM_FIREWORKS; ++i)
    		m_fireworks[i] = new Firework();
    }

    /**
     * Prepares the animated deal. It sets the per-card time slot, marks every deck card as needing
     * the animation, and numbers the non-stock cards in the order they will fly in. Stock cards
     * are excluded from the animation. The count of numbered cards is passed to the game.
     */
    private void initialiseAnimatedStart()
    {
    	if(!m_animatedDeals)
    		return;
    	
    	m_inAnimatedIntro = true;

		// Example: a 52-card deck gives each card 0.03 of time. A 104-card game takes the 0.015
		// branch, so the whole deal lasts about the same (104 * 0.015 = 1.56 against 52 * 0.03 =
		// 1.56).
		perCardTime = 0.03f;
		if(m_game.getDeck().getNumCards() > 52)
			perCardTime = 0.015f;
		
		// Mark the animated start parameters for all cards. 
		for(int i = 0; i < m_game.getDeck().getNumCards(); ++i)
		{
			// Flags are reset for the whole deck before the per-store pass, so that a restarted
			// intro starts from a clean state.
			Card c = m_game.getDeck().getCard(i);
			if(c != null)
			{
				c.setNeedsAnimatedStart(true);
				c.setFinishedAnimatedStart(false);
			}
		}

		int cardIndex = 0;
    	
		// for each card in each store
		for(int storeIndex = m_game.getNumStores() - 1; storeIndex >= 0; --storeIndex)
		{
			// Stores are walked from the last index down, so cards in the highest-numbered store
			// get the smallest indices and land first. Within a store, cards go from index 0
			// upward.
			CardStore store = m_game.getStore(storeIndex);

			// Only non-null, non-stock cards increment cardIndex, so the indices run 0..n-1 with
			// no gaps. Example: stores of 1, 2 and 3 cards, plus a stock, number 6 cards as 0
			// through 5.
			if(!store.isStock())
			{
				for(int j = 0; j < store.getNumCards(); ++j)
				{
					Card c = store.getCard(j);
					if(c != null)
					{
						c.setAnimatedStartCardIndex(cardIndex);
	    				++cardIndex;
					}
				}
			}
			// Stock cards keep whatever index they had but stop needing the animation, so update's
			// finish test ignores them and they never hold the intro open.
			if(store.isStock())
			{
				for(int j = 0; j < store.getNumCards(); ++j)
				{
					Card c = store.getCard(j);
					if(c != null)
					{
						c.setNeedsAnimatedStart(false);
					}
				}
			}
		}

    	// cardIndex now equals the number of animated cards, which the game receives as its intro
    	// card count.
    	m_game.setNumAnimatedIntroCards(cardIndex);
    }
 
    /**
     * Advances the deal animation state; it does no drawing. While animated deals are on and the
     * game time is still negative, it re-initialises the intro on every call, so the intro keeps
     * restarting until the game's clock reaches zero. Once the clock runs, each card's t decides
     * its dealMoving and finished flags. The intro ends six calls after every animated card has
     * reached t >= 1.
     */
    public void update(float u)
    {
    	if (m_game == null)
    		return;

		// As long as the update time is below zero, this branch runs again on every call and
		// rewrites perCardTime and all card indices each time.
		if(m_animatedDeals && m_game.getUpdateTime() < 0)
			initialiseAnimatedStart();	    	
    	float time = m_game.getUpdateTime();
    	
    	if(m_inAnimatedIntro)
    	{
    		boolean finishedIntro = true;
    		// Walks every deck card by index. Stores are not consulted here, because the deck
    		// holds all cards including stock.
    		for(int i = 0; i < m_game.getDeck().getNumCards(); ++i)
    		{
    			Card card = m_game.getDeck().getCard(i);
    			float t = getT(card, time);
    			
    			// The finished flag is cleared and then set again from this frame's t, so it
    			// always reflects the current time rather than an earlier frame.
    			card.setFinishedAnimatedStart(false);

    			if(t >= 0)
    			{
    				card.setDealMoving(true);
    			}
    			if(t >= 1)
    			{
    				card.setDealMoving(false);
    				card.setFinishedAnimatedStart(true);
    			}
    			// Only cards still needing the animated start can hold the intro open, so stock
    			// cards, which initialiseAnimatedStart marked false, are skipped.
    			if(card.needsAnimatedStart() && !card.finishedAnimatedStart())
    				finishedIntro = false;
    		}

    		// m_framesAfterDeal is not reset when a frame is unfinished. It only climbs during
    		// finished frames and returns to 0 when the intro exits.
    		if(finishedIntro)
    		{
    			// after waiting for a few frames after the last card finishes the anim we can finally exit the intro
    			++m_framesAfterDeal;
    			// The test is > 5, so the intro ends on the sixth finished call, after the last
    			// card has sat at its final position for several frames.
    			if(m_framesAfterDeal> 5)
    			{
        			m_inAnimatedIntro = false;
        			m_framesAfterDeal = 0;
    			}
    		}
    	}
    }

    /**
     * Size of the firework array. Every loop over m_fireworks runs to this bound.
     */
    final int NUM_FIREWORKS = 5;
    /**
     * draw sets this to 1 inside the end-game branch and back to 0 after the end-game check on
     * every call.
     */
    float m_endOfGameFrame = 0;
    /**
     * Set while the game is finished and not mid-move. It gates updateFireworks and
     * hasActiveFireworks.
     */
    boolean m_inEndGame = false;

    /**
     * Allocated during field initialisation with NUM_FIREWORKS null slots, which setupFireworks
     * then fills.
     */
    Firework[] m_fireworks = new Firework[NUM_FIREWORKS];
    /**
     * Runs only in the end game. Each inactive firework is set up again for the current screen
     * size, so the display keeps refilling itself, and every firework is then advanced by u and
     * drawn. draw calls it after popping its modelview push, so fireworks are drawn outside the
     * design-unit scaling.
     */
    void updateFireworks(float u)
    {
    	if(m_inEndGame)
    	{
	    	for(int i = 0; i < NUM_FIREWORKS; ++i)
	    	{
	    		// Reactivating here, before update, means a firework that finished on the last
	    		// frame is replaced at once rather than leaving a gap.
	    		if(!m_fireworks[i].isActive())
	    			m_fireworks[i].setup(m_screenWidth, m_screenHeight); 
				m_fireworks[i].update(u, false);
				m_fireworks[i].draw(m_gl);
	    	}
    	}
    }
    
    /**
     * Deactivates every firework. draw calls this during the first four finished frames, so none
     * show until the end state has held for five frames.
     */
    void turnOffFireworks()
    {
    	for(int i = 0; i < NUM_FIREWORKS; ++i)
    		m_fireworks[i].setActive(false);
    }
    
    /**
     * Returns false outside the end game, even if fireworks are still flagged active. Otherwise it
     * returns true as soon as any one of them is active.
     */
    public boolean hasActiveFireworks()
    {
    	if(!m_inEndGame)
    		return false;
    	
    	for(int i = 0; i < NUM_FIREWORKS; ++i)
    	{
    		if(m_fireworks[i].isActive())
    			return true;
    	}
    	
    	return false;
    }

 	
	/**
	 * Size of the corner rank box as fractions of the card's width and height in the standard
	 * layout. drawSuit also uses RANK_W to place the suit just right of the rank.
	 */
	float RANK_W		= 0.25f;
	float RANK_H		= 0.25f;
	float SUIT_W		= 0.25f;
	float SUIT_H		= 0.25f;
	
	/**
	 * Smaller rank and suit boxes, used when Card.underneathSuit() puts the suit below the rank
	 * and mirrors both on the opposite corner.
	 */
	float UNDERNEATH_RANK_W	= 0.22f;
	float UNDERNEATH_RANK_H	= 0.22f;

	float UNDERNEATH_SUIT_W	= 0.20f;
	float UNDERNEATH_SUIT_H	= 0.20f;

	/**
	 * Royal image size as fractions of the card. draw multiplies these by the card's pixel size to
	 * get the resize target, and drawRoyal uses them for placement, so the two stay in step.
	 */
	final float ROYAL_xPercent = 0.8f;
	final float ROYAL_yPercent = 0.6f;
	final float UNDERNEATH_ROYAL_xPercent = 0.5f;
	final float UNDERNEATH_ROYAL_yPercent = 0.5f;
	
	/**
	 * The identity in x. Only y needs the toolbar offset.
	 */
	float SCREEN_X(float x)
	{
		return x;
	}
	
	/**
	 * Shifts y down by the toolbar height, converted from screen pixels to design units as
	 * toolbarPx * designHeight / screenHeight. Example: a 48-pixel toolbar with design height 480
	 * on a 960-pixel screen adds 24 design units. m_toolbarHeight is a float, so the division is
	 * not truncated.
	 */
	float SCREEN_Y(float y)
	{
		return y + (m_toolbarHeight * ScreenMapper.getInstance().getDesignHeight()) / m_screenHeight;
	}
    /**
     * Reports whether the GL extension string contains GL_OES_texture_npot, the extension for
     * textures whose sides are not powers of two. draw calls it once, on the first frame, to
     * choose the resize flags.
     */
    public static boolean isNPOTSupported(GL10 gl)
    {
    	String extensions = "";
    	extensions = gl.glGetString(GL10.GL_EXTENSIONS);
    	
    	if(extensions.indexOf("GL_OES_texture_npot") != -1)
    		return true;
    	else
    		return false;
    }
	
	/**
	 * True only when animated deals are enabled and the intro is still running, so turning the
	 * switch off hides any intro left in progress.
	 */
	public boolean inAnimatedDeal()
	{
		if(!m_animatedDeals)
			return false;
		return m_inAnimatedIntro;
	}
	
	/**
	 * Only affects later frames. The intro itself starts once update or draw sees a negative
	 * update time.
	 */
	public void setAnimatedDeals(boolean val)
	{
		m_animatedDeals = val;
	}
	
	/**
	 * Per-frame entry point. It caches gl and game, plays deal sounds, applies texture swaps that
	 * the setters queued, resizes textures to the current card size, and updates the end-game
	 * state. It then draws the background in screen pixels and, inside a scale to design units,
	 * the stores and cards, and finally the fireworks. The swaps must come before drawing so that
	 * a new texture is loaded and sized before it is used in the same frame.
	 */
	public void draw(GL10 gl, Context context, CardGame game, float u)
	{
		// Runs once. After this, the resize flags stay fixed for the renderer's lifetime.
		if(firstTime == 1)
		{
			firstTime = 0;
			if(isNPOTSupported(gl))
			{
				resizeCardback = true;
				resizeRoyal = true;
			}
			else
			{
				resizeCardback = false;
				resizeRoyal = false;
			}
		}
	
		// These must be set before any helper below runs, because every helper reads m_gl and
		// m_game instead of taking them as arguments.
		this.m_gl = gl;
		this.m_game = game;
		// Read once per frame so that every glyph and texture choice in this frame agrees on
		// whether rotation must be kept.
		m_gameHasRotation = m_game.gameHasRotatedCards();
	
		// The sound only plays while the deal is visibly moving, meaning the clock has reached
		// zero and the intro is active. The event fires whenever the countdown drops below zero.
		if(m_game.getUpdateTime() >= 0 &&  inAnimatedDeal())
		{
			m_timeBetweenSounds -= u;
			
			if(m_timeBetweenSounds < 0)
			{
				CardEventChannel.getInstance().pushEvent(CardEvent.CARDEVENT_DEAL_MOVE.toInt(), 0L);
				// Example: with perCardTime 0.03, the deal-move event repeats at most once every
				// 0.09 of u, so about one sound for every three cards dealt.
				m_timeBetweenSounds = perCardTime * 3;
			}
		}
		

		// The setters only record a resource id. The texture is created and loaded here, where the
		// GL10 and Context passed to draw are available. -1 means nothing is pending, and each id
		// is applied once. The old texture is deleted and the new one takes its place in the list
		// that onSurfaceCreated reloads.
		if(m_newBackgroundResourceID >= 0)
		{
			m_backgroundTexture.destroy();
			m_textureList.remove(m_backgroundTexture);
			// Replacing the list entry is what lets a later onSurfaceCreated reload the new image
			// rather than the destroyed one.
			m_backgroundTexture = new Texture(m_newBackgroundResourceID);
			addTexture(m_backgroundTexture);
			// The load needs the Context passed into draw, which is why the setters only store the
			// id.
			m_backgroundTexture.load(m_gl, context);
			m_newBackgroundResourceID = -1;
		}
		
		if(m_newCardbackResourceID >= 0)
		{
			m_cardback.destroy();
			m_textureList.remove(m_cardback);
			m_cardback = new Texture(m_newCardbackResourceID);
			addTexture(m_cardback);
			m_cardback.load(m_gl, context);
			m_newCardbackResourceID = -1;
		}

		if(m_newJackResourceID >= 0)
		{
			m_royals[0].destroy();
			m_textureList.remove(m_royals[0]);
			m_royals[0] = new Texture(m_newJackResourceID);	// 11
			addTexture(m_royals[0]);
			m_royals[0].load(m_gl, context);
			m_newJackResourceID = -1;
		}
		if(m_newQueenResourceID >= 0)
		{
			m_royals[1].destroy();
			m_textureList.remove(m_royals[1]);
			m_royals[1] = new Texture(m_newQueenResourceID);	// 12
			addTexture(m_royals[1]);
			m_royals[1].load(m_gl, context);
			m_newQueenResourceID = -1;
		}
		if(m_newKingResourceID >= 0)
		{
			m_royals[2].destroy();
			m_textureList.remove(m_royals[2]);
			m_royals[2] = new Texture(m_newKingResourceID);	// 13
			addTexture(m_royals[2]);
			m_royals[2].load(m_gl, context);
			m_newKingResourceID = -1;
		}

		// RESIZING
		int width = (int)(Card.getFixedAspectWidth() * m_screenWidth / ScreenMapper.getInstance().getDesignWidth());
		// Card size in screen pixels: design size * screen size / design size. Example: a card 60
		// design units wide, design width 480, screen 1080 pixels gives (int)(60 * 1080 / 480) =
		// 135 pixels. The cast truncates toward zero.
		int height = (int)(Card.getFixedAspectHeight() * m_screenHeight / ScreenMapper.getInstance().getDesignHeight());
	
	
		// The resize only runs when the texture's current size differs from the target, so it
		// happens on the first frame and again whenever the screen or card size changes.
		if(resizeCardback && (m_cardback.getWidth() != width || m_cardback.getHeight() != height))
		{
			long t = System.currentTimeMillis();
			m_cardback.resize(m_gl, context, width, height);
			long t2 = System.currentTimeMillis();
		}
	
		// Royal target size in pixels. Example: a 135 x 200 card gives 108 x 120 with the 0.8 and
		// 0.6 factors, or 67 x 100 with the 0.5 factors used for the under-suit layout.
		int xOffset = (int) (ROYAL_xPercent * width);
		int yOffset = (int) (ROYAL_yPercent * height);
		
		// Must match the branch in drawRoyal, which switches to the same UNDERNEATH fractions, or
		// the resized image would be drawn at the wrong size.
		if(Card.underneathSuit())
		{
			xOffset = (int) (UNDERNEATH_ROYAL_xPercent * width);
			yOffset = (int) (UNDERNEATH_ROYAL_yPercent * height);
		}
		
		// All three face images are checked each frame, and each one is resized only if its size
		// is off.
		if(resizeRoyal)
		{
			for(int i = 0; i < 3; ++i)
			{
				if(m_royals[i].getWidth() != xOffset || m_royals[i].getHeight() != yOffset)
					m_royals[i].resize(m_gl, context, xOffset, yOffset);
			}
		}

		// The end-game state only changes while no card move is in progress, so a finish reached
		// by an animated move takes effect once the move is over.
		if(!game.isInMove())
		{
			if(game.isGameFinished())
			{
				// The count advances once per frame that the game is finished and idle. Frames 1
				// to 4 take the else branch below and keep fireworks switched off.
				++endGameFrameCount;
				m_inEndGame = true;
				
				// From the fifth finished frame on, fireworks are left running, and the style and
				// timer reset runs whenever m_endOfGameFrame is 0.
				if(endGameFrameCount > 4)
				{
					if(m_endOfGameFrame == 0)	// only set the style on the first frame of firework explosions.
					{
						m_endGameStyle = 0;
						m_endOfGameFrame = 1f;
						m_endGameT = 0;
					}
				}
				else
					turnOffFireworks();
			}
			else
			{
				// Resetting the count means fireworks only appear again after five more finished
				// frames.
				endGameFrameCount = 0;
				m_inEndGame = false;
			}
		}
		
		// Zeroed on every call, after the end-game check above has run.
		m_endOfGameFrame = 0;
		
		// The background is drawn with the identity matrix, so its coordinates are screen pixels.
		// The push is matched by the pop after drawCards.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
	
		// drawTiledBackground passes texture coordinates above 1, so the wrap setting on this
		// texture decides how the image repeats.
		m_backgroundTexture.setWrap();
		drawBackground();
	
		// From here, coordinates are design units. Example: design 480 x 800 on a 1080 x 1920
		// screen scales by 2.25 x 2.4. m_screenWidth is an int divided by a float, so the scale is
		// not truncated.
		gl.glScalef(m_screenWidth / ScreenMapper.getInstance().getDesignWidth(), m_screenHeight / ScreenMapper.getInstance().getDesignHeight(), 1);
	
		boolean drawCards = true;
		// While the deal is pending, with the clock still negative, nothing is drawn on top of the
		// background, so cards don't flash at their final places before flying in.
		if(inAnimatedDeal() && m_game.getUpdateTime() < 0)
			drawCards = false;
		if(drawCards)
			drawCards();
		gl.glPopMatrix();
	
		// Runs after the pop, with the modelview as it was before draw pushed it.
		updateFireworks(u);
	}

	/**
	 * Draws a rank glyph from the atlas at its exact pixel size (x2 - x1 by y2 - y1), so texels
	 * map one to one to screen pixels. Callers load the identity matrix first and pass x and y in
	 * screen pixels.
	 */
	void drawPixelMappedValue(int x, int y, int value, float r, float g, float b, boolean flipX)
	{
		Quartet<Integer,Integer,Integer,Integer> q = m_numberCoords.get(value);

		// A key with no entry, such as a height below 10 or the smoothing row 1300+ reached
		// through another path, draws nothing.
		if(q == null)
			return;

		float x1 = q.a;
		float x2 = q.b;
		float y1 = q.c;
		float y2 = q.d;

		// Example: key 131 (12, 22, 2, 13) draws a 10 x 11 pixel quad at (x, y), sampling u
		// 12/1024..22/1024 and v 2/1024..13/1024 with colour (r, g, b) and full alpha.
		m_numAtlas.drawWithTexCoords(m_gl, x, y, (int) (x + x2 - x1),(int) (y + y2 - y1), x1 / 1024, y1 / 1024, x2 / 1024, y2 / 1024, r,g,b,1f, false, flipX);
	}

	/**
	 * Same pixel-exact atlas draw as drawPixelMappedValue, for suits, always in white at full
	 * alpha. Suits keep the colours of the atlas image.
	 */
	void drawPixelMappedSuit(int x, int y, int value, boolean flipX)
	{
		Quartet<Integer,Integer,Integer,Integer> q = m_suitCoords.get(value);

		if(q == null)
			return;
		
		float x1 = q.a;
		float x2 = q.b;
		float y1 = q.c;
		float y2 = q.d;

		// Example: key 5 (3, 4, 0, 1) gives a 1 x 1 pixel quad.
		m_suitAtlas.drawWithTexCoords(m_gl, x, y, (int) (x + x2 - x1),(int) (y + y2 - y1), x1 / 1024, y1 / 1024, x2 / 1024, y2 / 1024, 1,1,1,1f, false, flipX);
	}
	
	/**
	 * Largest pixel heights drawn pixel-exact. Above them, glyphs are stretched from the 100-pixel
	 * rank row (keys 1300+) or the 86-pixel suit row (keys 344+).
	 */
	final int VALUE_HEIGHT_TO_SMOOTH = 100;
	final int SUIT_HEIGHT_TO_SMOOTH = 86;
	
	/**
	 * Snaps a pixel height to one present in m_numberCoords. Example: 37 becomes 36, 73 becomes
	 * 70, and 140 becomes 100. A height of zero or below comes back unchanged, but drawValue
	 * returns before it can pass 0.
	 */
	int getValueHeight(int h)
	{
		if(h <= 20)
			return h;
		
		// Heights 21 to 50 are rounded down to even values, because only even heights exist in
		// that range of the table.
		if(h <= 50)
			return h - (h % 2);

		// Heights 51 to 100 are rounded down to a multiple of 5.
		if(h <= 100)
			return h - (h % 5);
			
		// Only reached for h > 100, which usePixelMappingForValue never passes here.
		return VALUE_HEIGHT_TO_SMOOTH;
	}
	
	/**
	 * Caps the suit height at 86, the largest row in m_suitCoords. Smaller heights are kept as
	 * they are, since every height from 1 to 86 has an entry.
	 */
	int getSuitHeight(int h)
	{
		if(h <= SUIT_HEIGHT_TO_SMOOTH)
			return h;
		return SUIT_HEIGHT_TO_SMOOTH;
	}
	
	/**
	 * Pixel mapping loads the identity matrix, which would drop a card's rotation, so rotated
	 * games always use the smoothed path. Otherwise the limit is 100 pixels.
	 */
	boolean usePixelMappingForValue(int h)
	{
		if(m_gameHasRotation)
			return false;
		if(h <= VALUE_HEIGHT_TO_SMOOTH)
			return true;
		return false;
	}
	
	boolean usePixelMappingForSuit(int h)
	{
		if(m_gameHasRotation)
			return false;
		if(h <= SUIT_HEIGHT_TO_SMOOTH)
			return true;
		return false;
	}

	/**
	 * Stretches a suit glyph to height h in the current (design-unit) matrix, so it can rotate
	 * with the card. The width is derived from the atlas glyph's aspect ratio and h, not from w.
	 */
	void drawSmoothedSuit(int x, int y, int w, int h, int value, boolean flipx)
	{
		Quartet<Integer,Integer,Integer,Integer> q = m_suitCoords.get(value);

		if(q == null)
			return;
		
		float x1 = q.a;
		float x2 = q.b;
		float y1 = q.c;
		float y2 = q.d;
		
		// Width = h * (glyph w / glyph h) * (x scale / y scale), so the glyph keeps its shape
		// after the unequal design-to-screen scaling. Example: key 344 is 86 x 86 pixels, so with
		// equal scale factors the width equals h.
		int width = (int) (ScreenMapper.getInstance().getXScaleFactor() * (x2 - x1) / (ScreenMapper.getInstance().getYScaleFactor() * (y2 - y1)) * h);

		// The true argument differs from the pixel-mapped draw, which passes false. Here the
		// texture is magnified or minified rather than shown texel for texel.
		m_suitAtlas.drawWithTexCoords(m_gl, x, y,x + width,y + h, x1 / 1024, y1 / 1024, x2 / 1024, y2 / 1024, 1,1,1,1f, true, flipx);
	}

	/**
	 * Full-alpha shortcut used by drawValue.
	 */
	void drawSmoothedRank(int x, int y, int w, int h, int value, float r, float g,
			float b, boolean flipX)
	{
		drawSmoothedRank(x, y, w, h, value, r, g, b, 1f, flipX);
	}

	/**
	 * Stretches a rank glyph, normally from the 100-pixel row, to height h, keeping its aspect
	 * ratio in screen pixels through the same width formula as drawSmoothedSuit. The alpha
	 * argument lets empty stores draw faint base ranks.
	 */
	void drawSmoothedRank(int x, int y, int w, int h, int value, float r, float g,
			float b, float a, boolean flipX)
	{
		Quartet<Integer,Integer,Integer,Integer> q = m_numberCoords.get(value);

		if(q == null)
			return;
		
		float x1 = q.a;
		float x2 = q.b;
		float y1 = q.c;
		float y2 = q.d;
		
		// Example: key 1300 (ace) spans 88 x 101 atlas pixels. With equal scale factors and h =
		// 20, width = (int)(88 / 101 * 20) = 17.
		int width = (int) (ScreenMapper.getInstance().getXScaleFactor() * (x2 - x1) / (ScreenMapper.getInstance().getYScaleFactor() * (y2 - y1)) * h);

		m_numAtlas.drawWithTexCoords(m_gl, x, y,x + width,y + h, x1 / 1024, y1 / 1024, x2 / 1024, y2 / 1024, r,g,b,a, true, flipX);
	}
	
	/**
	 * Chooses between one large suit image (drawLargePip) and the classic pip layout (drawPips) on
	 * number cards.
	 */
	boolean m_bigPips = false;
	
	/**
	 * Filled once in the constructor and only read afterwards. The key scheme is 13 * height +
	 * rank - 1.
	 */
	Hashtable<Integer,Quartet<Integer,Integer,Integer,Integer>> m_numberCoords = new Hashtable<Integer,Quartet<Integer,Integer,Integer,Integer>>();
	/**
	 * Key scheme is 4 * height + suit index, with heights 1..86.
	 */
	Hashtable<Integer,Quartet<Integer,Integer,Integer,Integer>> m_suitCoords = new Hashtable<Integer,Quartet<Integer,Integer,Integer,Integer>>();
	
    /**
     * Pending texture swaps. A value of -1 means none is queued; draw loads any id of 0 or above
     * once and sets the field back to -1.
     */
    int m_newBackgroundResourceID = -1;
	int m_newCardbackResourceID = -1;
	int m_newJackResourceID = -1;
	int m_newQueenResourceID = -1;
	int m_newKingResourceID = -1;

	/**
	 * m_textureList is static, so textures from every GlRenderer instance end up in one list, and
	 * any instance's onSurfaceCreated reloads all of them.
	 */
	public void addTexture(Texture t)
	{
		m_textureList.add(t);
	}
	
	/**
	 * Draws an empty outline for the random-shuffler stock, then a faint recycle or end icon over
	 * it. The icon box starts 10% across and 15% down and measures 80% x 70% of the card. Example:
	 * a 60 x 90 card at (100, 50) with no toolbar gives an icon from (106, 63) to (154, 126) after
	 * int truncation.
	 */
	@Override
	public void drawStore(RandomShufflerCardStock store)
	{
		// Passing false means no base-rank glyph is drawn, so -0 is only a placeholder rank.
		drawEmptyStore(SCREEN_X(store.getFixedAspectX()), SCREEN_Y(store.getFixedAspectY()), false, 0);
		
		float x = SCREEN_X(store.getFixedAspectX());
		float y = SCREEN_Y(store.getFixedAspectY());
		float w = Card.getFixedAspectWidth();
		float h = Card.getFixedAspectHeight();
		
		// The coordinates are design units, because drawCards runs under draw's design-to-screen
		// scale.
		float x_1 = x + 0.1f * w;
		float y_1 = y + 0.15f * h;
		float x_2 = 0.8f * w + x_1;
		float y_2 = 0.7f * h + y_1;
		
		// Alpha 0.3 keeps the icon faint over the outline. The icon reflects whether the talon may
		// be turned over again.
		if(store.isAllowedRecycle())
			m_talonRecycleTexture.draw(m_gl, (int)x_1, (int)y_1, (int)x_2, (int)y_2, 1,1,1,0.3f);
		else
			m_talonEndTexture.draw(m_gl, (int)x_1, (int)y_1, (int)x_2, (int)y_2, 1,1,1,0.3f);
	}
	
	/**
	 * Same outline and icon layout as the RandomShufflerCardStock overload, with the icon chosen
	 * by the waste pile's own recycle flag.
	 */
	@Override
	public void drawStore(WasteCardStock store)
	{
		drawEmptyStore(SCREEN_X(store.getFixedAspectX()), SCREEN_Y(store.getFixedAspectY()), false, 0);
		
		float x = SCREEN_X(store.getFixedAspectX());
		float y = SCREEN_Y(store.getFixedAspectY());
		float w = Card.getFixedAspectWidth();
		float h = Card.getFixedAspectHeight();
		
		float x_1 = x + 0.1f * w;
		float y_1 = y + 0.15f * h;
		float x_2 = 0.8f * w + x_1;
		float y_2 = 0.7f * h + y_1;
		
		if(store.isAllowedRecycle())
			m_talonRecycleTexture.draw(m_gl, (int)x_1, (int)y_1, (int)x_2, (int)y_2, 1,1,1,0.3f);
		else
			m_talonEndTexture.draw(m_gl, (int)x_1, (int)y_1, (int)x_2, (int)y_2, 1,1,1,0.3f);
	}
	
	/**
	 * Generic store outline. Stock piles and stores that don't want lines draw nothing.
	 * Foundations get the foundation colours; other stores get the store colours.
	 */
	@Override
	public void drawStore(CardStore store)
	{
		// The base rank is shown when the store is a foundation or asks for it, and only for ranks
		// of 1 or more. brank - 1 converts it to the 0..12 range the empty-store helpers expect.
		if(store.shouldDrawLines() && !store.isStock())
		{
			int brank = store.getBaseRank();
			if(store.isFoundation())
				drawFoundationEmptyStore(SCREEN_X(store.getFixedAspectX()), SCREEN_Y(store.getFixedAspectY()), (store.isFoundation() || store.drawBaseRank()) && (brank >= 1), brank - 1);
			else
				drawEmptyStore(SCREEN_X(store.getFixedAspectX()), SCREEN_Y(store.getFixedAspectY()), (store.isFoundation() || store.drawBaseRank()) && (brank >= 1), brank - 1);
		}
	}
	
	/**
	 * Draws four strips framing a w x h rectangle. The horizontal thickness b_wx is corrected so
	 * that vertical and horizontal lines come out equally thick in pixels after the unequal
	 * design-to-screen scaling. Callers pass a negative b_w, which flips each strip inward so the
	 * border lies inside the rectangle: the top strip spans y..y+|b_w| and the right one
	 * x+w-|b_wx|..x+w.
	 */
	void drawBorder(float r, float g, float b, float a, float x, float y, float w, float h, float b_w)
	{	
		// horizontal thickness corrected for the screen aspect
		float b_wx = b_w * (ScreenMapper.getInstance().getDesignWidth() * m_screenHeight / (ScreenMapper.getInstance().getDesignHeight() * m_screenWidth));
		
		// Example: design 480 x 800 on a 1080 x 1920 screen gives b_wx = b_w * 480 * 1920 / (800 *
		// 1080), about 1.067 * b_w.
		drawColouredSquare(r, g, b, x - b_wx, y - b_w, w + 2* b_wx, b_w, a);
		drawColouredSquare(r, g, b, x - b_wx, y + h, w + 2* b_wx, b_w, a);
		drawColouredSquare(r, g, b, x - b_wx, y, b_wx, h, a);
		drawColouredSquare(r, g, b, x + w, y, b_wx, h, a);
	}
	
	/**
	 * Fills an inset foundation rectangle, outlines it inside its edges, and optionally overlays a
	 * faint black base-rank glyph. rank is 0-based, and values outside 0..12 skip the glyph.
	 */
	void drawFoundationEmptyStore(float xF, float yF, boolean drawRank, int rank)
	{
		float w = Card.getFixedAspectWidth();
		float h = Card.getFixedAspectHeight();
		float b_w = m_foundationBorder;

		// Shrinks the box by the margin on every side. Example: margin 0.05 with w = 60 moves x by
		// 3 and leaves w = 54.
		xF += m_foundationMargin * w;
		yF += m_foundationMargin * h;
		w *= (1f - m_foundationMargin * 2f);
		h *= (1f - m_foundationMargin * 2f);

		drawColouredSquare(m_foundationR, m_foundationG, m_foundationB, xF, yF, w, h, m_foundationA);
		// The negative border width keeps the outline inside the filled area. drawBorder explains
		// the sign.
		drawBorder(m_foundationBorderR, m_foundationBorderG, m_foundationBorderB, m_foundationBorderA, xF, yF, w, h, -b_w);
		
		if(drawRank == false)
			return;

		// Guards the table lookup. 1300 + rank only has entries for rank 0..12.
		if(rank < 0 || rank >= 13)
			return;
		
		float v_scale_x = 0.34f;
		float v_scale_y = 0.37f;
		float rx1 = xF + v_scale_x * w;
		float ry1 = yF + v_scale_y * h;
		float rx2 = 0.39999998f * w + rx1;
		float ry2 = 0.3f * h + ry1;
		
		// 1300 + rank is the 100-pixel rank row (13 * 100 + rank), which drawSmoothedRank
		// stretches to the box height. Example: rank 0 (ace) uses key 1300.
		int value = rank + 1300;
		
		drawSmoothedRank((int) rx1, (int) ry1, (int) (rx2 - rx1), (int) (ry2 - ry1), value, 0, 0, 0, m_foundationValueAlpha, false);
	}
	
	/**
	 * Default empty-store look, as 0..1 colour components from hex bytes divided by 255.
	 * setStoreParameters replaces all of them.
	 */
	float m_storeR = 0x39 / 255.0f;
	float m_storeG = 0x96 / 255.0f;
	float m_storeB = 0x71 / 255.0f;
	float m_storeA = 0.5f;
	float m_storeBorderR = 0xdc / 255.0f;
	float m_storeBorderG = 0xdc / 255.0f;
	float m_storeBorderB = 0xdc / 255.0f;
	float m_storeBorderA = 0.8f;
	float m_storeMargin = 0.05f;
	float m_storeBorder = 1.0f;
	float m_storeValueAlpha = 0.1f;
	
	/**
	 * Foundation defaults equal the store defaults until setFoundationStoreParameters changes
	 * them.
	 */
	float m_foundationR = 0x39 / 255.0f;
	float m_foundationG = 0x96 / 255.0f;
	float m_foundationB = 0x71 / 255.0f;
	float m_foundationA = 0.5f;
	float m_foundationBorderR = 0xdc / 255.0f;
	float m_foundationBorderG = 0xdc / 255.0f;
	float m_foundationBorderB = 0xdc / 255.0f;
	float m_foundationBorderA = 0.8f;
	float m_foundationMargin = 0.05f;
	float m_foundationBorder = 1.0f;
	float m_foundationValueAlpha = 0.1f;
	
	/**
	 * Same inset, fill, border and faint rank as drawFoundationEmptyStore, but with the m_store*
	 * parameters. drawStore calls it for every non-foundation store that wants lines, and the
	 * talon overloads call it with drawRank false.
	 */
	void drawEmptyStore(float xF, float yF, boolean drawRank, int rank)
	{
		float w = Card.getFixedAspectWidth();
		float h = Card.getFixedAspectHeight();
		float b_w = m_storeBorder;

		xF += m_storeMargin * w;
		yF += m_storeMargin * h;
		w *= (1f - m_storeMargin * 2f);
		h *= (1f - m_storeMargin * 2f);

		drawColouredSquare(m_storeR, m_storeG, m_storeB, xF, yF, w, h, m_storeA);
		// The rank box below starts 34% across and 37% down the inset card and measures 40% x 30%
		// of it. Example: w = 54, h = 81 gives a glyph box about 21 x 24 design units.
		drawBorder(m_storeBorderR, m_storeBorderG, m_storeBorderB, m_storeBorderA, xF, yF, w, h, -b_w);
		
		if(drawRank == false)
			return;

		if(rank < 0 || rank >= 13)
			return;
		
		float v_scale_x = 0.34f;
		float v_scale_y = 0.37f;
		float rx1 = xF + v_scale_x * w;
		float ry1 = yF + v_scale_y * h;
		float rx2 = 0.39999998f * w + rx1;
		float ry2 = 0.3f * h + ry1;
		
		int value = rank + 1300;
		
		drawSmoothedRank((int) rx1, (int) ry1, (int) (rx2 - rx1), (int) (ry2 - ry1), value, 0, 0, 0, m_storeValueAlpha, false);
	}		

	/**
	 * Static raw list of every Texture created by any instance. onSurfaceCreated casts each
	 * element back to Texture.
	 */
	private static ArrayList m_textureList= new ArrayList();

	private Texture m_modulate1;
    private Texture m_cardback;
	private Texture m_cardFront;
	private Texture m_cardFrontSelected;
	
	
	private Texture m_heartTexture;
	private Texture m_clubTexture;
	private Texture m_diamondTexture;
	private Texture m_spadeTexture;
	
	private Texture m_talonEndTexture;
	private Texture m_talonRecycleTexture;
	

	/**
	 * Indexed by rank - 1.
	 */
	private Texture m_blackValues[] = new Texture[13];
	private Texture m_redValues[] = new Texture[13];
	private Texture m_numAtlas;
	private Texture m_suitAtlas;
	/**
	 * Index = rank - 11, so jack, queen and king map to 0, 1 and 2.
	 */
	private Texture m_royals[] = new Texture[3];	// 11,12,13
	private Texture m_backgroundTexture;
    /**
     * Unit-quad vertex buffer built in the constructor. drawColouredSquare builds its own buffer
     * on each call instead of using this one.
     */
    private FloatBuffer m_vertexBuffer;

	/**
	 * Reset to 0 at the first firework frame of the end game, together with m_endGameStyle.
	 */
	float m_endGameT = 0;
	int m_endGameStyle = 0;

	/**
	 * Must be called with the surface size before draw. Every pixel conversion divides by or
	 * multiplies with these values.
	 */
	public void setWindowDimensions(int width, int height) {
		m_screenWidth = width;
		m_screenHeight = height;
	}

    /**
     * Surface size in pixels, excluding the toolbar. Background drawing adds m_toolbarHeight to
     * the height.
     */
    private int m_screenWidth;
    private int m_screenHeight;
    
	/**
	 * Only records the request. The next draw replaces the background texture using its own
	 * Context, and w_d_h is the image's width / height, which getUV compares with the screen's.
	 */
	public void setBackgroundZoomed(int backgroundResourceID, Context context, float w_d_h, float zoomFactor)
	{
		m_newBackgroundResourceID = backgroundResourceID;
		m_backgroundAspectRatio = w_d_h;
		m_backgroundZoomed = true;
		m_backgroundZoomFactor = zoomFactor;
	}
	
	/**
	 * The background image's width / height, used by getUV to crop the image to cover the screen.
	 */
	float m_backgroundAspectRatio = 1.0f;
	float m_backgroundImageSize = 1.0f;
	float m_backgroundZoomFactor = 1.0f;
	
	/**
	 * Selects between drawZoomedBackground (true) and drawTiledBackground (false) in
	 * drawBackground.
	 */
	boolean m_backgroundZoomed = true;
	
	/**
	 * scale is the on-screen size in pixels of one tile. Example: a 1080-pixel-wide screen with
	 * scale 256 gives texture u from 0 to about 4.22, so the image repeats about four times.
	 */
	public void setBackgroundTiled(int backgroundResourceID, Context context, float scale)
	{
		m_newBackgroundResourceID = backgroundResourceID;
		m_backgroundImageSize = scale;
		m_backgroundZoomed = false;
	}
	
	/**
	 * Recorded only. draw swaps and loads the card back on its next call, and resizes it if
	 * resizeCardback is set.
	 */
	public void setCardback(int cardbackResourceID, Context context)
	{
		m_newCardbackResourceID = cardbackResourceID;
	}
	
	/**
	 * The jack, queen and king setters each queue a swap of one m_royals slot, which draw applies
	 * at the start of the next frame.
	 */
	public void setJack(int resource, Context context)
	{
		m_newJackResourceID = resource;
	}
	
	public void setQueen(int resource, Context context)
	{
		m_newQueenResourceID = resource;
	}
	
	public void setKing(int resource, Context context)
	{
		m_newKingResourceID = resource;
	}

	/**
	 * Toolbar height in screen pixels. SCREEN_Y converts it to design units, and the background
	 * adds it directly in pixels.
	 */
	float m_toolbarHeight = 0;
	public void setToolbarHeight(int h)
	{
		m_toolbarHeight = h;
	}

	/**
	 * Colour bytes 0..255 are divided by 255 to give GL's 0..1 range, so 255 becomes 1.0. The
	 * alphas, margin, border and value alpha are stored as given. margin is a fraction of the card
	 * size per side, so 0.05 removes 10% of each dimension.
	 */
	public void setStoreParameters(int r, int g, int b, float a, int borderR, int borderG, int borderB, float borderA,
			float margin, float border, float valueAlpha)
	{
		m_storeR = r / 255.0f;
		m_storeG = g / 255.0f;
		m_storeB = b / 255.0f;
		m_storeA = a;
		m_storeBorderR = borderR / 255.0f;
		m_storeBorderG = borderG / 255.0f;
		m_storeBorderB = borderB / 255.0f;
		m_storeBorderA = borderA;
		m_storeMargin = margin;
		m_storeBorder = border;
		m_storeValueAlpha = valueAlpha;
	}

	/**
	 * Same conversion as setStoreParameters, for the foundation colours read by
	 * drawFoundationEmptyStore.
	 */
	public void setFoundationStoreParameters(int r, int g, int b, float a, int borderR, int borderG, int borderB,
			float borderA, float margin, float border, float valueAlpha)
	{
		m_foundationR = r / 255.0f;
		m_foundationG = g / 255.0f;
		m_foundationB = b / 255.0f;
		m_foundationA = a;
		m_foundationBorderR = borderR / 255.0f;
		m_foundationBorderG = borderG / 255.0f;
		m_foundationBorderB = borderB / 255.0f;
		m_foundationBorderA = borderA;
		m_foundationMargin = margin;
		m_foundationBorder = border;
		m_foundationValueAlpha = valueAlpha;
	}

	/**
	 * Takes effect from the next frame's drawCard.
	 */
	public void setBigPip(boolean bigPips)
	{
		m_bigPips = bigPips;
	}
	
    /**
     * Returns a card's x in design units. During the animated deal it interpolates from the card's
     * start x to its final x by the card's t, and it also updates the dealMoving and finished
     * flags. drawCards reads those flags to lift moving cards to the top. Outside the deal it
     * clears dealMoving and returns the final x.
     */
    int getFixedAspectCardX(Card c)
    {
    	float time = m_game.getUpdateTime();

    	if(inAnimatedDeal())
    	{
    		float t = getT(c, time);

			// The same flag update as in update(), repeated here so that each draw within a frame
			// sees flags that match that frame's time.
			c.setFinishedAnimatedStart(false);

    		if(t >= 0)
    		{
				c.setDealMoving(true);
    		}
			if(t >= 1)
			{
				c.setDealMoving(false);
				c.setFinishedAnimatedStart(true);
			}

    		float x = c.getAnimatedStartX();
    		// Example: start x 0, final x 200, t 0.25 gives 50. t is clamped to 0..1 by getT, so a
    		// card never overshoots.
    		return (int) (x + t * (c.getFixedAspectX() - x));
    	}
    	else
    	{
    		// Clearing dealMoving here keeps a card stuck at true from an earlier intro out of the
    		// dealing pass in drawCards.
    		c.setDealMoving(false);
    		return c.getFixedAspectX();
    	}
    }

    /**
     * y counterpart of getFixedAspectCardX. It uses the same t from the same update time, so x and
     * y move together, but it leaves the card flags alone.
     */
    int getFixedAspectCardY(Card c)
    {
		float time = m_game.getUpdateTime();
		
    	if(inAnimatedDeal())
    	{
    		float t = getT(c, time);
    		float y = c.getAnimatedStartY();
    		// The int cast truncates toward zero, as in the x path.
    		return (int) (y + t * (c.getFixedAspectY() - y));
    	}
    	else
    		return c.getFixedAspectY();
    }
    
    /**
     * Maps the current time to the card's progress through its own slot [index * perCardTime,
     * (index + 1) * perCardTime]: 0 before the slot, 1 after it, linear inside. Example: index 10,
     * perCardTime 0.03, time 0.315 gives (0.315 - 0.3) / 0.03 = 0.5.
     */
    float getT(Card c, float time)
    {
		float t = 0;
    	float animatedIntroIndex = c.getAnimatedStartCardIndex();
		// A negative time gives t = 0 for every card, with every card still at its start position.
		if(time < perCardTime * animatedIntroIndex)
		{
			t = 0;
		}
		else if(time > perCardTime * animatedIntroIndex + perCardTime)
		{
			t = 1;
		} else {
			t = (time - animatedIntroIndex * perCardTime) / perCardTime;
		}
		return t;
    }

    /**
     * Draws a covered card. Unrotated games with resizing enabled draw the pre-resized texture at
     * screen-pixel coordinates. Otherwise the full texture (u, v 0..1) is stretched over the W x H
     * card in design units.
     */
    void drawCardBack(Card c)
    {
		float x = SCREEN_X(getFixedAspectCardX(c));
		float y = SCREEN_Y(getFixedAspectCardY(c));
		float W = Card.getFixedAspectWidth();
		float H = Card.getFixedAspectHeight();

    	// drawResized places the texture by pixel position only, so the card's design position is
    	// converted with screen / design ratios. The modelview is pushed and restored around it.
    	if(!m_gameHasRotation && resizeCardback)
    	{
    		GL10 gl = m_gl;
    		gl.glMatrixMode(GL10.GL_MODELVIEW);
    		gl.glPushMatrix();
    		gl.glLoadIdentity();
    		
    		// The resized card back is drawn at its resized pixel size, at screen-pixel
    		// coordinates, with the identity matrix loaded, which would discard a card's rotation.
    		m_cardback.drawResized(m_gl, (int) (x * m_screenWidth / ScreenMapper.getInstance().getDesignWidth()), (int) (y * m_screenHeight / ScreenMapper.getInstance().getDesignHeight()));
        	
    		gl.glPopMatrix();
    	}
    	else
    	{			
    		// The fallback also serves rotated games, because it draws in drawCard's rotated
    		// matrix.
    		m_cardback.drawWithTexCoords(m_gl, (int) x, (int) y, (int)(x + W), (int)(y + H), 0,0,1,1,1,1,1,1, true, false);
    	}
    }
	
    /**
     * Draws one card inside its own modelview push. Rotated games rotate about the card's centre
     * first. A covered card shows its back; an uncovered one shows its front, then rank, suit,
     * optional mirrored corner, and pips or face image unless noPips is set.
     */
    void drawCard(Card c, boolean noPips)
    {
    	GL10 gl = m_gl;
	
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
	
		float x = SCREEN_X(getFixedAspectCardX(c));
		float y = SCREEN_Y(getFixedAspectCardY(c));
		float W = Card.getFixedAspectWidth();
		float H = Card.getFixedAspectHeight();
		float rot = c.rotation();
				
		// The scale to screen factors before the rotation, and the inverse scale after it, make
		// the rotation happen in a space with square pixels, so a rotated card keeps its shape on
		// a non-uniform design-to-screen mapping. Transforms apply to vertices in reverse order:
		// move the centre to the origin, unscale, rotate, rescale, move back.
		if(m_gameHasRotation)
		{
			float vAspect = ScreenMapper.getInstance().getYScaleFactor();
			float hAspect = ScreenMapper.getInstance().getXScaleFactor();
			
			gl.glTranslatef(x + 0.5f * W, y + 0.5f * H, 0);
			gl.glScalef(hAspect, vAspect , 1);
			gl.glRotatef(rot, 0, 0, 1);
			gl.glScalef(1f/hAspect, 1/vAspect , 1);
			gl.glTranslatef(-x - 0.5f * W, -y - 0.5f * H, 0);
		}
	
		// Covered cards skip all face drawing, including the glyph lookups.
		if(c.isCovered())
		{
			drawCardBack(c);
		}
		else
		{
			float xTexOffset = 1, yTexOffset = 1;
			
			// State 3 passes 0.5 for both texture offsets to the front texture's draw instead of
			// 1.
			if(c.getStateNum() == 3)
			{
				xTexOffset = 0.5f;
				yTexOffset = 0.5f;
			}

			// The highlighted front covers every state that drawCards draws in a later pass:
			// selected, auto-moving, trailing and drop target.
			if(c.isSelected() || c.isAutoMoving() || c.hasTrail() || c.isAbleToBeDroppedOn())
			{
				m_cardFrontSelected.draw(m_gl, (int) x, (int) y, (int) (x + W), (int) (y + H), xTexOffset, yTexOffset, 1);
			}
			else
			{	
				m_cardFront.draw(m_gl, (int) x, (int) y, (int) (x + W), (int) (y + H), xTexOffset, yTexOffset, 1);
			}
			
			drawValue(c);
			drawSuit(c);

			// In the under-suit layout, the rank and suit are drawn a second time, mirrored, near
			// the opposite corner.
			if(Card.underneathSuit())
			{
				drawValueMirrorPos(c);
				drawSuitMirrorPos(c);
			}
				
			// noPips skips both the pip layout and the face image. drawCards sets it for cards
			// mostly hidden under others.
			if(noPips == false)
			{
				if(m_bigPips)
					drawLargePip(c, c.getRank(), c.getSuit().toInt(),x,y,W,H);
				else
					drawPips(c, c.getRank(), c.getSuit().toInt(),x,y,W,H);
				drawRoyal(c, c.getRank(), c.getSuit().toInt(),x,y,W,H);
			}
		}

		gl.glPopMatrix();
    }

	/**
	 * Uploads every texture in the shared list. It runs on surface creation, when earlier GL
	 * texture objects are no longer valid. Because draw replaces list entries when swapping, the
	 * current background, card back and royals are the ones reloaded.
	 */
	public void onSurfaceCreated(GL10 gl, Context context)
	{
	    for (int i = 0; i < m_textureList.size(); i++)
	    	((Texture) m_textureList.get(i)).load(gl, context);
	}
    
    /**
     * Works out the corner suit box in design units and hands it to the drawSuit overload below.
     * In the standard layout the suit sits right of the rank (RANK_W + 0.06 across) with its
     * bottom at 96% of the card height. The under-suit layout places it at the left edge, one suit
     * height plus 0.05 above that line.
     */
    void drawSuit(Card c)
    {
		float W = Card.getFixedAspectWidth();
		float H = Card.getFixedAspectHeight();

		int x = (int) (SCREEN_X(getFixedAspectCardX(c)) + (RANK_W + 0.06f) * W);
		// Example: H = 90 gives y = cardY + 86.4 - 22.5 = cardY + 63.9, truncated to 63 past cardY
		// for a card at an integer y.
		int y = (int) (SCREEN_Y(getFixedAspectCardY(c)) + 0.96f * H - SUIT_H * H);
		int x1 = (int) (x + SUIT_W * W);
		int y1 = (int) (y + SUIT_H * H);

		// Must stay consistent with drawSuitMirrorPos, which uses the same UNDERNEATH_SUIT size
		// for the opposite corner.
		if(Card.underneathSuit())
		{
			x = (int) (SCREEN_X(getFixedAspectCardX(c)) + 0.025f * W);
			y = (int) (SCREEN_Y(getFixedAspectCardY(c)) + 0.96f * H - ( 2 * UNDERNEATH_SUIT_H + 0.05f) * H );
			x1 = (int) (x + UNDERNEATH_SUIT_W * W);
			y1 = (int) (y + UNDERNEATH_SUIT_H * H);
		}

		drawSuit(c,x,y,x1,y1, false);
    }
    
    /**
     * Draws a card's suit in a design-unit box. Small sizes in unrotated games are drawn
     * pixel-exact from the atlas with the identity matrix. Everything else is stretched from the
     * 86-pixel row in the current matrix.
     */
    void drawSuit(Card c, int x, int y, int x1, int y1, boolean mirrorX)
    {
    	int h = y1 - y;
    	

		// Box height in screen pixels. Example: h = 12 design units, screen 1920, design 800 gives
		// 28 pixels.
		int PixelHeight = (int) (m_screenHeight * h / ScreenMapper.getInstance().getDesignHeight());

		// A PixelHeight of 0 passes this test, but key 4 * 0 + suit has no entry, so
		// drawPixelMappedSuit draws nothing.
		if(usePixelMappingForSuit(PixelHeight))
    	{
			GL10 gl = m_gl;
	    	gl.glMatrixMode(GL10.GL_MODELVIEW);
	    	gl.glPushMatrix();
	    	gl.glLoadIdentity();

	    	// Example: 28 pixels and suit 2 give key 4 * 28 + 2 = 114.
	    	int index = 4 * getSuitHeight(PixelHeight) + c.getSuit().toInt();

	    	drawPixelMappedSuit((int) (x * m_screenWidth / ScreenMapper.getInstance().getDesignWidth()), (int) (y * m_screenHeight / ScreenMapper.getInstance().getDesignHeight()), index, mirrorX);

	    	gl.glPopMatrix();
    	}
    	else
    	{		
    		// 344 + suit = 4 * 86 + suit, the largest suit row, scaled to height h.
    		drawSmoothedSuit(x, y, x1 - x, h, 344 + c.getSuit().toInt(), mirrorX);
    	}
    }

    /**
     * Second suit for the under-suit layout, placed near the right edge (1 - (UNDERNEATH_SUIT_W +
     * 0.025) across) and below the mirrored rank, and drawn mirrored in x.
     */
    void drawSuitMirrorPos(Card c)
    {
		float W = Card.getFixedAspectWidth();
		float H = Card.getFixedAspectHeight();

		// Example: W = 60 gives x = cardX + 0.775 * 60 = cardX + 46.5, truncated to 46 for an
		// integer cardX.
		int x = (int) (SCREEN_X(getFixedAspectCardX(c)) + (1 - (UNDERNEATH_SUIT_W + 0.025f)) * W);
		int y = (int) (SCREEN_Y(getFixedAspectCardY(c)) + 0.04f * H + (UNDERNEATH_SUIT_H + 0.05f) * H);
		int x1 = (int) (x + UNDERNEATH_SUIT_W * W);
		int y1 = (int) (y + UNDERNEATH_SUIT_H * H);

		drawSuit(c,x,y,x1,y1,true);
    }

    
    
    /**
     * Works out the corner rank box in design units, with its bottom at 96% of the card height. A
     * 10 starts further left (0.015 instead of 0.045 of W) to make room for two digits. A queen
     * (rank 12) is raised to 95%, which moves it up by 0.01 H.
     */
    void drawValue(Card c)
    {
		float W = Card.getFixedAspectWidth();
		float H = Card.getFixedAspectHeight();
		float rankH = RANK_H;
		float rankW = RANK_W;
		
		if(Card.underneathSuit())
		{
			rankW = UNDERNEATH_RANK_W;
			rankH = UNDERNEATH_RANK_H;
		}

		// different handling for the 10 card
		int x = (int) (SCREEN_X(getFixedAspectCardX(c)) + 0.045f * W);
		// Example: W = 60 puts a 10 at x offset 0 (0.9 truncated) instead of 2 (2.7 truncated).
		if(c.getRank() == 10)
			x = (int) (SCREEN_X(getFixedAspectCardX(c)) + 0.015f * W);
		int y = (int) (SCREEN_Y(getFixedAspectCardY(c)) + 0.96f * H - rankH * H);

		// Only the queen's y changes. Its box height stays rankH * H.
		if(c.getRank() == 12)
			y = (int) (SCREEN_Y(getFixedAspectCardY(c)) + 0.95f * H - rankH * H);
		
		int x1 = (int) (x + rankW * W);
		int y1 = (int) (y + H * rankH);
		
		drawValue(c,x,y,x1,y1,false);
    }

    /**
     * Mirrored rank near the right edge and top of the card, for the under-suit layout. It always
     * uses the UNDERNEATH rank size. A 10 is pulled further left (0.1 instead of 0.01 of W), and a
     * queen gets its own x (0.045) and a slightly higher y (0.03 instead of 0.04 of H).
     */
    void drawValueMirrorPos(Card c)
    {
		float W = Card.getFixedAspectWidth();
		float H = Card.getFixedAspectHeight();
		float rankH = UNDERNEATH_RANK_H;
		float rankW = UNDERNEATH_RANK_W;

		// different handling for the 10 card
		int x = (int)(SCREEN_X(getFixedAspectCardX(c)) + (1 * W - (rankW + 0.01f) * W));
		// With W = 60 and rankW 0.22, a 10 starts at 41 design units from the card's left edge
		// instead of about 46.
		if(c.getRank() == 10)
			x = (int)(SCREEN_X(getFixedAspectCardX(c)) + (1 * W - (rankW + 0.1f) * W));
		int y = (int)(SCREEN_Y(getFixedAspectCardY(c)) + 0.04f * H);


		if(c.getRank() == 12)
		{
			x = (int)(SCREEN_X(getFixedAspectCardX(c)) + (1 * W - (rankW + 0.045f) * W));
			y = (int)(SCREEN_Y(getFixedAspectCardY(c)) + 0.03f * H);
		}

		int x1 = (int)(x + rankW * W);
		int y1 = (int)(y + rankH * H);
		
		drawValue(c,x,y,x1,y1,true);
    }
    
    
    /**
     * Draws a rank glyph in a design-unit box, choosing the pixel-exact or smoothed path the same
     * way drawSuit does. Red cards get red channel 0.832 and black cards 0, while green and blue
     * stay 0.
     */
    void drawValue(Card c, int x, int y, int x1, int y1, boolean mirrorX)
    {
    	float colR;

    	if(c.getColour().toInt() == Colour.RED.toInt())
			colR = 0.832f;
		else
			colR = 0;
    	
    	
    	int h = y1 - y;
    	// Box height converted from design units to screen pixels. The int cast truncates, so
    	// boxes under one pixel become 0.
    	int PixelHeight = (int) (m_screenHeight * h / ScreenMapper.getInstance().getDesignHeight());

    	// A zero height would produce key rank - 1, which has no entry, so the method returns
    	// before touching the matrix.
    	if(PixelHeight == 0)
    		return;
    	
    	if(usePixelMappingForValue(PixelHeight))
    	{
    		GL10 gl = m_gl;
	    	gl.glMatrixMode(GL10.GL_MODELVIEW);
	    	gl.glPushMatrix();
	    	gl.glLoadIdentity();

	    	// Example: 36 pixels and rank 10 give key 13 * 36 + 9 = 477, the entry (491, 536, 112,
	    	// 149). Heights from 1 to 9 give keys below 130, which find no entry and draw nothing.
	    	int index = 13 * getValueHeight(PixelHeight) + c.getRank() -1;

	    	drawPixelMappedValue((int)(m_screenWidth * x / ScreenMapper.getInstance().getDesignWidth()), (int)( m_screenHeight * y / ScreenMapper.getInstance().getDesignHeight()), index, colR, 0,0,mirrorX);

	    	gl.glPopMatrix();
    	}
    	else
    	{	
    		// 1300 + rank - 1 selects the 100-pixel row, stretched to height h in the current,
    		// possibly rotated, matrix.
    		drawSmoothedRank(x,y,x1-x ,h, 1300 + c.getRank() - 1, colR, 0, 0, mirrorX);
    	}
    }
    
    /**
     * Draws the face image for jack, queen or king. Ranks up to 10 return at once. The image is
     * centred horizontally and starts 5% of the height below the card's y. In the under-suit
     * layout it is centred both ways at the smaller size.
     */
    void drawRoyal(Card c, int rank, int suit, float xF, float yF, float W, float H)
    {
    	if(rank <= 10)
    		return;

    	float xOffset = ROYAL_xPercent;
		float yOffset = ROYAL_yPercent;

		// Maps ranks 11, 12 and 13 to m_royals slots 0, 1 and 2.
		int royalNum = rank - 10 - 1;

		// Example: W = 60 gives a margin of (1 - 0.8) * 0.5 * 60 = 6, so the image spans x + 6 to
		// x + 54.
		int x = (int) (xF + (1f - xOffset) * 0.5f * W);
		int y = (int) (yF + 0.05f * H);
		int x1 = (int) (x + xOffset * W);
		int y1 = (int) (y + H * yOffset);
    	
		// The same switch draw uses when sizing the royal textures, so the resized image and this
		// box agree.
		if(Card.underneathSuit())
		{
			xOffset = UNDERNEATH_ROYAL_xPercent;
			yOffset = UNDERNEATH_ROYAL_yPercent;
			x = (int) (xF + (1f - xOffset) * 0.5f * W);
			y = (int) (yF + (1f - yOffset) * 0.5f * H);
			x1 = (int) (x + xOffset * W);
			y1 = (int) (y + H * yOffset);			
		}
		
		// The resized path draws at the texture's own pixel size, which draw has already set to
		// this box in pixels, so only the top-left corner is converted to screen pixels.
		if(!m_gameHasRotation && resizeRoyal)
    	{
			GL10 gl = m_gl;
    		gl.glMatrixMode(GL10.GL_MODELVIEW);
    		gl.glPushMatrix();
    		gl.glLoadIdentity();

    		m_royals[royalNum].drawResized(m_gl, (int) (x * m_screenWidth / ScreenMapper.getInstance().getDesignWidth()), (int) (y * m_screenHeight / ScreenMapper.getInstance().getDesignHeight()));

    		gl.glPopMatrix();
    	}
    	else
    	{
    		// Rotated games, and devices where resizing is off, stretch the full image over the
    		// design-unit box instead.
    		m_royals[royalNum].drawWithTexCoords(m_gl, x, y, x1, y1, 0f,0f,1f,1f, 1, 1, 1, 1, true, false);
    	}
    }

    /**
     * Large-pip mode: number cards (rank 10 or below) show one suit image covering 80% x 60% of
     * the card, starting 10% across and 5% down. Any suit other than the four checked leaves pip
     * null, and nothing is drawn.
     */
    void drawLargePip(Card c, int rank, int suit, float x, float y, float W, float H)
    {	
    	if(rank > 10)
    		return;

    	Texture pip = null;
		if(c.getSuit().equals(Suit.HEART))
			pip = m_heartTexture;
		else if(c.getSuit().equals(Suit.CLUB))
			pip = m_clubTexture;
		else if(c.getSuit().equals(Suit.DIAMOND))
			pip = m_diamondTexture;
		else if(c.getSuit().equals(Suit.SPADE))
			pip = m_spadeTexture;
		
			
		// Example: x = 100, W = 60, H = 90 gives x1 = 105, y1 = y + 4, and a box 48 x 54.
		int x1 = (int) (x + 0.099999994f * W);
		int y1 = (int) (y + 0.05f * H);
		int x2 = (int) (x1 + 0.8f * W);
		int y2 = (int) (y1 + 0.6f * H);
		
		if(pip != null)
			pip.drawWithTexCoords(m_gl, x1, y1, x2, y2, 0f,0f,1f,1f, 1, 1, 1, 1, true,false);
    }
    /**
     * Classic pip layouts for ranks 1 to 10. Each call draws one row: a row index 0..8 into
     * drawRowOfPips' offset table, and a count of 1 (centred) or 2 (left and right). Other ranks
     * draw nothing. Example: a 7 uses rows 0, 4 and 8 with two pips each, plus row 6 with one, for
     * 7 pips.
     */
    void drawPips(Card c, int rank, int suit, float x, float y, float W, float H)
    {
		// The ace's single centre pip is drawn prominent, at 1.5 times the normal size.
		if(rank == 1)
			drawRowOfPips(c, x,y,W,H,suit, 4, 1, true);
		else if(rank == 2)
		{
			drawRowOfPips(c, x,y,W,H,suit, 0, 1, false);
			drawRowOfPips(c, x,y,W,H,suit, 8, 1, false);
		}
		else if(rank == 3)
		{
			drawRowOfPips(c, x,y,W,H,suit, 0, 1, false);
			drawRowOfPips(c, x,y,W,H,suit, 4, 1, false);
			drawRowOfPips(c, x,y,W,H,suit, 8, 1, false);
		}
		else if(rank == 4)
		{
			drawRowOfPips(c, x,y,W,H,suit, 0, 2, false);
			drawRowOfPips(c, x,y,W,H,suit, 8, 2, false);
		}
		else if(rank == 5)
		{
			drawRowOfPips(c, x,y,W,H,suit, 0, 2, false);
			drawRowOfPips(c, x,y,W,H,suit, 4, 1, false);
			drawRowOfPips(c, x,y,W,H,suit, 8, 2, false);
		}
		else if(rank == 6)
		{
			drawRowOfPips(c, x,y,W,H,suit, 0, 2, false);
			drawRowOfPips(c, x,y,W,H,suit, 4, 2, false);
			drawRowOfPips(c, x,y,W,H,suit, 8, 2, false);
		}
		else if(rank == 7)
		{
			drawRowOfPips(c, x,y,W,H,suit, 0, 2, false);
			drawRowOfPips(c, x,y,W,H,suit, 4, 2, false);
			drawRowOfPips(c, x,y,W,H,suit, 6, 1, false);
			drawRowOfPips(c, x,y,W,H,suit, 8, 2, false);
		}
		else if(rank == 8)
		{
			drawRowOfPips(c, x,y,W,H,suit, 0, 2, false);
			drawRowOfPips(c, x,y,W,H,suit, 2, 1, false);
			drawRowOfPips(c, x,y,W,H,suit, 4, 2, false);
			drawRowOfPips(c, x,y,W,H,suit, 6, 1, false);
			drawRowOfPips(c, x,y,W,H,suit, 8, 2, false);
		}
		else if(rank == 9)
		{
			drawRowOfPips(c, x,y,W,H,suit, 0, 2, false);
			drawRowOfPips(c, x,y,W,H,suit, 3, 2, false);
			drawRowOfPips(c, x,y,W,H,suit, 4, 1, false);
			drawRowOfPips(c, x,y,W,H,suit, 5, 2, false);
			drawRowOfPips(c, x,y,W,H,suit, 8, 2, false);
		}
		else if(rank == 10)
		{
			drawRowOfPips(c, x,y,W,H,suit, 0, 2, false);
			drawRowOfPips(c, x,y,W,H,suit, 1, 1, false);
			drawRowOfPips(c, x,y,W,H,suit, 3, 2, false);
			drawRowOfPips(c, x,y,W,H,suit, 5, 2, false);
			drawRowOfPips(c, x,y,W,H,suit, 7, 1, false);
			drawRowOfPips(c, x,y,W,H,suit, 8, 2, false);
		}
    }
	
    /**
     * Draws one row of one or two pips. The row's vertical offset is rows[row] * 0.4 of the card
     * height from a centre at 40% (or 50% in the under-suit layout) of the card. Two pips sit at
     * plus and minus 0.25 of scale, which is 0.8 W, so about 0.2 W either side of the centre.
     */
    void drawRowOfPips(Card c, float xF, float yF, float W, float H, int suit, int row, int count, boolean prominent)
    {
    	// Nine offsets from the top row (-0.5) through the centre (0) to the bottom row (0.5).
    	// Multiplied by 0.4, they place rows between -0.2 H and +0.2 H.
    	float rows[] = {-0.5f, -0.388f, -0.277f, -0.166f, 0, 0.166f, 0.277f, 0.388f, 0.5f};
    	boolean leftAlign = false;
    	// Rows 0 to 3 keep leftAlign false, and drawPip passes !leftAlign as the mirror flag, so
    	// pips above the centre row are drawn mirrored in x.
    	if(row >= 4)
    		leftAlign = true;
		
    	float x = xF + 0.5f * W;
    	float y = yF + 0.4f * H;
    	// This value is passed to drawPip as its width, so both the pip size and the horizontal
    	// offsets scale with 0.8 of the card width.
    	float scale = 0.8f * W;
    	float pipScale = 1;
    	
    	if(prominent)
    		pipScale = 1.5f;
    	// The under-suit layout moves the pip block down to the card's middle and shrinks the
    	// spread to 0.6 and the pips to 0.8, leaving room for the corner glyphs.
    	if(Card.underneathSuit())
    	{
    		y = yF + 0.5f * H;
    		scale *= 0.6f;
    		pipScale *= 0.8f;
    	}
    	// A single pip gets x offset 0, so it sits on the card's centre line.
    	if(count == 1)
		{
    		drawPip(x, y, 0, rows[row] * 0.4f, scale,H, suit, leftAlign,pipScale);
		}
    	else
		{
    		// Example: W = 60 gives scale 48, so the pair centres lie 12 design units left and
    		// right of the card centre.
    		drawPip(x, y, -0.25f, rows[row] * 0.4f, scale,H, suit, leftAlign,pipScale);
    		drawPip(x, y, 0.25f, rows[row] * 0.4f, scale,H, suit, leftAlign,pipScale);
		}
    }

    /**
     * Draws a suit given by index into a design-unit box. It uses the same pixel-exact or smoothed
     * choice as drawSuit(Card, ...), with a guard for zero-height boxes.
     */
    void drawSuitAtCoords(int suit, int x, int y, int x2, int y2, boolean mirrorX)
    {
    	int h = y2 - y;
    	
		int PixelHeight = (int) (m_screenHeight * h / ScreenMapper.getInstance().getDesignHeight());

		// Tiny pips under one screen pixel are skipped before any matrix change.
		if(PixelHeight == 0)
    		return;

		if(usePixelMappingForSuit(PixelHeight))
    	{
			GL10 gl = m_gl;
	    	gl.glMatrixMode(GL10.GL_MODELVIEW);
	    	gl.glPushMatrix();
	    	gl.glLoadIdentity();

	    	// Example: 20 pixels and suit 3 give key 4 * 20 + 3 = 83.
	    	int index = 4 * getSuitHeight(PixelHeight) + suit;

	    	drawPixelMappedSuit((int) (x * m_screenWidth / ScreenMapper.getInstance().getDesignWidth()), (int) (y * m_screenHeight / ScreenMapper.getInstance().getDesignHeight()), index, mirrorX);

	    	gl.glPopMatrix();
    	}
    	else
    	{		
    		drawSmoothedSuit(x, y, x2 - x, h, 344 + suit, mirrorX);
    	}
    }

    /**
     * Centres a pip of width 0.2 * pipScale * W and height 0.15 * pipScale * H on (x + xOffset *
     * W, y + yOffset * H). Here W is the scale from drawRowOfPips and H is the full card height.
     */
    void drawPip(float x, float y, float xOffset, float yOffset, float W, float H, int suit, boolean leftAlign, float pipScale)
    {	
    	// Example: scale 48 and pipScale 1 give a pip 9.6 units wide. With H = 90, psizeY is 13.5.
    	float psize = (0.2f * pipScale) * W;	// display coords
    	int x1 = (int)( x + xOffset * W - 0.5f * psize);
    	float psizeY = (0.15f * pipScale) * H;
    	int y1 = (int)(y + yOffset * H - 0.5f * psizeY);
		// Inverting leftAlign means the pip rows above the centre are the mirrored ones.
		drawSuitAtCoords(suit, x1, y1, (int)(x1 + psize), (int)(y1 + psizeY), !leftAlign);
    }

	/**
	 * When true, the zoomed background is drawn with m_modulate1 as a second texture. Tiled
	 * backgrounds ignore it.
	 */
	boolean m_backgroundGradient = false;
	public void setBackgroundGradient(boolean setGradient)
	{
		m_backgroundGradient = setGradient;
	}
	
    /**
     * Computes texture coordinates that crop the background to cover the screen without
     * distortion, then zooms them in about the centre. w_d_h is the image's width / height and
     * aspectRatio the screen's. texcoords receives (u1, v1, u2, v2).
     */
    void getUV(float[] texcoords, float w_d_h, float aspectRatio, float zoomFactorF)
    {    	
    	float tx1 = 0;
    	float ty1 = 0;
    	float tx2 = 1;
    	float ty2 = 1;
    	
    	// A screen wider than the image keeps the full width and crops top and bottom. A narrower
    	// screen keeps the full height and crops the sides. Example: an image with aspect 1 on a
    	// 0.5625 screen gives u 0.21875..0.78125 and v 0..1.
    	if(aspectRatio > w_d_h)
    	{
    		tx1 = 0;
    		tx2 = 1;
    		float texCoordRadius = 0.5f * (w_d_h / aspectRatio);
    		ty1 = 0.5f - texCoordRadius;
    		ty2 = 0.5f + texCoordRadius;
    	}
    	else
    	{
    		ty1 = 0;
    		ty2 = 1;
    		float texCoordRadius = 0.5f * (aspectRatio / w_d_h);
    		tx1 = 0.5f - texCoordRadius;
    		tx2 = 0.5f + texCoordRadius;
    	}
    	
    	// Dividing each half-extent by the zoom factor shrinks the sampled area about 0.5.
    	// Example: zoom 2 turns u 0.21875..0.78125 into 0.359375..0.640625, and v into 0.25..0.75.
    	// A factor of 1 leaves the crop unchanged.
    	ty1 = 0.5f - (0.5f - ty1) / zoomFactorF;
    	ty2 = 0.5f + (ty2 - 0.5f) / zoomFactorF;
    	tx2 = 0.5f + (tx2 - 0.5f) / zoomFactorF;
    	tx1 = 0.5f - (0.5f - tx1) / zoomFactorF;
    	
    	texcoords[0] = tx1;
    	texcoords[1] = ty1;
    	texcoords[2] = tx2;
    	texcoords[3] = ty2;
	}
    
	/**
	 * Draws the cropped and zoomed background over the full surface, including the toolbar strip,
	 * in screen pixels. With the gradient on, m_modulate1 is applied over its full 0..1 range as a
	 * second texture.
	 */
	void drawZoomedBackground(float bAspect, float screenAspect)
	{	
		float[] texcoords = new float[4];
		getUV(texcoords, bAspect, screenAspect, m_backgroundZoomFactor);

		if(m_backgroundGradient)
		{
			// The height is m_toolbarHeight + m_screenHeight, matching the aspect that
			// drawBackground computed, so the crop fits the area actually drawn.
			m_backgroundTexture.drawWithTexCoordsMultiTexture(m_gl, 0, 0, m_screenWidth, (int) m_toolbarHeight + m_screenHeight, texcoords[0], texcoords[1], texcoords[2], texcoords[3], m_modulate1, 0, 0, 1, 1);
		}
		else
    		m_backgroundTexture.drawWithTexCoords(m_gl, 0, 0, m_screenWidth, m_screenHeight + (int) m_toolbarHeight, texcoords[0], texcoords[1], texcoords[2], texcoords[3], 1, 1, 1, 1, true, false);
	}

	/**
	 * Fills the screen plus toolbar with the background repeated once every m_backgroundImageSize
	 * pixels. The texture coordinates count tiles, starting from 0 at the top-left.
	 */
	void drawTiledBackground()
	{
		float tx1 = 0;
		float ty1 = 0;
		// Example: a 1080-pixel width with 256-pixel tiles gives u up to about 4.22. A tile size
		// of 0 would make this division produce infinity.
		float tx2 = m_screenWidth / m_backgroundImageSize;
		float ty2 = (m_screenHeight + m_toolbarHeight) / m_backgroundImageSize;

		m_backgroundTexture.drawWithTexCoords(m_gl, 0, 0, m_screenWidth, m_screenHeight + (int) m_toolbarHeight, tx1, ty1, tx2, ty2, 1, 1, 1, 1, true, false);
	}

	/**
	 * Chooses the background mode set by the last setBackgroundZoomed or setBackgroundTiled call.
	 */
	void drawBackground()
	{
		if(m_backgroundZoomed)
		{
			// Float casts keep the fraction. The toolbar height is included because the zoomed
			// image is drawn over that strip too.
			float aspectRatio = (float)m_screenWidth / (float)(m_screenHeight + m_toolbarHeight);
			drawZoomedBackground(m_backgroundAspectRatio, aspectRatio);
		}
		else
		{
			drawTiledBackground();
		}
	}


    /**
     * Draws stores and then cards in layered passes, so the cards that need to be on top come
     * last: ordinary cards, then drop targets, auto-moving cards, selected or trailing cards, and
     * finally cards being dealt. Each pass walks stores from the highest index down, so
     * lower-index stores are drawn later and cover higher ones. At the end, every store's changed
     * flag is cleared.
     */
    void drawCards()
    {    	
		int numStores = m_game.getNumStores();
		
		// Each store's draw is handed this renderer, so the outlines go down before any card.
		for(int i = numStores - 1; i >= 0; --i)
		{	
			m_game.getStore(i).draw(this);
		}
		// The ordinary pass skips every card that a later pass draws, so no card is drawn twice in
		// one frame.
		for(int i = numStores - 1; i >= 0; --i)
		{
			CardStore store = m_game.getStore(i);
			int sz = store.getNumCards();
			for(int j = 0; j < sz; ++j)
			{
				Card c = store.getCard(j);
				FixedFloat8 incr = store.getIncrement();
				boolean noPips = false;
				// Pips are left off cards more than three from the top of a tightly stacked store
				// (raw increment below 10), and off every card in a store with no increment.
				// Example: with 10 cards, indices 0 to 6 lose their pips.
				if(incr == null)
					noPips = true;
				else if(j < sz - 3 && incr.getRawValue() < 10)
					noPips = true;
				
				// With a zero increment, cards are stacked exactly on top of each other. Every
				// card more than two below the top is skipped, since it would be fully covered.
				// Rotated games draw every card, because rotation can expose covered ones.
				boolean overlapped = (!m_gameHasRotation && incr != null && incr.getRawValue() == 0 && j < sz - 2);
				
				// A store that changed since the last frame draws pips on all its cards for this
				// frame, though overlapped cards are still skipped.
				if(store.hasChanged())
					noPips = false;
				
				if(c != null && !overlapped)
				{
					// A dealMoving card is excluded here and drawn in the dealing pass instead,
					// which only runs during the intro.
					if(!(c.isSelected() || c.isAutoMoving() || c.isDealMoving() || c.hasTrail() || c.isAbleToBeDroppedOn()))
						drawCard(c, noPips);
				}
			}
		}

		// The case where the selected card is not the top card of the affected store
		for(int i = numStores - 1; i >= 0; --i)
		{
			// Drop targets are drawn above the ordinary cards, even when they are not the top card
			// of their store.
			CardStore store = m_game.getStore(i);
			int sz = store.getNumCards();
			for(int j = 0; j < sz; ++j)
			{
				Card c = store.getCard(j);
				if(c != null)
				{
					if(c.isAbleToBeDroppedOn())
						drawCard(c, false);
				}
			}
		}

		// Auto-moving cards are drawn above the drop targets.
		for(int i = numStores - 1; i >= 0; --i)
		{
			CardStore store = m_game.getStore(i);
			int sz = store.getNumCards();

			for(int j = 0; j < sz; ++j)
			{
				Card c = store.getCard(j);
				if(c != null)
				{
					if(c.isAutoMoving())
						drawCard(c, false);
				}
			}
		}

		// Selected or trailing cards come after the other passes, so dragged cards stay on top. A
		// card that is also a drop target was already drawn and is skipped.
		for(int i = numStores - 1; i >= 0; --i)
		{
			CardStore store = m_game.getStore(i);
			int sz = store.getNumCards();

			for(int j = 0; j < sz; ++j)
			{
				Card c = store.getCard(j);
				if(c != null)
				{
					// A card that is both selected and a drop target was drawn in the drop-target
					// pass, so this test keeps it from being drawn again.
					if((c.isSelected() || c.hasTrail()) && !c.isAbleToBeDroppedOn())
						drawCard(c, false);
				}
			}
		}

		// put dealing card at top of z-order
		if(m_inAnimatedIntro)
		{
			// This pass walks stores from the lowest index up and each store's cards from the top
			// down. That is the reverse of the other passes, and it puts every moving deal card
			// above everything else.
			for(int i = 0; i < numStores; ++i)
			{
				CardStore store = m_game.getStore(i);
				int sz = store.getNumCards();
	
				// Cards that have landed have dealMoving cleared by getFixedAspectCardX, so only
				// cards currently flying appear here.
				for(int j = sz - 1; j >= 0; --j)
				{
					Card c = store.getCard(j);
					if(c != null)
					{
						if(c.isDealMoving())
							drawCard(c, false);
					}
				}
			}
		}

		// Cleared only after every pass has read hasChanged, so the next frame goes back to the
		// normal pip rules unless the store changes again.
		for(int i = numStores - 1; i >= 0; --i)
		{
			CardStore store = m_game.getStore(i);
			store.setHasChanged(false);
		}
    }
}
