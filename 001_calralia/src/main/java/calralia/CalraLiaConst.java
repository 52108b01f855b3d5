/*
 * Shared Swing drawing constants: a dashed line stroke and zero insets.
 */
package calralia;

import java.awt.BasicStroke;
import java.awt.Insets;
import java.awt.Stroke;

public class CalraLiaConst
{
    /**
     * One pixel wide, with four pixels drawn and four skipped.
     */
    public static final Stroke DASHED_STROKE = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 4f }, 0f);

    public static final Insets NONE_INSETS = new Insets(0, 0, 0, 0);
}
