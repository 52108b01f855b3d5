/*
 * A link whose UI class id names InterceptedLinkUI, which draws only the part of the line inside
 * the viewport.
 */
package calralia.gis.link;

import calralia.Link;
import calralia.Node;

public class InterceptedLink extends Link{
    public InterceptedLink(Object id) {
		super(id);
	}
    
	public InterceptedLink() {
		super();
	}

	public InterceptedLink(Node fromNode, Node toNode) {
		super(fromNode, toNode);
	}

	public String getUIClassID() {
		return InterceptedLinkUI.class.getName();
	}
}
