/*
 * A java.awt.Color subclass that keeps its own packed int, with alpha in the top byte, which
 * getRGB, getAlpha, equals and hashCode read instead of the superclass value. The float
 * constructor records a float component array and the others an int array, and getComponents reads
 * whichever one is filled. brighter and darker scale the colour but carry its alpha over.
 */
package javax.tv.graphics;

import java.awt.Color;

public class AlphaColor extends Color {
        
    /**
     * Array containing all color components expressed as a fraction from 0.0 to 1.0.
     */
    private float[] floatComponents;
    
    /**
     * Array containing all color components expressed as an <code>int</code> from 0 to 255.
     */
    private int[] intComponents;
    
    /**
     * <code>rgb</code> value including an alpha component.
     */
    private int rgb;
    
    /**
     * Helper method - checks that all components are in the range 0 to 255.
     */     
     private void checkIntComponents(int r, int g, int b, int a)
    {
        // Every out-of-range component is named before throwing, so one exception reports all of
        // them; r=300 with a=-1 gives "Wrong color parameter(s): Red Alpha".
        String parameter = "";

        if ((r < 0) || (r > 255))
        {
            parameter += "Red ";
        }

        if ((g < 0) || (g > 255))
        {
            parameter += "Green ";
        }

        if ((b < 0) || (b > 255))
        {
            parameter += "Blue ";
        }

        if ((a < 0) || (a > 255))
        {
            parameter += "Alpha";
        }

        if (parameter.length() > 0)
        {
            throw new IllegalArgumentException("Wrong color parameter(s): " +
                    parameter);
        }
    }

    private void checkFloatComponents(float r, float g, float b, float a)
    {
        String parameter = "";

        if ((r < 0.0f) || (r > 1.0f))
        {
            parameter += "Red ";
        }

        if ((g < 0.0f) || (g > 1.0f))
        {
            parameter += "Green ";
        }

        if ((b < 0.0f) || (b > 1.0f))
        {
            parameter += "Blue ";
        }

        if ((a < 0.0f) || (a > 1.0f))
        {
            parameter += "Alpha ";
        }

        if (parameter.length() > 0)
        {
            throw new IllegalArgumentException("Wrong color parameter(s): " +
                    parameter);
        }
    }

    public AlphaColor(float r, float g, float b, float a)
    {
        super(r, g, b, a);
        checkFloatComponents(r, g, b, a);
        floatComponents = new float[4];
        floatComponents[0] = r;
        floatComponents[1] = g;
        floatComponents[2] = b;
        floatComponents[3] = a;
        // Each fraction is scaled to 0–255 and truncated by the int cast, alpha first: r=1.0,
        // g=0.5, b=0, a=0.5 packs as 0x7FFF7F00, since 0.5*255=127.5 becomes 127.
        rgb = ((int) (a * 255))& 0xff;
        rgb <<= 8;
        rgb |= ((int) (r * 255))& 0xff;
        rgb <<= 8;
        rgb |= ((int) (g * 255))& 0xff;
        rgb <<= 8;
        rgb |= ((int) (b * 255))& 0xff;
    }

    public AlphaColor(int r, int g, int b, int a)
    {
        super(r, g, b, a);
        checkIntComponents(r, g, b, a);
        // Alpha fills bits 24–31, then red, green and blue below it; r=10, g=20, b=30, a=128 packs
        // as 0x800A141E.
        rgb = a & 0xff;
        rgb = rgb << 8 | (r & 0xff);
        rgb = rgb << 8 | (g & 0xff);
        rgb = rgb << 8 | (b & 0xff);
        intComponents = new int[] {r, g, b, a};
    }

    public AlphaColor(int rgb, boolean hasAlpha)
    {
        super(rgb, hasAlpha);

        // With hasAlpha the given top byte is kept; otherwise it is forced to 0xFF, so 0x112233
        // becomes 0xFF112233.
        if (hasAlpha)
        {
            this.rgb = rgb;
        }
        else
        {
            this.rgb = 255 << 24 | rgb; // appears opaque
        }
        // getAlpha reads this.rgb, so this array must be built after rgb is assigned above.
        intComponents = new int[] {getRed(), getGreen(), getBlue(), getAlpha()};
    }

    public AlphaColor(Color c)
    {
        super(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha());
        this.rgb = c.getRGB();
        intComponents = new int[] {getRed(), getGreen(), getBlue(), getAlpha()};
    }

    public float[] getComponents(float[] compArray)
    {
        float[] result;
        int compArrayLength;
        
        // Both arrays hold red, green, blue and alpha, so four values are produced; a
        // caller-supplied array is filled in place and must have room for four.
        if (floatComponents != null)
        {
            compArrayLength = floatComponents.length;
        }
        else
        {
            compArrayLength = intComponents.length;
        }
        
        if (compArray == null)
        {
            result = new float[compArrayLength];
        }
        else
        {
            result = compArray;
        }
        
        if (floatComponents != null)
        {
            for (int i = 0; i < compArrayLength; i++)
            {
                result[i] = floatComponents[i];
            }
        }
        else
        {
            for (int i = 0; i < compArrayLength; i++)
            {
                // Int components become fractions by dividing by 255, so 128 gives about 0.502.
                result[i] = (intComponents[i] / 255.0f);
            }
        }
        
        return result;
    }

    public Color brighter()
    {
        final int brighten = 70;
        final int blackBrighten = 3;

        // Keeps the alpha of this color instead of forcing it to 255
        
        int r = getRed();
        int g = getGreen();
        int b = getBlue();
        int a = getAlpha();
        
        /*
         * Black becomes dark grey; small non-zero components are raised
         * so that scaling them up has a visible effect.
         */
         
        int i = (int) (1.0 / (1.0 - (brighten / 100.0)));
        
        // i works out to (int)(1/0.3)=3; black returns (3,3,3) with the old alpha, and a component
        // of 1 or 2 is raised to 3 before scaling.
        if (r == 0 && g == 0 && b == 0)
        {
            return new Color(blackBrighten, blackBrighten, blackBrighten,a);
        }
        
        if (r > 0 && r < i)
        {
            r = i;
        }
        
        if (g > 0 && g < i)
        {
            g = i;
        }
        
        if (b > 0 && b < i)
        {
            b = i;
        }

        // Each component is multiplied by 100/70 in integer arithmetic and capped at 255: 100
        // becomes 142, 200 becomes 255.
        return new Color(Math.min(r * 100 / brighten, 255), Math.min(
                g * 100 / brighten, 255), Math
                .min(b * 100 / brighten, 255),a);
    }

    public Color darker()
    {
        // Each component drops to 70 percent, truncated: 200 becomes 140 and 1 becomes 0.
        final int darken = 70;
        
        // Keeps the alpha of this color instead of forcing it to 255
        return new Color(Math.max(getRed() * darken / 100, 0), Math
                .max(getGreen() * darken / 100, 0), Math
                .max(getBlue() * darken / 100, 0),getAlpha());
    }

    public boolean equals(Object obj)
    {
        // Comparing classes exactly means an instance of a subclass never equals a plain
        // AlphaColor.
        if ((obj == null) || (getClass() != obj.getClass()))
        {
            return false;
        }
            
        return ((AlphaColor)obj).getRGB() == getRGB();
    }   

    public int hashCode()
    {
        // agrees with equals, which compares the packed value
        return getRGB();
    }
    
    public int getAlpha()
    {
        // The right shift keeps the sign, so the mask is needed: 0x80000000 yields 128, not -128.
        return (getRGB() >> 24) & 0xff;
    }

    public int getRGB()
    {
        return rgb;
    }
}
