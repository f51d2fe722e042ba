// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// turns the values of one type into the text of its state tree and back.
package pureweb.xml;

public abstract class TypeConverter<T>
{
	public String convertToString(T value)
	{
		return value == null ? null : value.toString();
	}

	public abstract T convertFromString(String value);
}
