package com.fenvonor.dicomTk;

/**
 * Exception demarrant lorsque l'on ne trouve pas un element DicomObject nécessaire pour la création
 */
public class NoValidDicomObjectException extends CommonDicomException
{
    /**
     * Constructeur par defaut
     */
    public NoValidDicomObjectException()
    {
        super();
    }

    /**
     * Instancie une exception determinee par un message utilisateur
     * @param msg message utilisateur
     */
    public NoValidDicomObjectException(String msg)
    {
        super(msg);
    }

    /**
     * Instancie une exception determinee par un message utilisateur pour gerer le probleme de creation de
     * l'element Dicom
     * @param msg message utilisateur
     * @param e exception envoyee par la classe demarrant la NoValidDicomObjectException
     */
    public NoValidDicomObjectException(String msg, Exception e)
    {
        // e is passed on to CommonDicomException along with msg. This class adds no fields, so
        // each constructor only picks the matching superclass constructor.
        super(msg,e);
    }
}
