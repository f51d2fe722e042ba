/*
 * Package-private Error that carries the failure message raised by Assertion.assertTrue.
 */
package com.fenvonor.tools.lang;

class AssertionFailedError extends Error {

  AssertionFailedError(String message) {
    super(message);
  }

}
