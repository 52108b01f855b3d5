package calralia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TTristateCheckBoxTest
{
    @Test
    public void nextStateCyclesCheckedUnspecifiedUnchecked()
    {
        TTristateCheckBox box = new TTristateCheckBox("x", true);
        assertEquals(1, box.getState());
        assertTrue(box.isSelected());
        box.nextState();
        assertEquals(3, box.getState());
        assertTrue(box.isSelected());
        box.setCheckedWhenNotSpecified(false);
        assertFalse(box.isSelected());
        box.nextState();
        assertEquals(2, box.getState());
        assertFalse(box.isSelected());
        box.nextState();
        assertEquals(1, box.getState());
        box.setSelected(false);
        assertEquals(2, box.getState());
    }
}
