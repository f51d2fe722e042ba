package com.fenvonor.dicomTk.model.internalpstate;

// Diese Klasse dient zum Kennzeichnen von nicht zu kopierenden Objekten
// (sollen nur auf originalbild erzeugt werden duerfen!)
public interface PsAnnotationObjectUncopyableInterface
{
}
