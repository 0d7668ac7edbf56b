/* Stand-in for org.databene.commons, written for this project from its callers. */
package org.databene.commons.ui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * An icon showing a short text centred on a coloured background.
 */
public class TextIcon implements Icon {

	private static final int PADDING = 2;

	private final String text;
	private final Color foreground;
	private final Color background;
	private final Font font;
	private final int width;
	private final int height;

	public TextIcon(String text, Color foreground, Color background, boolean square, boolean bold) {
		this.text = text;
		this.foreground = foreground;
		this.background = background;
		Font base = UIManager.getFont("Label.font");
		if (base == null)
			base = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
		this.font = (bold ? base.deriveFont(Font.BOLD) : base);
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		FontMetrics metrics = g.getFontMetrics(font);
		g.dispose();
		int w = metrics.stringWidth(text) + 2 * PADDING;
		int h = metrics.getHeight() + 2 * PADDING;
		this.width = (square ? Math.max(w, h) : w);
		this.height = (square ? width : h);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setColor(background);
		g2.fillRect(x, y, width, height);
		g2.setFont(font);
		FontMetrics metrics = g2.getFontMetrics();
		int tx = x + (width - metrics.stringWidth(text)) / 2;
		int ty = y + (height - metrics.getHeight()) / 2 + metrics.getAscent();
		g2.setColor(foreground);
		g2.drawString(text, tx, ty);
		g2.dispose();
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}

}
