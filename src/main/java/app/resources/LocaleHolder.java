package app.resources;

import java.util.Locale;

/**
 * Holds the single locale used for case folding, so results do not vary with the device locale.
 */
public final class LocaleHolder
{
	/**
	 * The locale used for non-localized case conversions.
	 */
	public static final Locale locale = Locale.ENGLISH;

}
