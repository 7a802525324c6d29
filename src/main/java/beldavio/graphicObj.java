/*
 * Holds the data for one drawable item (line series, polygon, arc, box, image or text) and gives
 * it to a caller through getters that turn the stored coordinates into destination and source
 * rectangles. Each constructor fills a different subset of shared fields, and some fields are
 * reused across kinds: imageHeight holds the fill pattern for shapes, index holds justification
 * for text, and colCtr and rowCtr hold arc angles. For tiled images (type 1, option 3),
 * getDrawsRequired runs first. Then, for each tile, the caller reads getX, getY, getA and getB
 * before getSrcA and getSrcB, because those two advance the tile counters. For type 2, getXorY
 * walks X_Y_Args using index and ctr.
 */
package beldavio;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import mirilia.JavXUtil;

public class graphicObj
{


	/**
	 * Fill pattern value for no fill; shape constructors store the pattern in imageHeight, and
	 * getFillPattern reads it from there.
	 */
	public static final int FILLPATTERN_NO_FILL = 0;

	private Color rgbFillColr = Color.white;
	private Color rgbFillColr2;
	private Color rgbPenColr = Color.black;
	private float penWidth;
	private String strA;
	protected String strB;
	private String strC;
	private boolean underScore;

	private boolean amp;
	private boolean wrap;
	/**
	 * Number of draw calls: the first constructor sets it to 1 plus one per coordinate pair beyond
	 * the first four, and getDrawsRequired recomputes it for tiled images.
	 */
	public int drawsRequired;
	
	public Image image;
	/**
	 * In most constructors a,b is one corner and c,d the opposite corner; the polygon constructor
	 * instead stores width and height in c and d.
	 */
	public int a;
	public int b;
	public int c;
	public int d;
	public int index;
	/**
	 * Current tile column and row while drawing a tiled image; for arcs they hold the start angle
	 * and the sweep in degrees.
	 */
	public int colCtr;
	public int rowCtr;
	public int widthDraw;
	public int heightDraw;
	public int widthMod;
	public int heightMod;

	public int type;
	public int imageHeight;
	public int imageWidth;
	public int option;
	public int[] X_Y_Args;
	public int[] X_Y_Args2;
	private int penStyle;
	/**
	 * In getXorY it counts down the values replayed from the previous point; getSrcB compares it
	 * with drawsRequired-1 to find the final tile.
	 */
	public int ctr;
	public float rotation;
	public PvxFont fontObj;
	
				


	  /**
	   * Example: args of length 8 (four points) gives drawsRequired = 1 + (8-4)/2 = 3, one per
	   * segment; ctr starts at 2 so getXorY can replay the previous point.
	   */
	  public graphicObj (int[] args, int typeofGO, float penw, int penstyle, Color rgb)
      {
	  
		X_Y_Args = args;
		drawsRequired = 1;
		penStyle = penstyle;
		setPenColor(rgb);
		penWidth = penw;
		if (args.length > 4)
		{
		  int dwqr = (args.length - 4)/2;
		  drawsRequired += dwqr; 
		}
		type = typeofGO;
		ctr = 2;

	   }
	  
	
    public graphicObj (int[] xcoords, int[]ycoords, int numpoints,
	 int typeofGO, int fillpattern, Color rgbfillcolr1, Color rgbfillcolr2, float pw,
     int penstyle, Color penr)
	   {
		// The fill pattern is kept in imageHeight and the point count in option.
		imageHeight = fillpattern;
		setFillColors(rgbfillcolr1, rgbfillcolr2);
		penStyle = penstyle;
		setPenColor(penr);
		penWidth = pw;
		X_Y_Args = xcoords;
		X_Y_Args2 = ycoords;
		option = numpoints;

		type = typeofGO;

		// The maxima start at Integer.MIN_VALUE, so all-negative coordinates give their true extent.
		int maxX1 = Integer.MIN_VALUE;
		for (int dx = 0; dx< X_Y_Args.length; dx++)
		   maxX1 = Math.max(maxX1, X_Y_Args[dx]);
		   
		int minX2 = Integer.MAX_VALUE;
		for (int dx = 0; dx< X_Y_Args.length; dx++)
		   minX2 = Math.min(minX2, X_Y_Args[dx]);

		int maxY1 = Integer.MIN_VALUE;
		for (int dx = 0; dx< X_Y_Args2.length; dx++)
		   maxY1 = Math.max(maxY1, X_Y_Args2[dx]);
		   
		int minY2 = Integer.MAX_VALUE;
		for (int dx = 0; dx< X_Y_Args2.length; dx++)
		   minY2 = Math.min(minY2, X_Y_Args2[dx]);

		// Example: x values {10,40,25} give a = 10 and c = 30, which is the width, not a right
		// edge.
		a = minX2; b = minY2;
		c = maxX1 - a;
		d = maxY1 - b; 
   }


