// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// measures a point of a view.
package pureweb.client;

public class PureWebPoint
{
	private final double x;
	private final double y;

	public PureWebPoint(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}
}
