/*
 * Wraps one OpenGL ES 1.x 2D texture decoded from an Android drawable resource and draws it as a
 * blended, colour-tinted quad. load() uploads the bitmap at its own size, while resize() scales it
 * to a requested size and uploads the packed pixels itself. Both generate the texture name, record
 * the size and build the direct vertex and coordinate buffers that the draw methods read, so one
 * of them must run on the GL thread before any draw. Each draw binds the texture, sets texture
 * parameters, draws a four-vertex triangle strip and then disables texturing and blending.
 * destroy() deletes the name and returns the object to the unloaded state that isLoaded() reports.
 */
package au.com.eldetro.Gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES10;
import android.opengl.GLES11;
import android.opengl.GLUtils;
import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Texture {
	int m_resourceId;
	/**
	 * Holds -1 until load() or resize() stores a generated name; isLoaded() and destroy() rely on
	 * that sentinel.
	 */
	int m_textureId;
	
	/**
	 * Read only by load(), to choose a mipmapped or a plain linear minifying filter.
	 */
	boolean m_mipmapEnabled = true;
	
    /**
     * Unit square corners (0,0), (1,0), (0,1), (1,1) in strip order; the draws that use it
     * translate and scale the model-view matrix to place it.
     */
    private FloatBuffer m_textureVerts=null;
    /**
     * Scratch buffer of eight floats that the texture-coordinate draws overwrite with their own
     * corner coordinates before pointing GL at it.
     */
    private FloatBuffer m_textureCoords=null;
    /**
     * Second set of per-corner coordinates, used only for texture unit 1 in the multi-texture
     * draw.
     */
    private FloatBuffer m_textureCoords2=null;
    private FloatBuffer m_textureCoordsFlipped=null;
    
    /**
     * Fixed whole-image coordinates, built once by buildTextureMapping() and shared by draw() and
     * drawResized().
     */
    private FloatBuffer m_tempTextureBuffer = null;
    
    /**
     * Selects repeat instead of clamp-to-edge wrapping in the texture-coordinate draws.
     */
    boolean m_wrap;
    
	public Texture(int resourceId, boolean mipmapsEnabled) {
		m_resourceId=resourceId;
		m_textureId=-1;
		m_mipmapEnabled = mipmapsEnabled;
		m_wrap = false;
	}
	
	public Texture(int resourceId)
	{
		this(resourceId, true);
	}
	
	/**
	 * Pixel size of the uploaded image; drawResized() uses it as the on-screen size.
	 */
	int m_width;
	int m_height;
	
	/**
	 * glGenTextures fills the one-element array with a fresh name; this needs a current GL
	 * context.
	 */
	private static final int newTextureID() {
	    int[] temp = new int[1];
	    GLES10.glGenTextures(1, temp, 0);
	    return temp[0];
	}
	
	public final int getWidth() {
		return m_width;
	}
	
	public final int getHeight() {
		return m_height;
	}

    /**
     * Unpacks the four bytes of c, most significant first, into rgb[0..3]. The mask after each
     * shift undoes sign extension, so 0xFF000000 gives 255 rather than -1. The interpolators treat
     * all four bytes alike, so the channel order does not matter to them.
     */
    void splitCol(int c, int rgb[])
    {
        rgb[0]=(c >>  24) & 0xFF;
        rgb[1]=(c >>  16) & 0xFF;
        rgb[2]=(c >>  8) & 0xFF;
        rgb[3]= c         & 0xFF;
    }
    
    /**
     * Enlarges one row or column (srcSize < dstSize) by linear blending. t is a position in units
     * of 1/dstSize of a source pixel; it gains srcSize per output pixel, and when it crosses
     * dstSize the source index advances and the output mixes the old and new pixel by the
     * remainder. With srcSize 3 and dstSize 4 the output is s0, (s0+2*s1)/3, s1, s2.
     */
    void interpolateRowUpwards(int src[], int srcOffset, int srcSize, int dst[], int dstOffset, int dstSize, int srcStride, int dstStride)
    {
        int r, g, b, a;
        int rA, gA, bA, aA;
        int rB, gB, bB, aB;
        int t=0;
        int srcLoc=srcOffset;
        int dstLoc=dstOffset;
        int rgbA[]=new int[4];
        int rgbB[]=new int[4];
        for (int x=0; x<dstSize; x++)
        {
            splitCol(src[srcLoc],rgbA);
            rA=rgbA[0];
            gA=rgbA[1];
            bA=rgbA[2];
            aA=rgbA[3];
            t=t+srcSize;
            if (t>=dstSize)
            {
                t-=dstSize;
                int rev=srcSize-t;
                srcLoc=srcLoc+srcStride;
                // A zero remainder gives the next pixel no weight, so it is not read; at the last
                // output the remainder is always zero and srcLoc already points one step past the
                // row.
                if (t!=0) {
                    splitCol(src[srcLoc],rgbB);
                } else {
                   rgbB[0]=0;
                   rgbB[1]=0;
                   rgbB[2]=0;
                   rgbB[3]=0; 
                } 
                rB=rgbB[0];
                gB=rgbB[1];
                bB=rgbB[2];
                aB=rgbB[3];
                
                // rev and t are the weights of the old and new pixel and add up to srcSize, so
                // dividing by srcSize keeps each channel within 0..255.
                r = (rA*rev + rB*t) / srcSize;
                g = (gA*rev + gB*t) / srcSize;
                b = (bA*rev + bB*t) / srcSize;
                a = (aA*rev + aB*t) / srcSize;
            } else {
                r=rA;
                g=gA;
                b=bA;
                a=aA;
            }
            // Together with the next line this moves dstLoc on by exactly dstStride.
            dst[dstLoc++]=createCol(r, g, b, a);
            dstLoc=dstLoc+dstStride-1;
        }
    }
    
    /**
     * Shrinks one row or column (srcSize >= dstSize) by area averaging: each output pixel is the
     * weighted sum of the source pixels it covers, with weights adding up to srcSize. t tracks
     * coverage and gains dstSize per source pixel read. With srcSize 3 and dstSize 2 the outputs
     * are (2*s0+s1)/3 and (s1+2*s2)/3; with equal sizes each pixel is copied unchanged.
     */
    void interpolateRowDownwards(int src[], int srcOffset, int srcSize, int dst[], int dstOffset, int dstSize, int srcStride, int dstStride)
    {
        int r=0, g=0, b=0, a=0;

        int t=0;
        int srcLoc=srcOffset;
        int dstLoc=dstOffset;
        int rgb[]=new int[4];
       
        // x counts written destination pixels, not source reads
        int x=0;
        while (x<dstSize)
        {
            int bScale = dstSize;
            // A source pixel that straddles the edge of the current output pixel adds only the
            // part that fits; the rest of its weight is carried over below.
            if (t+dstSize>=srcSize)
       	    {
                bScale = srcSize - t;
            }

            int s=src[srcLoc];
            srcLoc=srcLoc+srcStride;
            splitCol(s, rgb);
            r=r+rgb[0]*bScale;
            g=g+rgb[1]*bScale;
            b=b+rgb[2]*bScale;
            a=a+rgb[3]*bScale;
            t=t+dstSize;
            // An output pixel is complete once its coverage reaches srcSize, and dividing by
            // srcSize turns the weighted sum into an average.
            if (t>=srcSize)
            {
                x++;
                dst[dstLoc]=createCol(r/srcSize, g/srcSize, b/srcSize, a/srcSize);
                dstLoc=dstLoc+dstStride;
                t-=srcSize;
                // The carried weight is the straddling pixel's share of the next output pixel; it
                // is zero when the edge falls exactly between source pixels.
                r=rgb[0]*t;
                g=rgb[1]*t;
                b=rgb[2]*t;
                a=rgb[3]*t;
            }
        }
    }

    /**
     * Picks area averaging for shrinking or equal sizes and linear blending for enlarging; the
     * strides let the same code walk rows (stride 1) or columns (stride equal to the row width).
     */
    void interpolateRow(int src[], int srcOffset, int srcSize, int dst[], int dstOffset, int dstSize, int srcStride, int dstStride)
    {
        if (srcSize>=dstSize) {
            interpolateRowDownwards(src, srcOffset, srcSize, dst, dstOffset, dstSize, srcStride, dstStride); 
        } else {
            interpolateRowUpwards(src, srcOffset, srcSize, dst, dstOffset, dstSize, srcStride, dstStride); 
        }  
    }
    
    /**
     * Separable two-pass scaling of packed pixels: rows are first resized into a buffer dstWidth
     * wide and srcHeight tall, then each column of that buffer is resized into dst. Any zero
     * dimension returns at once and leaves dst untouched; dst must hold dstWidth*dstHeight
     * entries.
     */
    void blitTextureToSize(int src[], int srcWidth, int srcHeight, int dst[], int dstWidth, int dstHeight)
    {
        if (dstWidth==0 || dstHeight==0 || srcHeight==0||srcWidth==0)
        {
            return;
        }
        int [] buffer = new int[dstWidth*srcHeight];
        
        for (int y=0; y<srcHeight; y++)
        {
            interpolateRow(src, y*srcWidth, srcWidth, buffer, y*dstWidth, dstWidth, 1, 1);
        }
        for (int x=0; x<dstWidth; x++)
        {
            // Buffer rows are dstWidth wide, so a stride of dstWidth moves one pixel down in both
            // the buffer and dst.
            interpolateRow(buffer, x, srcHeight, dst, x, dstHeight, dstWidth, dstWidth);
        }
        buffer=null;
    }
    
	/**
	 * Builds the texture at exactly w by h pixels: the resource is scaled with a filtered bitmap
	 * copy, its pixels are reordered for GL and passed through blitTextureToSize, then uploaded
	 * with glTexImage2D. Afterwards getWidth() and getHeight() report w and h. Only the minifying
	 * filter is set here; the draw methods set filters again.
	 */
	public void resize(GL10 gl, Context context, int w, int h) {

		
		BitmapFactory.Options opts = new BitmapFactory.Options();
                
        // With density scaling off, the decoded bitmap keeps the resource's own pixel size.
        opts.inScaled=false;
		
        Bitmap sourceBitmap = BitmapFactory.decodeResource(context.getResources(), m_resourceId, opts);
        
        Bitmap targetBitmap = getResizedBitmap(sourceBitmap, w, h);
		
        m_width = targetBitmap.getWidth();
        m_height = targetBitmap.getHeight();
        
        // there's loads of modifcation of the loading code now as this
        // needs to create a texture of a different size to the source

        m_textureId = newTextureID();
	    
		// The new name must be bound first, because the parameter and upload calls act on the
		// bound texture.
		GLES10.glBindTexture(GL10.GL_TEXTURE_2D, m_textureId);
		// Automatic mipmap generation is a GL11 feature and has to be on before level 0 is
		// uploaded so that the upload builds the smaller levels.
		if (gl instanceof GL11) {
			GLES11.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL11.GL_TRUE);
		}
		
		int cnt = m_width*m_height;
		int tmp[] = new int[cnt];
        targetBitmap.getPixels(tmp, 0, m_width, 0, 0, m_width, m_height);
        int offset = 0;
        for (int y=0; y<m_height; y++) {
            for (int x=0; x<m_width; x++) {
                // getPixels gives 0xAARRGGBB; exchanging the red and blue bytes gives 0xAABBGGRR,
                // whose bytes in little-endian memory order read R, G, B, A as GL_RGBA with
                // unsigned bytes expects.
                int c = tmp[offset];
	               		        
                // swap the red and blue channels
        	    tmp[offset] = (c & 0xFF00FF00) |
        	       ((c & 0x00FF0000)>>16) | 
        	       ((c & 0x000000FF)<<16);
        		        
        		        
                offset++;
            }
        }
        		        
        
        int[] rescaled = new int[w*h];
        // targetBitmap is already w by h, so both passes take the equal-size path and each pixel
        // comes through unchanged.
        blitTextureToSize(tmp, m_width, m_height, rescaled, w, h);

        m_width  = w;
        m_height = h;
        
        tmp = null;
        
        // Uploaded as level 0; rescaled holds w*h packed ints, one per RGBA pixel.
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, 
				GL10.GL_RGBA, m_width, m_height, 0, 
				GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, IntBuffer.wrap(rescaled));        
        
        GLES10.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER,
        		GL11.GL_LINEAR); 
		
		// The pixels now live in the GL texture, so the bitmap's memory can be released.
		targetBitmap.recycle();		

		// The draw calls share these buffers, as load() builds them.
		if (m_tempTextureBuffer == null) {
			buildTextureMapping();
		}
		// Android's GL pointer calls read from direct buffers in native byte order. The coordinate
		// buffers are left empty because each draw fills them before use.
		m_textureVerts = ByteBuffer.allocateDirect(12*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		m_textureVerts.put(new float[] {0,0,0, 1,0,0, 0,1,0, 1,1,0}).position(0);
		m_textureCoords = ByteBuffer.allocateDirect(8*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		m_textureCoords2 = ByteBuffer.allocateDirect(8*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}
	
	/**
	 * Returns a filtered copy of bm scaled to exactly newWidth by newHeight. The mipmap hint on
	 * the source is set only on API 17 and later, where setHasMipMap exists.
	 */
	Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
	    if (Build.VERSION.SDK_INT >= 17) {
	    	bm.setHasMipMap(true);
	    }
		
	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    float scaleWidth = ((float) newWidth) / width;
	    float scaleHeight = ((float) newHeight) / height;
	    // CREATE A MATRIX FOR THE MANIPULATION
	    Matrix matrix = new Matrix();
	    // RESIZE THE BIT MAP
	    matrix.postScale(scaleWidth, scaleHeight);

        Bitmap outBmp = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        	    
	    return outBmp;
	}	
	
	/**
	 * Uploads the resource bitmap at its own size and builds the shared draw buffers; needs a
	 * current GL context.
	 */
	public final void load(GL10 gl, Context context) {
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		
		opts.inScaled=false;
		
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), m_resourceId, opts);
        
        m_width = bitmap.getWidth();
        m_height = bitmap.getHeight();
        
        m_textureId = newTextureID();
	    
		GLES10.glBindTexture(GL10.GL_TEXTURE_2D, m_textureId);
		if (gl instanceof GL11) {
			GLES11.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL11.GL_TRUE);
		}
		
		// GLUtils takes the format and size from the bitmap, so no byte reordering is needed on
		// this path.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		
        GLES10.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER,
        		GL11.GL_LINEAR); 
        
		// The mipmapped filter samples the levels that GL_GENERATE_MIPMAP produces on GL11
		// contexts.
		if (m_mipmapEnabled) {
			GLES10.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER,
					GL11.GL_LINEAR_MIPMAP_LINEAR);
		} else {
			GLES10.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);			
		}
		
		bitmap.recycle();

		// Built once and kept across reloads, since its contents never change.
		if (m_tempTextureBuffer == null) {
			buildTextureMapping();
		}
		
        float vtx[]={
                0.0f,0.0f,0.0f,
                1.0f,0.0f,0.0f,
                0.0f,1.0f,0.0f,           
                1.0f,1.0f,0.0f,      
                };                          
        ByteBuffer tmpVerts = ByteBuffer.allocateDirect(vtx.length*4);
        tmpVerts.order(ByteOrder.nativeOrder());
        // The vertex order (0,0), (1,0), (0,1), (1,1) makes a two-triangle strip covering the unit
        // square.
        m_textureVerts = tmpVerts.asFloatBuffer();
        m_textureVerts.put(vtx);
        m_textureVerts.position(0);
		
        float coords[]=
        {
        		0.0f,1.0f,
        		1.0f,1.0f,
        		0.0f,0.0f,
        		
        		1.0f,0.0f,
        };
        
        float coords2[]=
        {
        		1.0f,0.0f,
        		0.0f,0.0f,
        		1.0f,1.0f,
        		
        		0.0f,1.0f,
        };
        
        ByteBuffer tmpCoords = ByteBuffer.allocateDirect(coords.length*4);
        tmpCoords.order(ByteOrder.nativeOrder());
        m_textureCoords = tmpCoords.asFloatBuffer();

        // Sized for eight floats, two per corner, to match the coordinate arrays each draw writes.
        ByteBuffer tmpCoords2 = ByteBuffer.allocateDirect(coords.length*4);
        tmpCoords2.order(ByteOrder.nativeOrder());
        m_textureCoords2 = tmpCoords2.asFloatBuffer(); 
	}
	
	/**
	 * Pairs each unit-square corner with an image coordinate with v reversed: vertex (0,0) gets
	 * (0,1) and vertex (1,1) gets (1,0), so texture row v = 0, the bitmap's first row, lands on
	 * the y = 1 edge of the quad.
	 */
	private void buildTextureMapping() {
        float coords[]=
        {
        		0.0f,1.0f,
        		1.0f,1.0f,
        		0.0f,0.0f,
        		
        		1.0f,0.0f,
        };
        
        ByteBuffer tmpCoords = ByteBuffer.allocateDirect(coords.length*4);
        tmpCoords.order(ByteOrder.nativeOrder());
        m_tempTextureBuffer = tmpCoords.asFloatBuffer();
        m_tempTextureBuffer.put(coords);
        m_tempTextureBuffer.position(0);
		
	}

	/**
	 * Deletes the GL texture and resets the sentinel so isLoaded() returns false; needs the
	 * context that created the texture.
	 */
	public final void destroy() {
	    int[] temp = new int[1];
	    temp[0] = m_textureId;
	    GLES10.glDeleteTextures(1, temp, 0);
	    m_textureId=-1;
	}
	
	/**
	 * True from load() or resize() until destroy().
	 */
	public final boolean isLoaded() {
		return m_textureId >= 0;
	}
	
	/**
	 * Takes effect in the next drawWithTexCoords or drawWithTexCoordsRotated call, each of which
	 * reapplies the wrap mode.
	 */
	public void setWrap() {
		m_wrap = true;
	}
	
	/**
	 * Draws the whole image with a corner at (x1, y1) and a size of getWidth() by getHeight()
	 * units, in white so that MODULATE leaves texel colours as they are.
	 */
	public final void drawResized(GL10 gl, int x1, int y1) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, m_textureId);
		
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_tempTextureBuffer);
		// Filter parameters belong to the bound texture object, so these nearest settings stay in
		// force for later draws that do not set their own.
		GLES10.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER,
        		GL11.GL_NEAREST);
		GLES10.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER,
        		GL11.GL_NEAREST);		

        float vtx[]={
                0.0f,0.0f,0.0f,
                1.0f,0.0f,0.0f,
                0.0f,1.0f,0.0f,           
                1.0f,1.0f,0.0f,      
                };                          
        // A fresh direct vertex buffer is allocated on every call.
        ByteBuffer tmpVerts = ByteBuffer.allocateDirect(vtx.length*4);
        tmpVerts.order(ByteOrder.nativeOrder());
        FloatBuffer fb = tmpVerts.asFloatBuffer();
        fb.put(vtx);
        fb.position(0);
        
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fb);	
        
		// drawArrays
		gl.glEnable(GL10.GL_BLEND);
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, 
			GL10.GL_MODULATE); 
        // Alpha blending: the result is src*alpha + dst*(1-alpha).
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		int x2 = m_width+x1;
		int y2 = m_height+y1;

		// The matrix is pushed so the translate and scale below affect only this draw.
		gl.glPushMatrix();
		
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		
        // GL applies the later scale to vertices first, so unit corner (1,1) lands at (x1 + width,
        // y1 + height); at (10,20) with a 64 by 32 texture that is (74,52).
        gl.glTranslatef(x1, y1, 0);    
        gl.glScalef(x2-x1, y2-y1, 1.0f);
		
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_BLEND);
		
		gl.glPopMatrix();
		
	}
	
	/**
	 * Draws the whole image over the rectangle from (x1,y1) to (x2,y2), with vertices given
	 * directly in those coordinates, so the model-view matrix is not touched. MODULATE multiplies
	 * the colour into every texel, and blending makes a scale the opacity.
	 */
	public final void draw(GL10 gl, int x1, int y1, int x2, int y2,
			float r, float g, float b, float a) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, m_textureId);
		
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// m_tempTextureBuffer exists only after load() or resize().
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_tempTextureBuffer);
		GLES10.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER,
        		GL11.GL_LINEAR);
		GLES10.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER,
        		GL11.GL_LINEAR_MIPMAP_LINEAR);		

		// The corner order matches the unit quad, so the shared coordinates put v = 1 on the y1
		// edge.
		float vtx[]={x1,y1,0,
		            x2,y1,0,
		            x1,y2,0,           
		            x2,y2,0,      
		            };                          
        
		ByteBuffer tmpVerts = ByteBuffer.allocateDirect(vtx.length*4);
        tmpVerts.order(ByteOrder.nativeOrder());
        FloatBuffer fb = tmpVerts.asFloatBuffer();
        fb.put(vtx);
        fb.position(0);
        
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fb);	
        
		// drawArrays
		gl.glEnable(GL10.GL_BLEND);
		
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, 
			GL10.GL_MODULATE); 
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // if moving need to move the vertices instead of translating
        // into an identity matrix

        gl.glColor4f(r,g,b,a);
		
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_BLEND);		
	}

	/**
	 * Draws a quad from (x1,y1) to (x2,y2) textured by this texture on unit 0 and by texture on
	 * unit 1, each with its own coordinate rectangle. Both coordinate sets go into this object's
	 * buffers, so this object must be loaded; texture supplies only its name.
	 */
	public final void drawWithTexCoordsMultiTexture(GL10 gl, int x1, int y1, int x2, int y2,
			float u1, float v1, float u2, float v2, Texture texture,
			float tu1, float tv1, float tu2, float tv2) {
		// Same corner pairing as the whole-image mapping: (u1,v2) at the quad's (0,0) corner and
		// (u2,v1) at (1,1).
		float[] coords = {
				u1,v2,
				u2,v2,
				u1,v1,
				u2,v1,
		};
		float[] coords2 = {
				tu1,tv2,
				tu2,tv2,
				tu1,tv1,
				tu2,tv1,
		};		
		// Resetting the position after each put lets GL read from the start and lets the next call
		// overwrite the same eight floats instead of overflowing the buffer.
		m_textureCoords.put(coords);
		m_textureCoords.position(0);

		m_textureCoords2.put(coords2);
		m_textureCoords2.position(0);		
		
		// bind the second texture to texture 1
		
		gl.glActiveTexture(GL10.GL_TEXTURE1);
		// glActiveTexture selects the unit that the enable, bind and texture-environment calls act
		// on.
		gl.glEnable(GL10.GL_TEXTURE_2D);
	   	gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.m_textureId);
	   	gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_DECAL);   	
   	
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	   	gl.glBindTexture(GL10.GL_TEXTURE_2D, m_textureId);
	   	gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_DECAL);   	

		// texture coords 2
		// special fix for two textures with different size and origin
		gl.glClientActiveTexture(GL10.GL_TEXTURE1);
		// glClientActiveTexture is a separate selector; it decides which unit the following
		// coordinate array and pointer belong to.
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);		
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_textureCoords2);		
		
		// texture coords 1
		// vanilla texture
		gl.glClientActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_textureCoords);				 

		gl.glActiveTexture(GL10.GL_TEXTURE1);
		// Unit 1 switches to GL_COMBINE and multiplies its two RGB sources, named GL_TEXTURE1 and
		// GL_TEXTURE0, each taken as its plain colour.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL11.GL_COMBINE);
		
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_COMBINE_RGB,
				GL11.GL_MODULATE);

		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC0_RGB,
				GL11.GL_TEXTURE1);

		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC1_RGB,
				GL11.GL_TEXTURE0);

		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_OPERAND0_RGB,
				GL11.GL_SRC_COLOR);
		
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_OPERAND1_RGB,
				GL11.GL_SRC_COLOR);		
		        
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m_textureVerts);		
		
	      
		// The width and height scale the unit quad; when x2 < x1 or y2 < y1 they are negative and
		// mirror it.
		int width = x2-x1;
		int height = y2-y1;
		
		gl.glPushMatrix();
		
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		
        gl.glTranslatef(x1, y1, 0);    
        gl.glScalef(width, height, 1.0f);
		
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		
		gl.glClientActiveTexture(GL10.GL_TEXTURE1);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glClientActiveTexture(GL10.GL_TEXTURE0);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		
		// Texturing is turned off on both units, ending with unit 0 active so that later
		// single-texture calls act on unit 0.
		gl.glActiveTexture(GL10.GL_TEXTURE1);
		
		gl.glDisable(GL10.GL_TEXTURE_2D);
		
		gl.glDisable(GL10.GL_BLEND);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		
		gl.glDisable(GL10.GL_TEXTURE_2D);
		
		gl.glDisable(GL10.GL_BLEND);
		
		gl.glPopMatrix();
		
	}	
	
	/**
	 * Opaque variant with alpha 1.
	 */
	public final void draw(GL10 gl, int x1, int y1, int x2, int y2, float r, float g, float b) {
		draw(gl, x1, y1, x2, y2, r,g,b, 1.0f);
	}

	
	/**
	 * Draws the texture sub-rectangle (u1,v1)-(u2,v2) over the rectangle (x1,y1)-(x2,y2) with a
	 * colour tint and blending. linear picks smooth filtering with mipmaps, or nearest filtering
	 * for sharp texels; flipped turns the image half a turn. Relies on m_textureVerts and
	 * m_textureCoords from load() or resize().
	 */
	public final void drawWithTexCoords(GL10 gl, int x1, int y1, int x2, int y2,
			float u1, float v1, float u2, float v2,
			float r, float g, float b, float a,
			boolean linear, boolean flipped) {
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, m_textureId);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		if (linear) {
			GLES10.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER,
	        		GL11.GL_LINEAR);
			GLES10.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER,
	        		GL11.GL_LINEAR_MIPMAP_LINEAR);
		} else {
			GLES10.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER,
	        		GL11.GL_NEAREST);
			GLES10.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER,
	        		GL11.GL_NEAREST);
		}
		
		// Wrap mode is per-texture state, so it is reapplied on every draw. Nothing in this class
		// clears m_wrap once setWrap() has set it.
		if (m_wrap) {
		    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
		   			    GL10.GL_REPEAT);
	
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				            GL10.GL_REPEAT);			
		} else {
		    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
		   			    GL10.GL_CLAMP_TO_EDGE);
	
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				            GL10.GL_CLAMP_TO_EDGE);
		}
		
	   	float vu1 = u1;
		float vu2 = u2;
		float vv1 = v1;
		float vv2 = v2;		

        float coords[]=
        {
        		vu1,vv2,
        		vu2,vv2,
        		vu1,vv1,	
        		
        		vu2,vv1,
        };            
   	
	   	
        // Each corner takes the coordinates of the diagonally opposite corner in the unflipped
        // set, reversing both axes: the (0,0) corner shows (u2,v1) instead of (u1,v2).
        float coordsFlipped[]=
        {
        		vu2,vv1,
        		vu1,vv1,
        		vu2,vv2,
        		
        		vu1,vv2,
        };           	
           
        if (flipped) {
        	m_textureCoords.put(coordsFlipped);
        } else {
        	m_textureCoords.put(coords);
        }
		m_textureCoords.position(0);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_textureCoords);
        
		// drawArrays
		gl.glEnable(GL10.GL_BLEND);
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, 
			GL10.GL_MODULATE); 
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		int width = x2-x1;
		int height = y2-y1;
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m_textureVerts);
		
		gl.glPushMatrix();
		
		gl.glColor4f(r, g, b, a);
		
        // Translating and then scaling puts unit corner (1,1) at (x2,y2); for (0,0)-(100,50) the
        // scale is 100 by 50.
        gl.glTranslatef(x1, y1, 0);    
        gl.glScalef(width, height, 1.0f);
		
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_BLEND);			
		gl.glPopMatrix();
	}
	
	/**
	 * Runs the same steps as drawWithTexCoords with the same arguments; any half turn of the image
	 * comes only from flipped.
	 */
	public final void drawWithTexCoordsRotated(GL10 gl, int x1, int y1, int x2, int y2,
			float u1, float v1, float u2, float v2,
			float r, float g, float b, float a,
			boolean linear, boolean flipped) {
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, m_textureId);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		if (linear) {
			GLES10.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER,
	        		GL11.GL_LINEAR);
			GLES10.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER,
	        		GL11.GL_LINEAR_MIPMAP_LINEAR);
		} else {
			GLES10.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER,
	        		GL11.GL_NEAREST);
			GLES10.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER,
	        		GL11.GL_NEAREST);
		}
		
		if (m_wrap) {
		    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
		   			    GL10.GL_REPEAT);
	
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				            GL10.GL_REPEAT);			
		} else {
		    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
		   			    GL10.GL_CLAMP_TO_EDGE);
	
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				            GL10.GL_CLAMP_TO_EDGE);
		}
	
	   	float vu1 = u1;
		float vu2 = u2;
		float vv1 = v1;
		float vv2 = v2;		

        float coords[]=
        {
        		
        		vu1,vv2,
        		vu2,vv2,
        		vu1,vv1,	
        		
        		vu2,vv1,
        };            
   	
	   	
        float coordsFlipped[]=
        {
        		vu2,vv1,
        		vu1,vv1,
        		vu2,vv2,
        		
        		vu1,vv2,
        };           	
           
        if (flipped) {
        	m_textureCoords.put(coordsFlipped);
        } else {
        	m_textureCoords.put(coords);
        }
		m_textureCoords.position(0);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_textureCoords);
        
		// drawArrays
		gl.glEnable(GL10.GL_BLEND);
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, 
			GL10.GL_MODULATE); 
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		int width = x2-x1;
		int height = y2-y1;
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m_textureVerts);
		
		gl.glPushMatrix();
		
		gl.glColor4f(r, g, b, a);
		
        gl.glTranslatef(x1, y1, 0);    
        gl.glScalef(width, height, 1.0f);
		
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_BLEND);			
		gl.glPopMatrix();
	}	
	
	/**
	 * Opaque, unflipped shorthand for the full drawWithTexCoords.
	 */
	public final void drawWithTexCoords(GL10 gl, int x1, int y1, int x2, int y2,
			float u1, float v1, float u2, float v2, float r, float g, float b, boolean linear) {
		drawWithTexCoords(gl, x1, y1, x2, y2, u1,v1,u2,v2,r,g,b,1.0f, linear, false);
	}


	/**
	 * Packs four channel values with the first argument in the top byte, the inverse of splitCol;
	 * each value is masked to eight bits, so 256 would wrap to 0.
	 */
	int createCol(int r, int g, int b, int a)
    {
        return ( ((r & 0xFF) << 24)|((g & 0xFF) << 16)|((b & 0xFF) << 8)|(a & 0xFF) );
    }    
	

}