      public graphicObj(int x1o, int y1o, int x2o, int y2o, float startArcAngle, float angleStep, int centerX, int centerY,
							   int radius, int typeofGO, int fillp, Color rgbFill, Color rgbFill2, float pw,
								   int penstyle, Color rgbPen)
	 {
		imageHeight = fillp;
		setFillColors(rgbFill, rgbFill2);
		// Example: start 30 and angleStep 120 give colCtr 30 and rowCtr 90, so angleStep works as
		// the end angle and rowCtr as the sweep.
		colCtr = (int)startArcAngle;
		rowCtr = (int)Math.rint(angleStep-startArcAngle);

		a = x1o; b = y1o;
		c = x2o; d = y2o;
		type = typeofGO;

		penStyle = penstyle;
		setPenColor(rgbPen);
		penWidth = pw;
		// arc: store both radial line segments from the center
		if (typeofGO == 5)
		{
		   X_Y_Args = new int[9];
		   X_Y_Args[0] = centerX;
		   X_Y_Args[1] = centerY;
		   X_Y_Args[2] = (int)Math.rint(centerX + radius* (fncs(startArcAngle)));
		   // Y is subtracted because screen y grows downward: at 90 degrees with radius 10 the
		   // point is (centerX, centerY-10). Slots 0-3 and 4-7 each form a segment from the center
		   // to the rim.
		   X_Y_Args[3] = (int)Math.rint(centerY - radius*(fnsn(startArcAngle)));
		   X_Y_Args[4] = centerX;
		   X_Y_Args[5] = centerY;
		   X_Y_Args[6] = (int)Math.rint(centerX + radius*(fncs(angleStep)));
		   X_Y_Args[7] = (int)Math.rint(centerY - radius*(fnsn(angleStep)));
		}
   }



      public graphicObj(int x1o, int y1o, int x2o, int y2o, int typeofGO,
						   int fillp, Color rgbFill, Color rgbFill2, float pw, int penstyle, Color rgbPen)
	 {
		imageHeight = fillp;
		setFillColors(rgbFill, rgbFill2);
		penStyle = penstyle;
		setPenColor(rgbPen);
		penWidth = pw;
		a = x1o; b = y1o;
		c = x2o; d = y2o;
		type = typeofGO;
   }



	  public graphicObj(int x1o, int y1o, int x2o, int y2o, Image img,
				   int opt, int widthOfImage, int heightOfImage,
				   int typeofGO)
      {
		a = x1o; b = y1o;
		c = x2o; d = y2o;
		image = img;
		imageHeight = heightOfImage; imageWidth = widthOfImage;
		type = typeofGO;

		// Options above 3 fall back to 0, for which getA and getB clip the image size to the box.
		if (opt > 3)
			opt = 0;
		option = opt;

	   }



      public graphicObj(String str, int x1o, int y1o, int x2o, int y2o, int pw, boolean opt1, int typeofGO,
			Color rgbColr, boolean opt2, String strTyp, String strOpt)
      {
		a = x1o; b = y1o;
		c = x2o; d = y2o;
		type = typeofGO;
		// The int pen width is widened to float.
		penWidth = pw;
		underScore = opt1;
		strB = str;
		setPenColor(rgbColr);
		amp = opt2;
		strA = strTyp;
		strC = strOpt;
   }



