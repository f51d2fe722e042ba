package com.fenvonor.dicomTk.criteria;

// Example for such recursion:
// crit1 ( compositecriterionOR(uuid2, uuid3, uuid4) )
// crit2 ( compositecriterionNot(uuid1) ) // recursion
// crit3 ( atomiccriterion(TAG, value)  )
// crit4 ( atomiccriterion(TAG, value)  )

public class RecursionException extends Exception  {

    /**
     * Checked exception whose message describes the criterion that references itself.
     */
    public RecursionException(String message) {
        super(message);
    }

}
