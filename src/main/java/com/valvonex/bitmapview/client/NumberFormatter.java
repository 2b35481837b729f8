package com.valvonex.bitmapview.client;

import java.text.NumberFormat;

/**
 * Formats numbers for labels in the default locale.
 */
final class NumberFormatter {
    
    private NumberFormatter() {
    }
    
    /**
     * Formats a number with a fixed count of decimals: 45 with 1 gives "45.0".
     * @param value number
     * @param digits decimals
     * @return text
     */
    static String format(
        final double value,
        final int digits
    ) {
        
        final NumberFormat format = NumberFormat.getNumberInstance();
        
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
        
        return format.format(value);
        
    }
    
}
