package com.fenvonor.dicomTk.data;

/**
 * Base of the abstract syntax UID constants; {@link AbstractSyntaxNamesConst} adds the deprecated and
 * the private abstract syntaxes.
 */
public interface BaseAbstractSyntaxNamesConst {
}
