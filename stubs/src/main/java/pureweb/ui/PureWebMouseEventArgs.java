// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// describes one mouse event of a view: its kind, position, buttons held, the button that changed, modifiers and
// wheel delta.
package pureweb.ui;

import java.util.EnumSet;

import pureweb.event.EventArgs;

public class PureWebMouseEventArgs implements EventArgs
{
	private MouseEventType eventType;
	private final double x;
	private final double y;
	private final EnumSet<MouseButtons> buttons;
	private final MouseButtons changedButton;
	private final EnumSet<Modifiers> modifiers;
	private final double delta;

	public PureWebMouseEventArgs(MouseEventType eventType, double x, double y, EnumSet<MouseButtons> buttons,
			MouseButtons changedButton, EnumSet<Modifiers> modifiers, double delta)
	{
		this.eventType = eventType;
		this.x = x;
		this.y = y;
		this.buttons = buttons;
		this.changedButton = changedButton;
		this.modifiers = modifiers;
		this.delta = delta;
	}

	public MouseEventType getEventType()
	{
		return eventType;
	}

	public void setEventType(MouseEventType eventType)
	{
		this.eventType = eventType;
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	public EnumSet<MouseButtons> getButtons()
	{
		return buttons;
	}

	public MouseButtons getChangedButton()
	{
		return changedButton;
	}

	public EnumSet<Modifiers> getModifiers()
	{
		return modifiers;
	}

	public double getDelta()
	{
		return delta;
	}
}
