package com.dalrono.common.util;

import java.math.BigDecimal;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtil {
	private static String format = "%6.3E";
	
	private static Map<String, String> siPrefixMap = new HashMap<String, String>();
	static{
		siPrefixMap.put("E-3", "m");
		siPrefixMap.put("E+3", "k");
		siPrefixMap.put("E-6", "\u03BC");
		siPrefixMap.put("E+6", "M");
		siPrefixMap.put("E-9", "n");
		siPrefixMap.put("E+9", "G");
		siPrefixMap.put("E-12", "p");
		siPrefixMap.put("E+12", "T");
		siPrefixMap.put("E-15", "f");
		siPrefixMap.put("E+15", "P");
		siPrefixMap.put("E-18", "a");
		siPrefixMap.put("E+18", "E");
		siPrefixMap.put("E-21", "z");
		siPrefixMap.put("E+21", "Z");
		siPrefixMap.put("E-24", "y");
		siPrefixMap.put("E+24", "Y");
		siPrefixMap.put("E-27", "r");
		siPrefixMap.put("E+27", "R");
		siPrefixMap.put("E-30", "q");
		siPrefixMap.put("E+30", "Q");
	}
	
	public static String format(String arg) {
		// Commas are stripped so grouped input such as 1,500 parses; unparsable input is returned
		// without its commas.
		arg = arg.replaceAll(",", "");
		double value;

		try {

			value = Double.parseDouble(arg);
			return format(value);
		} catch (Exception e) {
			return arg;
		}

	}

	/*
	 * Zero and values whose magnitude lies between 1 and 1000 are printed as they are;
	 * all others are written with an SI prefix.
	 */
	public static String format(double arg) {
		double d = Math.abs(arg);
		if (d == 0 || (d > 1 && d < 1000)) {
			return String.valueOf(arg);
		}
		return doFormat(arg);
	}

	private static String doFormat(Object... args) {
		// The unescaped dot in the pattern matches any separator, so a locale that prints a comma
		// in %E output still matches.
		String result = String.format(format, args);
		
		double multiplier = 1;
		String prefix;

		String patternStr = "([-0-9]+)(.([0-9]+)(E([+-][0-9]+))?)?";
		Pattern pattern = Pattern.compile(patternStr);

		Matcher matcher = pattern.matcher(result);
		if (matcher.matches()) {
			
			String whole = matcher.group(1);
			String decimal = matcher.group(3);
			if (decimal != null) {
				decimal = decimal.replaceAll("0+$", ""); // remove trailing zeros
				if (decimal.length() == 0)
					decimal = "0";
			}
			String exponent = matcher.group(5);
			
			if(exponent != null){ // exponent is optional
				int exp = Integer.parseInt(exponent);
				// Built as E+4 or E-4 to match the map keys; parsing turns +04 into 4.
				String key = "E" + (exp > 0 ? "+" + exp : exp);
				if((prefix = siPrefixMap.get(key)) != null) exponent = prefix;
				else{
					// Move to a multiple of three and fold the rest into the mantissa
					try{
						// Integer division truncates toward zero: 12345 gives 1.235E+04, new
						// exponent 3 and multiplier 10, so 12.3500k.
						int newExponent = 3 * Math.round(exp / 3);
						// Exponents of 1, 2, -1 and -2 would land on 0, which has no prefix, so
						// they move to 3 or -3: 0.0123 becomes 12.300m. An exponent of 0 stays.
						if(newExponent == 0 && exp != 0) newExponent = exp > 0 ? 3 : -3;
						
						int difference = exp - newExponent;
						multiplier = Double.parseDouble("1E" + (difference > 0 ? "+" + difference : difference));
						
						key = "E" + (newExponent > 0 ? "+" + newExponent : newExponent);
						exponent = siPrefixMap.get(key);
						
					}catch(Exception e){}
				}
			}
			try{
				String mantissaString = whole + (decimal != null ? "." + decimal : "");
				
				// Going through Double.toString keeps the multiplier exact, as 10.0 rather than
				// its binary expansion.
				BigDecimal multiplierDecimal = new BigDecimal(Double.toString(multiplier));
				BigDecimal mantissaDecimal = new BigDecimal(mantissaString);

				result = mantissaDecimal.multiply(multiplierDecimal) + (exponent != null ? exponent : "");
			}
			catch(Exception e){}
		}

		return result;		
	}
		
	/**
	 * Without the Unicode flag \w is ASCII only, so other letters are dropped while underscores
	 * stay; "Café Noir" gives cafe-noir.
	 */
	public static String slugify(String input) {
        // Normalize to decompose combined characters
        String normalized = Normalizer.normalize(input, Normalizer.Form.NFD);

        // Remove diacritical marks
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        String withoutAccents = pattern.matcher(normalized).replaceAll("");

        // convert to lowercase
        String slug = withoutAccents.toLowerCase();

        // Remove invalid characters (only allow alphanumerics, spaces, and hyphens)
        slug = slug.replaceAll("[^\\w\\s-]", "");

        // Replace spaces with hyphens
        slug = slug.replaceAll("[\\s]+", "-");

        return slug;
    }
	
	public static String firstToUpper(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