      public graphicObj(String str, String fntTyp, int x1o, int y1o, int x2o, int y2o, int typeofGO,
			boolean opt1, Color rgbPenColr, Color rgbFillColr, boolean opt2,
				   String options, boolean opt4, int index, float rotate)
      {
		strA = fntTyp;
		strB = str;
		strC = options;
		type = typeofGO;
		a = x1o; b = y1o; c = x2o; d = y2o;
		underScore = opt1;
		setPenColor(rgbPenColr);
		setFillColors(rgbFillColr, null);
		amp = opt2;
		wrap = opt4;
		// index doubles as the justification value, which getJust returns.
		this.index = index;
		rotation = rotate;
    }


    public void drawGraphicObject(Graphics g)
    {
    }

	   public double fncs(float x)
	   {
		  // Converts degrees to radians; for example 180 gives PI, so fncs returns -1.
		  double y = (x * Math.PI)/180.0;
		  return Math.cos(y);
	   }


	   public double fnsn(float x)
	   {
		  double y = (x *Math.PI)/180.0;
		  return Math.sin(y);
	   }

	  public void setUnderScore(boolean v)
	  {
		 underScore = v;
	  }

	  public void setGoFont(String gfi)
	  {
		 strA = gfi;
	  }

	  public void setPenWidth(float f)
	  {
		 penWidth = f;
	  }

	  public void setPenStyle(int x)
	  {
		 penStyle = x;
	  }

	  
	  public void resetInd()
	  {
		index = 0;
	  }

	  public void setCtr(int x)
	  {
		ctr = x;
	  }



      public int[] getArray1()
      {
		return X_Y_Args;
      }



      public int[] getArray2()
      {
		return X_Y_Args2;
      }



      public int getDrawsRequired()
      {
		int dr = 0;

		// Only type 1 with option 3 recomputes the count by tiling; other type 1 options give 1,
		// type 2 gives the stored count, and every other type gives 0.
		switch (type)
		{
		case 1:
			if (option == 3)
			{
			   widthMod = 0;
			   heightMod = 0;
			   // Example: a box 250 wide with an image 100 wide gives 2 full columns and widthMod
			   // 50, so widthDraw becomes 3 and the last column is 50 wide. If the box is not
			   // wider than the image, there is one column and widthMod stays 0.
			   if ( (c-a) > imageWidth )
			   {
				widthDraw = (c-a)/imageWidth;
				widthMod = (c-a)%imageWidth;
				if (widthMod > 0)
				   widthDraw = widthDraw + 1;
			   }
			   else
				  widthDraw = 1;

			    if ( (d-b) > imageHeight )
				{
				   heightDraw = (d-b)/imageHeight;
				   heightMod = (d-b)%imageHeight;
				   if (heightMod > 0)
					  heightDraw = heightDraw + 1;
				}
				else
				   heightDraw = 1;

			   drawsRequired = widthDraw*heightDraw;
			   dr = drawsRequired;
		   }
		   else
			   dr = 1;
		break;

		case 2:
			dr = drawsRequired;
		break ;
		}

		return dr;
      }



      /**
       * Returns the next coordinate and advances. For args {x0,y0,x1,y1,x2,y2} the first four
       * calls return x0 to y1 and leave index at 4. Then, at index 4, ctr 2, 1 and 0 return
       * args[2], args[3] and args[4], and index 5 returns y2, so each later segment starts from
       * the previous endpoint. It needs index reset by resetInd and ctr at 2.
       */
      public int getXorY()
      {
		int xory = -1;


		if (type == 2)
		{
			if ((index > 3) && ((index % 2) == 0))
			{
			   xory = X_Y_Args[index - ctr];
			   if (ctr == 0)
			   {
				ctr = 2;
				index++;
			   }
			   else
				  ctr--;
			}
			else
			{
			   xory = X_Y_Args[index];
			   index++;
			}
		}
		else
		{
			xory = X_Y_Args[index];
			index++;
		}

		return (xory);
      }

