package com.valvonex.bitmapview.client;

import java.text.NumberFormat;

/**
 * The units lengths, resolutions and rulings are shown in, as ViewerImpl.setValues sets them.
 * Dimension units: 0 point, 1 mm, 2 cm, 3 inch, 4 mil; resolution and ruling units: 1 per mm,
 * 2 per cm, 3 per inch.
 */
public class Units
{
    /** Units of one inch, indexed by dimension unit. */
    private static final double[] PER_INCH = {72.0, 25.4, 2.54, 1.0, 1000.0};
    private static final int[] DECIMALS = {1, 2, 3, 3, 0};
    private static final String[] NAMES = {"pt", "mm", "cm", "in", "mil"};

    int dimensionUnit = 3;
    int resolutionUnit = 3;
    int rulingUnit = 3;

    /**
     * Formats a length in the dimension unit, without grouping, so that the rulers can read
     * format(1) back as the units of one inch.
     * @param inches the length in inches
     * @return the number, without the unit name
     */
    String format(double inches)
    {
        final NumberFormat format = NumberFormat.getNumberInstance();
        format.setGroupingUsed(false);
        format.setMinimumFractionDigits(DECIMALS[dimensionUnit]);
        format.setMaximumFractionDigits(DECIMALS[dimensionUnit]);
        return format.format(inches * PER_INCH[dimensionUnit]);
    }

    /**
     * @return the short name of the dimension unit
     */
    String getUnitName()
    {
        return NAMES[dimensionUnit];
    }

    void setDimensionUnit(int unit)
    {
        dimensionUnit = unit;
    }

    void setResolutionUnit(int unit)
    {
        resolutionUnit = unit;
    }

    void setRulingUnit(int unit)
    {
        rulingUnit = unit;
    }
}
