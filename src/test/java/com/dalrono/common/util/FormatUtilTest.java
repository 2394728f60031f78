/*
 * Pins down FormatUtil's number formatting with SI prefixes, its parsing of text that holds
 * commas, and its slug and capitalising helpers.
 */
package com.dalrono.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FormatUtilTest {

    @Test
    public void writesSiPrefixes() {
        // When the exponent is a multiple of three, the mantissa is printed with two decimals,
        // followed by the prefix letter.
        assertEquals("1.50k", FormatUtil.format(1500));
        assertEquals("4.70\u03BC", FormatUtil.format(4.7e-6));
        assertEquals("-2.20M", FormatUtil.format(-2.2e6));
        // exponents off a multiple of three fold into the mantissa, as the comments say
        assertEquals("12.3500k", FormatUtil.format(12345));
        assertEquals("12.300m", FormatUtil.format(0.0123));
    }

    @Test
    public void printsZeroAndValuesBetweenOneAndAThousandAsTheyAre() {
        // Zero and values between one and a thousand print as Java's double text, with no prefix.
        assertEquals("0.0", FormatUtil.format(0));
        assertEquals("999.5", FormatUtil.format(999.5));
        assertEquals("-12.0", FormatUtil.format(-12));
    }

    @Test
    public void parsesTextWithoutItsCommas() {
        assertEquals("1.50k", FormatUtil.format("1,500"));
        // Commas are dropped before parsing, so "1,0R" comes out as "10R".
        assertEquals("10R", FormatUtil.format("1,0R"));
    }

    @Test
    public void slugifiesAndCapitalises() {
        // Accents are stripped, runs of spaces become one hyphen and other punctuation is dropped;
        // underscores stay.
        assertEquals("cafe-noir", FormatUtil.slugify("Café Noir"));
        assertEquals("a_b-c", FormatUtil.slugify("a_b  c!"));
        assertEquals("Resistor", FormatUtil.firstToUpper("resistor"));
        assertEquals("", FormatUtil.firstToUpper(""));
        assertNull(FormatUtil.firstToUpper(null));
    }
}