      public int getX()
      {
      	int retVal = 0;
      	// Option 1 centers the image: box 0 to 200 with image width 100 gives 50. Option 3 gives
      	// the left edge of tile colCtr; otherwise the result is a.
      	if (type == 1)
      	{
      		if ( (option == 1) && (c-a>imageWidth) )
      		{
			   int x = a + (c - a)/2;
			   int xfin = x - imageWidth/2;
			   retVal = xfin;
      		}
      		else
			if ( (option == 3) && ( (c-a)>imageWidth) )
			{
			   int xfin = a + (colCtr)*imageWidth;
			   retVal =  xfin;
			}
		  else
			retVal = a;
      	}
      	else
      		retVal = a;

		return retVal;
      }



      public int getY()
      {
      	int retVal = 0;
      	if (type == 1)
      	{
      		if ( (option == 1) && ( (d-b)>imageHeight) )
      		{
			   int x = b + (d - b)/2;
			   int xfin = x - imageHeight/2;
			   retVal = xfin;
      		}
      		else
			if ((option == 3) && ( (d-b)>imageHeight) )
			{
			   int xfin = b + (rowCtr)*imageHeight;
			   retVal = xfin;
			}
		  else
			 retVal =  b;
      	}else
      	  retVal = b;
		  
      	return retVal;
      }



      public int getA()
      {
      	int retVal = 0;
      	// The right edge is 150 in the centered example above. Option 0 clips the image width to
      	// the box; option 3 ends tile colCtr at its full width or at c, whichever is smaller.
      	if(type == 1) {
			if ( (option == 1) && ( (c-a)>imageWidth) )
			{
			   int x = a + (c - a)/2;
			   retVal = x + imageWidth/2;
			}
			else
			if (option == 0)
			{
			   int wx = a +imageWidth;
			   retVal =  Math.min(c, wx);
			}
			else
			if ((option == 3) && ( (c-a)>imageWidth) )
				retVal =  Math.min(a + imageWidth*(colCtr+1), c);
			else
				retVal = c;
		}else
			retVal = c;
		 
		return retVal;
      }



      public int getB()
      {
      	int retVal = 0;
      	if(type == 1) {
			if ( (option == 1) && ( (d-b)>imageHeight) )
			{
			   int x = b + (d - b)/2;
			   retVal = x + imageHeight/2;
			}
			else
			if (option == 0)
			{
			   int wh = b + imageHeight;
			   retVal = Math.min(d, wh);
			}
			else
			if ((option == 3) && ( (d-b)>imageHeight) )
				 retVal = Math.min(b + imageHeight*(rowCtr+1), d);
		  else
			 retVal = d;
		}else
			retVal  =  d;
      	
		return retVal;
      }



      public int getSrcX()
      {
		// Under option 1, an image wider than the box is cropped from its middle: an image 100
		// wide in a box 40 wide starts at 50 - 20 = 30. Non-image types return colCtr, the arc
		// start angle.
		if (type == 1)
		{
		  if ( (option == 1) && ( (c-a)<imageWidth) )
		  {
			int x = imageWidth/2;
			int xfin = x-(c-a)/2;
			return xfin;
		  }
		  else
			return 0;
		}
		else
			return colCtr;
      }



      public int getSrcY()
      {
		if (type == 1)
		{
		  if ( (option == 1) && ( (d-b)<imageHeight) )
		  {
			int x = imageHeight/2;
			int xfin = x-(d-b)/2;
			return xfin;
		  }
		  else
			return 0;
		}
		else
			return rowCtr;
      }



