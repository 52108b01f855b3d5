/*
 * A Swing check box with three states, checked, not checked and unspecified, kept in an int field.
 * The constructor wraps the model the superclass created in a dynamic proxy. ModelHandler forwards
 * calls to that model, but answers isSelected from the state, advances the state when an armed
 * press is released, and during painting reports an unspecified box as pressed and armed so it
 * draws that way.
 */
package calralia.swing;

import java.awt.Graphics;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.ButtonModel;
import javax.swing.JCheckBox;

public class TTristateCheckBox extends JCheckBox {

	public TTristateCheckBox() {
		this(null);
	}

	public TTristateCheckBox(String text) {
		this(text, false);
	}

	public TTristateCheckBox(String text, boolean isSelected) {
		// A true flag starts the box checked, false not checked.
		this(text, isSelected ? 1 : 2);
	}

	public TTristateCheckBox(String text, int state) {
		super(text, null, false);
		checkedWhenNotSpecified = true;
		this.state = 2;
		defaultModel = getModel();
		// From here on the component's model is the proxy, while defaultModel still receives the
		// forwarded calls.
		final ButtonModel proxyModel = (ButtonModel) Proxy.newProxyInstance(TTristateCheckBox.class.getClassLoader(), new Class[] { ButtonModel.class }, new ModelHandler());
		setModel(proxyModel);
		setState(state);
	}

	public int getState() {
		return state;
	}

	/**
	 * Cycles not checked to checked to unspecified and back to not checked; any other code goes to
	 * not checked. The change event lets listeners read the new state.
	 */
	public void nextState() {
		if(state == 1)
			state = 3;
		else
		if(state == 2)
			state = 1;
		else
			state = 2;
		fireStateChanged();
	}

	public void setState(int state) {
		// Stores the code as given and, unlike nextState, fires no change event.
		this.state = state;
	}

	public void paintComponent(Graphics g) {
		// A blank box paints nothing; otherwise painting is set so the handler can tell paint-time
		// queries from others.
		if(!blank) {
			painting = true;
			super.paintComponent(g);
			painting = false;
		}
	}

	public boolean isBlank() {
		return blank;
	}

	public void setBlank(boolean blank) {
		this.blank = blank;
		repaint();
	}

	public boolean isCheckedWhenNotSpecified() {
		return checkedWhenNotSpecified;
	}

	public void setCheckedWhenNotSpecified(boolean checkedWhenNotSpecified) {
		this.checkedWhenNotSpecified = checkedWhenNotSpecified;
		repaint();
	}

	private boolean checkedWhenNotSpecified;
	private boolean blank;
	private boolean painting;
	private ButtonModel defaultModel;
	// 1 = checked, 2 = not checked, 3 = unspecified
	private int state;

	class ModelHandler implements InvocationHandler {

		public Object invoke(Object proxy, Method method, Object args[])
			throws Throwable {
			String methodName = method.getName();
			// A release while the underlying model is still armed completes a click, so the state
			// advances; the call is then still forwarded below.
			if(isEnabled() && !painting && methodName.equals("setPressed")) {
				boolean isPressed = ((Boolean)args[0]).booleanValue();
				if(!isPressed && defaultModel.isArmed())
					nextState();
			}
			if(painting && state == 3 && (methodName.equals("isPressed") || methodName.equals("isArmed")))
				return Boolean.TRUE;
			// isSelected never reaches the underlying model; in the unspecified state the answer
			// follows checkedWhenNotSpecified.
			if(methodName.equals("isSelected")) {
				if(state == 3)
					if(checkedWhenNotSpecified)
						return Boolean.TRUE;
					else
						return Boolean.FALSE;
				if(state == 1)
					return Boolean.TRUE;
				else
					return Boolean.FALSE;
			}
			// setSelected keeps the state in step before the call is forwarded.
			if(methodName.equals("setSelected")) {
				if(Boolean.TRUE.equals(args[0]))
					setState(1);
				else
					setState(2);
			}
			return method.invoke(defaultModel, args);
		}
	}

}
