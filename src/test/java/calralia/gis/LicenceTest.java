package calralia.gis;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import calralia.CalraLiaUtil;

public class LicenceTest
{
    @Test
    public void gisLicenceCheckRefusesWithoutALicence()
    {
        assertFalse(CalraLiaUtil.isPermissionGIS());
    }
}
