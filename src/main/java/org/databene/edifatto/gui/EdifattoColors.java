package org.databene.edifatto.gui;

import java.awt.Color;

/**
 * The colours of the Edifatto GUI: ORANGE marks parameterization, GRAY the neutral tool buttons.
 */
public class EdifattoColors {

	/**
	 * Color objects are immutable, so every component can share these constants.
	 */
	public static final Color ORANGE = new Color(255, 140, 0);
	public static final Color GRAY = new Color(128, 128, 128);

}
