/*
 * Has XMLEncoder write objects as constructor calls with their x and y properties.
 */
package calralia.gis.internal;

import java.beans.DefaultPersistenceDelegate;

public class PointPersistenceDelegate extends DefaultPersistenceDelegate {

	public PointPersistenceDelegate() {
		super(new String[] { "x", "y" });
	}

}
