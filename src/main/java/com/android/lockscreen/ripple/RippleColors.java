/*
 * Shared static ripple style and two color palettes. Each palette has nine rows of red, green and
 * blue as floats from 0 to 1. The fields are public and mutable, so any writer changes them for
 * every reader.
 */
package com.android.lockscreen.ripple;

public class RippleColors {
    /**
     * Default style, used until something assigns another.
     */
    public static RippleStyle currentStyle = RippleStyle.RIPPLE_WITH_INK;
    /**
     * Row order matters to whatever picks a row by index; row 0 is the same {0, 0.4, 1} in both
     * palettes.
     */
    public static float[][] colorPalette = new float[][]{
			{0.0f, 0.4f, 1.0f}, 
            {0.8235294f, 0.4705882f, 0.5490196f},
            {0.8235294f, 0.5490196f, 0.3137255f}, 
            {0.3529412f, 0.5882353f, 0.2156863f},
            {0.09803922f, 0.3137255f, 0.7254902f},
            {0.09803922f, 0.2156863f, 0.3921569f},
            {0.3137255f, 0.1568628f, 0.627451f},
            {0.509804f, 0.372549f, 0.2156863f},
            {0.07843138f, 0.3921569f, 0.5490196f}
        };

    /**
     * Parallel to colorPalette, with the same nine-row layout.
     */
    public static float[][] colorPaletteLight = new float[][]
		{	   {0.0f, 0.4f, 1.0f},
            {0.864705f, 0.470588f, 0.549019f},
            {0.745098f, 0.431372f, 0.117647f},
            {0.274509f, 0.509803f, 0.117647f},
            {0.039215f, 0.333333f, 0.980392f},
            {0.0f, 0.117647f, 0.352941f},
            {0.352941f, 0.235294f, 0.705882f},
            {0.215686f, 0.098039f, 0.039215f},
            {0.313725f, 0.62745f, 0.705882f}
    	};
}
