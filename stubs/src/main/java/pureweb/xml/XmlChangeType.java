// Stand-in for the remote-rendering framework (pureweb.*), which no registry serves: an in-process host that
// tells which kind of change of its state tree an event reports.
package pureweb.xml;

public enum XmlChangeType
{
	Insertion,
	ValueModification,
	Deletion
}
