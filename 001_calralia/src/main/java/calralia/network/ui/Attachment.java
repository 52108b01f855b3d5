/*
 * Paints one label for an element, horizontally centred on the element's bounds with the text just
 * below them.
 */
package calralia.network.ui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import calralia.Element;

/**
 * A text attached to an element, drawn centred under it.
 */
public class Attachment
{
    private final Element element;

    private final String text;

    public Attachment(Element element, String text)
    {
        this.element = element;
        this.text = text;
    }

    public void paint(Graphics2D g)
    {
        Rectangle r = element.getBounds();
        FontMetrics fm = g.getFontMetrics();
        g.setColor(Color.BLACK);
        // x is the bounds' centre minus half the text width, and the baseline sits one ascent
        // below the bottom edge. For example, bounds (10,10,40,20), width 30 and ascent 12 give
        // (15,42).
        g.drawString(text, (int) r.getCenterX() - fm.stringWidth(text) / 2, r.y + r.height + fm.getAscent());
    }
}
