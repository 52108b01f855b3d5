/*
 * Lets a network veto painting an element's label attachment.
 */
package calralia.network;

import calralia.network.ui.Attachment;

public interface PaintAttachmentFilter
{
    boolean isPaintable(Attachment attachment);
}
