package org.databene.edifatto.gui;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.UIManager;

import org.databene.edifatto.EdiFormatSymbols;
import org.databene.edifatto.model.Component;
import org.databene.edifatto.model.Composite;
import org.databene.edifatto.model.EdiItem;
import org.databene.edifatto.model.Interchange;
import org.databene.edifatto.model.Segment;
import org.databene.edifatto.util.EdiUtil;

/**
 * Paints the EDIFACT text of a segment, composite or component on one line, parameterized
 * components in {@link EdifattoColors#ORANGE}, and tells which component is drawn at a given x.
 * Groups paint nothing.
 */
public class EdiItemRenderer extends JComponent {

	private static final long serialVersionUID = 1L;

	/** Space left of the text, the same in painting and hit testing. */
	private static final int INSET = 2;

	private final List<Part> parts;

	public EdiItemRenderer(EdiItem item) {
		this.parts = partsOf(item);
		setFont(UIManager.getFont("Table.font"));
	}

	/**
	 * Returns the component whose text is drawn at x pixels from the left edge, or null on the tag,
	 * a separator or beyond the text.
	 */
	public Component getEdiComponentAt(int x) {
		// Tag and separator parts have no component, so hitting one returns null.
		FontMetrics metrics = getFontMetrics(getFont());
		int left = INSET;
		for (Part part : parts) {
			int right = left + metrics.stringWidth(part.text);
			// The range is half-open, so the right edge belongs to the next part.
			if (x >= left && x < right)
				return part.component;
			left = right;
		}
		return null;
	}

	/**
	 * The EDIFACT text of a segment, composite or component, without segment terminator; "" for a
	 * group.
	 */
	public static String textOf(EdiItem item) {
		StringBuilder builder = new StringBuilder();
		for (Part part : partsOf(item))
			builder.append(part.text);
		return builder.toString();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		// Desktop text hints match the platform's antialiasing. They can be null.
		Map<?, ?> hints = (Map<?, ?>) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
		if (hints != null)
			((Graphics2D) g).addRenderingHints(hints);
		g.setFont(getFont());
		// positions come from the same metrics as in getEdiComponentAt, so what is hit is what is seen
		FontMetrics metrics = getFontMetrics(getFont());
		int x = INSET;
		// This centers the text vertically: top offset plus ascent gives the baseline.
		int y = (getHeight() - metrics.getHeight()) / 2 + metrics.getAscent();
		for (Part part : parts) {
			// Only parts backed by a component can be parameterized.
			boolean parameterized = (part.component != null && ParameterizationHelper.isParameterized(part.component));
			g.setColor(parameterized ? EdifattoColors.ORANGE : getForeground());
			g.drawString(part.text, x, y);
			x += metrics.stringWidth(part.text);
		}
	}

	// private helpers -------------------------------------------------------------------------------------------------

	private static List<Part> partsOf(EdiItem item) {
		EdiItem root = EdiUtil.getRoot(item);
		// Items not under an interchange fall back to the default EDIFACT symbols.
		EdiFormatSymbols symbols = (root instanceof Interchange ? ((Interchange) root).getSymbols() : EdiFormatSymbols.EDIFACT);
		List<Part> parts = new ArrayList<Part>();
		if (item instanceof Segment) {
			Segment segment = (Segment) item;
			parts.add(new Part(segment.getTag(), null));
			for (EdiItem child : segment.getChildren()) {
				parts.add(new Part(String.valueOf(symbols.elementSeparator), null));
				addSegmentItem(child, symbols, parts);
			}
		} else
			addSegmentItem(item, symbols, parts);
		return parts;
	}

	private static void addSegmentItem(EdiItem item, EdiFormatSymbols symbols, List<Part> parts) {
		if (item instanceof Composite) {
			List<Component> components = ((Composite) item).getChildren();
			for (int i = 0; i < components.size(); i++) {
				if (i > 0)
					parts.add(new Part(String.valueOf(symbols.componentSeparator), null));
				addSegmentItem(components.get(i), symbols, parts);
			}
		} else if (item instanceof Component) {
			String value = ((Component) item).getValue();
			// Values are escaped so the widths match the written text. A null value becomes "",
			// which has zero width and is never hit.
			parts.add(new Part(value != null ? symbols.escape(value) : "", (Component) item));
		}
	}

	private static class Part {

		final String text;
		final Component component;

		Part(String text, Component component) { // component is null for the tag and separators
			this.text = text;
			this.component = component;
		}
	}

}