      public int getSrcA()
      {
		// For option 3 this returns the current tile's source width (widthMod for a partial last
		// column) and then advances colCtr, wrapping to 0 after the last column, so the
		// destination getters must be read before it. Non-image types return index.
		if (type == 1)
		{
			if (option == 3)
			{
				int returnVal;
				if ((colCtr == widthDraw-1) && (widthMod > 0))
				   returnVal = widthMod;
				else
				   returnVal = imageWidth;

				if (colCtr == widthDraw-1)
				   colCtr = 0;
				else
				   colCtr++;

				return returnVal;
			}
			else
				if (option == 2)
					return imageWidth;
				else
				if ( (option == 1) && ( (c-a)<imageWidth) )
				{
					int x = imageWidth/2;
					int xfin = x + (c-a)/2;
					return xfin;
				}
				else
				{
					int x = c-a;
					int retC = Math.min(x, imageWidth);
					return retC;
				}
		}
		else
			return index;
      }



      public int getSrcB()
      {
		if (type == 1)
		{
			if (option == 3)
			{
				int returnVal;
				if ((rowCtr == heightDraw-1) && (heightMod > 0))
				   returnVal = heightMod;
				else
				   returnVal = imageHeight;

				// When ctr equals drawsRequired-1 (the final tile), all tiling state is cleared;
				// otherwise the row advances only when getSrcA has just wrapped colCtr to 0, so
				// getSrcA must run first.
				if (drawsRequired-1 == ctr)
				{
		  	   	   colCtr = 0;
			   	   rowCtr = 0;
				   widthDraw = 0;
				   heightDraw = 0;
				}
				else
				{
					if (colCtr == 0)
					rowCtr++;
				}
				return returnVal;
			}
			else
				if (option == 2)
					return imageHeight;
				else
					if ( (option == 1) && ( (d-b)<imageHeight) )
					{
					   int x = imageHeight/2;
					   int xfin = x + (d-b)/2;
					   return xfin;
					}
					else
					{
					   // Otherwise the source height is the smaller of the box height and the
					   // image height.
					   int x = d-b;
					   int retD =  Math.min(x, imageHeight);
					   return retD;
					}
		}
		else
			return ctr;
      }



	  public Image getImage()
	  {
		return image;
	  }

      public int getType()
      {
		return type;
      }

      public int getJust()
      {
		return index;
      }

      public boolean getAmp()
      {
		return amp;
      }

      public boolean getWrap()
      {
		return wrap;
      }

      public int getOption()
      {
		return option ;
      }

      public int getFillPattern()
      {
		return imageHeight;
      }



      public int getPenStyle()
      {
		return penStyle;
      }



      /**
       * A null argument keeps the current pen color, which is black by default.
       */
      public void setPenColor(Color rgbColr)
      {
		  if (rgbColr != null)
		  	rgbPenColr = rgbColr;
      }
      
      /**
       * A null first color keeps the current fill (white by default), but the second color is
       * always replaced, even with null.
       */
      public void setFillColors(Color rgbColr, Color rgbColr2)
      {
		if (rgbColr != null)
			rgbFillColr = rgbColr;
		rgbFillColr2 = rgbColr2;
      }



      public Color getFillColor()
      {
		return rgbFillColr;
      }



      public Color getFillColor2()
      {
		return rgbFillColr2;
      }



      public Color getPenColor()
      {
		return rgbPenColr;
      }



      public float getPenWidth()
      {
		return penWidth;
      }



      public String getText()
      {
		return strB;
      }



      public boolean getUnderScore()
      {
		return underScore;
      }



      public String getFntSpecs()
      {
		// When JavXUtil.is6D is set, the stored font spec is overwritten with the constant and
		// stays overwritten.
		if (JavXUtil.is6D)
		   strA = SixDConstants.SIX_D_FONTED_TEXT_FONT;

		return strA;
      }



      public String getGoOption()
      {
		return strC;
      }



      public float getRotation()
      {
		return rotation;
      }

	  public void dispose() { 
	  	// Releases the resources held by the image, if there is one.
	  	if (image != null)
	  	image.flush();
	  }
}
